package unnamed;

/**
 * Receives the replies addressed to a Component2 made with this handler.
 */
public interface Handler {
   void handleResponse(ObjectResult result);
}
