package unnamed;

/**
 * Told when a timed sprite has run its course.
 */
public interface ExpiryListener {
   /**
    * Called with the sprite whose time has run out.
    */
   void onElapsed(TimedSprite sprite);
}
