package unnamed;

/**
 * Copies the routing fields payload, kind and code from the request; body decoding is left to
 * subclasses.
 */
public abstract class MessageBase {
   public byte[] payload;
   public byte kind;
   public int code;

   public MessageBase(Request request) {
      this.payload = null;
      this.kind = 0;
      this.code = 0;
      // Payload array is shared with the request, not copied.
      this.payload = request.payload;
      this.kind = request.kind;
      this.code = request.code;
   }
}
