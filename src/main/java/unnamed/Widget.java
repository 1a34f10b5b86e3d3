package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Scrolling view. The children are placed in content coordinates and drawn moved by scrollOffset
 * (0 or less); contentSize is the content height. While the view is active (a key held, a scroll
 * running) the scroll bar shows at the right edge if the content is taller than the view. A
 * queued scroll runs a step per tick: upwards while scrollingUp, downwards while scrollingDown.
 */
public abstract class Widget extends WidgetContainer {
   protected Scrollbar scrollBar;
   protected int scrollOffset;
   protected int scrollSpeed;
   protected boolean scrollingUp;
   protected boolean scrollingDown;
   private boolean active;

   public Widget(int w, int h) {
      setSize(w, h);
      this.scrollBar = new Scrollbar(h, 0);
      this.scrollBar.setPosition(w - 4, 0);
   }

   /**
    * Sets the view height and the content height.
    */
   public final void setExtent(int h, int contentHeight) {
      setSize(this.width, h);
      setContentSize(this.width, contentHeight);
      this.scrollBar.setSize(4, h);
      this.scrollBar.setTotal(contentHeight);
      this.scrollBar.setPosition(this.scrollOffset);
   }

   public final void setActive(boolean active) {
      this.active = active;
   }

   /**
    * Scrolls the content by delta pixels.
    */
   public void onIndex(int delta) {
      // Adds to the offset without clamping; callers keep it between height - contentSize and 0.
      this.scrollBar.setPosition(this.scrollOffset += delta);
      repaint();
   }

   public void onTick(int elapsed) {
      if (this.scrollingUp) {
         scrollUp();
      } else if (this.scrollingDown) {
         scrollDown();
      }
   }

   /**
    * Empty here; subclasses give the step onTick runs each tick.
    */
   protected void scrollUp() {
   }

   protected void scrollDown() {
   }

   /**
    * A vertical drag scrolls the content, never past its ends.
    */
   protected boolean onPointerGesture(int x, int y, int type, int delta) {
      if (type == -4 && this.contentSize > this.height) {
         // Example: height 100, content 250, offset -100, delta -80 gives min(0, -180) = -180,
         // clamped to -150, so onIndex(-50).
         int offset = Math.max(this.height - this.contentSize, Math.min(0, this.scrollOffset + delta));
         onIndex(offset - this.scrollOffset);
         return true;
      }
      return false;
   }

   /**
    * Areas of the children are in content coordinates.
    */
   public void invalidate(int x, int y, int w, int h) {
      // Adds scrollOffset to turn a child's content y into a view y.
      super.invalidate(x, y + this.scrollOffset, w, h);
   }

   protected void paintContent(Graphics g) {
      g.translate(0, this.scrollOffset);
      super.paintContent(g);
      // Undone before the scroll bar, which stays fixed at the view's right edge.
      g.translate(0, -this.scrollOffset);
      if (this.active && this.contentSize > this.height) {
         paintChild(g, this.scrollBar);
      }
   }
}
