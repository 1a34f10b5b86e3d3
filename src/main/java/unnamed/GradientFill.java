package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Background fill of a style: none, one colour, or a gradient between two colours; also the
 * rounded fill helpers the widgets draw with. A corner radius r cuts r pixels off the first and
 * last rows, one pixel less on each row inwards.
 */
public final class GradientFill {
   private int from;
   private int to;
   private boolean vertical;
   /**
    * False only after the no-argument constructor, and then paint draws nothing.
    */
   private boolean filled;

   public GradientFill() {
   }

   public GradientFill(int color) {
      this(color, color, true);
   }

   public GradientFill(int from, int to, boolean vertical) {
      this.from = from;
      this.to = to;
      this.vertical = vertical;
      this.filled = true;
   }

   public final void paint(Graphics g, int x, int y, int w, int h) {
      if (!this.filled) {
         return;
      }
      if (this.vertical) {
         // Vertical fills use radius 0, so no row is cut.
         fillRoundGradient(g, this.from, this.to, x, y, w, h, 0);
      } else {
         // Horizontal fills blend one column per x and are never rounded.
         for (int i = 0; i < w; i++) {
            g.setColor(blend(this.from, this.to, i, w));
            g.drawLine(x + i, y, x + i, y + h - 1);
         }
      }
   }

   /**
    * Vertical gradient from the top colour to the bottom colour.
    */
   public static void fillRoundGradient(Graphics g, int top, int bottom, int x, int y, int w, int h, int r) {
      for (int i = 0; i < h; i++) {
         // With h 10 and r 3, rows 0 and 9 lose 3 pixels at each end, rows 1 and 8 lose 2, and
         // rows 2 and 7 lose 1.
         int inset = inset(i, h, r);
         g.setColor(blend(top, bottom, i, h));
         g.drawLine(x + inset, y + i, x + w - 1 - inset, y + i);
      }
   }

   public static void fill(Graphics g, int color, int x, int y, int w, int h, int r) {
      fillRoundGradient(g, color, color, x, y, w, h, r);
   }

   /**
    * Fills the area with the translucent ARGB row on every line (drawn as an image, as drawRgb).
    */
   public static void drawRoundedRgb(Graphics g, int[] row, int x, int y, int w, int h, int r) {
      if (w <= 0 || h <= 0) {
         return;
      }
      // Pixels outside the rounded shape stay 0, which is fully transparent once alpha is
      // processed.
      int[] pixels = new int[w * h];
      for (int i = 0; i < h; i++) {
         for (int j = inset(i, h, r); j < w - inset(i, h, r); j++) {
            // row must hold at least w entries; column j takes row[j] on every line.
            pixels[i * w + j] = row[j];
         }
      }
      g.drawImage(Image.createRGBImage(pixels, w, h, true), x, y, Graphics.TOP | Graphics.LEFT);
   }

   /**
    * Graphics.drawRGB with processAlpha, drawn as an image: MicroEmulator's drawRGB ignores the
    * translation, the clip and the alpha, and fails outside the screen.
    */
   public static void drawRgb(Graphics g, int[] rgb, int offset, int scanlength, int x, int y, int w, int h) {
      if (w <= 0 || h <= 0) {
         return;
      }
      int[] pixels = new int[w * h];
      for (int i = 0; i < h; i++) {
         // rgb must hold at least offset + (h-1)*scanlength + w entries.
         System.arraycopy(rgb, offset + i * scanlength, pixels, i * w, w);
      }
      g.drawImage(Image.createRGBImage(pixels, w, h, true), x, y, Graphics.TOP | Graphics.LEFT);
   }

   private static int inset(int i, int h, int r) {
      int edge = Math.min(i, h - 1 - i);
      return edge < r ? r - edge : 0;
   }

   private static int blend(int from, int to, int i, int n) {
      // A single row or column takes the from colour, which also avoids dividing by n - 1 = 0.
      if (n <= 1) {
         return from;
      }
      int color = 0;
      // Only the three low bytes are blended and the top byte of the result is always 0. From
      // 0x000000 to 0xFFFFFF at i 1 of n 3, each channel is 255*1/2 = 127, giving 0x7F7F7F.
      for (int shift = 0; shift <= 16; shift += 8) {
         int a = (from >> shift) & 0xFF;
         int b = (to >> shift) & 0xFF;
         color |= (a + (b - a) * i / (n - 1)) << shift;
      }
      return color;
   }
}
