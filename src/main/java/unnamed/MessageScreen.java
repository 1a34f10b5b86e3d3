package unnamed;

/**
 * Screen with a title row at the top (label) and one content widget below it.
 */
public class MessageScreen extends BaseScreen {
   public MarqueeLabel label;

   public MessageScreen(String title, BaseScreen parent) {
      super(parent);
      this.label = new MarqueeLabel(title, this.width);
      addChild(this.label);
      // The content area loses the title row so the content fits below it.
      this.contentHeight -= this.label.getHeight();
   }

   /**
    * Makes the widget the content, placed under the title.
    */
   public final void addItem(UiComponent item) {
      setCurrent(item, 0, this.label.getHeight());
   }

   public final void setText(String title) {
      this.label.setText(title);
      this.label.repaint();
   }

   public final String getText() {
      return this.label.getText();
   }

   public void setHeader(String title) {
      setText(title);
   }

   public String getLabel() {
      return getText();
   }

   public final void setLabelStyle(int color, boolean scrolling) {
      this.label.setColor(color);
      this.label.setScrolling(scrolling);
   }

   public final int getContentWidth() {
      // Content spans the full width; only the height loses the title row.
      return this.width;
   }

   public void onTick(int elapsed) {
      super.onTick(elapsed);
      // Forwarded so the title row receives ticks too.
      this.label.onTick(elapsed);
   }
}
