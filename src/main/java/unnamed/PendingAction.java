package unnamed;

class PendingAction {

    String key;
    String text;

    DataList data;
    private int index;
    private final Game owner;


    public PendingAction(final Game table, final String key, final DataList data, final String text) {
        this.owner = table;
        this.index = 0;
        this.key  = key;
        this.data = data;
        this.text = text;
    }


    public PendingAction(final Game table, final DataList data) {
        this.owner = table;
        this.index = 0;
        this.data = data;
    }


    public Card next() {
        try {
            // Each call takes the next list element; once the index runs past the end, the
            // DataException gives null, which ends the sequence.
            return owner.createCard(data.getList(index++));
        } catch (final DataException e) {}

        return null;
    }

}
