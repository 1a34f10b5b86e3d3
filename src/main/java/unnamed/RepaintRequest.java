package unnamed;

/**
 * A dirty area for ScreenManager: in the coordinates of source, or of the screen when source is
 * null.
 */
public final class RepaintRequest {
   public final UiComponent source;
   public final Rect area;

   /**
    * ScreenManager shifts area by the source's x and y before marking it dirty.
    */
   public RepaintRequest(UiComponent source, Rect area) {
      this.source = source;
      this.area = area;
   }
}
