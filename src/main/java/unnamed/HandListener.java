package unnamed;

/**
 * Told by a TileHand when its selection of pinned tiles changes.
 */
public interface HandListener {
   /**
    * Lets the listener refresh its commands after the pinned selection changes.
    */
   void updateCommands();

   void onPinsEmptied();
}
