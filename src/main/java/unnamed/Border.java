package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Frame of a style: a rectangle of the given colour and thickness, drawn inside the margins.
 */
public final class Border {
   private int color;
   private int thickness;

   /**
    * Thickness 0: paintInside draws nothing.
    */
   public Border() {
   }

   public Border(int color) {
      this(color, 1);
   }

   public Border(int color, int thickness) {
      this.color = color;
      this.thickness = thickness;
   }

   public final int getThickness() {
      return this.thickness;
   }

   public final void paintInside(Graphics g, int x, int y, int w, int h) {
      // The colour is set only when a ring will be drawn, so thickness 0 leaves the current colour
      // alone.
      if (this.thickness > 0) {
         g.setColor(this.color);
      }
      for (int i = 0; i < this.thickness; i++) {
         // Each ring sits one pixel further in and two pixels smaller: thickness 2 at 0,0,10,10
         // draws 0,0,10,10 and 1,1,8,8.
         g.drawRect(x + i, y + i, w - (i << 1), h - (i << 1));
      }
   }

   /**
    * Outlines a w x h area in the current colour.
    */
   public static void drawFrame(Graphics g, int w, int h) {
      // drawRect covers w + 1 by h + 1 pixels, so w - 1 and h - 1 keep the outline within w x h.
      g.drawRect(0, 0, w - 1, h - 1);
   }
}
