package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Vertical scrollbar indicator.
 */
public final class Scrollbar extends UiComponent {

    // Scroll position details
    private int thumbLength = 25;
    private float pixelsPerStep = 0.0f;
    private int offset = 0;

    // Creates a scrollbar for content of the given total height
    public Scrollbar(int screenHeight, int totalHeight) {
        super(4, screenHeight);
        setTotal(totalHeight);
    }

    // Updates scrollbar metrics
    public final void setTotal(int totalHeight) {
        int totalHeightOffset = totalHeight - this.height;
        if (totalHeightOffset > 0) {
            // The thumb length is in proportion to the visible part of the content, but never
            // below 25 pixels. For example, a height of 100 and a total of 800 give 12, which is
            // raised to 25.
            this.thumbLength = Math.max(25, this.height * this.height / totalHeight);
            // When the content fits, the factor stays 0, so the thumb never moves.
            this.pixelsPerStep = (float) (this.height - thumbLength) / totalHeightOffset;
        } else {
            this.pixelsPerStep = 0.0f;
        }
    }

    // Sets the scroll position
    public final void setPosition(int offset) {
        // The offset is negated because content scroll offsets are zero or negative.
        this.offset = (int) (-offset * pixelsPerStep);
    }

    // Paints the scrollbar
    protected final void paintContent(Graphics g) {
        g.setColor(0x037102);
        g.drawLine(-1, -1, -2, -2);
        g.fillRoundRect(0, this.offset, 4, thumbLength, 5, 5);
    }
}
