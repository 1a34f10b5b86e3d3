/*
 * Option menu whose selection state is also applied to its currently selected item.
 */
package unnamed;

public final class ToggleBoard extends OptionMenu {
   public ToggleBoard(int width, int height) {
      super(width, height);
   }

   public final void setSelected(boolean selected) {
      super.setSelected(selected);
      // An empty menu has no item to update.
      if(!this.isEmpty()) {
         this.getItem(this.selectedIndex).setSelected(selected);
      }

   }
}
