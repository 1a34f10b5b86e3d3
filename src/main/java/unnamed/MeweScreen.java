package unnamed;

/**
 * The "MEWE" tile's page: one counter row per entry of the reply, labels[i] = [text, left, right]
 * (ok[1]) beside values[i] = [current, max] (ok[0]), shown as "current/max"; back returns home.
 */
public final class MeweScreen extends MessageScreen implements ResultListener {
    private Button backButton = new Button(app.ResourceCache.getLabel(16), -1, 0);

    public MeweScreen(String title, JsonArray labels, JsonArray values, BaseScreen parent) {
        super(title, parent);
        OptionMenu list = new OptionMenu(this.width, this.contentHeight);
        for (int i = 0; i < labels.size(); i++) {
            // Labels and values are read by the same index, so values needs at least as many rows,
            // else getArray throws DataException.
            list.addItem(new CounterLabel(this.width, labels.getArray(i), values.getArray(i), 0, this.width >> 1));
        }
        addItem(list);
        addButton(this.backButton);
        setListener(this);
    }

    public final void onResult(Button button) {
        if (button == this.backButton) {
            setShown(false);
            this.parentScreen.setShown(true);
        }
    }
}
