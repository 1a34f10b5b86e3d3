/*
 * Each command tag is three bytes, the same length and order as the tag ByteStore.readFrame cuts
 * from packet bytes 0-2, and CodecUtils.matches compares them byte by byte with equal lengths
 * required. A new tag must stay three ASCII characters and differ from the others, or its frames
 * route to the wrong handler.
 */
package unnamed;

/**
 * Command tags of the wire protocol (three ASCII bytes each, the first bytes of every frame) and
 * the fixed request arguments. The stand-in server reads the same table.
 */
public final class Codes {
   /**
    * Tag of the answer to the server's key offer, built in ByteStore.connect.
    */
   public static final byte[] session = "KEY".getBytes();
   /**
    * A reply with this tag only updates the signal bars in ByteStore.update and takes no waiting
    * target from the queue.
    */
   public static final byte[] idle = "PNG".getBytes();
   public static final byte[] versionCheck = "VER".getBytes();
   public static final byte[] themeData = "THM".getBytes();
   /**
    * Pushes with this tag are read in Downloads.dispatch at once, since their bytes follow the
    * JSON.
    */
   public static final byte[] image = "IMG".getBytes();
   public static final byte[] language = "LNG".getBytes();
   public static final byte[] LOGIN = "LOG".getBytes();
   public static final byte[] register = "REG".getBytes();
   public static final byte[] logout = "OUT".getBytes();
   public static final byte[] TITLE = "TTL".getBytes();
   public static final byte[] HOME = "HOM".getBytes();
   public static final byte[] contentList = "NWS".getBytes();
   public static final byte[] categoryList = "CAT".getBytes();
   public static final byte[] shop = "SHP".getBytes();
   public static final byte[] gameList = "GAM".getBytes();
   public static final byte[] popup = "POP".getBytes();
   public static final byte[] itemEdit = "EDT".getBytes();
   public static final byte[] contact = "CNT".getBytes();
   public static final byte[] TABLES = "TBS".getBytes();
   public static final byte[] IGNORED = "IGN".getBytes();
   public static final byte[] friendList = "FRT".getBytes();
   public static final byte[] friendInvite = "FRU".getBytes();
   public static final byte[] friendSettings = "FRV".getBytes();
   public static final byte[] selection = "SEL".getBytes();
   public static final byte[] support = "SUP".getBytes();
   /**
    * These pushes become popups that Downloads keeps in line.
    */
   public static final byte[] invitation = "INV".getBytes();
   public static final byte[] miniGame = "MNG".getBytes();
   /**
    * These pushes reach the open TableScreen, sorted by their code 1-8.
    */
   public static final byte[] table = "TAB".getBytes();
   public static final byte[] move = "MOV".getBytes();
   public static final byte[] match = "MAT".getBytes();
   public static final byte[] ranking = "RNK".getBytes();
   public static final byte[] phom = "PHM".getBytes();
   public static final byte[] action = "ACT".getBytes();
   public static final byte[] BET = "BET".getBytes();
   public static final byte[] raise = "RSE".getBytes();
   public static final byte[] tag = "TAG".getBytes();
   public static final int DEFAULT_CODE = 1;
}
