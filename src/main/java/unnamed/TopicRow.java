/*
 * Lays out wrapped text lines and a small animated icon in a list row, fixing the row height at
 * construction. It then advances the animation on each tick and paints the lines and the icon.
 */
package unnamed;

import app.ResourceCache;

import javax.microedition.lcdui.Graphics;

/*
 * Row showing wrapped text followed by an animated "/hot.png" icon. The icon
 * sits after the last line when it fits, otherwise on a line of its own.
 */
public final class TopicRow extends ArrowField {
    private Label[] lines;
    private SpriteAnimation hotIcon = new SpriteAnimation(ResourceCache.getImage("/hot.png"), 21, 9, 4);
    private int iconX;
    private int iconY;

    public TopicRow(int width, String text, boolean selected) {
        super(text);

        lines = currentStyle.font.wrap(text, width - currentStyle.rightInset);

        for (int i = 0; i < lines.length; i++) {
            lines[i].setPosition(currentStyle.leftInset, currentStyle.topInset + i * currentStyle.font.getLineHeight());
        }

        UiComponent lastLine;
        // For example, a width of 240, a right inset of 5 and a frameWidth of 20 allow a last line
        // of up to 215 pixels with the icon beside it.
        if ((lastLine = lines[lines.length - 1]).getWidth() + this.hotIcon.frameWidth <= width - currentStyle.rightInset) {
            this.iconX = lastLine.getX() + lastLine.getWidth() + 2;

            // The icon sits 2 pixels after the end of the last line, centred on its height.
            this.iconY = lastLine.getY() + (lastLine.getHeight() - this.hotIcon.frameHeight >> 1);
            setSize(width, currentStyle.bottomInset + lines.length * currentStyle.font.getLineHeight());
        } else {
            this.iconX = currentStyle.leftInset;
            this.iconY = lastLine.getY() + lastLine.getHeight();

            // When the icon gets its own line, its frame height is added to the row height.
            setSize(width, currentStyle.bottomInset + this.iconY + this.hotIcon.frameHeight);
        }

        this.hotIcon.listener = this;
    }

    // advances the icon animation
    public final void onTick(int elapsed) {
        if (this.hotIcon != null) {
            this.hotIcon.advance(elapsed);
        }
    }

    public final void paintContent(Graphics graphics) {
        drawDivider(graphics);

        if (isSelected()) {
            graphics.setColor(ThemeManager.slotValues[6]);
        } else {
            graphics.setColor(ThemeManager.slotValues[7]);
        }

        for (int i = 0; i < lines.length; i++) {
            currentStyle.font.drawString(graphics, lines[i].getText(), lines[i].getX(), lines[i].getY());
        }

        if (hotIcon != null) {
            hotIcon.draw(graphics, iconX, iconY, Graphics.TOP | Graphics.LEFT);
        }
    }
}
