/*
 * Cuts one frame at a time out of a sheet image: advance adds the elapsed milliseconds and moves
 * the frame index, and draw picks that index's cell by column and row.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Frames of equal size cut from one image, row by row; advance steps to the next frame every
 * 150 ms and repaints the listener.
 */
public final class SpriteAnimation {
   private Image image;
   public int frameWidth;
   public int frameHeight;
   public UiComponent listener;
   private int frameCount;
   private int frame;
   private int elapsed;

   public SpriteAnimation(Image image, int frameWidth, int frameHeight) {
      // Counts only whole cells: a 64 x 36 image with 16 x 12 frames gives 4 columns times 3 rows,
      // 12 frames.
      this(image, frameWidth, frameHeight, (image.getWidth() / frameWidth) * (image.getHeight() / frameHeight));
   }

   public SpriteAnimation(Image image, int frameWidth, int frameHeight, int frameCount) {
      this.image = image;
      this.frameWidth = frameWidth;
      this.frameHeight = frameHeight;
      this.frameCount = frameCount;
   }

   public final void setFrame(int frame) {
      this.frame = frame;
   }

   public final void advance(int ms) {
      this.elapsed += ms;
      if (this.elapsed >= 150) {
         // Time past 150 ms is dropped rather than carried over, and the index wraps to 0 after
         // the last frame.
         this.elapsed = 0;
         this.frame = (this.frame + 1) % this.frameCount;
         if (this.listener != null) {
            this.listener.repaint();
         }
      }
   }

   public final void draw(Graphics g, int x, int y, int anchor) {
      int columns = this.image.getWidth() / this.frameWidth;
      // With 4 columns and 16 x 12 frames, frame 5 is column 1, row 1, so its cell starts at (16,
      // 12).
      g.drawRegion(this.image, this.frame % columns * this.frameWidth, this.frame / columns * this.frameHeight, this.frameWidth, this.frameHeight, Sprite.TRANS_NONE, x, y, anchor);
   }
}
