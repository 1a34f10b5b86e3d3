package unnamed;

/**
 * A game screen that takes the pushes of its table (routed by Downloads).
 */
public interface MessageHandler {
   /**
    * Receives each push of the table routed to this screen.
    */
   void dispatchMessage(ArrayResult message);

   void applyUpdate(ArrayResult message);

   void enterScreen(String name, JsonArray data, int page, int mode);

   void showGift(String title, String text, String[] options, String action, int style, int timeout);
}
