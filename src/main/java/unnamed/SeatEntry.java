package unnamed;

final class SeatEntry {

    public String    name;
    public DataList       body;
    public int[]     values;
    private final Game  owner;


    public SeatEntry(final Game table, final DataList data) {
        owner = table;
        body = null;
        values = new int[3];

        name   = data.getString(0);
        body   = data.getList(1);

        // The three ints are read starting at index 2 of the entry.
        Formatter.readInts(values, data, 2);
    }


    public final Card getValue(final int rcpt) {
        try {
            // An index that cannot be read gives a blank card rather than null.
            return owner.createCard(body.getList(rcpt));
        } catch (final DataException e) {}

        return Card.blank();
    }

}
