/*
 * Extends a panel item with a TileStrip counter placed beside the bubble. Tiles flagged imageOnly
 * only raise the strip's count and widen it. Other tiles go to the normal button row and switch
 * painting to that row. In modes 1 and 2, onAction and updateCounterPosition put the strip left of
 * the box, and otherwise right of it. setSize widens the item to fit the strip.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CounterBubble extends PanelItem {
    public TileStrip strip;
    /**
     * Set when a non-imageOnly tile arrives; it decides whether paintButton draws the strip or the
     * button row.
     */
    private boolean counterActive = false;

    public CounterBubble(String text, int capacity) {
        super(text);
        this.strip = new TileStrip(capacity);
    }

    @Override
    public final void resetButton() {
        super.resetButton();
        this.strip.reset();
        this.updateCounterPosition();
    }

    @Override
    public final void setButtonData(Tile tile) {
        // image-only tiles just grow the counter strip
        if (tile.imageOnly) {
            ++this.strip.count;
            // The width grows by 10 pixels per count: count 3 gives 20 * 4 >> 1 = 40.
            this.strip.setSize(20 * (this.strip.count + 1) >> 1, 26);
            this.counterActive = false;
            this.updateCounterPosition();
        } else {
            super.setButtonData(tile);
            this.counterActive = true;
        }
    }

    @Override
    public final void onAction(int newMode) {
        super.onAction(newMode);
        if (newMode == 1 || newMode == 2) {
            this.strip.setPosition(this.baseX - (1 + this.strip.width), this.baseY);
            this.markerX = this.baseX - 8;
            this.imageX = this.x + this.baseX - (1 + this.strip.getCountWidth());
        } else {
            this.strip.setPosition(this.baseX + 41, this.baseY);
            this.markerX = this.baseX + 40 - 8;
            this.imageX = this.x + this.strip.x + this.strip.getCountWidth() - 25;
        }
        this.imageY = this.y + this.strip.y - 25 - 1;
    }

    private void updateCounterPosition() {
        if (super.mode == 1 || super.mode == 2) {
            // The strip is right-aligned 1 pixel left of the box, so it moves whenever its width
            // changes.
            this.strip.setPosition(this.baseX - (1 + this.strip.width), this.baseY);
        }
    }

    @Override
    protected final int computeHeight() {
        return screen.getHeight() >> 1;
    }

    @Override
    protected final void setSize(int minWidth) {
        // Wide enough for the 40-pixel box, the strip's count width and a 1-pixel gap; the height
        // fits two text lines plus 48.
        int stripWidth = 40 + this.strip.getCountWidth() + 1;
        super.setSize(Math.max(Math.max(this.nameWidth, minWidth), stripWidth) + 2, (BaseItem.font.getLineHeight() << 1) + 48);
    }

    @Override
    public final void layoutLabel(ProgressBar progressBar) {
        progressBar.setSize(36, 5);
        progressBar.setPosition(this.x + this.baseX + 2, this.y + this.baseY + 40 - progressBar.getHeight() - 2);
    }

    @Override
    public final void paintButton(Graphics graphics, int phase) {
        if (!this.counterActive) {
            this.strip.paint(graphics);
            return;
        }
        // While the button row is in use, phase 0 paints nothing and other phases paint the row.
        if (phase != 0) {
            super.button.paint(graphics);
        }
    }

    @Override
    public final void onReset() {
        this.strip.reset();
    }

    @Override
    public final void onRefresh() {
        super.onRefresh();
        this.resetButton();
    }
}
