package unnamed;

/**
 * Receives the value chosen in a value editor.
 */
public interface ValueCallback {
   /**
    * XitoTable passes the value on as a raise amount.
    */
   void onValue(int value);
}
