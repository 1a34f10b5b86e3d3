/*
 * Runs the lobby menu through one shared instance. open builds one page per group from the lobby
 * data, starts a thread that requests missing icon images and sets the four buttons. Enter, any
 * button of type 2, or a list action through MainMenuListener requests the tables of the selected
 * room. onResponse sorts replies by tag and code: image replies repaint, code 0 reloads the menu,
 * code 1 opens a lobby screen for the room, and code 6 shows a join popup. Errors show an alert.
 */
package unnamed;

/**
 * The game lobby menu: one panel of rooms per group.
 */
public final class MainMenu extends MessageScreen implements ResultListener, Runnable {
    private Button exitButton = new Button(app.ResourceCache.getLabel(16), -1, 0);
    Button enterButton = new Button(app.ResourceCache.getLabel(24), 1, 0);
    private Button homeButton = new Button(app.ResourceCache.getLabel(125), 0, 1);
    private Button requestButton = new Button(app.ResourceCache.getLabel(165), 0, 0);
    private PagedMenu groupPanel = null;
    private StatusIcon selectedGroup;
    private RatingItem selectedRoom;
    private String code = "";
    private String header = "";
    private static MainMenu instance = new MainMenu();
    private String language = ""; // language of the current button captions
    private Popup popup;

    public static MainMenu getInstance() {
        // The captions are reloaded only when currentAccount differs from the value stored at the
        // last reload, so a change relabels the four buttons once.
        if (!instance.language.equals(AppSettings.currentAccount)) {
            instance.exitButton.setText(app.ResourceCache.getLabel(16));
            instance.enterButton.setText(app.ResourceCache.getLabel(24));
            instance.homeButton.setText(app.ResourceCache.getLabel(125));
            instance.requestButton.setText(app.ResourceCache.getLabel(165));
            instance.language = AppSettings.currentAccount;
        }
        return instance;
    }

    /**
     * Private, so the static instance is the only menu.
     */
    private MainMenu() {
        super("", null);
    }

    /**
     * Loads the lobby data and opens the menu.
     * @param items the lobby data
     * @param parent the screen to return to
     */
    public final void open(String header, String title, String code, JsonArray items, BaseScreen parent) {
        parentScreen = parent;
        setHeader(title);
        this.header = header;
        this.code = code;
        try {
            // Element 0 of items holds the group list, one panel per group; the elements from 1 are
            // stored into StatusIcon.iconNames.
            JsonArray groups = items.getArray(0);
            groupPanel = new PagedMenu(width, contentHeight);
            groupPanel.setListener(new MainMenuListener(this));
            for (int i = 0; i < groups.size(); i++) {
                groupPanel.addPage(new StatusIcon(width, groups.getArray(i), i));
            }
            addItem(groupPanel);
            CodecUtils.fillKeys(StatusIcon.iconNames, items, 1);
            // The image lookup runs on its own thread in run, outside the caller of open.
            new Thread(this).start();
        } catch (Exception e) {}
        clearButtons();
        addButton(exitButton);
        addButton(enterButton);
        addButton(requestButton);
        addButton(homeButton);
        setListener(this);
    }

    public final void run() {
        String[] keys = CodecUtils.findMissingImages(StatusIcon.iconNames);
        // A null result means no image needs fetching.
        if (keys != null) {
            GameRequestSender.requestImages(this, keys);
        }
    }

    public final void cancelRequests() {
        super.cancelRequests();
        // Also forgets the popup created for a code 6 reply.
        GameRequestSender.forget(popup);
    }

    public final void onResult(Button button) {
        try {
            if (button == exitButton) {
                GameRequestSender.sendNoArgs(new ResponseTarget());
                setShown(false);
                parentScreen.setShown(true);
                ChoiceButton.releaseImages();
            } else if (button == enterButton || button.getType() == 2) {
                // The room under the cursor of the selected group page. Both are kept so the code
                // 1 reply can build the lobby title and request codes.
                selectedGroup = (StatusIcon)groupPanel.getPage(groupPanel.getSelectedIndex());
                selectedRoom = (RatingItem)selectedGroup.getItem(selectedGroup.getCursor());
                GameRequestSender.requestTables(this, code, selectedGroup.label, selectedRoom.title);
                LoadingScreen.show(this, true);
            } else if (button == homeButton) {
                HomeScreen.open(this, code);
                LoadingScreen.show(this, true);
            } else if (button == requestButton) {
                LoadingScreen.show(this, true);
                GameRequestSender.sendInt(this, code, 0, AppSettings.userId);
            }
        } catch (Exception e) {}
    }

    /**
     * Handles the reply to a request.
     * @param response the reply
     */
    public final void onResponse(ObjectResult response) {
        if (response.isFalse("error")) {
            JsonArray data = response.getArray("ok");
            // Image replies return before the loading screen is hidden. That screen is not shown
            // for them, since run never shows it.
            if (CodecUtils.matches(response.tag, Codes.image)) {
                ThemeManager.cacheThemeImages(data);
                groupPanel.repaint();
                return;
            } else {
                AbstractMenuForm dialog = null;
                if (response.code == 0) {
                    // Reopens the shared menu with its own header, label, code and parent, so only
                    // the group data changes.
                    getInstance().open(header, getLabel(), code, response.getArray("ok"), parentScreen);
                    getInstance().groupPanel.repaint();
                    Downloads.refresh();
                } else if (response.code == 1) { // the room's table list
                    if (CodecUtils.matches(response.tag, Codes.TABLES)) {
                        if (CodecUtils.isNumeric(code)) {
                            // Numeric game codes get a TileLobbyScreen and the rest a
                            // CardLobbyScreen; if the data is not TABLES, dialog stays null.
                            dialog = new TileLobbyScreen();
                        } else {
                            dialog = new CardLobbyScreen();
                        }
                    }
                    // The title joins group and room text, e.g. group "A" and room "B" give "A-B".
                    dialog.setup(header, getLabel(), selectedGroup.getText() + "-" + selectedRoom.getText(), code,
                            selectedGroup.label, selectedRoom.title, data);
                    dialog.setShown(true);
                    setShown(false);
                } else if (response.code == 6) {
                    // The popup gets the first four strings of the data. The return leaves the
                    // loading screen up while the popup runs.
                    popup = new Popup(data.getString(0), data.getString(1), data.getString(2),
                            data.getString(3), 2, this);
                    popup.show();
                    return;
                }
            }
        } else { // the server's error text
            TimedAlert.showIfText(new TimedAlert(response.getString("error"), 102));
        }
        LoadingScreen.hide(this);
        Downloads.refresh();
    }
}
