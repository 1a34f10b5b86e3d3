/*
 * Paints a full-width selectable button with centred text and an optional icon, on a rounded
 * gradient that switches to theme colours while focused. The constructors chain together. The
 * plain one sets style, size and centred text. The colour variant also marks the item preselected
 * with a text colour. The icon variant goes through the colour variant with 0 and then re-centres
 * the icon and text as one group.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChoiceItem extends ActionWidget
{
    private boolean preselected = false;

    private Image icon;
    private int selectedColor = 0;

    private int iconX;
    private int iconY;

    /**
     * Height is one text line plus the vertical insets. textWidth is kept so the icon constructor
     * can re-centre the text.
     */
    public ChoiceItem(String text, int width)
    {
        super(text);

        super.setDefaultStyle(new Bounds(0, 0, 0, 0, 0, 0, 5, 5, ScreenManager.largeFont, null, null));
        
        this.setFocusStyle(this.getCurrentStyle());
        
        this.setSize(width, currentStyle.getVerticalInsets() + currentStyle.font.getLineHeight());

        this.textWidth =
            currentStyle.font.getStringWidth(text);
    
        // For example, width 200 and a 60-pixel text give textX = (200 - 60) >> 1 = 70.
        this.textX = (width - this.textWidth) >> 1;
        this.textY = currentStyle.topInset;
    }

    
    public ChoiceItem(Image icon, String text, int width)
    {
        this(icon, text, width, 0);
    }

    
    /**
     * The icon and text are centred together with a five-pixel gap between them. This delegates to
     * the selected-colour constructor with colour 0, so icon buttons start preselected with black
     * text.
     */
    private ChoiceItem(Image icon, String text, int width, int height)
    {
        this(text, width, 0);

        this.icon = icon;

        // For example, width 200, a 16-pixel icon and 60-pixel text give iconX = (200 - 81) >> 1 =
        // 59 and textX = 59 + 16 + 5 = 80.
        this.iconX = (width - (icon.getWidth() + 5 + this.textWidth)) >> 1;
        this.iconY = (this.height - icon.getHeight()) >> 1;
        this.textX = this.iconX + icon.getWidth() + 5;
    }

    
    /**
     * Marks the item as preselected, drawing its text in selectColor while it is unfocused.
     */
    public ChoiceItem(String text, int width, int selectColor)
    {
        this(text, width);

        this.preselected = true;
        this.selectedColor = selectColor;
    }


    protected void paintContent(Graphics g)
    {
        int foreColor = 0;

        int highColor = 13421772;
        int lowColor = 15987442;


        // Focus wins over preselection, so a focused preselected item still draws white text on
        // the theme gradient.
        if (this.focused) {
            highColor = ThemeManager.slotValues[11];
            lowColor = ThemeManager.slotValues[10];
            foreColor = 16777215;
        } else if (this.preselected)
            foreColor = this.selectedColor;

        // Uses the same default colours and argument order as CheckBox, so both widgets share one
        // look when unfocused.
        GradientFill.fillRoundGradient(
            g, lowColor, highColor, 0, 0, this.width, this.height, 2);

        g.setColor(foreColor);
        currentStyle.font.drawString(g, this.text, this.textX, this.textY);

        // The icon is drawn after the text. The two never overlap because textX starts past the
        // icon's right edge.
        if (this.icon != null)
            g.drawImage(this.icon, this.iconX, this.iconY, Graphics.TOP | Graphics.LEFT);
    }
}
