/*
 * Builds an option menu on a fixed resource-labelled page and keeps a label-to-item map beside the
 * menu's list, so items can be found by their label text.
 */
package unnamed;

import app.ResourceCache;
import java.util.Hashtable;

public final class ItemBoard extends OptionMenu {
   private Hashtable itemsByLabel = new Hashtable();

   public ItemBoard(int width, int height) {
      super(width, height);
      this.showPage(4, ResourceCache.getLabel(137), false);
   }

   public final void addItem(SeparatedLabel label) {
      // The item at the current position is removed before each new label is added.
      this.removeItem(this.current);
      this.itemsByLabel.put(label.label, label);
      super.addItem(label);
   }

   public final SeparatedLabel getItemAt(int index) {
      return (SeparatedLabel)this.getItem(index);
   }

   /**
    * Returns null for a label never added.
    */
   public final SeparatedLabel findItem(String name) {
      return (SeparatedLabel)this.itemsByLabel.get(name);
   }
}
