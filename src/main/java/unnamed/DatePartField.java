/*
 * A single numeric date part entry box, where type 0, 1 or 2 selects day, month or year. The type
 * picks a localized hint label and a limit of 2 or 4 digits. Digit keys append to the text with
 * clamping and the clear keys empty it. A tap opens the platform text box through
 * InputBoxListener, and getValidatedText pads or raises the entry when it is read. While focused,
 * a cursor blinks just right of the centred text. When unfocused, the box shows the grey hint if
 * empty and the white value otherwise.
 */
package unnamed;

import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

import app.ResourceCache;

final class DatePartField extends Item
{
    /**
     * The type also indexes the three-element hint array, so a value outside 0 to 2 makes the
     * constructor throw ArrayIndexOutOfBoundsException.
     */
    private int type = 0;
    /**
     * Only the day type is clamped to this value. Months are clamped to 12 and years to the
     * current calendar year.
     */
    private int maxValue = 31;
    private int maxLength = 2;
    private String hint = "";

    private int cursorX = 0;
    private int cursorY = 0;
    private int cursorHeight = 0;
    private boolean cursorVisible = false;
    /**
     * Milliseconds until the cursor toggles. onTick subtracts the elapsed time, and each expiry
     * resets the timer to 500, so the cursor shows for half a second and hides for half a second.
     */
    private int blinkTimer = 500;

    public void onTick(int elapsed)
    {
        this.blinkTimer -= elapsed;

        if (this.blinkTimer <= 0) {
            this.blinkTimer = 500;
            this.cursorVisible = !this.cursorVisible;
            this.repaint();
        }
    }

    public DatePartField(int width, int type)
    {
        super();

        this.type = type;

        this.hint = new String[] {
                ResourceCache.getLabel(55),
                ResourceCache.getLabel(56),
                ResourceCache.getLabel(57)}[type];

        // Only the year accepts four digits.
        this.maxLength =
            this.type == 2 ? 4 : 2;

        this.setDefaultStyle(new Bounds(0, 0, 0, 0, 2, 2, 5, 5, ScreenManager.largeFont, null, null));
        this.setFocusStyle(this.getCurrentStyle());
        this.setSize(width, currentStyle.getVerticalInsets() + currentStyle.font.getLineHeight());

        this.textX = (this.getWidth() - currentStyle.font.getStringWidth(this.hint)) >> 1;
        this.textY = currentStyle.topInset;

        // With no text, the cursor sits at the centre. setText later moves it to one pixel past
        // the right end of the text.
        this.cursorX = this.getWidth() >> 1;
        this.cursorHeight = currentStyle.font.getLineHeight() + 2;
        this.cursorY = (this.getHeight() - this.cursorHeight) >> 1;
    }


    protected void paintContent(Graphics g)
    {
        FrameDrawer.drawFrame(g, this.focused, 0, 0, this.width, this.height);

        if (this.focused) {
            if (this.cursorVisible) {
                g.setColor(0);
                g.fillRect(this.cursorX, this.cursorY, 1, this.cursorHeight);
            }

            g.setColor(0);
            currentStyle.font.drawString(g, this.text, this.textX, this.textY);
        } else {
            String shownText = this.hint;

            if (this.text.length() == 0)
                g.setColor(8421504);
            else {
                g.setColor(16777215);
                shownText = this.text;
            }

            currentStyle.font.drawString(g, shownText, this.textX, this.textY);
        }
    }

    // Digit keys append to the value, clamped to the field's maximum
    public boolean onKeyPressed(int keyCode)
    {
        // Key code -8 is handled alongside the platform clear key. Both empty the field at any
        // length and consume the key.
        if (keyCode == ScreenManager.clearKey || keyCode == -8) {
            this.clearText();
            return true;
        } else if (this.text.length() < this.maxLength) {
            switch (keyCode) {
                case Canvas.KEY_NUM0:
                case Canvas.KEY_NUM1:
                case Canvas.KEY_NUM2:
                case Canvas.KEY_NUM3:
                case Canvas.KEY_NUM4:
                case Canvas.KEY_NUM5:
                case Canvas.KEY_NUM6:
                case Canvas.KEY_NUM7:
                case Canvas.KEY_NUM8:
                case Canvas.KEY_NUM9:
                    
                    // Example: text "3" plus key 5 gives "35", which is above 31, so a day becomes
                    // "31". The same input as a month, "1" plus 5 giving 15, becomes "12".
                    String text = this.text +
                        String.valueOf((keyCode - Canvas.KEY_NUM0));
                    int value = Integer.parseInt(text);

                    if (this.type == 0 &&
                        value > this.maxValue) {
                        this.setText(String.valueOf(this.maxValue));
                    } else if (this.type == 1 && value > 12) {
                        this.setText("12");
                    } else if (this.type == 2 && value > Calendar.getInstance().get(Calendar.YEAR)) {
                        this.setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
                    } else {
                        this.setText(text);
                    }

                    this.repaint();
                    return true;
            }
        }

        return false;
    }

    /**
     * Gaining focus re-runs setText on the same text, so textX and cursorX follow the value rather
     * than the hint. Losing focus with empty text re-centres on the hint, which is what the
     * unfocused paint draws.
     */
    public void setSelected(boolean focused)
    {
        super.setSelected(focused);

        if (focused) {
            this.setText(this.text);
        } else if (this.text.length() == 0) {
            this.textX = (this.getWidth() - currentStyle.font.
                getStringWidth(this.hint)) >> 1;
        }
    }

    /**
     * Every text change re-centres the text and moves the cursor one pixel past its right end.
     */
    public void setText(String text)
    {
        super.setText(text);

        int stringWidth =
            currentStyle.font.getStringWidth(text);
        this.textX = (this.getWidth() - stringWidth) >> 1;
        this.cursorX = this.textX + stringWidth + 1;
    }

    
    /**
     * Changes the field before returning. For day and month, a single digit gets a leading zero
     * ("5" becomes "05"), and a two-digit value of zero or less becomes "01". A year below 1950
     * becomes "1950". Empty text comes back unchanged.
     */
    public String getValidatedText()
    {
        switch (this.type) {
            case 0:
            case 1:
                if (this.text.length() == 1) {
                    this.setText(new StringBuffer().append("0").append(this.text).toString());
                    break;
                }
                
                if (this.text.length() != 0 && Integer.parseInt(this.text) <= 0) {
                    this.setText("01");
                }
                
                break;
            case 2:
                if (this.text.length() > 0 && Integer.parseInt(this.text) < 1950)
                    this.setText("1950");
                break;
        }

        return
            this.text.trim();
    }

    /**
     * The text is assigned directly rather than through setText, so the position is recomputed
     * here against the hint and the cursor returns to the centre.
     */
    public void clearText()
    {
        this.text = "";
        this.textX = (this.getWidth() - currentStyle.font.
            getStringWidth(this.hint)) >> 1;
        this.cursorX = (this.getWidth() >> 1);
        this.repaint();
    }

    /**
     * Opens the shared text box seeded with the validated value, limited to maxLength numeric
     * characters. The InputBoxListener bound to this field writes the result back when OK is
     * chosen.
     */
    protected boolean onPointerReleased(int x, int y)
    {
        ScreenManager.showTextBox(
            this.hint, this.getValidatedText(), this.maxLength,
            TextField.NUMERIC, new InputBoxListener(this));

        return super.onPointerReleased(x, y);
    }
}
