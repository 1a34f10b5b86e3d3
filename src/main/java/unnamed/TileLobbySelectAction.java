package unnamed;

/**
 * Routes a row selection to the lobby's select button, whatever component was selected.
 */
final class TileLobbySelectAction implements ItemSelectHandler {
   private final TileLobbyScreen owner;

   TileLobbySelectAction(TileLobbyScreen owner) {
      this.owner = owner;
   }

   public final void onSelect(Component item) {
      this.owner.onResult(TileLobbyScreen.getSelectButton(this.owner));
   }
}
