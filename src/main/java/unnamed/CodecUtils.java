package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Shared helpers: command tag tests, the UTF-8 text codec of replies, settings and resources,
 * resource reading and list splitting.
 */
public final class CodecUtils {
   private CodecUtils() {
   }

   /**
    * True when a frame's command tag is the given Codes tag.
    */
   public static boolean matches(byte[] tag, byte[] code) {
      // Null, or a length other than the code's, never matches.
      if (tag == null || code == null || tag.length != code.length) {
         return false;
      }
      for (int i = 0; i < tag.length; i++) {
         if (tag[i] != code[i]) {
            return false;
         }
      }
      return true;
   }

   public static String decodeText(byte[] data) {
      try {
         // Falls back to the platform's default encoding if UTF-8 is not supported, so non-ASCII
         // text may then decode differently.
         return new String(data, "UTF-8");
      } catch (UnsupportedEncodingException e) {
         return new String(data);
      }
   }

   public static byte[] encodeText(String text) {
      try {
         return text.getBytes("UTF-8");
      } catch (UnsupportedEncodingException e) {
         return text.getBytes();
      }
   }

   /**
    * The whole content of a resource of the MIDlet's jar, or null when it is missing.
    */
   public static byte[] readResource(String name) {
      InputStream in = CodecUtils.class.getResourceAsStream(name);
      if (in == null) {
         return null;
      }
      try {
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         byte[] buffer = new byte[1024];
         // Reads until the stream ends; any read error gives null, as a missing resource does.
         for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
         }
         in.close();
         return out.toByteArray();
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Splits a JSON array of arrays into its elements.
    */
   public static JsonArray[] decodeArray(JsonArray list) {
      JsonArray[] rows = new JsonArray[list.size()];
      for (int i = 0; i < rows.length; i++) {
         rows[i] = list.getArray(i);
      }
      return rows;
   }

   /**
    * Copies the ints of data from index from on into slots (the theme's colour slots).
    */
   public static void fillSlots(int[] slots, JsonArray data, int from) {
      // Stops at the shorter of slots and data; later slots keep their old values. With 4 slots, 5
      // values and from 3, only slots 0 and 1 change.
      for (int i = 0; i < slots.length && from + i < data.size(); i++) {
         slots[i] = data.getInt(from + i);
      }
   }

   /**
    * The image of a jar resource, or null when it is missing.
    */
   public static Image createImage(String path) {
      try {
         return Image.createImage(path);
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * An image from the in-memory image cache, else from the jar's resources (then kept in that
    * cache); null when neither has it.
    */
   public static Image loadImage(String name) {
      Image image = ImageCache.defaultCache.getImage(name);
      if (image == null && (image = createImage(name)) != null) {
         ImageCache.defaultCache.putImage(name, image);
      }
      return image;
   }

   /**
    * A w x h image of one colour with the given alpha (0-255).
    */
   public static Image createBackground(int width, int height, int color, int alpha) {
      int[] pixels = new int[width * height];
      for (int i = 0; i < pixels.length; i++) {
         // Alpha goes to the top byte and the colour keeps its low 24 bits: colour 0x123456 with
         // alpha 128 gives 0x80123456.
         pixels[i] = alpha << 24 | color & 0xFFFFFF;
      }
      return Image.createRGBImage(pixels, width, height, true);
   }

   /**
    * The image scaled to width x height (nearest pixel, alpha kept).
    */
   public static Image resizeImage(Image image, int width, int height) {
      int w = image.getWidth();
      int h = image.getHeight();
      int[] source = new int[w * h];
      image.getRGB(source, 0, w, 0, 0, w, h);
      int[] scaled = new int[width * height];
      for (int y = 0; y < height; y++) {
         for (int x = 0; x < width; x++) {
            // Source row y * h / height, column x * w / width: scaling a 4x4 image to 2x2 takes
            // output pixel (1, 1) from source (2, 2), index 10.
            scaled[y * width + x] = source[y * h / height * w + x * w / width];
         }
      }
      return Image.createRGBImage(scaled, width, height, true);
   }

   /**
    * The numeric part of a version: "3.0.31.sp2" gives "3.0.31".
    */
   public static String formatVersion(String version) {
      int end = 0;
      // Stops at the first character that is neither a digit nor a dot; trailing dots are then
      // dropped, so "v1" gives an empty string.
      while (end < version.length() && (Character.isDigit(version.charAt(end)) || version.charAt(end) == '.')) {
         end++;
      }
      while (end > 0 && version.charAt(end - 1) == '.') {
         end--;
      }
      return version.substring(0, end);
   }

   /**
    * An amount with thousands separators and a suffix: 12000 and "$" give "12,000$".
    */
   public static String formatValue(int value, String suffix) {
      String digits = String.valueOf(Math.abs(value));
      StringBuffer sb = new StringBuffer(value < 0 ? "-" : "");
      for (int i = 0; i < digits.length(); i++) {
         // A comma goes before a digit when the digits left are a multiple of three: in "12000",
         // before index 2.
         if (i > 0 && (digits.length() - i) % 3 == 0) {
            sb.append(',');
         }
         sb.append(digits.charAt(i));
      }
      return sb.append(suffix).toString();
   }

   /**
    * True for name@host.domain without blanks.
    */
   public static boolean isEmailAddress(String text) {
      int at = text.indexOf('@');
      return at > 0 && text.indexOf(' ') < 0 && text.indexOf('.', at) > at + 1 && !text.endsWith(".");
   }

   /**
    * True for a phone number: an optional "+" and at least 8 digits (shorter numbers are game codes).
    */
   public static boolean isPhoneNumber(String text) {
      int start = text.startsWith("+") ? 1 : 0;
      // The + is not counted: "+1234567" has 7 digits and fails.
      if (text.length() - start < 8) {
         return false;
      }
      for (int i = start; i < text.length(); i++) {
         if (!Character.isDigit(text.charAt(i))) {
            return false;
         }
      }
      return true;
   }

   /**
    * The device's locale (microedition.locale), shown in the exit prompt.
    */
   public static String getLocale() {
      // May be null on devices that do not set the property.
      return System.getProperty("microedition.locale");
   }

   /**
    * True for a game code made of digits only (the games whose lobby is a room grid).
    */
   public static boolean isNumeric(String code) {
      for (int i = 0; i < code.length(); i++) {
         if (!Character.isDigit(code.charAt(i))) {
            return false;
         }
      }
      // An empty code is not numeric.
      return code.length() > 0;
   }

   /**
    * Id of a betting game code sent with its table actions: 1 POKER, 2 XITO, 0 LIENG and any
    * other code.
    */
   public static int toGameId(String code) {
      // Exact, case-sensitive match, so "poker" gives 0.
      return code.equals("POKER") ? 1 : code.equals("XITO") ? 2 : 0;
   }

   /**
    * Keeps the image keys that a list reply carries from index from on, for findMissingImages.
    */
   public static void fillKeys(String[] keys, JsonArray data, int from) {
      // Same bounds as fillSlots: keys past the data keep their old values.
      for (int i = 0; i < keys.length && from + i < data.size(); i++) {
         keys[i] = data.getString(from + i);
      }
   }

   /**
    * The stored image keys that are not in the image cache yet, or null when none is missing.
    */
   public static String[] findMissingImages(String[] keys) {
      Vector missing = new Vector();
      for (int i = 0; i < keys.length; i++) {
         // Null keys are skipped, so unfilled slots ask for nothing.
         if (keys[i] != null && !ThemeManager.hasImage(keys[i])) {
            missing.addElement(keys[i]);
         }
      }
      if (missing.isEmpty()) {
         return null;
      }
      String[] result = new String[missing.size()];
      missing.copyInto(result);
      return result;
   }

   /**
    * True for the keys that are not typed text: soft keys, arrows and fire have negative codes.
    */
   public static boolean isSystemKey(int keyCode) {
      return keyCode < 0;
   }
}
