package unnamed;

/**
 * Told when a menu list is activated.
 */
public interface Callback {
   /**
    * AccountDetailsListener answers it by passing the ok button to its screen.
    */
   void onAction();
}
