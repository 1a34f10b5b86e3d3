package unnamed;

/**
 * Asked to scroll its content by a number of pixels.
 */
public interface IndexListener {
   void onIndex(int delta);
}
