package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

import app.GameScreen;
import app.ResourceCache;
import app.iBet_88;

/**
 * Runs the screens on the canvas: the stack of shown screens (painted bottom-up, the top one gets
 * the input; showing or hiding one repaints everything, as the screens below may change with it),
 * the input queued by the canvas and handed out once a frame, the dirty area painted each frame,
 * the fonts, the screen size and the system text box that edits text fields.
 */
public final class ScreenManager {
   public static BitmapFont largeFont = new BitmapFont("/font_large.bin");
   public static BitmapFont smallFont = new BitmapFont("/font_small.bin");
   public static int screenWidth;
   public static int screenHeight;
   /**
    * Default soft-key and clear key codes. They are not final, so they can be reassigned.
    */
   public static int leftSoftKey = -6;
   public static int rightSoftKey = -7;
   public static int clearKey = 8;
   public static TextBox textBox;

   private static iBet_88 midlet;
   private static GameScreen canvas;
   /**
    * Index 0 is the bottom screen and the last element is the top. All access synchronises on this
    * vector.
    */
   private static Vector screens = new Vector();
   /**
    * Filled by the canvas input callbacks and drained once per tick, always under this vector's
    * lock.
    */
   private static Vector events = new Vector();
   /**
    * Guarded by the class lock. addDirty is static synchronized and paintPending locks
    * ScreenManager.class, so both use the same monitor.
    */
   private static Rect dirty;
   private static int lastX;
   private static int lastY;

   private ScreenManager() {
   }

   public static void init(iBet_88 app) {
      midlet = app;
   }

   public static iBet_88 getMidlet() {
      return midlet;
   }

   public static void setCanvas(GameScreen screen) {
      canvas = screen;
   }

   public static GameScreen getCanvas() {
      return canvas;
   }

   public static Display getDisplay() {
      return Display.getDisplay(midlet);
   }

   /**
    * Puts the screen on the stack, depth screens below the top (0: on top).
    */
   public static void showScreen(ActivatableScreen screen, int depth) {
      synchronized (screens) {
         screens.removeElement(screen);
         // Removing first keeps a screen in one place only. depth must be between 0 and the size
         // after removal, or Vector throws ArrayIndexOutOfBoundsException. For example, with three
         // others, depth 1 inserts at index 2, just under the top.
         screens.insertElementAt(screen, screens.size() - depth);
      }
      repaintAll();
   }

   public static void removeScreen(ActivatableScreen screen) {
      synchronized (screens) {
         // A screen that is not on the stack causes no repaint.
         if (!screens.removeElement(screen)) {
            return;
         }
      }
      repaintAll();
   }

   public static void clearScreens() {
      // Works on a snapshot, so the loop is unaffected if setShown changes the stack.
      ActivatableScreen[] stack = getScreens();
      for (int i = 0; i < stack.length; i++) {
         stack[i].setShown(false);
      }
   }

   /**
    * Hides every shown screen of the given class.
    */
   public static void closeScreen(Class type) {
      ActivatableScreen[] stack = getScreens();
      for (int i = 0; i < stack.length; i++) {
         if (type.isInstance(stack[i])) {
            stack[i].setShown(false);
         }
      }
   }

   /**
    * The topmost shown BaseScreen, or null.
    */
   public static BaseScreen getCurrent() {
      ActivatableScreen[] stack = getScreens();
      for (int i = stack.length - 1; i >= 0; i--) {
         if (stack[i] instanceof BaseScreen) {
            return (BaseScreen) stack[i];
         }
      }
      return null;
   }

   private static ActivatableScreen[] getScreens() {
      // The copy is made under the lock, so callers can iterate without holding it.
      synchronized (screens) {
         ActivatableScreen[] stack = new ActivatableScreen[screens.size()];
         screens.copyInto(stack);
         return stack;
      }
   }

   /**
    * The area is in the coordinates of the request's source, or of the screen when it has none.
    */
   public static void requestRepaint(RepaintRequest request) {
      Rect area = request.area;
      if (request.source != null) {
         // Only the source's own offset is added. For example, area (5, 5, 10, 10) from a source
         // at (20, 30) becomes (25, 35, 10, 10).
         area = new Rect(area.getLeft() + request.source.getX(), area.getTop() + request.source.getY(), area.getWidth(), area.getHeight());
      }
      addDirty(area);
   }

   public static void repaintRegion(int x, int y, int w, int h) {
      addDirty(new Rect(x, y, w, h));
   }

