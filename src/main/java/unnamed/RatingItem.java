/*
 * Paints one score row inside a StatusIcon group. A 16-pixel badge sits at the left, with its
 * frame following focus, and the item text sits beside it. A row of 6-pixel stars is drawn
 * leftwards from the right edge. The badge and star sprites are created lazily and cached in
 * StatusIcon's static fields. The text and star positions are static and computed once by the
 * first instance.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RatingItem extends Item
{
    public String title;
    private int value = 0;
    private int stars = 0;

    private static int starX = -1;
    private static int starY = -1;
    private static int valueX = -1;
    private static boolean initialized = false;
    

    
    public RatingItem(int width, JsonArray json)
    {
        super(json.getString(1));

        this.title = json.getString(0);
        this.value =
            (int) json.getLong(2);
        // Example: a value of 60 gives 60 / 25 = 2, and paint draws three stars (i = 0 to 2) using
        // frame 2. A value of 0 gives -1 and no stars, while 1 to 24 give one star.
        this.stars = this.value == 0 ? -1 : (this.value / 25);
        this.setDefaultStyle(
            new Bounds(0, 0, 0, 0, 10, 10, 12, 12, ScreenManager.largeFont, null, null));
        this.setFocusStyle(
            new Bounds(0, 0, 0, 0, 10, 10, 12, 12, ScreenManager.largeFont,
                new GradientFill(ThemeManager.slotValues[10], ThemeManager.slotValues[11], true), null));

        this.setSize(width,
            Math.max(16, currentStyle.font.getLineHeight()) + currentStyle.getVerticalInsets());

        // Positions come from the first instance's width and style. All later instances reuse
        // them, even if they have a different width.
        if (!initialized) {
            valueX = (currentStyle.leftInset + 16 + 5);
            starX = (width - currentStyle.rightInset - 6);
            starY = (this.height - 6) >> 1;

            initialized = true;
        }
    }
    
    
    protected void paintContent(Graphics g)
    {
        GradientFill.drawRgb(g, Assets.barRgb, 0, this.width, 
                0, this.height - 1, this.width, 1);

        if (StatusIcon.getBadgeIcon() == null)
            StatusIcon.setBadgeIcon(
                ThemeManager.createSprite(StatusIcon.iconNames[1], 16, 16));

        StatusIcon.paintIcon(
            g, StatusIcon.getBadgeIcon(), this.focused ? 1 : 0,
                currentStyle.leftInset, currentStyle.topInset);

        // Reuses the cached star sprite when present and otherwise creates it. This step runs
        // before the null check, so a failed creation just skips the stars.
        StatusIcon.setStarIcon(
            StatusIcon.getStarIcon() == null
            ? ThemeManager.createSprite(StatusIcon.iconNames[2], 6, 6) : StatusIcon.getStarIcon());

        if (StatusIcon.getStarIcon() != null && this.stars >= 0) {
            StatusIcon.getStarIcon().setFrame(this.stars);

            // Each further star is 8 pixels left of the previous one: the 6-pixel sprite plus a
            // 2-pixel gap.
            for (int i = 0; i <= this.stars; ++i)
                StatusIcon.getStarIcon().draw(g, starX - (i << 3), starY, Graphics.TOP | Graphics.LEFT);
        }

        g.setColor(16777215);
        currentStyle.font.drawString(g, this.text, valueX, currentStyle.topInset);
    }
}
