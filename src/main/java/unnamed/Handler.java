package unnamed;

/**
 * Receives the replies addressed to a ResponseTarget made with this handler.
 */
public interface Handler {
   /**
    * The result exposes the reply's code and read helpers such as isFalse and getArray.
    */
   void handleResponse(ObjectResult result);
}
