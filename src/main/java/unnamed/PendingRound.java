package unnamed;

final class PendingRound {

    int pot;
    String title;
    SeatEntry[] entries;


    public PendingRound(final BaseTableScene table, final JsonArray data) {
        // Index 0 holds the seat entries, 1 the pot and 2 the title.
        final JsonArray stats = data.getArray(0);
        entries = new SeatEntry[stats.size()];

        for (int i = 0; i < stats.size(); ++i)
            entries[i] = new SeatEntry(table, stats.getArray(i));

        pot = (int) data.getLong(1);
        title = data.getString(2);
    }

}
