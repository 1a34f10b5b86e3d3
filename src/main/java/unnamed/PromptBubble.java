/*
 * A BadgeBubble near the bottom of the screen whose button row is a TileHand that takes a
 * HandListener and finishes drags. onAction ignores its argument and always uses the layoutRight
 * placement 50 pixels above the bottom edge. layoutByMode puts the hand 32 pixels above the bottom
 * and centres the box above it. Pointer input reaches the hand only when it holds tiles
 * (handleEvent), or when pending is 2 (handlePointer) with coordinates shifted into the hand's
 * frame.
 */
package unnamed;

public final class PromptBubble extends BadgeBubble {
    public PromptBubble() {
        super(AppSettings.getLowerName());
        // setListener and updateItem cast the button row to TileHand, relying on this replacement.
        super.button = new TileHand();
        super.button.parent = this;
    }

    public final void setListener(HandListener listener) {
        ((TileHand)super.button).listener = listener;
    }

    public final void addItem(Tile tile) {
        super.button.addTile(tile);
        this.layoutRow(super.button);
    }

    public final void updateItem(Tile tile) {
        ((TileHand)this.button).finishDrag(tile);
        this.layoutRow(super.button);
    }

    public final void onAction(int newMode) {
        this.baseY = screen.getHeight() - 10 - 40;
        this.layoutRight(3);
        this.highlightY = this.baseY - SelectableItem.highlightImage.getHeight() - 5;
        this.focusX = this.baseX;
        this.focusY = this.baseY - SelectableItem.focusImage.getHeight() - 5;
        this.imageY = this.baseY;
    }

    public final void layoutByMode(int newMode) {
        this.mode = newMode;
        super.button.setPosition(screen.getWidth() >> 1, screen.getHeight() - 32);
        // The box's bottom ends 18 pixels above the hand: screen height 320 puts the hand at y 288
        // and baseY at 230.
        this.baseY = super.button.y - 8 - 5 - 5 - 40;
        this.layoutSide(3);
        this.highlightY = this.baseY - (SelectableItem.highlightImage.getHeight() >> 1);
        this.nameX = this.valueX = this.baseX + 40 + 10;
        this.imageY = this.baseY;
        this.imageX = this.baseX - 25 - 1 - 5;
    }

    public final void decreaseCount(int amount) {
        // Unlike the parent's version, this leaves the badge text position unchanged.
        this.badgeCount -= amount;
    }

    public final boolean handleEvent(PointerEvent pointerEvent) {
        if (super.button != null && !super.button.hasNoChildren()) {
            return super.button.handleEvent(pointerEvent);
        }
        return false;
    }

    public final boolean handlePointer(PointerEvent touchEvent) {
        if (this.pending == 2) {
            return super.button.handlePointer(touchEvent.translate(super.button.x, super.button.y));
        }
        return false;
    }
}
