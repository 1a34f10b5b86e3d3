/*
 * Holds a seat name, a text and an array of encoded tiles. next hands the tiles out one at a time,
 * decoding each through the owning table scene. The two-argument constructor leaves seatName and
 * text null.
 */
package unnamed;

class PendingAction {

    String seatName;
    String text;

    JsonArray data;
    private int index;
    private final BaseTableScene owner;


    public PendingAction(final BaseTableScene table, final String seatName, final JsonArray data, final String text) {
        this.owner = table;
        this.index = 0;
        this.seatName  = seatName;
        this.data = data;
        this.text = text;
    }


    public PendingAction(final BaseTableScene table, final JsonArray data) {
        this.owner = table;
        this.index = 0;
        this.data = data;
    }


    public Tile next() {
        try {
            // The index is advanced before getArray runs, so an entry that raises DataException is
            // skipped on the next call while this call returns null.
            return owner.readTile(data.getArray(index++));
        } catch (final DataException e) {}

        return null;
    }

}
