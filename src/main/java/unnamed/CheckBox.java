/*
 * Draws one labelled tick box that RadioGroupItem uses as a yes or no option. The box and its
 * title are centred as one block on a rounded gradient. The group's shared red check image is
 * drawn inside the box when it is checked. RadioGroupItem reads and toggles the checked flag, and
 * it passes focus in through setSelected.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class CheckBox extends ActionWidget
{
    /**
     * RadioGroupItem reads this flag directly to enforce that only one box is checked and to
     * compute its selected index.
     */
    boolean checked = false;
    
    private int boxX = 0;
    private int boxY = 0;
    private int boxSize = 13;
    private int checkX = 0;
    private int checkY = 0;


    CheckBox(RadioGroupItem group, String title)
    {
        super(title);

        this.setDefaultStyle(new Bounds(0, 0, 0, 0, 10, 10, 5, 5, ScreenManager.largeFont, null, null));
        
        this.setFocusStyle(this.getCurrentStyle());

        // The block is the box, a left-inset gap and the title. Centring it leaves half the
        // horizontal insets on each side of boxX.
        int blockWidth = this.boxSize +
            currentStyle.leftInset + currentStyle.font.getStringWidth(title);
        
        this.setSize(currentStyle.getHorizontalInsets() + blockWidth, Math.max(
            this.boxSize, currentStyle.font.getLineHeight()) + currentStyle.getVerticalInsets());

        this.boxX =
            (this.width - blockWidth) >> 1;
        this.boxY = (this.getHeight() - this.boxSize) >> 1;

        // The shared check image is centred inside the box so it can be drawn at a fixed offset.
        this.checkX = this.boxX + ((this.boxSize - RadioGroupItem.checkedImage.
            getWidth()) >> 1);
        this.checkY = this.boxY + ((this.boxSize - RadioGroupItem.checkedImage.
            getHeight()) >> 1);

        this.textX = this.boxX + (this.boxSize + 5);
        this.textY = (this.getHeight() - currentStyle.font.getLineHeight()) >> 1;
    }



    protected void paintContent(Graphics g)
    {
        int foreColor = 8421504;
        int bottomColor = 13421772;
        int topColor = 15987442;


        // Focus overrides the checked state: a focused box uses the theme gradient slots and white
        // text. An unfocused checked box gets black text, and an unchecked one gets grey text.
        if (this.focused) {
            bottomColor =
                    ThemeManager.slotValues[11];

            topColor = ThemeManager.slotValues[10];

            foreColor = 16777215;
        } else if (this.checked) {
            foreColor = 0;
        }

        GradientFill.fillRoundGradient(
            g, topColor, bottomColor, 0, 0, this.width, this.height, 2);

        // The white interior is inset by one pixel, then the black outline is drawn. drawRect with
        // boxSize - 1 covers exactly boxSize pixels.
        g.setColor(16777215);
        g.fillRect(this.boxX + 1, this.boxY + 1, this.boxSize - 2, this.boxSize - 2);

        g.setColor(0);
        g.drawRect(this.boxX, this.boxY, this.boxSize - 1, this.boxSize - 1);

        if (this.checked)
            g.drawImage(RadioGroupItem.checkedImage, this.checkX, this.checkY, Graphics.TOP | Graphics.LEFT);
        
        
        g.setColor(foreColor);
        currentStyle.font.drawString(g, text, this.textX, this.textY);
    }

    
    /**
     * Only this box changes. Clearing the other option is up to RadioGroupItem.
     */
    public void setChecked(boolean checked)
    {
        this.checked = checked;
        this.repaint();
    }
}
