package unnamed;

/**
 * Command tags of the PHOM table replies: table owner commands, the sound toggle, game moves.
 */
public final class PhomTags {
   /**
    * These fields share the arrays held in Codes, so changing their bytes changes Codes too.
    */
   public static final byte[] TABLE_TAG = Codes.table;
   public static final byte[] SOUND_TAG = Codes.ranking;
   public static final byte[] MOVE_TAG = Codes.phom;
}
