/*
 * Keeps one comma flag: after a value or a closing bracket the next element gets a comma first,
 * after an opening bracket or a key it does not.
 */
package unnamed;

/**
 * Writes JSON text as it goes: beginArray ... endArray for an array, beginObject, name, value and
 * endObject for an object.
 */
public final class JsonBuilder {
   private final StringBuffer text = new StringBuffer();
   private boolean comma;

   private JsonBuilder open(char c) {
      this.separate();
      this.text.append(c);
      this.comma = false;
      return this;
   }

   private JsonBuilder close(char c) {
      this.text.append(c);
      this.comma = true;
      return this;
   }

   private void separate() {
      if (this.comma) {
         this.text.append(',');
      }
   }

   public final JsonBuilder beginArray() {
      return this.open('[');
   }

   public final JsonBuilder endArray() {
      return this.close(']');
   }

   public final JsonBuilder beginObject() {
      return this.open('{');
   }

   public final JsonBuilder endObject() {
      return this.close('}');
   }

   /**
    * Clears the flag, so the value after a key follows the colon directly: name("a"), value(1),
    * name("b") writes "a":1,"b":.
    */
   public final JsonBuilder name(String key) {
      this.separate();
      this.text.append(JsonObject.quote(key)).append(':');
      this.comma = false;
      return this;
   }

   public final JsonBuilder value(Object value) {
      this.separate();
      // Null becomes null, strings are quoted and escaped, and any other object, nested builders
      // included, is inserted as raw text through toString.
      this.text.append(JsonObject.write(value == null ? JsonObject.NULL : value));
      this.comma = true;
      return this;
   }

   public final JsonBuilder writeValue(String value) {
      return this.value(value);
   }

   public final JsonBuilder writeBoolean(boolean value) {
      return this.value(new Boolean(value));
   }

   public final JsonBuilder writeInt(int value) {
      return this.value(new Integer(value));
   }

   public final String toString() {
      return this.text.toString();
   }
}
