package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Busy overlay: blocks and dims a screen and hops five dots over its middle until hidden. A
 * cancellable overlay lets the screen's soft keys through, so the user can still leave it.
 */
public final class LoadingScreen extends ActivatableScreen {
   private static LoadingScreen overlay;
   private BaseScreen screen;
   private boolean cancellable;
   private int active;
   private int hop = -5;
   private int dotY = 15;

   private LoadingScreen(BaseScreen screen, boolean cancellable) {
      this.screen = screen;
      this.cancellable = cancellable;
      setSize(49, 20);
      // Centred on the display width and on the screen's content height; >> applies after the
      // subtraction.
      setPosition(ScreenManager.screenWidth - this.width >> 1, screen.getY() + (screen.getContentHeight() - this.height >> 1));
   }

   public static void show(BaseScreen screen, boolean cancellable) {
      // Only one overlay exists; showing a new one first unblocks the previous screen.
      if (overlay != null) {
         hide(overlay.screen);
      }
      screen.setBlocking(true);
      screen.repaint();
      overlay = new LoadingScreen(screen, cancellable);
      overlay.setShown(true);
   }

   public static void hide(BaseScreen screen) {
      if (overlay != null && overlay.screen == screen) {
         overlay.setShown(false);
         overlay = null;
      }
      // Runs even when no overlay belongs to the screen, so a repeated hide only unblocks and
      // repaints again.
      screen.setBlocking(false);
      screen.repaint();
   }

   /**
    * Each tick the active dot moves 5, 4, ... pixels up and back down; then the next one hops.
    */
   public final void onTick(int elapsed) {
      // Over ten ticks dotY goes 10, 6, 3, 1, 0, 0, 1, 3, 6, then resets to 15 as the next dot
      // starts.
      this.dotY += this.hop++;
      if (this.hop == 5) {
         this.hop = -5;
         this.dotY = 15;
         this.active = (this.active + 1) % 5;
      }
      repaint();
   }

   public final boolean dispatchKeyEvent(PointerEvent event) {
      // A non-cancellable overlay consumes every event; a cancellable one passes it to the screen.
      return !this.cancellable || this.screen.dispatchKeyEvent(event);
   }

   public final boolean dispatchPointerEvent(PointerEvent event) {
      return !this.cancellable || this.screen.dispatchPointerEvent(event.translate(this.screen.getX() - this.x, this.screen.getY() - this.y));
   }

   protected final void paintContent(Graphics g) {
      for (int i = 0; i < 5; i++) {
         g.setColor(i == this.active ? 0xFFFF00 : 0xFF0000);
         // Dots are 5 wide and 11 apart, so five span 49 pixels, the overlay width.
         g.fillRoundRect(i * 11, i == this.active ? this.dotY : 15, 5, 5, 5, 6);
      }
   }
}
