/*
 * A five-slot item whose button row highlights only its first tile; resetting it refills the row
 * with back tiles.
 */
package unnamed;

public final class ToggleItem extends SlotItem {
    public ToggleItem() {
        super(5);
    }

    @Override
    public final void setButtonData(Tile tile) {
        super.setButtonData(tile);
        tile.highlight = super.button.getChildCount() == 1;
    }

    @Override
    public final void onReset() {
        ListBubble.refillList(super.button);
    }
}
