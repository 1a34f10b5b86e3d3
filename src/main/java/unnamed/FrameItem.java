package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Adds a rounded fill inside the button row while the state is 0.
 */
public final class FrameItem extends SlotItem {
    public FrameItem(int slotCount) {
        super(slotCount);
    }

    @Override
    public final void onAction(int newMode) {
        super.onAction(newMode);
        // The dealer marker sits right-aligned with the name and just above it, in place of what
        // the parent layout set.
        this.markerX = this.nameX + this.nameWidth - 17;
        this.markerY = this.upperTopY - 17;
    }

    @Override
    public final void paintButton(Graphics graphics, int phase) {
        super.paintButton(graphics, phase);
        // Requires a width above 1 so the inset fill keeps a width of at least 1.
        if (this.state == 0 && super.button.width > 1) {
            int x = super.button.x + 1;
            int y = super.button.y + 1;
            int width = super.button.width - 1;
            int height = super.button.height - 2;
            GradientFill.drawRoundedRgb(graphics, Assets.frameRgb, x, y, width, height, 1);
        }
    }
}
