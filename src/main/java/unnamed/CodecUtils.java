package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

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
}
