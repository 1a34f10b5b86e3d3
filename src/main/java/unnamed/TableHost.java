package unnamed;

/**
 * What a betting table (BaseTableScene) calls on the screen that shows it.
 */
public interface TableHost extends LayoutManager {
   /**
    * Called by the table to take an item off the host's pending list.
    */
   void removePending(String item);

   void showActions(int toCall, boolean noRaise);

   void hideActions();

   void reset();

   void finish();
}
