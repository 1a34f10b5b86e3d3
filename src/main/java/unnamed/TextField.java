/*
 * Lays out a captioned entry box once in the constructor, storing box, clip, text and cursor
 * positions in FrameDrawer's fields, which paintContent then uses to draw the caption, frame,
 * clipped value and cursor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Labelled entry field of the forms: the caption sits left of the box when a label width is
 * given, else above it.
 */
public final class TextField extends FrameDrawer {
   private int boxX;
   private int boxY;
   private int boxHeight;

   public TextField(int width, String label, String text, int maxSize, int constraints) {
      this(width, 0, ScreenManager.largeFont, label, text, maxSize, constraints);
   }

   public TextField(int width, int labelWidth, BitmapFont font, String label, String text, int maxSize, int constraints) {
      super(text, maxSize, constraints);
      // From here text holds the caption; the initial value goes in through setValue at the end.
      this.text = label;
      setDefaultStyle(new Bounds(font, null, null));
      setFocusStyle(getCurrentStyle());
      int line = font.getLineHeight();
      this.boxX = labelWidth > 0 ? labelWidth + 5 : 0;
      this.boxY = labelWidth > 0 ? 0 : line + 2;
      this.boxHeight = line + 8;
      // With a 12-pixel line and the caption above, boxY is 14, boxHeight 20 and the height 39.
      setSize(width, this.boxY + this.boxHeight + 5);
      this.clipX = this.boxX + 4;
      this.clipY = this.boxY + 1;
      // The clip sits 4 pixels inside the box's left and right sides and 1 inside its top and
      // bottom.
      this.clipWidth = width - this.boxX - 8;
      this.clipHeight = this.boxHeight - 2;
      this.textX = this.clipX;
      this.textY = this.boxY + 4;
      this.cursorY = this.boxY + 3;
      this.cursorHeight = line + 2;
      setValue(text);
   }

   protected final void paintContent(Graphics g) {
      BitmapFont font = this.currentStyle.font;
      g.setColor(0xFFFFFF);
      font.drawString(g, this.text, 0, this.boxY > 0 ? 0 : this.textY);
      FrameDrawer.drawFrame(g, this.focused, this.boxX, this.boxY, this.width - this.boxX, this.boxHeight);
      // The caller's clip is saved because clipRect only narrows it; restoring it lets later
      // painting reach outside the box.
      int[] clip = {g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()};
      g.clipRect(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
      g.setColor(this.focused ? 0 : 0xFFFFFF);
      font.drawString(g, getShownText(), this.textX, this.textY);
      if (this.focused && this.cursorVisible) {
         g.fillRect(this.cursorX, this.cursorY, 1, this.cursorHeight);
      }
      g.setClip(clip[0], clip[1], clip[2], clip[3]);
   }
}
