/*
 * A SelectGroup section whose sub-items are RatingItems built from the nested array in JSON
 * element 2. A 19-pixel status icon is drawn at its right, in the frame given by iconIndex. The
 * class also holds static caches for the status, badge and star sprites. These are created lazily
 * from iconNames through ThemeManager and reused by every instance and by RatingItem.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StatusIcon extends SelectGroup
{
    public static String[] iconNames = new String[3];
    private static SpriteAnimation cachedStatusIcon;
    private static SpriteAnimation cachedBadgeIcon;
    private static SpriteAnimation cachedStarIcon;
    
    public String label;
    private int iconX = 0;
    private int iconY = 0;
    private int iconIndex;

    public StatusIcon(int width, JsonArray json, int iconIndex)
    {
        super(width, json.getString(1));
        this.label = json.getString(0);

        json = json.getArray(2);

        for (int i = 0; i < json.size(); i++)
            this.addItem(new RatingItem(
                    this.width, json.getArray(i)));

        this.iconIndex = iconIndex;
        // The 19-pixel icon is right-aligned inside the right inset and centred vertically within
        // contentSize.
        this.iconX = width - currentStyle.rightInset - 19;
        this.iconY = (this.contentSize - 19) >> 1;
    }
    

    protected void paintContent(Graphics g)
    {
        super.paintContent(g);

        // The sprite is created on the first paint and kept for all later instances. If it stays
        // null, drawIcon skips it.
        if (cachedStatusIcon == null)
            cachedStatusIcon = ThemeManager.createSprite(iconNames[0], 19, 19);
        
        drawIcon(g, cachedStatusIcon, this.iconIndex, this.iconX, this.iconY);
    }

    private static void drawIcon(Graphics g, SpriteAnimation sprite, int frame, int x, int y)
    {
        // A null sprite is skipped, so painting goes on without the icon whenever creating it
        // returned null.
        if (sprite != null) {
            sprite.setFrame(frame);
            sprite.draw(g, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
    
    static SpriteAnimation getBadgeIcon() {
        return cachedBadgeIcon;
    }
    
    static SpriteAnimation setBadgeIcon(SpriteAnimation icon) {
        return cachedBadgeIcon = icon;
    }
    
    /**
     * Lets RatingItem use the private drawing helper without duplicating the null check.
     */
    static void paintIcon(Graphics g, SpriteAnimation anim, int frame, int x, int y) {
        drawIcon(g, anim, frame, x, y);
    }
    
    static SpriteAnimation setStarIcon(SpriteAnimation icon) {
        return cachedStarIcon = icon;
    }
    
    static SpriteAnimation getStarIcon() {
        return cachedStarIcon;
    }
}
