/*
 * Shows a read-only text page built from four strings of a JSON array, with a back button that
 * hides it and shows the parent screen again.
 */
package unnamed;

import app.ResourceCache;
import javax.microedition.lcdui.Graphics;

public final class InfoTextScreen extends BaseScreen implements ResultListener {
   private Button backButton = new Button(ResourceCache.getLabel(16), -1, 0);
   private LabelWidget textBox = null;

   public InfoTextScreen(JsonArray lines, BaseScreen parent) {
      super(parent);
      this.textBox = new LabelWidget(this.width, this.contentHeight);

      // Lines are added in order: heading, two body lines, a blank line, a fixed label, then the
      // last string. If a string is missing, the catch stops at that point and the page shows only
      // what was added.
      try {
         String heading = lines.getString(0);
         // Headings use one colour and body lines another.
         this.textBox.addLine(heading, true, 16776960);
         String line = lines.getString(1);
         this.textBox.addLine(line, true, 16777215);
         line = lines.getString(2);
         this.textBox.addLine(line, true, 16777215);
         this.textBox.newLine();
         this.textBox.addLine(ResourceCache.getLabel(91), true, 16776960);
         line = lines.getString(3);
         this.textBox.addLine(line, true, 16777215);
      } catch (Exception e) {
         ;
      }

      this.setCurrent(this.textBox, 0, 0);
      this.addButton(this.backButton);
      this.setListener(this);
   }

   /**
    * Fills the area above bottom with a theme colour, then draws the theme overlay image at the
    * screen offset.
    */
   protected final void paintBackground(Graphics graphics) {
      graphics.setColor(ThemeManager.slotValues[2]);
      graphics.fillRect(0, 0, this.width, this.bottom);
      graphics.drawImage(ThemeManager.overlayImage, this.offsetX, this.offsetY, Graphics.TOP | Graphics.LEFT);
   }

   public final void onResult(Button command) {
      this.setShown(false);
      this.parentScreen.setShown(true);
   }
}
