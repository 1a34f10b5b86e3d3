package unnamed;

/**
 * The screen that shows a table page: it keeps the list of the players at the table.
 */
public interface LayoutManager {
   /**
    * Adds item to the list of players the screen keeps.
    */
   void addPending(String item);
}
