package unnamed;

/**
 * One frame of the wire protocol, in either direction: command tag, kind and code, then the body.
 * channel and encrypted make up the frame's header byte.
 */
public final class Request {
   public byte[] tag;
   public byte kind;
   public int code;
   public byte[] body;
   public byte channel;
   public int encrypted;

   /**
    * kind is narrowed to a byte, so values above 127 wrap. For example, 200 becomes -56.
    */
   public Request(byte[] payload, int kind, int code, byte[] body) {
      this.tag = payload;
      this.kind = (byte)kind;
      this.code = code;
      this.body = body;
   }
}
