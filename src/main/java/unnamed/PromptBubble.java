package unnamed;

/**
 * The local player's bubble, whose button row is a TileHand that takes pointer input.
 */
public final class PromptBubble extends BadgeBubble {
    public PromptBubble() {
        super(AppSettings.getLowerName());
        this.touchArea = new TileHand();
        this.touchArea.parent = this;
    }

    public final void setListener(HandListener listener) {
        ((TileHand)this.touchArea).listener = listener;
    }

    public final void addItem(Tile tile) {
        this.touchArea.addTile(tile);
        this.layout(this.touchArea);
    }

    /**
     * Moves the existing tile within the hand instead of adding a new one.
     */
    public final void updateItem(Tile tile) {
        ((TileHand)this.touchArea).finishDrag(tile);
        this.layout(this.touchArea);
    }

    public final void onAction(int newMode) {
        this.iconY = screen.getHeight() - 10 - 40;
        this.layoutRight(3);
        this.highlightY = this.iconY - SelectableItem.highlightImage.getHeight() - 5;
        this.focusX = this.iconX;
        this.focusY = this.iconY - SelectableItem.focusImage.getHeight() - 5;
        this.imageY = this.iconY;
    }

    public final void layoutByMode(int newMode) {
        this.mode = newMode;
        this.touchArea.setPosition(screen.getWidth() >> 1, screen.getHeight() - 32);
        // Places the slot above the hand with 8 + 5 + 5 pixels of gap and the 40-pixel slot
        // height.
        this.iconY = this.touchArea.y - 8 - 5 - 5 - 40;
        this.layoutSide(3);
        this.highlightY = this.iconY - (SelectableItem.highlightImage.getHeight() >> 1);
        this.valueX = this.nameX = this.iconX + 40 + 10;
        this.imageY = this.iconY;
        this.imageX = this.iconX - 25 - 1 - 5;
    }

    public final void decreaseCount(int amount) {
        this.badgeCount -= amount;
    }

    public final boolean handleEvent(PointerEvent pointerEvent) {
        if (this.touchArea != null && !this.touchArea.hasNoChildren()) {
            return this.touchArea.handleEvent(pointerEvent);
        }
        return false;
    }

    public final boolean handlePointer(PointerEvent touchEvent) {
        // Pointer input is forwarded only while pending is 2, translated into the hand's
        // coordinates.
        if (this.pending == 2) {
            return this.touchArea.handlePointer(touchEvent.translate(this.touchArea.x, this.touchArea.y));
        }
        return false;
    }
}
