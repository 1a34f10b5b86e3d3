package unnamed;

/**
 * A step of the application that cannot go on with the data it was given.
 */
public final class AppException extends ProtocolException {
   /**
    * As a ProtocolException, it is caught by every handler of that type.
    */
   public AppException(String message) {
      super(message);
   }
}
