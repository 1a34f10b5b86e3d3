package unnamed;

/**
 * Opened by AlertScreen's second button (L85) with the server's reply, over the screen the alert
 * was shown from: the player's name and id, then the reply's lines; back returns to that screen.
 */
public final class PlayerDetailsScreen extends MessageScreen implements ResultListener {
    private Button backButton = new Button(app.ResourceCache.getLabel(16), -1, 0);

    /**
     * The first line is the name followed by the id in brackets, for example "name (42)". Then
     * comes one line per entry, in order.
     */
    public PlayerDetailsScreen(String title, String userId, String userName, JsonArray lines, BaseScreen owner) {
        super(title, owner);
        OptionMenu list = new OptionMenu(this.width, this.contentHeight);
        list.addText(userName + " (" + userId + ")");
        for (int i = 0; i < lines.size(); i++) {
            list.addText(lines.getString(i));
        }
        addItem(list);
        addButton(this.backButton);
        setListener(this);
    }

    /**
     * Only back is handled. It hides this screen and shows the owner again.
     */
    public final void onResult(Button button) {
        if (button == this.backButton) {
            setShown(false);
            this.parentScreen.setShown(true);
        }
    }
}
