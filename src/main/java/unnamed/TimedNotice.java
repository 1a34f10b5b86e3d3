/*
 * A wrapped message box that counts down and calls its NoticeListener when its time runs out. The
 * constructor wraps the message to the given width minus the insets. layoutLines stacks the Label
 * lines and sizes the box to the widest line, capped at the screen width. onTick subtracts the
 * elapsed time from remaining, and paintContent draws the background and then each line.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TimedNotice extends Item
{
    protected NoticeListener listener = null;
    private int duration = 3000;
    /**
     * This takes the default of 3000 when the fields are initialised. The four-argument
     * constructor resets both values to its duration.
     */
    protected int remaining =
        this.duration;
    
    protected Label[] lines;

    
    /**
     * Leaves lines and listener unset, so lines must be filled before layoutLines or paintContent
     * runs.
     */
    public TimedNotice()
    {
        super();
    }

    
    public TimedNotice(String msg, int width, NoticeListener listener, int duration)
    {
        this(msg, width, listener);

        // The notice expires after the given duration.
        this.remaining = this.duration = duration;
    }
    
    public TimedNotice(String msg, int width, NoticeListener listener)
    {
        super(msg);

        this.listener = listener;

        this.setDefaultStyle(
            new Bounds(0, 0, 0, 0, 8, 8, 2, 2, ScreenManager.smallFont, null, null));
        this.lines = currentStyle.font.wrap(msg, width - currentStyle.getHorizontalInsets());

        this.layoutLines();
    }

    public final void setListener(NoticeListener listener)
    {
        this.listener = listener;
    }

    protected void layoutLines()
    {
        int width = 0;
        int y = currentStyle.topInset;
        int i;

        for (i = 0; i < this.lines.length; i++) {
            this.lines[i].setPosition(currentStyle.leftInset, y);
            width = Math.max(width, this.lines[i].getWidth());

            y += this.lines[i].getHeight();
        }

        width += currentStyle.getHorizontalInsets();
        // Example: lines of 100 and 140 pixels with 8-pixel side insets give 156. The height is
        // the stacked line heights plus the top and bottom insets.
        this.setSize(Math.min(ScreenManager.screenWidth, width), y + currentStyle.bottomInset);
    }

    public void onTick(int elapsed)
    {
        this.remaining -= elapsed;

        // remaining is not reset, so the listener is called on every tick after expiry for as long
        // as the notice keeps getting ticks. The listener must be non-null by then.
        if (this.remaining <= 0)
            this.listener.onExpired(this);
    }
    

    protected void drawBackground(Graphics g)
    {
        GradientFill.drawRoundedRgb(g, Assets.backgroundRgb, 0, 0, this.width, this.height, 1);
    }
    

    protected void paintContent(Graphics g)
    {
        this.drawBackground(g);

        g.setColor(0xFFFFFF);
        
        // Each line is painted through paintChild at the position layoutLines gave it.
        for (int i = 0; i < this.lines.length; i++)
            WidgetContainer.paintChild(g, this.lines[i]);
    }
    
}
