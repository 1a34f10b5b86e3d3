package unnamed;

/**
 * Copies the routing fields tag, kind and code from the request; body decoding is left to
 * subclasses.
 */
public abstract class MessageBase {
   public byte[] tag;
   public byte kind;
   public int code;

   public MessageBase(Request request) {
      this.tag = null;
      this.kind = 0;
      this.code = 0;
      // The tag array is shared with the request, not copied.
      this.tag = request.tag;
      this.kind = request.kind;
      this.code = request.code;
   }
}
