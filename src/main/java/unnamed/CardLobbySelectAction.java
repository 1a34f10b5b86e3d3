/*
 * Callback that treats a list selection as a press of the lobby screen's confirm button.
 */
package unnamed;

final class CardLobbySelectAction implements Callback {
   private final CardLobbyScreen owner;

   CardLobbySelectAction(CardLobbyScreen owner) {
      this.owner = owner;
   }

   public final void onAction() {
      this.owner.onResult(CardLobbyScreen.getSelectButton(this.owner));
   }
}
