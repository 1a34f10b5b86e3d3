package unnamed;

final class SeatEntry {

    public String    name;
    public JsonArray       body;
    public int[]     values;
    private final BaseTableScene  owner;


    public SeatEntry(final BaseTableScene table, final JsonArray data) {
        owner = table;
        body = null;
        values = new int[3];

        name   = data.getString(0);
        body   = data.getArray(1);

        // The three ints are read starting at index 2 of the entry.
        CodecUtils.fillSlots(values, data, 2);
    }


    public final Tile getValue(final int rcpt) {
        try {
            // An index that cannot be read gives a blank card rather than null.
            return owner.readTile(body.getArray(rcpt));
        } catch (final DataException e) {}

        return Tile.createFaceTile(true);
    }

}
