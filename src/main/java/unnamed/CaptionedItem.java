/*
 * Builds a two-line list row from a JSON array. Element 0 goes to the ArrowField base as the main
 * text, and element 1 becomes a subtitle drawn one line lower. The arrow image is placed at the
 * right edge and centred vertically.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CaptionedItem extends ArrowField
{
    private String subtitle;

    public CaptionedItem(int width, JsonArray json)
    {
        super(width, json.getString(0), true);

        this.subtitle = json.getString(1);
        
        int value =
            (int) json.getLong(2);

        // The height holds two text lines plus 5 pixels, because the subtitle is drawn 5 pixels
        // below the first line.
        this.setSize(width, currentStyle.getVerticalInsets() +
            (currentStyle.font.getLineHeight() << 1) + 5);

        this.arrowX =
            width - currentStyle.rightInset -
                focusedArrow.getWidth();
        this.arrowY = (this.height - focusedArrow.getHeight()) >> 1;
    }

    
    public void paintContent(Graphics g)
    {
        super.paintContent(g);

        g.setColor(ThemeManager.slotValues[7]);
        currentStyle.font.drawString(g, this.subtitle,
            this.textX, this.textY + 5 + currentStyle.font.getLineHeight());
    }
}
