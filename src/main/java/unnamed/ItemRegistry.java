/*
 * Keeps items by their lower-cased name in one table and the active ones in a second. Adding an
 * existing name replaces the item, and remove drops it from both tables.
 */
package unnamed;

import java.util.Hashtable;

public final class ItemRegistry {
    public Hashtable items = new Hashtable(5);
    public Hashtable activeItems = new Hashtable(5);

   public final BaseItem add(BaseItem item) {
       this.items.put(item.name, item);
      return item;
   }

   public final BaseItem get(String name) {
      return (BaseItem) this.items.get(name);
   }

   public final void remove(String name) {
       this.items.remove(name);
       this.activeItems.remove(name);
   }

   public final void activate(BaseItem item) {
       this.activeItems.put(item.name, item);
   }

   public final void deactivate(BaseItem item) {
       this.activeItems.remove(item.name);
   }
}
