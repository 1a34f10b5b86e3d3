package unnamed;

/**
 * A JSON getter asked for an index or key that holds no value of the wanted type.
 */
public final class DataException extends ProtocolException {
   /**
    * As a ProtocolException, it is taken by catch blocks for that type.
    */
   public DataException(String message) {
      super(message);
   }
}
