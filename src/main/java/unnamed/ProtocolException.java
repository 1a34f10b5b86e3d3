package unnamed;

/**
 * A reply or stored text that cannot be read as the JSON the caller expects.
 */
public class ProtocolException extends RuntimeException {
   /**
    * Unchecked, so reply handlers can throw it without declaring it.
    */
   public ProtocolException(String message) {
      super(message);
   }
}
