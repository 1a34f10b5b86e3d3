package unnamed;

/**
 * Account summary, opened by the home tile "CHARGING" and by the account details (L125): a header
 * row with the user name, the balance and the avatar. OK opens the account details with the
 * server's data ([amount, avatar, [[label, value]...]]); their reload updates this header through
 * setSummary. It shows only what the server sent; nothing is paid or credited here.
 */
public final class AccountSummaryScreen extends MessageScreen implements ResultListener {
    private Button backButton = new Button(app.ResourceCache.getLabel(16), -1, 0);
    private Button okButton = new Button(app.ResourceCache.getLabel(2), 1, 0);
    private JsonArray data;

    public AccountSummaryScreen(String title, String balance, String avatar, JsonArray data, BaseScreen parent) {
        super(title, parent);
        this.data = data;
        // The header list is added before the buttons.
        setSummary(balance, avatar);
        addButton(this.backButton);
        addButton(this.okButton);
        setListener(this);
    }

    /**
     * Adds a new one-row list on every call; the details screen calls it after each reload with
     * the fresh balance and avatar.
     */
    public final void setSummary(String balance, String avatar) {
        OptionMenu list = new OptionMenu(this.width, this.contentHeight);
        list.addItem(new ImageTextItem(this.width, AppSettings.getLowerName(), balance, avatar));
        addItem(list);
    }

    public final void onResult(Button button) {
        if (button == this.backButton) {
            setShown(false);
            this.parentScreen.setShown(true);
        } else if (button == this.okButton || button.getType() == 2) {
            // Details open from the data given at construction; setSummary updates only the
            // header, not this data. The details screen gets this screen as parent, which its
            // reload requires.
            new AccountDetailsScreen(getText(), this.data, this).setShown(true);
            setShown(false);
        }
    }
}
