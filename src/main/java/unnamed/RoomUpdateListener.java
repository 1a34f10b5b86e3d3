package unnamed;

/**
 * A room lobby told of seat, playing and help changes of its rooms.
 */
public interface RoomUpdateListener {
   void setItemText(ArrayResult message);

   void clearItemValue(ArrayResult message);

   void setItemBalance(ArrayResult message);

   void setItemValue(ArrayResult message);
}
