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

    public HotlinePanel(int width, int height, TextField button1, TextField button2, CheckBox2 checkBox, ChoiceItem changeProfile, int topPadding) {
        super(width, height);
        addDefaultStyle();
        int m = 20;

        panelHeight = button1.getHeight() + button2.getHeight() + 10 + checkBox.getHeight() + 3 + changeProfile.getHeight() + m;

        int lastY = 0;

        lastY = layoutFooter(button1.getWidth2(), m);

        // Adjust panel height & Y based on resolution
        if (ScreenManager.screenWidth >= 320) {
            panelHeight -= (m >> 1);
            lastY -= (m >> 1);
        }

        int currentX = marginX + 10;

        button1.setPosition(currentX, lastY);
        addItem(button1);
        lastY += button1.getHeight();

        button2.setPosition(currentX, lastY);
        addItem(button2);
        lastY += button2.getHeight();

        separatorY = lastY + 5;
        lastY += 10;

        checkBox.setPosition(currentX, lastY);
        addItem(checkBox);

        lastY += checkBox.getHeight();
        lastY += 3;

        changeProfile.setPosition(currentX, lastY);
        addItem(changeProfile);

        lastY += changeProfile.getHeight();

        this.setAnchor(width, lastY);

    }

    public HotlinePanel(int width, int height, ChoiceItem[] choiceItems, int spacing) {
        super(width, height);
        addDefaultStyle();
        this.panelHeight = (choiceItems[0].getHeight() * choiceItems.length) + 20 + ((choiceItems.length - 1) * 10);

        int lastY = layoutFooter(choiceItems[0].getWidth2(), 20);

        int width2 = ScreenManager.screenWidth;

        int currentX = marginX + 10;
        AnimatedGridList buttons = new AnimatedGridList(1, 0, 10);

        for (int i = 0; i < choiceItems.length; i++) {
            buttons.placeItem(choiceItems[i]);
        }

        buttons.setPosition(currentX, lastY);
        addItem(buttons);

        lastY += buttons.getHeight();
        this.setAnchor(width, lastY);
    }

    private void addDefaultStyle() {
        Bounds label = new Bounds(ScreenManager.largeFont, null, null);
        setDefaultStyle(label);
    }

    // Lays out the panel, label, icon and separator; returns the y of the first item
    private int layoutFooter(int width2, int m) {
        int retVal = 0;
        if (ScreenManager.screenWidth <= 240) {
            separatorW = width - (m << 1);
            separatorX = m;

            if (ThemeManager.backgroundImage != null) {
                iconX = ((width - ThemeManager.backgroundImage.getWidth()) >> 1);
            }

            panelWidth = width - m;
            marginX = (m >> 1);
            baseY = height - (m >> 1) - panelHeight;
            retVal = baseY + (m >> 1);
            labelX = (width - currentStyle.renderer.getStringWidth("Hotline: 01200000000")) >> 1;

        } else if (ScreenManager.screenWidth >= 320) {
            if (ThemeManager.backgroundImage != null) {
                iconX = width - 320 - 40;
                iconY = (height - ThemeManager.backgroundImage.getHeight()) >> 1;
            }

            panelWidth = (m + width2);
            baseY = (height - panelHeight) >> 1;
            marginX = (width - panelWidth) - (m >> 1);
            labelX = width - m - currentStyle.renderer.getStringWidth("Hotline: 01200000000");
            labelY = 2;
            baseY = Math.max(labelY + currentStyle.renderer.getLineHeight(), baseY);

            separatorW = panelWidth - m;
            separatorX = marginX + (m >> 1);
            retVal = baseY + (m >> 1);
        }

        return retVal;
    }

    protected final void paintContent(Graphics g) {
        if (ThemeManager.backgroundImage != null) {
            g.drawImage(ThemeManager.backgroundImage, iconX, iconY, Graphics.TOP | Graphics.LEFT);
        }

        g.setColor(ThemeManager.slotValues[5]);
        currentStyle.renderer.drawString(g, "Hotline: 01200000000", labelX, labelY);

        GradientFill.drawRoundedRgb(g, Assets.panelRgb, marginX, baseY, panelWidth, panelHeight, 2);
        super.paintContent(g);

        if (separatorY != 0) {
            GradientFill.drawRgb(g, Assets.separatorRgb, 0, separatorW, separatorX, separatorY, separatorW, 1);
            GradientFill.drawRgb(g, Assets.separatorShadowRgb, 0, separatorW, separatorX, separatorY + 1, separatorW, 1);
        }
    }
}
