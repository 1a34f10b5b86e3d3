/*
 * Seat item that can be highlighted or marked with a focus image. Both marker images are loaded
 * from the theme by the first constructor call and shared by every instance. clearRound derives
 * pending from the current state, and paintContent draws the item's image, then the highlight
 * marker or, in state 1 while the screen is not, the focus marker.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class SelectableItem extends BaseItem {
   public int bubbleType;
   public Image bubbleIcon;
   public TileRow button;
   public boolean highlighted;
   public TooltipBox tooltip;
   public int highlightX;
   public int highlightY;
   public int focusX;
   public int focusY;
   public static Image highlightImage;
   public static Image focusImage;

   public SelectableItem(String name) {
      super(name);
      this.bubbleType = Integer.MIN_VALUE;
      this.bubbleIcon = null;
      this.button = null;
      this.highlighted = false;
      this.highlightX = 0;
      this.highlightY = 0;
      this.focusX = 0;
      this.focusY = 0;
      if(highlightImage == null) {
         highlightImage = ThemeManager.getImage(TableImages.seatOwner);
      }

      if(focusImage == null) {
         focusImage = ThemeManager.getImage(TableImages.seatReady);
      }

   }

   public final void setAway(boolean highlighted) {
      this.highlighted = highlighted;
   }

   public final void clearRound() {
      // Highlighted items and those in state 1 go to pending 2, state 2 is carried over, and any
      // other state gives -1.
      if(this.state == 1 || this.highlighted) {
         this.pending = 2;
      } else if(this.state == 2) {
         this.pending = this.state;
      } else {
         this.pending = -1;
      }

   }

   protected void paintContent(Graphics g) {
      if(this.image != null) {
         g.drawImage(this.image, this.imageX, this.imageY, Graphics.TOP | Graphics.LEFT);
      }

      if(this.highlighted) {
         g.drawImage(highlightImage, this.highlightX, this.highlightY, Graphics.TOP | Graphics.LEFT);
      } else if(this.state == 1 && this.screen.state != 1) {
         // The highlight takes precedence, so the two markers never show together.
         g.drawImage(focusImage, this.focusX, this.focusY, Graphics.TOP | Graphics.LEFT);
      }

   }
}
