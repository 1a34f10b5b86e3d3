package unnamed;

/**
 * One key or pointer input. Keys have type 0 press, 1 release or 2 repeat and a key code; pointer
 * events have type -1 press, -2 release, -3 horizontal or -4 vertical drag (delta = the distance)
 * and a position in the receiver's coordinates.
 */
public final class PointerEvent {
   private int type;
   private int x;
   private int y;
   private int delta;
   private int keyCode;

   public PointerEvent(int type, int x, int y, int delta) {
      this.type = type;
      this.x = x;
      this.y = y;
      this.delta = delta;
   }

   /**
    * Key events leave x, y and delta at 0.
    */
   PointerEvent(int type, int keyCode) {
      this.type = type;
      this.keyCode = keyCode;
   }

   public final int getType() {
      return this.type;
   }

   public final int getKeyCode() {
      return this.keyCode;
   }

   public final int getX() {
      return this.x;
   }

   public final int getY() {
      return this.y;
   }

   public final int getDelta() {
      return this.delta;
   }

   /**
    * A copy moved into the coordinates of a child placed at (dx, dy).
    */
   public final PointerEvent translate(int dx, int dy) {
      // Only the position moves. Type, delta and key code are kept. For example, (50, 40)
      // translated by (10, 20) gives (40, 20).
      PointerEvent event = new PointerEvent(this.type, this.x - dx, this.y - dy, this.delta);
      event.keyCode = this.keyCode;
      return event;
   }
}
