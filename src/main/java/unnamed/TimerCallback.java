package unnamed;

/**
 * Told whether a countdown dialog was cancelled or accepted, with the seconds left.
 */
public interface TimerCallback {
   void onCancel();

   /**
    * secondsLeft is the countdown remaining at the moment of accepting.
    */
   void onAccept(int secondsLeft);
}
