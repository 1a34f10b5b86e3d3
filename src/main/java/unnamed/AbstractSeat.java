package unnamed;

public abstract class AbstractSeat extends PageScreen {
   protected AbstractSeat(int width, int height, String name) {
      super(width, height, name);
   }

   public abstract void setOwnState(int seatState);

   public abstract void onUpdate(ArrayResult result);

   /**
    * True only when the item list holds at least one active item, that is a seat not ready.
    */
   public final boolean hasUnreadySeats() {
      return this.itemList.activeItems.size() > 0;
   }
}
