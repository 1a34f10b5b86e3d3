package unnamed;

/**
 * Target of a request's reply. A plain instance drops the reply, one made with a Handler hands it
 * on; screens and widgets override onResponse.
 */
public class ResponseTarget {
   public int requestId;
   public int currentId;
   private Handler handler;

   public ResponseTarget() {
   }

   public ResponseTarget(Handler handler) {
      this.handler = handler;
   }

   /**
    * Without a handler the result is dropped. Subclasses that override this method bypass the
    * handler.
    */
   public void onResponse(ObjectResult result) throws ProtocolException {
      if (this.handler != null) {
         this.handler.handleResponse(result);
      }
   }
}
