/*
 * Lays out and paints a panel of form items over a themed background with a fixed hotline label.
 * Each constructor first works out panelHeight from its items, then calls layoutFooter, which uses
 * that height to place the panel for the screen width and returns the y of the first item. The
 * items are stacked downward from there and the content size is set to the last y. paintContent
 * draws the background image, the label, the panel box, the child items and, when separatorY was
 * set, a separator.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HotlinePanel extends ItemList {

    private int marginX = 0;
    private int baseY = 0;
    private int panelWidth = 0;
    private int panelHeight = 0;

    private int labelX;
    private int labelY = 10;

    private int iconX = 0;
    private int iconY = 0;

    private int separatorX = 0;
    private int separatorY = 0;
    private int separatorW = 0;

    public HotlinePanel(int width, int height, TextField usernameField, TextField passwordField, CheckBoxItem rememberBox, ChoiceItem loginItem, int topPadding) {
        super(width, height);
        addDefaultStyle();
        int margin = 20;

        // Sums the four item heights, the 10- and 3-pixel gaps used below and the margin; it must
        // be set before layoutFooter, which reads it for baseY.
        panelHeight = usernameField.getHeight() + passwordField.getHeight() + 10 + rememberBox.getHeight() + 3 + loginItem.getHeight() + margin;

        int lastY = 0;

        lastY = layoutFooter(usernameField.getWidth(), margin);

        // Adjust panel height & Y based on resolution
        if (ScreenManager.screenWidth >= 320) {
            // Shrinks both the box and the starting y by half the margin, 10 pixels here, on wide
            // screens.
            panelHeight -= (margin >> 1);
            lastY -= (margin >> 1);
        }

        int currentX = marginX + 10;

        usernameField.setPosition(currentX, lastY);
        addItem(usernameField);
        lastY += usernameField.getHeight();

        passwordField.setPosition(currentX, lastY);
        addItem(passwordField);
        lastY += passwordField.getHeight();

        // The separator sits in the middle of the 10-pixel gap above the remember box; only this
        // constructor sets it, so the other layout paints none.
        separatorY = lastY + 5;
        lastY += 10;

        rememberBox.setPosition(currentX, lastY);
        addItem(rememberBox);

        lastY += rememberBox.getHeight();
        lastY += 3;

        loginItem.setPosition(currentX, lastY);
        addItem(loginItem);

        lastY += loginItem.getHeight();

        this.setContentSize(width, lastY);

    }

    public HotlinePanel(int width, int height, ChoiceItem[] choiceItems, int spacing) {
        super(width, height);
        addDefaultStyle();
        // Assumes every choice item is as tall as the first, with 10 pixels between rows and 20 of
        // padding; e.g. three 30-pixel items give 90 + 20 + 20 = 130. An empty array throws at
        // index 0.
        this.panelHeight = (choiceItems[0].getHeight() * choiceItems.length) + 20 + ((choiceItems.length - 1) * 10);

        int lastY = layoutFooter(choiceItems[0].getWidth(), 20);

        int currentX = marginX + 10;
        AnimatedGridList buttons = new AnimatedGridList(1, 0, 10);

        for (int i = 0; i < choiceItems.length; i++) {
            buttons.placeItem(choiceItems[i]);
        }

        buttons.setPosition(currentX, lastY);
        addItem(buttons);

        lastY += buttons.getHeight();
        this.setContentSize(width, lastY);
    }

    private void addDefaultStyle() {
        setDefaultStyle(new Bounds(ScreenManager.largeFont, null, null));
    }

    // Lays out the panel, label, icon and separator; returns the y of the first item
    private int layoutFooter(int itemWidth, int margin) {
        int retVal = 0;
        // Screens up to 240 wide get a near full-width panel inset by half the margin and
        // bottom-aligned, with label and image centred horizontally. Widths from 241 to 319 match
        // neither branch, so the fields keep their values and 0 is returned.
        if (ScreenManager.screenWidth <= 240) {
            separatorW = width - (margin << 1);
            separatorX = margin;

            if (ThemeManager.backgroundImage != null) {
                iconX = ((width - ThemeManager.backgroundImage.getWidth()) >> 1);
            }

            panelWidth = width - margin;
            marginX = (margin >> 1);
            baseY = height - (margin >> 1) - panelHeight;
            retVal = baseY + (margin >> 1);
            labelX = (width - currentStyle.font.getStringWidth("Hotline: 01200000000")) >> 1;

        } else if (ScreenManager.screenWidth >= 320) {
            if (ThemeManager.backgroundImage != null) {
                iconX = width - 320 - 40;
                iconY = (height - ThemeManager.backgroundImage.getHeight()) >> 1;
            }

            // Wide screens get a panel only margin + itemWidth wide, right-aligned with half a
            // margin spare and centred vertically but never above the bottom of the label line;
            // e.g. width 480, itemWidth 200 and margin 20 give panelWidth 220 at x 250 and a
            // 200-pixel separator at x 260.
            panelWidth = (margin + itemWidth);
            baseY = (height - panelHeight) >> 1;
            marginX = (width - panelWidth) - (margin >> 1);
            labelX = width - margin - currentStyle.font.getStringWidth("Hotline: 01200000000");
            labelY = 2;
            baseY = Math.max(labelY + currentStyle.font.getLineHeight(), baseY);

            separatorW = panelWidth - margin;
            separatorX = marginX + (margin >> 1);
            retVal = baseY + (margin >> 1);
        }

        return retVal;
    }

    protected final void paintContent(Graphics g) {
        if (ThemeManager.backgroundImage != null) {
            g.drawImage(ThemeManager.backgroundImage, iconX, iconY, Graphics.TOP | Graphics.LEFT);
        }

        // The label is drawn in the colour from theme slot 5.
        g.setColor(ThemeManager.slotValues[5]);
        currentStyle.font.drawString(g, "Hotline: 01200000000", labelX, labelY);

        // The box is painted before super.paintContent so the child items appear on top of it; the
        // separator comes afterward, above them.
        GradientFill.drawRoundedRgb(g, Assets.panelRgb, marginX, baseY, panelWidth, panelHeight, 2);
        super.paintContent(g);

        if (separatorY != 0) {
            // Two 1-pixel rows: the separator line and a shadow row just below it.
            GradientFill.drawRgb(g, Assets.separatorRgb, 0, separatorW, separatorX, separatorY, separatorW, 1);
            GradientFill.drawRgb(g, Assets.separatorShadowRgb, 0, separatorW, separatorX, separatorY + 1, separatorW, 1);
        }
    }
}
