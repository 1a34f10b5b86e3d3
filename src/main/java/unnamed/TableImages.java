package unnamed;

/**
 * Names of the table images in the theme image cache (ThemeManager.getImage).
 */
public final class TableImages {
   /**
    * These are cache keys for ThemeManager.getImage; renaming one breaks the lookup unless the
    * cache uses the same name.
    */
   public static final String seatOwner = "seat_owner";
   public static final String seatReady = "seat_ready";
   public static final String phomTable = "phom_table";
   public static final String tileTable = "tile_table";
   public static final String cardBack = "card_back";
   public static final String cardHidden = "card_hidden";
   public static final String chipImage = "chip";
   public static final String tableBackground = "card_table";
   // card value strip (26 frames of 9 x 12), small suit marks (4 of 7 x 8), suit symbols (4 of 16 x 16)
   public static final String[] cardSheets = {"card_values", "card_marks", "card_suits"};
   /**
    * Seven frames each, one per result 0 to 6; an index of 7 or more is out of range.
    */
   public static final String[] phomResults = {"phom_result_0", "phom_result_1", "phom_result_2", "phom_result_3", "phom_result_4", "phom_result_5", "phom_result_6"};
   public static final String[] tileResults = {"tile_result_0", "tile_result_1", "tile_result_2", "tile_result_3", "tile_result_4", "tile_result_5", "tile_result_6"};
}
