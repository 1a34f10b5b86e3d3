package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A JSON object read from or written to text. getString gives null for a missing key; the other
 * getters throw DataException.
 */
public final class JsonObject {
   static final Object NULL = new Object();
   private final Hashtable map = new Hashtable();

   public JsonObject(String text) {
      int[] pos = new int[1];
      Object value = parse(text, pos);
      if (!(value instanceof JsonObject)) {
         throw new ProtocolException("not an object: " + text);
      }
      for (Enumeration e = ((JsonObject)value).keys(); e.hasMoreElements(); ) {
         String key = (String)e.nextElement();
         this.map.put(key, ((JsonObject)value).map.get(key));
      }
   }

   private JsonObject() {
   }

   public final String getString(String key) {
      Object value = this.map.get(key);
      return value == null || value == NULL ? null : value.toString();
   }

   public final int getInt(String key) {
      return (int)toLong(this.map.get(key), key);
   }

   public final JsonArray getArray(String key) {
      Object value = this.map.get(key);
      if (value instanceof JsonArray) {
         return (JsonArray)value;
      }
      throw new DataException("no array at " + key);
   }

   public final JsonObject getObject(String key) {
      Object value = this.map.get(key);
      if (value instanceof JsonObject) {
         return (JsonObject)value;
      }
      throw new DataException("no object at " + key);
   }

   public final boolean hasKey(String key) {
      return this.map.containsKey(key);
   }

   /**
    * True when the key is missing, null or false: the replies' success test on "error".
    */
   public final boolean isFalse(String key) {
      Object value = this.map.get(key);
      return value == null || value == NULL || Boolean.FALSE.equals(value);
   }

   public final Enumeration keys() {
      return this.map.keys();
   }

   public final void put(String key, Object value) {
      this.map.put(key, value == null ? NULL : value);
   }

   public final void remove(String key) {
      this.map.remove(key);
   }

   public final int size() {
      return this.map.size();
   }

   public final String toString() {
      StringBuffer sb = new StringBuffer("{");
      for (Enumeration e = this.map.keys(); e.hasMoreElements(); ) {
         String key = (String)e.nextElement();
         if (sb.length() > 1) {
            sb.append(',');
         }
         sb.append(quote(key)).append(':').append(write(this.map.get(key)));
      }
      return sb.append('}').toString();
   }

   static long toLong(Object value, Object at) {
      if (value instanceof Long) {
         return ((Long)value).longValue();
      }
      if (value instanceof Integer) {
         return ((Integer)value).intValue();
      }
      if (value instanceof Double) {
         return (long)((Double)value).doubleValue();
      }
      if (value instanceof String) {
         try {
            return Long.parseLong((String)value);
         } catch (NumberFormatException e) {
         }
      }
      throw new DataException("no number at " + at);
   }

   static String write(Object value) {
      if (value == NULL) {
         return "null";
      }
      return value instanceof String ? quote((String)value) : value.toString();
   }

   static String quote(String s) {
      StringBuffer sb = new StringBuffer("\"");
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         if (c == '"' || c == '\\') {
            sb.append('\\').append(c);
         } else if (c == '\n') {
            sb.append("\\n");
         } else if (c == '\r') {
            sb.append("\\r");
         } else if (c == '\t') {
            sb.append("\\t");
         } else if (c < ' ') {
            String hex = Integer.toHexString(c);
            sb.append("\\u0000".substring(0, 6 - hex.length())).append(hex);
         } else {
            sb.append(c);
         }
      }
      return sb.append('"').toString();
   }

   /**
    * Reads one JSON value of text from pos[0] on, and leaves pos[0] after it.
    */
   static Object parse(String text, int[] pos) {
      try {
         Object value = parseValue(text, pos);
         skipBlanks(text, pos);
         return value;
      } catch (RuntimeException e) {
         if (e instanceof ProtocolException) {
            throw e;
         }
         throw new ProtocolException("bad JSON at " + pos[0]);
      }
   }

   private static void skipBlanks(String text, int[] pos) {
      while (pos[0] < text.length() && text.charAt(pos[0]) <= ' ') {
         pos[0]++;
      }
   }

   private static char next(String text, int[] pos) {
      skipBlanks(text, pos);
      return text.charAt(pos[0]++);
   }

   private static Object parseValue(String text, int[] pos) {
      char c = next(text, pos);
      if (c == '{') {
         JsonObject object = new JsonObject();
         if (next(text, pos) == '}') {
            return object;
         }
         pos[0]--;
         do {
            if (next(text, pos) != '"') {
               throw new ProtocolException("key expected at " + pos[0]);
            }
            String key = parseString(text, pos);
            if (next(text, pos) != ':') {
               throw new ProtocolException("':' expected at " + pos[0]);
            }
            object.map.put(key, parseValue(text, pos));
            c = next(text, pos);
         } while (c == ',');
         if (c != '}') {
            throw new ProtocolException("'}' expected at " + pos[0]);
         }
         return object;
      }
      if (c == '[') {
         Vector items = new Vector();
         if (next(text, pos) != ']') {
            pos[0]--;
            do {
               items.addElement(parseValue(text, pos));
               c = next(text, pos);
            } while (c == ',');
            if (c != ']') {
               throw new ProtocolException("']' expected at " + pos[0]);
            }
         }
         return new JsonArray(items);
      }
      if (c == '"') {
         return parseString(text, pos);
      }
      int start = pos[0] - 1;
      while (pos[0] < text.length() && ",:]} \t\r\n".indexOf(text.charAt(pos[0])) < 0) {
         pos[0]++;
      }
      String word = text.substring(start, pos[0]);
      if (word.equals("true")) {
         return Boolean.TRUE;
      }
      if (word.equals("false")) {
         return Boolean.FALSE;
      }
      if (word.equals("null")) {
         return NULL;
      }
      try {
         if (word.indexOf('.') < 0 && word.indexOf('e') < 0 && word.indexOf('E') < 0) {
            return new Long(Long.parseLong(word));
         }
         return new Double(Double.parseDouble(word));
      } catch (NumberFormatException e) {
         throw new ProtocolException("bad value " + word);
      }
   }

   private static String parseString(String text, int[] pos) {
      StringBuffer sb = new StringBuffer();
      for (char c; (c = text.charAt(pos[0]++)) != '"'; ) {
         if (c == '\\') {
            c = text.charAt(pos[0]++);
            if (c == 'n') {
               c = '\n';
            } else if (c == 'r') {
               c = '\r';
            } else if (c == 't') {
               c = '\t';
            } else if (c == 'b') {
               c = '\b';
            } else if (c == 'f') {
               c = '\f';
            } else if (c == 'u') {
               c = (char)Integer.parseInt(text.substring(pos[0], pos[0] + 4), 16);
               pos[0] += 4;
            }
         }
         sb.append(c);
      }
      return sb.toString();
   }
}
