package unnamed;

/**
 * Command tags of the PHOM table replies: table owner commands, the sound toggle, game moves.
 */
public final class CegFlags {
   public static final byte[] OWNER_FLAG = Codes.table;
   public static final byte[] ACTIVE_FLAG = Codes.ranking;
   public static final byte[] GAME_FLAG = Codes.phom;
}
