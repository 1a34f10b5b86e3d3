/*
 * A wrapped text panel that slides up from below its parent's bottom edge, stays there, and then
 * slides down out of view. It is painted as centred yellow lines on a rounded background.
 * canStart, tick and fall each move y by a share of the height in proportion to the elapsed time.
 * They invalidate the parent over both the old and new positions so no trail is left. Timing
 * values are passed to the TimedSprite base.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollableList extends TimedSprite
{
    private Label[] lines = null;

    public ScrollableList(int width, String info, int x, int y, int flags, ExpiryListener listener)
    {
        super(info, 500, 1200, 300, listener);

        // Lines are wrapped to the width inside the horizontal insets and stacked from the top
        // inset. The panel shrinks to the widest line.
        this.lines = currentStyle.font.wrap(info, width - currentStyle.getHorizontalInsets());
        int maxWidth = 0;
        int height = 0;

        for (int i = 0; i < this.lines.length; i++) {
            this.lines[i].setPosition(0, currentStyle.topInset + height);
            maxWidth = Math.max(this.lines[i].getWidth(), maxWidth);
            height += this.lines[i].getHeight();
        }
        
        this.setSize(maxWidth + currentStyle.getHorizontalInsets(), height + currentStyle.getVerticalInsets());
    }
    

    public boolean canStart(int elapsedTime)
    {
        // The step is the height scaled by elapsed / startValue: height 60, elapsed 50 and a
        // startValue of 500 give 6 pixels. y is clamped so the panel never rises above the
        // bottom-aligned position, and true is returned once it gets there.
        int rate = (this.getHeight() * elapsedTime) / this.startValue;

        this.y = Math.max(this.y - rate, this.parent.getHeight() - this.getHeight());
        // The dirty area is extended downward by the step to cover the strip the panel just left.
        this.parent.invalidate(this.x, this.y, this.width, this.height + rate);
        return this.y <= this.parent.getHeight() - this.height;
    }

    // Snaps the item to the bottom edge of its container
    public void tick()
    {
        // The invalidated area starts at the higher of the two positions and spans both, so the
        // old spot is cleared as well.
        if (this.y != this.parent.getHeight() - this.getHeight()) {
            int scrollPos = this.y;
            this.y = this.parent.getHeight() - this.getHeight();

            this.parent.invalidate(this.x, Math.min(this.y, scrollPos),
                this.width, this.height + Math.abs(this.y - scrollPos));
        }
    }

    public boolean fall(int elapsedTime)
    {
        // The same proportional step as canStart but moving down, so remaining must be non-zero.
        // The method returns true once the top edge passes the parent's bottom, meaning the panel
        // is fully hidden.
        int rate = (this.getHeight() * elapsedTime) / this.remaining;

        this.y += rate;

        this.parent.invalidate(this.x,
            this.y - rate, this.width, this.height + rate);

        return this.y >= this.parent.getHeight();
    }

    
    protected void paintContent(Graphics g)
    {
        GradientFill.drawRoundedRgb(g, Assets.backgroundRgb, 0, 0, this.width, this.height, 2);


        g.setColor(0xFFFF00);

        for (int i = 0; i < this.lines.length; i++) {
            int transX = g.getTranslateX();
            int transY = g.getTranslateY();
            int lineWidth = this.lines[i].getWidth();

            // Each line is moved to its horizontally centred x and its own y. Translating back by
            // the difference restores the previous origin exactly, whatever Label.paint did.
            g.translate((this.width - lineWidth) >> 1, this.lines[i].getY());

            this.lines[i].paint(g);
            g.translate(transX - g.getTranslateX(), transY - g.getTranslateY());
        }
    }
}
