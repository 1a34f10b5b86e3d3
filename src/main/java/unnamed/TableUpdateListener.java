package unnamed;

/**
 * A table lobby told that a player joined or left one of its tables (message element 3).
 */
public interface TableUpdateListener {
   /**
    * Called with the whole message when a player joins one of the lobby's tables.
    */
   void addPlayer(ArrayResult message);

   void removePlayer(ArrayResult message);
}
