package unnamed;

/**
 * What the connection needs from the MIDlet: the first requests once the socket is open, the idle
 * hook, the error alert whose OK exits, and the exit itself.
 */
public interface ConnectionListener {
   void connectWhenStarted(int priority);

   void onIdle();

   /**
    * ByteStore.update calls it with 1004 when the connection is lost.
    */
   TimedAlert buildErrorDialog(int labelId);

   void exitApp();
}
