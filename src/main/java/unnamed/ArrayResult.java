/*
 * Wraps a received request as a message whose body is decoded as text and parsed into a JSON
 * array. The index-based getters pass straight through to that array.
 */
package unnamed;

public final class ArrayResult extends MessageBase {
   public JsonArray data;

   public ArrayResult(Request request) throws ProtocolException {
      super(request);
      this.data = new JsonArray(CodecUtils.decodeText(request.body));
   }

   public final boolean getBoolean(int idx) {
      return this.data.getBoolean(idx);
   }

   public final int getInt(int idx) {
      // The long is narrowed to int, which keeps only its low 32 bits.
      return (int)this.data.getLong(idx);
   }

   public final JsonArray getArray(int idx) {
      return this.data.getArray(idx);
   }

   public final String getString(int idx) {
      return this.data.getString(idx);
   }

   public final String toString() {
      return this.data.toString();
   }
}
