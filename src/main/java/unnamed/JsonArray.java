/*
 * Wraps a Vector of parsed values, each a JsonObject, JsonArray, String, Long, Double, Boolean or
 * JsonObject.NULL, as JsonObject.parse produces them.
 */
package unnamed;

import java.util.Vector;

/**
 * A JSON array read from text. Every getter throws DataException when the index holds no value of
 * the wanted type, which is how the readers of a list find its end.
 */
public final class JsonArray {
   private final Vector items;

   public JsonArray(String text) {
      // parse reads one value and leaves any text after it unread; only a top value that is not an
      // array is refused.
      Object value = JsonObject.parse(text, new int[1]);
      if (!(value instanceof JsonArray)) {
         throw new ProtocolException("not an array: " + text);
      }
      // Shares the parsed vector instead of copying it.
      this.items = ((JsonArray)value).items;
   }

   JsonArray(Vector items) {
      this.items = items;
   }

   private Object get(int index) {
      if (index < 0 || index >= this.items.size()) {
         throw new DataException("no item " + index);
      }
      return this.items.elementAt(index);
   }

   public final int size() {
      return this.items.size();
   }

   public final String getString(int index) {
      Object value = this.get(index);
      // A JSON null reads as Java null, and a number reads as its decimal text: 5 gives "5".
      return value == JsonObject.NULL ? null : value.toString();
   }

   public final JsonArray getArray(int index) {
      Object value = this.get(index);
      if (value instanceof JsonArray) {
         return (JsonArray)value;
      }
      throw new DataException("no array at " + index);
   }

   public final JsonObject getObject(int index) {
      Object value = this.get(index);
      if (value instanceof JsonObject) {
         return (JsonObject)value;
      }
      throw new DataException("no object at " + index);
   }

   public final long getLong(int index) {
      // Strings holding a decimal integer are accepted as well, and doubles are truncated: 2.9
      // gives 2.
      return JsonObject.toLong(this.get(index), new Integer(index));
   }

   public final int getInt(int index) {
      // Narrowing cast: a long outside the int range keeps only its low 32 bits.
      return (int)this.getLong(index);
   }

   public final boolean getBoolean(int index) {
      Object value = this.get(index);
      if (value instanceof Boolean) {
         return ((Boolean)value).booleanValue();
      }
      // The strings "true" and "false" are accepted as booleans too.
      if ("true".equals(value)) {
         return true;
      }
      if ("false".equals(value)) {
         return false;
      }
      throw new DataException("no boolean at " + index);
   }

   public final String toString() {
      StringBuffer sb = new StringBuffer("[");
      for (int i = 0; i < this.items.size(); i++) {
         if (i > 0) {
            sb.append(',');
         }
         sb.append(JsonObject.write(this.items.elementAt(i)));
      }
      return sb.append(']').toString();
   }
}
