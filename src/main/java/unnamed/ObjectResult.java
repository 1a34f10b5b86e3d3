/*
 * Wraps a received request as a message whose body is decoded as text and parsed into a JSON
 * object. The keyed getters pass through to it, and BaseItem.onResponse reads kind, code, data and
 * ok this way.
 */
package unnamed;

public final class ObjectResult extends MessageBase {
   private JsonObject data;

   public ObjectResult(Request request) {
      super(request);
      this.data = new JsonObject(CodecUtils.decodeText(request.body));
   }

   public final int getInt(String key) throws ProtocolException {
      return this.data.getInt(key);
   }

   public final JsonArray getArray(String key) {
      return this.data.getArray(key);
   }

   public final JsonObject getObject(String key) throws ProtocolException {
      return this.data.getObject(key);
   }

   public final String getString(String key) {
      return this.data.getString(key);
   }

   public final boolean hasKey(String key) {
      return this.data.hasKey(key);
   }

   public final boolean isFalse(String key) {
      return this.data.isFalse(key);
   }

   public final String toString() {
      return this.data.toString();
   }
}
