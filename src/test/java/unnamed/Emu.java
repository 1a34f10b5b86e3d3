package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;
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

/**
 * Test host: MicroEmulator headless on a 240x320 screen (as the README's start), with the
 * Server-Address property pointing at the stand-in server, and polling helpers.
 */
final class Emu {
   static final Vector platformRequests = new Vector();
   static String serverAddress;
   private static Common common;

   private Emu() {
   }

   static synchronized void init() throws Exception {
      if (common != null) {
         return;
      }
      EmulatorContext context = new EmulatorContext() {
         private final DisplayComponent display = new NoUiDisplayComponent();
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
            return "Server-Address".equals(key) ? serverAddress : super.getAppProperty(key);
         }
      };
      common.setRecordStoreManager(new MemoryRecordStoreManager());
      DeviceImpl device = DeviceImpl.create(context, Emu.class.getClassLoader(), DeviceImpl.RESIZABLE_LOCATION, J2SEDevice.class);
      ((J2SEDeviceDisplay) device.getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, 240, 320));
      common.setDevice(device);
   }

   /** A fresh record store, as on a first start. */
   static void resetRms() {
      common.setRecordStoreManager(new MemoryRecordStoreManager());
   }

   static MIDlet start(Class cls) throws Exception {
      MIDletBridge.setThreadMIDletContext(new MIDletContext());
      try {
         MIDlet midlet = (MIDlet) cls.newInstance();
         MIDletBridge.getMIDletAccess(midlet).startApp();
         return midlet;
      } finally {
         MIDletBridge.setThreadMIDletContext(null);
      }
   }

   static void key(MIDlet midlet, int keyCode) {
      MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(keyCode);
      MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyReleased(keyCode);
   }

   static Displayable current(MIDlet midlet) {
      return javax.microedition.lcdui.Display.getDisplay(midlet).getCurrent();
   }

   interface Condition {
      boolean holds() throws Exception;
   }

   /** Waits up to 10 s for the condition. */
   static boolean waitFor(Condition c) throws Exception {
      for (int i = 0; i < 200; i++) {
         if (c.holds()) {
            return true;
         }
         Thread.sleep(50);
      }
      return c.holds();
   }
}
