package unnamed;

/**
 * Scrollable text view: lines of labels stacked inside a 5-pixel padding; up and down scroll it
 * by a line.
 */
public class LabelWidget extends Widget {
   public LabelWidget(int w, int h) {
      super(w, h);
      setDefaultStyle(new Bounds(0, 0, 0, 0, 5, 5, 5, 5, ScreenManager.largeFont, null, null));
      // Content starts below the top padding; each added line grows contentSize by its height.
      setContentSize(w, this.style.topInset);
   }

   public LabelWidget(String text, int w, int h) {
      this(w, h);
      setFormattedContent(text);
   }

   /**
    * Adds the text in the colour, wrapped to the width or as one line.
    */
   public final void addLine(String text, boolean wrap, int color) {
      BitmapFont font = this.style.font;
      // The wrap width leaves out the left and right padding.
      Label[] lines = wrap ? font.wrap(text, this.width - this.style.getHorizontalInsets()) : new Label[] {new Label(text, font)};
      for (int i = 0; i < lines.length; i++) {
         // empty lines of the wrap are the half-line gaps after a line break
         add(lines[i].getText().length() == 0 ? lines[i] : new Label(lines[i].getText(), font, color));
      }
   }

   /**
    * Adds a half-line gap.
    */
   public final void newLine() {
      add(new Label(this.style.font));
   }

   /**
    * Replaces the content with the text, wrapped, in white.
    */
   public final void setFormattedContent(String text) {
      removeAllChildren();
      // Reset so new content shows from the top.
      this.scrollOffset = 0;
      setContentSize(this.width, this.style.topInset);
      addLine(text, true, 0xFFFFFF);
      // The scroll extent is the content plus the bottom padding.
      setExtent(this.height, this.contentSize + this.style.bottomInset);
   }

   private void add(Label line) {
      line.setPosition(this.style.leftInset, this.contentSize);
      addChild(line);
      setContentSize(this.width, this.contentSize + line.getHeight());
   }

   public boolean onKeyPressed(int keyCode) {
      int line = this.style.font.getLineHeight();
      // Up scrolls by at most one line and never past offset 0.
      if (keyCode == -1 && this.scrollOffset < 0) {
         setActive(true);
         onIndex(Math.min(line, -this.scrollOffset));
         return true;
      }
      if (keyCode == -2 && this.scrollOffset > this.height - this.contentSize) {
         setActive(true);
         // Down stops when the content bottom meets the view bottom: height 100 and content 160
         // keep the offset at or above -60.
         onIndex(Math.max(-line, this.height - this.contentSize - this.scrollOffset));
         return true;
      }
      return false;
   }

   public boolean onKeyRepeat(int keyCode) {
      return onKeyPressed(keyCode);
   }

   public boolean onKeyReleased(int keyCode) {
      // Ends the active state that a scroll key set.
      setActive(false);
      repaint();
      return false;
   }
}
