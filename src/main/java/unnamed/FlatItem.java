/*
 * Builds an ImageTextItem row from JSON elements 0, 2 and 4. When element 3 is false, it replaces
 * the caption with a localized label and paints a rounded overlay from Assets.flatRgb over the
 * finished row.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import app.ResourceCache;

public final class FlatItem extends ImageTextItem
{

    private boolean flat = false;

    public FlatItem(int width, JsonArray json)
    {
        super(width, json.getString(0), json.getString(2), json.getString(4));

        this.flat = json.getBoolean(3);

        if (!this.flat)
            this.caption = ResourceCache.getLabel(123);
    }
    

    public void paintContent(Graphics g)
    {
        super.paintContent(g);

        if (!this.flat)
            GradientFill.drawRoundedRgb(
                g, Assets.flatRgb, 0, 0, this.width, this.height, 0);
    }
}
