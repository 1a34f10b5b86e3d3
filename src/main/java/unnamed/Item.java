package unnamed;

/**
 * Widget with a text. Selection also sets focused. Text wider than its room (overflows) scrolls
 * from textStartX while the item is selected: after counter ms it moves 2 pixels a tick and
 * starts over, after a new pause, once the copy drawn 30 pixels behind it reaches the start.
 */
public abstract class Item extends UiComponent {
   protected String text = "";
   protected boolean focused;
   protected int textWidth;
   protected int textX;
   protected int textY;
   protected int textStartX;
   protected boolean overflows;
   protected int counter = 1000;
   protected int color = 0xFFFFFF;

   public Item() {
   }

   public Item(String text) {
      this.text = text;
   }

   public String getText() {
      return this.text;
   }

   public void setText(String text) {
      this.text = text;
   }

   public void setSelected(boolean selected) {
      super.setSelected(selected);
      this.focused = selected;
   }

   public void onTick(int elapsed) {
      if (this.selected && this.overflows) {
         // counter is not reset while scrolling, so it stays at or below 0 and every tick moves
         // the text.
         this.counter -= elapsed;
         if (this.counter <= 0) {
            this.textX -= 2;
            // With textStartX 10 and textWidth 100 this holds once textX reaches -120, after 65
            // ticks of 2 pixels.
            if (this.textX + this.textWidth + 30 <= this.textStartX) {
               this.textX = this.textStartX;
               this.counter = 1000;
            }
            repaint();
         }
      }
   }
}
