package unnamed;

final class SeatEntry {

    public String    name;
    public JsonArray       cards;
    public int[]     values;
    private final BaseTableScene  owner;


    public SeatEntry(final BaseTableScene table, final JsonArray data) {
        owner = table;
        values = new int[3];

        name   = data.getString(0);
        cards  = data.getArray(1);

        // The three ints are read starting at index 2 of the entry.
        CodecUtils.fillSlots(values, data, 2);
    }


    public final Tile cardAt(final int index) {
        try {
            // An index that cannot be read gives a blank card rather than null.
            return owner.readTile(cards.getArray(index));
        } catch (final DataException e) {}

        return Tile.createFaceTile(true);
    }

}
