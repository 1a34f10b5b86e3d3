package unnamed;

/**
 * A room lobby told of seat, playing and help changes of its rooms.
 */
public interface RoomUpdateListener {
   /**
    * Each method receives the message for one room change.
    */
   void addSeat(ArrayResult message);

   void removeSeat(ArrayResult message);

   void setChoice(ArrayResult message);

   void setShowHelp(ArrayResult message);
}
