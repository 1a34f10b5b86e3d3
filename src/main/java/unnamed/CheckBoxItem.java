/*
 * A check box wrapped as a list item: it owns one CheckBox, sizes itself to the item width and the
 * box height, and keeps the box's selected state in step with its own; toggle() flips the box and
 * tells the listener.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-alone check box, centred in its width; fire or a tap ticks or clears it and tells the
 * listener. setChecked does not tell it.
 */
public final class CheckBoxItem extends Item {
   private CheckBox box;
   private ToggleListener listener;

   public CheckBoxItem(int width, String title) {
      super(title);
      this.box = new CheckBox(null, title);
      this.box.setParent(this);
      setSize(width, this.box.getHeight());
      // The shift binds after the subtraction, so this is half of the spare width: width 100 and a
      // 20-wide box give x 40.
      this.box.setPosition(width - this.box.getWidth() >> 1, 0);
   }

   public final void setListener(ToggleListener listener) {
      this.listener = listener;
   }

   /**
    * Unlike toggle(), this leaves the listener untold.
    */
   public final void setChecked(boolean checked) {
      this.box.setChecked(checked);
   }

   public final boolean isChecked() {
      return this.box.checked;
   }

   public final void setSelected(boolean selected) {
      super.setSelected(selected);
      this.box.setSelected(selected);
   }

   private boolean toggle() {
      this.box.setChecked(!this.box.checked);
      if (this.listener != null) {
         this.listener.onToggle(this, this.box.checked);
      }
      // Always true, so in onKeyPressed the && makes the key consumed exactly when it was one of
      // the two codes.
      return true;
   }

   public final boolean onKeyPressed(int keyCode) {
      return (keyCode == -5 || keyCode == 10) && toggle();
   }

   protected final boolean onPointerReleased(int x, int y) {
      return toggle();
   }

   protected final void paintContent(Graphics g) {
      WidgetContainer.paintChild(g, this.box);
   }
}
