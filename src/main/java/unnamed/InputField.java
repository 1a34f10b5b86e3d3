/*
 * A one-line text field drawn on the canvas. It paints a gradient background, a caret and the
 * clipped buffer text. On tap it opens the system text box, whose OK result
 * InputFieldCommandListener writes back. The owner's mode picks the text box title.
 */
package unnamed;

import app.ResourceCache;

import javax.microedition.lcdui.Graphics;

public final class InputField extends FrameDrawer {
    private final TextInputScreen owner;

    public InputField(TextInputScreen owner, int width, int length) {
        super("", length, 0);
        this.owner = owner;

        setDefaultStyle(new Bounds(0, 0, 0, 0, 5, 5, 5, 5, ScreenManager.smallFont, null, new Border(16777215, 2)));
        setFocusStyle(getCurrentStyle());

        // The height is one font line plus the bottom inset.
        setSize(width, currentStyle.font.getLineHeight() + currentStyle.bottomInset);

        this.clipX = currentStyle.leftInset;
        this.clipY = currentStyle.topInset;
        this.clipWidth = getWidth() - currentStyle.rightInset;
        this.clipHeight = getHeight() - currentStyle.bottomInset;

        this.cursorX = this.clipX;
        this.cursorHeight = currentStyle.font.getLineHeight() + 2;
        // Centres the caret, which is two pixels taller than a line: a height of 25 and a caret of
        // 17 give cursorY = (25 - 17) >> 1 = 4.
        this.cursorY = getHeight() - this.cursorHeight >> 1;

        this.textX = this.cursorX + 1;
        this.textY = this.height - currentStyle.font.getLineHeight() >> 1;
    }

    protected final void paintContent(Graphics graphics) {
        int border = currentStyle.border.getThickness();
        int stripWidth = this.width - (border << 1);
        int stripHeight = this.height - (border << 1);

        // Fills the area inside the border one row at a time, so a 2-pixel border leaves a painted
        // area of width - 4 by height - 4.
        for (int row = 0; row < stripHeight; row++) {
            GradientFill.drawRgb(graphics, Assets.fieldRow, 0, stripWidth, border, border + row, stripWidth, 1);
        }

        // Draw cursor line (white caret)
        graphics.setColor(0xFFFFFF);
        if (this.cursorVisible) {
            graphics.fillRect(this.cursorX, this.cursorY, 1, this.cursorHeight);
        }

        // Save current clip
        int[] clip = {graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight()};

        // Clip text area and draw text
        graphics.clipRect(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
        graphics.setColor(0xFFFFFF);
        // The text starts at textX even when it is longer than the field; clipRect intersects the
        // saved clip and cuts the text off at the clip width, and the saved values put the earlier
        // clip back afterwards.
        currentStyle.font.drawString(graphics, this.inputBuffer.toString(), this.textX, this.textY);

        // Restore clip
        graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    protected final boolean onTap(int pointerX, int pointerY) {
        ScreenManager.showTextBox(this.owner.mode == 0 ? ResourceCache.getLabel(18) : ResourceCache.getLabel(68), getValue(), this.maxSize, this.constraints, new InputFieldCommandListener(this));
        return true;
    }
}
