/*
 * Shows a yes/no choice below an image-and-text row, as two CheckBox children placed side by side.
 * At most one box is checked, because checking the focused box clears the other. activeButton is
 * the box that has focus and otherButton is the remaining one. switchButton swaps the two: key -4
 * moves from yes to no and key -3 moves back. A tap focuses a box on press and toggles it on
 * release. getSelectedIndex maps yes to 1, no to 0 and neither to -1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ResourceCache;

public final class RadioGroupItem extends ImageTextItem
{
    /**
     * CheckBox shares this image for drawing and centring. The static block below replaces it with
     * a recoloured copy before any instance is built.
     */
    static Image checkedImage =
        ResourceCache.getImage("/checked.png");
    
    private CheckBox yesButton;
    private CheckBox noButton;
    private CheckBox activeButton;
    private CheckBox otherButton;

    public String selectedValue;

    // Recolor the check mark red, keeping its alpha
    static
    {
        int width = checkedImage.getWidth();
        int height = checkedImage.getHeight();
        int[] pixels = new int[width * height];

        
        checkedImage.getRGB(
            pixels, 0, width, 0, 0, width, height);
        
        // Each pixel keeps its alpha byte, and its RGB bits are replaced by 0xFF0000.
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = (pixels[i] & ~0xffffff) | 16711680;

        
        // createRGBImage with processAlpha set to true keeps the transparent parts of the original
        // mark transparent.
        checkedImage = Image.createRGBImage(
            pixels, width, height, true);
    }

    public RadioGroupItem(int width, JsonArray json)
    {
        super(width, json.getString(0), json.getString(2), json.getString(4));
        
        this.selectedValue = json.getString(1);

        if (!json.getBoolean(3))
            this.caption = ResourceCache.getLabel(123);

        this.setFocusStyle(this.getCurrentStyle());

        // Yes starts focused, and no starts as the other button.
        this.activeButton =
            this.yesButton = new CheckBox(this, ResourceCache.getLabel(14));

        this.yesButton.setParent(this);
        // The yes box sits at the image's x, one row height plus 5 pixels below the image's y. The
        // no box follows 10 pixels to its right on the same y.
        this.yesButton.setPosition(
            this.imageX, this.imageY + this.rowHeight + 5);
        this.otherButton =
            this.noButton = new CheckBox(this, ResourceCache.getLabel(31));
        this.noButton.setParent(this);
        this.noButton.setPosition(
            this.yesButton.getX() +
                this.yesButton.getWidth() + 10, this.yesButton.getY());

        // Adds the button row and a 5-pixel gap to the height that the base constructor computed.
        this.setSize(width, this.getHeight() + 5 + this.yesButton.getHeight());
    }

    public int getSelectedIndex()
    {
        return this.yesButton.checked
            ? 1 : (this.noButton.checked ? 0 : -1);
    }

        
    public void paintContent(Graphics g)
    {
        super.paintContent(g);


        // Each child is painted only if its bounds overlap the current clip, so a partial repaint
        // skips buttons outside it.
        Rect clip =
            new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());

        if (this.yesButton.getBounds().overlaps(clip))
            WidgetContainer.paintChild(g, this.yesButton);

        if (this.noButton.getBounds().overlaps(clip))
            WidgetContainer.paintChild(g, this.noButton);
    }



    
    /**
     * Focus on the group is passed only to the active button. The other box stays unfocused.
     */
    public void setSelected(boolean focused)
    {
        super.setSelected(focused);
        this.activeButton.setSelected(focused);
    }



    /**
     * Moves focus to {@code to} only if {@code from} currently has focus; otherwise does nothing
     * and returns false, so the key is not consumed.
     */
    private boolean switchButton(CheckBox from, CheckBox to)
    {
        if (this.activeButton == from) {
            this.activeButton.setSelected(false);
            this.activeButton = to;
            // Keeping otherButton paired with activeButton lets toggling find the box to clear
            // without checking which one is which.
            this.otherButton = from;

            this.activeButton.setSelected(true);
            this.repaint();

            return true;
        }


        return false;
    }
        
        
    
    public boolean onKeyPressed(int keyCode)
    {
        switch (keyCode) {
            case -5:
            case 10:
                this.activeButton.setChecked(
                    !this.activeButton.checked);

                // Checking the active box clears the other one, so both boxes are never checked at
                // once. The whole item repaints only in that case; otherwise just the active box
                // repaints.
                if (this.activeButton.checked && this.otherButton.checked) {
                    this.otherButton.setChecked(false);
                    this.repaint();
                } else 
                    this.activeButton.repaint();
                
                return true;
            case -4:
                return this.switchButton(this.yesButton, this.noButton);
            case -3:
                return this.switchButton(this.noButton, this.yesButton);
        }

        return false;
    }

    
    /**
     * A press only moves focus. Tapping yes switches from no, and tapping no switches from yes. If
     * the tapped box already has focus, switchButton does nothing, but the tap is still consumed.
     */
    protected boolean onPointerPressed(int x, int y)
    {
        if (this.yesButton.getBounds().contains(x, y)) {
            this.switchButton(this.noButton, this.yesButton);
            return true;
        } else if (this.noButton.getBounds().contains(x, y)) {
            this.switchButton(this.yesButton, this.noButton);
            return true;
        }
        

        return false;
    }

    
    protected boolean onPointerReleased(int x, int y)
    {
        // A release toggles only when it lands on the focused box, so pressing one box and
        // releasing on the other just moves focus.
        if (this.activeButton.getBounds().contains(x, y)) {
            this.activeButton.setChecked(
                !this.activeButton.checked);

            if (this.activeButton.checked && this.otherButton.checked)
                this.otherButton.setChecked(false);
            
            this.repaint();
            return true;
        }
        

        return false;
    }
}
