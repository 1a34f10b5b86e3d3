/*
 * ActionListener that ignores which item was chosen and presses the tile lobby's confirm button.
 */
package unnamed;

final class TileLobbySelectAction implements ActionListener {
   private final TileLobbyScreen owner;

   TileLobbySelectAction(TileLobbyScreen owner) {
      this.owner = owner;
   }

   public final void onSelect(Item item) {
      this.owner.onResult(TileLobbyScreen.getSelectButton(this.owner));
   }
}
