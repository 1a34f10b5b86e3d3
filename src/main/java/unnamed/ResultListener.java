package unnamed;

/**
 * Receives the soft-key and dialog buttons of a screen.
 */
public interface ResultListener {
   /**
    * Called with the pressed button. Listeners compare it with their own Button fields.
    */
   void onResult(Button button);
}
