/*
 * Selectable seat item that paints its icon first, then the image and marker from SelectableItem,
 * then name and value on top. layoutRow centres a group horizontally for modes 0 and 2 and
 * vertically for the others.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class PlayerBubble extends SelectableItem {
   public PlayerBubble(String name) {
      super(name);
   }

    protected final void paintContent(Graphics g) {
        this.paintContent(g, true);
    }

    protected final void paintContent(Graphics g, boolean drawIcon) {
        if (drawIcon) {
            g.drawImage(this.icon, this.baseX, this.baseY, Graphics.TOP | Graphics.LEFT);
        }

        super.paintContent(g);
        g.setColor(16777215);
        font.drawString(g, this.name, this.nameX, this.upperTopY);
        g.setColor(16773120);
        font.drawString(g, CodecUtils.formatValue(this.value, "$"), this.valueX, this.upperY);
    }

    public final void layoutRow(ComponentGroup group) {
      if(this.mode != 2 && this.mode != 0) {
          // The shift applies after the subtraction, giving (screen height - group height) / 2.
          group.y = this.screen.getHeight() - group.height >> 1;
         return;
      }

      group.x = this.screen.getWidth() - group.width >> 1;
   }
}
