package unnamed;

public abstract class AbstractSeat extends PageScreen {
   protected AbstractSeat(int width, int height, String name) {
      super(width, height, name);
   }

   public abstract void setSeat(int seat);

   public abstract void onUpdate(ArrayResult result);

   /**
    * True only when the item list holds at least one active item.
    */
   public final boolean hasEntries() {
      return this.itemList.activeItems.size() > 0;
   }
}
