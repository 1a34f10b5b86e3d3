/*
 * Form item that draws a label and a framed box showing one choice from a fixed option list, with
 * an arrow on each side. The constructor finds the selected string and works out the box, text and
 * arrow coordinates from the current style once. moveSelection changes selectedIndex with
 * wrap-around and re-centres the text. It is reached from key presses and from taps inside the
 * box, which always advance.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class OptionSelector extends Item {
   private int boxX;
   private int boxY;
   private int boxWidth;
   private int boxHeight;
   private String[] options;
   private int optionX;
   private int optionY;
   private int selectedIndex = 0;
   private int leftTipX;
   private int arrowMidY;
   private int leftBaseX;
   private int arrowTopY;
   private int arrowBottomY;
   private int rightTipX;
   private int rightBaseX;

   public OptionSelector(int totalWidth, String label, String[] options, String selected) {
      super(label);
      this.boxX = 0;
      this.boxY = 0;
      this.boxWidth = 0;
      this.boxHeight = 0;
      this.options = null;
      this.optionX = 0;
      this.optionY = 0;
      this.options = options;

      // The first match wins, and if no option equals selected the index stays at its initial 0.
      for(int i = 0; i < options.length; ++i) {
         if(options[i].equals(selected)) {
            this.selectedIndex = i;
            break;
         }
      }

      if(this.selectedIndex >= options.length) {
         this.selectedIndex = 0;
      }

      this.setDefaultStyle(new Bounds(0, 0, 0, 0, 2, 2, 5, 5, ScreenManager.largeFont, null, null));
      this.setFocusStyle(this.getCurrentStyle());
      this.boxY = currentStyle.getVerticalInsets() + currentStyle.border.getThickness() + currentStyle.getVerticalInsets();
      this.boxHeight = currentStyle.getVerticalInsets() + currentStyle.border.getThickness();
      this.setSize(totalWidth, currentStyle.getVerticalInsets() + currentStyle.border.getThickness() + currentStyle.getVerticalInsets() + this.boxHeight);
      this.boxWidth = totalWidth - currentStyle.getHorizontalInsets();
      this.boxX = currentStyle.topInset;
      // Centres the option across the whole item: width 200 and a 60 px string give (200 - 60) >>
      // 1 = 70, since the shift applies after the subtraction.
      this.optionX = this.getWidth() - currentStyle.font.getStringWidth(options[this.selectedIndex]) >> 1;
      this.optionY = this.boxY + (this.boxHeight - currentStyle.font.getLineHeight() >> 1);
      // The left arrow's tip is 5 px inside the box and its base 5 px further right, spanning 5 px
      // above and below the box's middle.
      this.leftTipX = this.boxX + 5;
      this.leftBaseX = this.leftTipX + 5;
      this.arrowMidY = this.boxY + (this.boxHeight >> 1);
      this.arrowTopY = this.arrowMidY - 5;
      this.arrowBottomY = this.arrowMidY + 5;
      // The right arrow's tip is 5 px inside the box edge, mirroring the left arrow.
      this.rightTipX = this.boxX + this.boxWidth - 5;
      this.rightBaseX = this.rightTipX - 5;
   }

   protected final void paintContent(Graphics g) {
      g.setColor(16777215);
      currentStyle.font.drawString(g, super.text, currentStyle.leftInset, currentStyle.leftInset);
      int textColor = 16777215;
      int arrowColor = 16777215;
      // The frame is drawn 2 px outside the box on every side.
      FrameDrawer.drawFrame(g, this.focused, this.boxX - 2, this.boxY - 2, this.boxWidth + 4, this.boxHeight + 4);
      // Focus turns the option text black and the arrows grey; otherwise both are white.
      if(this.focused) {
         textColor = 0;
         arrowColor = 6710886;
      }

      g.setColor(textColor);
      currentStyle.font.drawString(g, this.options[this.selectedIndex], this.optionX, this.optionY);
      g.setColor(arrowColor);
      g.fillTriangle(this.leftTipX, this.arrowMidY, this.leftBaseX, this.arrowTopY, this.leftBaseX, this.arrowBottomY);
      g.fillTriangle(this.rightTipX, this.arrowMidY, this.rightBaseX, this.arrowTopY, this.rightBaseX, this.arrowBottomY);
   }

   public final int getSelectedIndex() {
      return this.selectedIndex;
   }

   public final boolean dispatchKeyEvent(PointerEvent event) {
      // Key events are ignored when the option list is null or empty.
      return this.options != null && this.options.length > 0?super.dispatchKeyEvent(event):false;
   }

   public final boolean moveSelection(int key) {
      switch(key) {
         case -4:
            ++this.selectedIndex;
            // Wraps past the last option to 0: with 3 options, key -4 takes index 2 to 0, and key
            // -3 takes 0 to 2.
            if(this.selectedIndex == this.options.length) {
               this.selectedIndex = 0;
            }

            // optionX depends on the new string's width, so it is recomputed before the repaint.
            this.optionX = this.getWidth() - currentStyle.font.getStringWidth(this.options[this.selectedIndex]) >> 1;
            this.repaint();
            return true;
         case -3:
            --this.selectedIndex;
            if(this.selectedIndex == -1) {
               this.selectedIndex = this.options.length - 1;
            }

            this.optionX = this.getWidth() - currentStyle.font.getStringWidth(this.options[this.selectedIndex]) >> 1;
            this.repaint();
            return true;
         default:
            return false;
      }
   }

   public final boolean onKeyPressed(int key) {
      return this.moveSelection(key);
   }

   protected final boolean onPointerPressed(int px, int py) {
      // Any tap inside the box advances the choice, and every tap, inside or not, is reported as
      // handled.
      if((new Rect(this.boxX, this.boxY, this.boxWidth, this.boxHeight)).contains(px, py)) {
         this.moveSelection(-4);
      }

      return true;
   }
}
