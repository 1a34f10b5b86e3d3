package unnamed;

/**
 * What a turn-game table (TableBase) calls on the screen that shows it.
 */
public interface MatchHost extends LayoutManager {
   void removePending(String item);

   /**
    * Told of each phase change of the table, with turn and commands.
    */
   void onPhase(int state, int seatState, boolean ownTurn, int commands);

   void onLayout(int state);

   void setActive(boolean active);

   void setCommands(int mode);

   void resetButtons();
}
