/*
 * A panel item whose button row highlights only its first added tile. onReset turns the row into
 * back tiles through refillList. onAction places the image right of the box in modes 3 and 4, and
 * left of it otherwise.
 */
package unnamed;

public final class ListBubble extends PanelItem {
    public ListBubble(String text) {
        super(text);
    }

    @Override
    public final void onAction(int newMode) {
        super.onAction(newMode);
        if (newMode == 3 || newMode == 4) {
            this.imageX = this.x + this.baseX + 40;
        } else {
            this.imageX = this.x + this.baseX - 25;
        }
        this.imageY = this.y + this.baseY - 25 - 2;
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

    public static void refillList(TileRow tileRow) {
        // The count is read before clearTiles empties the row, so the same number of back tiles
        // returns; an empty row stays empty.
        int count = tileRow.getChildCount();
        tileRow.clearTiles();
        for (int i = 0; i < count; ++i) {
            tileRow.addTile(Tile.createBackTile());
        }
    }
}