   public static void repaintAll() {
      addDirty(new Rect(0, 0, screenWidth, screenHeight));
   }

   private static synchronized void addDirty(Rect area) {
      // Repeated requests merge into one bounding rectangle, so the frame repaints everything
      // between them.
      dirty = dirty == null ? area : dirty.union(area);
   }

   /**
    * Paints the stack inside the area made dirty since the last frame. The clip is left on that
    * area, so what the canvas draws afterwards stays inside it.
    */
   public static void paintPending(Graphics g) {
      Rect area;
      synchronized (ScreenManager.class) {
         // Taken and cleared under the addDirty lock, so a request made during painting waits for
         // the next frame.
         area = dirty;
         dirty = null;
      }
      if (area == null) {
         return;
      }
      g.setClip(area.getLeft(), area.getTop(), area.getWidth(), area.getHeight());
      g.setColor(ThemeManager.slotValues[2]);
      // The background is filled first, then the screens are painted over it bottom-up.
      g.fillRect(area.getLeft(), area.getTop(), area.getWidth(), area.getHeight());
      ActivatableScreen[] stack = getScreens();
      for (int i = 0; i < stack.length; i++) {
         // Screens that do not overlap the dirty area are skipped.
         if (stack[i].getBounds().overlaps(area)) {
            WidgetContainer.paintChild(g, stack[i]);
         }
      }
   }

   /**
    * The frame tick: hands the queued input to the top screen, then ticks every shown screen.
    */
   public static void tick(int elapsed) {
      PointerEvent[] input;
      synchronized (events) {
         input = new PointerEvent[events.size()];
         events.copyInto(input);
         events.removeAllElements();
      }
      for (int i = 0; i < input.length; i++) {
         // The stack is read again for each event, so if one event opens or closes a screen, the
         // next event goes to the new top.
         ActivatableScreen[] stack = getScreens();
         if (stack.length == 0) {
            break;
         }
         ActivatableScreen top = stack[stack.length - 1];
         // Types 0 and above are keys. Negative types are pointer events.
         if (input[i].getType() >= 0) {
            top.dispatchKeyEvent(input[i]);
         } else {
            // Pointer positions arrive in canvas coordinates and are shifted into the top screen's
            // coordinates.
            top.dispatchPointerEvent(input[i].translate(top.getX(), top.getY()));
         }
      }
      // Ticks run after all input and reach every shown screen, not just the top one.
      ActivatableScreen[] stack = getScreens();
      for (int i = 0; i < stack.length; i++) {
         stack[i].onTick(elapsed);
      }
   }

   /**
    * Queues a key: action 0 pressed, 1 released, 2 repeated.
    */
   public static void queueKey(int action, int keyCode) {
      queue(new PointerEvent(action, keyCode));
   }

   public static void pointerPressed(int x, int y) {
      // Remembered so that the first drag is measured from the press point.
      lastX = x;
      lastY = y;
      queue(new PointerEvent(-1, x, y, 0));
   }

   /**
    * A drag is horizontal (-3) or vertical (-4) after its larger move; delta is that move.
    */
   public static void pointerDragged(int x, int y) {
      // For example, a move from (10, 10) to (13, 20) gives dx 3 and dy 10, so it is vertical with
      // delta 10. Equal moves count as vertical.
      int dx = x - lastX;
      int dy = y - lastY;
      lastX = x;
      lastY = y;
      queue(Math.abs(dx) > Math.abs(dy) ? new PointerEvent(-3, x, y, dx) : new PointerEvent(-4, x, y, dy));
   }

   public static void pointerReleased(int x, int y) {
      queue(new PointerEvent(-2, x, y, 0));
   }

   private static void queue(PointerEvent event) {
      synchronized (events) {
         events.addElement(event);
      }
   }

   /**
    * Shows the system text box with OK and back commands; the listener puts the canvas back.
    */
   public static void showTextBox(String title, String text, int maxSize, int constraints, CommandListener listener) {
      // Each call replaces textBox. The canvas stays hidden until the listener switches the
      // display back.
      textBox = new TextBox(title, text, maxSize, constraints);
      textBox.addCommand(new Command(ResourceCache.getLabel(17), Command.OK, 1));
      textBox.addCommand(new Command(ResourceCache.getLabel(16), Command.BACK, 1));
      textBox.setCommandListener(listener);
      getDisplay().setCurrent(textBox);
   }
}
