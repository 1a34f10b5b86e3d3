package unnamed;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

import standin.GameServer;

/**
 * Test host: MicroEmulator headless on a 240x320 screen, the MIDlet pointed at a stand-in server
 * by its Server-Address property. Each start loads the MIDlet's classes afresh, as a new start of
 * the phone's VM would; the record stores live on until resetRms.
 */
final class Emu {
   /**
    * Every URL the MIDlet asks the platform to open; platformRequest only records it and returns
    * false.
    */
   static final Vector platformRequests = new Vector();
   static String serverAddress;
   private static Common common;
   private static DisplayComponent display;
   private static ClassLoader loader;
   static MIDlet midlet;

   private Emu() {
   }

   /**
    * Runs once per JVM; later calls return at once, so the device is shared by all tests.
    */
   static synchronized void init() throws Exception {
      if (common != null) {
         return;
      }
      EmulatorContext context = new EmulatorContext() {
         {
            // Instance initializer: fills the static display field, which shot reads.
            display = new NoUiDisplayComponent();
         }
         private final InputMethod input = new J2SEInputMethod();
         private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
         private final FontManager fonts = new J2SEFontManager();

         public DisplayComponent getDisplayComponent() {
            return display;
         }

         public InputMethod getDeviceInputMethod() {
            return input;
         }

         public DeviceDisplay getDeviceDisplay() {
            return deviceDisplay;
         }

         public FontManager getDeviceFontManager() {
            return fonts;
         }

         public java.io.InputStream getResourceAsStream(String name) {
            return Emu.class.getResourceAsStream(name);
         }

         public boolean platformRequest(String url) {
            platformRequests.addElement(url);
            return false;
         }
      };
      common = new Common(context) {
         public String getAppProperty(String key) {
            // Only Server-Address is replaced; every other property comes from the usual lookup.
            return "Server-Address".equals(key) ? serverAddress : super.getAppProperty(key);
         }
      };
      // In memory: records last until resetRms or the JVM ends, across MIDlet restarts.
      common.setRecordStoreManager(new MemoryRecordStoreManager());
      DeviceImpl device = DeviceImpl.create(context, Emu.class.getClassLoader(), DeviceImpl.RESIZABLE_LOCATION, J2SEDevice.class);
      ((J2SEDeviceDisplay) device.getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, 240, 320));
      common.setDevice(device);
   }

   /** A fresh record store, as on a first start. */
   static void resetRms() {
      common.setRecordStoreManager(new MemoryRecordStoreManager());
   }

   /** Starts the MIDlet from freshly loaded classes, against the given server (null: none). */
   static MIDlet start(GameServer server) throws Exception {
      return start(server != null ? server.address() : "127.0.0.1:1");
   }

   static MIDlet start(String address) throws Exception {
      init();
      // One MIDlet at a time: the running one stops first.
      stop();
      serverAddress = address;
      URL classes = new File("target/classes").toURI().toURL();
      // Child-first for app. and unnamed. classes, so each start gets fresh statics; MIDP and
      // MicroEmulator classes still come from the parent and stay shared.
      loader = new URLClassLoader(new URL[] {classes}, Emu.class.getClassLoader()) {
         protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (!name.startsWith("app.") && !name.startsWith("unnamed.")) {
               return super.loadClass(name, resolve);
            }
            // A class already defined by this loader is reused; defining it twice would throw a
            // LinkageError.
            Class c = findLoadedClass(name);
            return c != null ? c : findClass(name);
         }
      };
      // The MIDlet context is bound to this thread only while the MIDlet is built and started.
      MIDletBridge.setThreadMIDletContext(new MIDletContext());
      try {
         midlet = (MIDlet) loader.loadClass("app.iBet_88").newInstance();
         MIDletBridge.getMIDletAccess(midlet).startApp();
         return midlet;
      } finally {
         MIDletBridge.setThreadMIDletContext(null);
      }
   }

   /** Ends the running MIDlet: its canvas thread stops when the canvas is hidden. */
   static void stop() throws Exception {
      if (midlet != null) {
         // the canvas's frame loop ends when its thread field changes
         Field thread = type("app.GameScreen").getDeclaredField("thread");
         thread.setAccessible(true);
         thread.set(call("unnamed.ScreenManager", "getCanvas"), null);
         Object store = call("unnamed.ByteStore", "getInstance");
         store.getClass().getMethod("setRunning", boolean.class).invoke(store, false);
         try {
            // Hiding the canvas ends its thread; a MIDlet that has already ended throws here.
            javax.microedition.lcdui.Display.getDisplay(midlet).setCurrent(null);
         } catch (NullPointerException e) {
            // the MIDlet has ended itself
         }
         // Cleared so a second stop does nothing.
         midlet = null;
      }
   }

   /**
    * Needs a prior start: loader is null until then.
    */
   static Class type(String name) throws Exception {
      return loader.loadClass(name);
   }

   /** A static method of the running MIDlet's classes. */
   static Object call(String className, String method, Object... args) throws Exception {
      // Public methods only, inherited ones included; the first with matching name and argument
      // count wins, so overloads of equal count are ambiguous.
      for (Method m : type(className).getMethods()) {
         if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
            return m.invoke(null, args);
         }
      }
      throw new NoSuchMethodException(className + "." + method);
   }

   /** A method of an object of the MIDlet's classes. */
   static Object invoke(Object target, String method, Object... args) throws Exception {
      // Any access level, searching the class first and then its superclasses.
      for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
         for (Method m : c.getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
               m.setAccessible(true);
               return m.invoke(target, args);
            }
         }
      }
      throw new NoSuchMethodException(target.getClass().getName() + "." + method);
   }

   /** A field, static (target a class name) or not. */
   static Object get(Object target, String field) throws Exception {
      // A String target is read as a class name, so fields of a String object cannot be read this
      // way.
      Class c = target instanceof String ? type((String) target) : target.getClass();
      for (; c != null; c = c.getSuperclass()) {
         try {
            Field f = c.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(target instanceof String ? null : target);
         } catch (NoSuchFieldException e) {
            // look in the superclass
         }
      }
      throw new NoSuchFieldException(field);
   }

   /** The screen on top of the screen stack, or null. */
   static Object current() throws Exception {
      return call("unnamed.ScreenManager", "getCurrent");
   }

   static String currentName() throws Exception {
      Object c = current();
      return c == null ? null : c.getClass().getSimpleName();
   }

   /** Waits until the named screen is on top. */
   static Object await(final String screen) throws Exception {
      if (!waitFor(new Condition() {
         public boolean holds() throws Exception {
            // Compares the simple class name, so screens of the same name in other packages also
            // match.
            return screen.equals(currentName());
         }
      })) {
         throw new AssertionError("expected " + screen + " on top, found " + currentName());
      }
      return current();
   }

   /** The text of the alert on top. */
   static String alertText() throws Exception {
      if (!waitFor(new Condition() {
         public boolean holds() throws Exception {
            return type("unnamed.TimedAlert").isInstance(current());
         }
      })) {
         throw new AssertionError("no alert on top: " + currentName());
      }
      // The alert's current item holds the shown text.
      return (String) get(get(current(), "current"), "text");
   }

   static String label(int id) throws Exception {
      return (String) call("app.ResourceCache", "getLabel", id);
   }

   /** Logs in by hand from the start menu (after the language is chosen); returns home. */
   static Object login(String name, String pass) throws Exception {
      Object menu = await("MenuScreen");
      invoke(menu, "onSelect", ((Object[]) get(menu, "menuItems"))[0]);
      Object form = await("LoginForm");
      fill(form, "usernameField", name);
      fill(form, "passwordField", pass);
      press(form, "loginCommand");
      return await("HomeScreen");
   }

   /** Selects the home tile with this caption, as its select key does. */
   static void openTile(Object home, String caption) throws Exception {
      Object grid = get(home, "listPanel");
      for (int i = 0; i < (Integer) invoke(grid, "getCount"); i++) {
         Object tile = invoke(grid, "getItem", i);
         if (caption.equals(get(tile, "caption"))) {
            invoke(home, "onSelect", tile);
            return;
         }
      }
      throw new AssertionError("no tile " + caption);
   }

   /** Puts text into a form field, as its text box's OK does. */
   static void fill(Object screen, String field, String text) throws Exception {
      invoke(get(screen, field), "setValue", text);
   }

   /** Presses a screen's button, as its soft key or menu entry does. */
   static void press(Object screen, String button) throws Exception {
      invoke(screen, "onResult", get(screen, button));
      // Gives the MIDlet's threads time to act; 150 ms is a pause, not a guarantee.
      Thread.sleep(150);
   }

   /** Waits for a request to reach the server. */
   static void awaitRequest(final GameServer server, final String prefix) throws Exception {
      assertTrue(prefix + " not sent: " + server.requests, waitFor(new Condition() {
         public boolean holds() {
            // Iterated under the list's own lock, so writers that lock it cannot change it
            // mid-loop.
            synchronized (server.requests) {
               for (String r : server.requests) {
                  if (r.startsWith(prefix)) {
                     return true;
                  }
               }
               return false;
            }
         }
      }));
   }

   /** Saves the screen as a PNG (for looking at a failing test). */
   static void shot(String file) throws Exception {
      Thread.sleep(300);
      // Works only with the J2SE device, whose display image is a J2SEMutableImage.
      javax.imageio.ImageIO.write((java.awt.image.BufferedImage) ((org.microemu.device.j2se.J2SEMutableImage) display.getDisplayImage()).getImage(), "png", new File(file));
   }

   /** A tap on the screen at x, y. */
   static void tap(int x, int y) throws Exception {
      MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().pointerPressed(x, y);
      MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().pointerReleased(x, y);
      Thread.sleep(150);
   }

   static void key(int keyCode) throws Exception {
      MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(keyCode);
      MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyReleased(keyCode);
      Thread.sleep(150);
   }

   static void fire() throws Exception {
      key(-5);
   }

   static void down() throws Exception {
      key(-2);
   }

   static void leftSoft() throws Exception {
      key(-6);
   }

   static void rightSoft() throws Exception {
      key(-7);
   }

   interface Condition {
      boolean holds() throws Exception;
   }

   /** Waits up to 10 s for the condition. */
   static boolean waitFor(Condition c) throws Exception {
      // 200 tries 50 ms apart make the 10 s; one last check follows the final sleep.
      for (int i = 0; i < 200; i++) {
         if (c.holds()) {
            return true;
         }
         Thread.sleep(50);
      }
      return c.holds();
   }
}
