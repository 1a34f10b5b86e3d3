package unnamed;

import app.iBet_88;

import java.util.Vector;

/**
 * Base of the game table screens: the common buttons, the list of pending items and the way
 * back to where the game was entered from.
 */
public abstract class TableScreen extends BaseScreen implements ResultListener {
    /**
     * loadButton and listButton are handled in onResult but not added by the constructor; a
     * subclass that wants them must call addButton.
     */
    protected Button reloadButton = new Button(app.ResourceCache.getLabel(18), 0, 1);
    protected Button listButton = new Button(app.ResourceCache.getLabel(41), 0, 2);
    protected Button loadButton = new Button(app.ResourceCache.getLabel(25), 0, 4);
    protected Button shopButton = new Button(app.ResourceCache.getLabel(189), 0, 5);
    protected Button infoButton = new Button(app.ResourceCache.getLabel(68), 0, 8);
    protected Button exitButton = new Button(app.ResourceCache.getLabel(39), 0, 10);
    protected String gameCode = null;
    private String groupCode = null;
    private String roomCode = null;
    private String caption = null;
    private String infoText;

    private int origin = 0;    // entered from 0 a lobby, 1 an invitation, 2 a server offer
    protected TimedAlert activePopup = null;
    /**
     * Says what the open confirm dialog is for; showDialog sets 7 for leaving the game.
     */
    protected int confirmAction = 0;
    protected Button okCmd = new Button(app.ResourceCache.getLabel(14), 0, 0);
    private Button noButton = new Button(app.ResourceCache.getLabel(31), -1, 0);
    protected Button cancelCmd = new Button(app.ResourceCache.getLabel(4), -1, 0);

    /**
     * Not set here; the subclass must assign it before buttons, events or leaveGame reach this
     * screen, as they call it unchecked.
     */
    protected PageScreen controller;
    /**
     * A Vector may hold the same item twice; removePending drops only the first equal entry.
     */
    private Vector pendingItems = new Vector();

    /**
     * Creates the game screen with its buttons.
     */
    public TableScreen(int origin, String gameCode, String groupCode, String roomCode, String caption, String infoText) {
        // No parent screen: the way back is chosen by origin and AppSettings.pending instead.
        super(null);
        // origin decides where leaveGame and onLoaded go: 0 returns to the lobby, 1 and 2 return to
        // the pending screen.
        this.origin = origin;
        this.gameCode = gameCode;
        this.groupCode = groupCode;
        this.roomCode = roomCode;
        this.caption = caption;
        this.infoText = infoText;

        addButton(reloadButton);
        addButton(infoButton);
        addButton(shopButton);
        addButton(exitButton);
        setListener(this);
    }

    public void onResult(Button button) {
        if (button == loadButton) {
            new SupportMenuScreen(app.ResourceCache.getLabel(25), this).setShown(true);
        } else if (button == listButton) {
            showSelector(41);
        } else if (button == infoButton) {
            new TextInputScreen(infoText).setShown(true);
        } else if (button == reloadButton) {
            controller.beginModal();
        } else if (button == cancelCmd || button == noButton) {
            // Dismisses whichever confirm dialog showDialog or the finish prompt opened last.
            activePopup.dismiss();
        } else if (button == shopButton) {
            new CategoryListScreen(this);
        }
    }

    /**
     * Hands the chosen shop item on to the page.
     */
    public final void forward(int type, String item, String id, int price) {
        controller.startTask(type, item, id, price);
    }

    public final void addPending(String item) {
        pendingItems.addElement(item);
    }

    public final void removePending(String item) {
        pendingItems.removeElement(item);
    }

    public final void sendRequest(ArrayResult event) {
        controller.addItem(event);
    }

    public final void handleRequest(ArrayResult event) {
        controller.onEvent(event);
    }

    protected abstract void refreshState();

    /**
     * The game data has loaded: opens the screen to go to.
     */
    public final void onLoaded(AbstractMenuForm lobby, String alertText, JsonArray data, int alertType, int balance) {
        // Shop and item lists opened from the table close before the next screen shows.
        ScreenManager.closeScreen(CategoryListScreen.class);
        ScreenManager.closeScreen(ItemSelectScreen.class);
        AppSettings.updateBalance(balance, AppSettings.userName);

        // Starts as the lobby, so origin 0, and any origin outside 0 to 2, shows the lobby; only 0
        // also fills it.
        BaseScreen target = lobby;
        switch (origin) {
            case 0: {
                // data holds three strings at 0 to 2 and the lobby contents at 3.
                JsonArray contents = data.getArray(3);
                lobby.setup(data.getString(0),
                        data.getString(1), data.getString(2), gameCode, groupCode, roomCode, contents);
                lobby.setHeader(caption);
                break;
            }
            // Cases 1 and 2 run identical steps.
            case 1:
                // Origins 1 and 2 need AppSettings.pending; without it the method returns and the
                // current screen stays open.
                if (AppSettings.pending == null) return;
                target = AppSettings.pending.pendingScreen;
                if (target instanceof AbstractMenuForm) {
                    Downloads.register(target);
                } else if (target instanceof HomeScreen) {
                    GameRequestSender.sendNoArgs(new ResponseTarget());
                }
                break;
            case 2:
                if (AppSettings.pending == null) return;
                target = AppSettings.pending.pendingScreen;
                if (target instanceof AbstractMenuForm) {
                    Downloads.register(target);
                } else if (target instanceof HomeScreen) {
                    GameRequestSender.sendNoArgs(new ResponseTarget());
                }
                break;
        }
        // For origin 0 this is the dialog that was just opened.
        target.setShown(true);
        // alertText must not be null; an empty string shows no alert.
        if (alertText.length() > 0) {
            // An alertType of 1 gives a dismissable AlertScreen; other values give a timed alert.
            TimedAlert.showFrom(target, alertType == 1 ? new AlertScreen(alertText) : new TimedAlert(alertText, 103));
        }
        LoadingScreen.hide(this);
        // Runs last because close clears AppSettings.pending, which the branches above read.
        close();
    }

    /**
     * Reply to the join: ok = [table state, infoText]. Opens the game screen of the game code (digits:
     * "1" PHOM, others the tile game; letters: the betting games) in place of the screen the join
     * came from; returns false, after an alert, when the join failed.
     */
    public static boolean open(int origin, String gameCode, String groupCode, String roomCode, String tableName, ObjectResult response, BaseScreen from) {
        // Hidden first, so the busy indicator closes whether the join succeeded or failed.
        LoadingScreen.hide(from);
        if (!response.isFalse("error")) {
            TimedAlert.showIfText(new TimedAlert(response.getString("error"), 102));
            return false;
        }
        // ok element 0 is the table state and 1 the info text; both are required, element 2 is
        // optional.
        JsonArray ok = response.getArray("ok");
        if (ok.size() > 2) ThemeManager.cacheThemeImages(ok.getArray(2)); // <- the table images
        TableScreen screen;
        if (!CodecUtils.isNumeric(gameCode)) {
            screen = new CardTableScreen(origin, gameCode, groupCode, roomCode, tableName, ok.getArray(0), ok.getString(1));
        } else if (gameCode.equals("1")) {
            screen = new ActionScreen(origin, gameCode, groupCode, roomCode, tableName, ok.getArray(0), ok.getString(1));
        } else {
            screen = new TileMatchScreen(origin, gameCode, groupCode, roomCode, tableName, ok.getArray(0), ok.getString(1));
        }
        // from is hidden before the new screen is shown; on failure neither changes.
        from.setShown(false);
        screen.setShown(true);
        return true;
    }

    public final void handleMessage(ArrayResult event) {
        controller.setItemText(event.getString(0), event.getString(1));
    }

    /**
     * Leaves the game and returns to the screen it was entered from.
     */
    public final void leaveGame() {
        // Runs for every origin, before the busy-indicator shortcut below.
        refreshState();
        // Origin 0 only shows the busy indicator and leaves the return to the response that
        // follows.
        if (origin == 0) {
            LoadingScreen.show(this, false);
            return;
        }
        // Only origins other than 0 reach this; the return happens here, not in a later response.
        controller.completeAnimation(-1);
        // Needs AppSettings.pending to be set for origins other than 0.
        AppSettings.pending.pendingScreen.setShown(true);
        if (AppSettings.pending.pendingScreen instanceof AbstractMenuForm) {
            Downloads.register(AppSettings.pending.pendingScreen);
        } else if (AppSettings.pending.pendingScreen instanceof HomeScreen) {
            GameRequestSender.sendNoArgs(new ResponseTarget());
        }
        // close clears AppSettings.pending, so every read of it above must come first.
        close();
        ScreenManager.closeScreen(app.GameScreen.class);
    }

    /**
     * Hides the screen and unregisters it from Downloads.
     */
    private void close() {
        setShown(false);
        Downloads.unregister(this);
        // Clearing pending here means a second leave or load after close cannot reach the old
        // screen.
        AppSettings.pending = null;
    }

    /**
     * Asks to confirm leaving in mode 1, otherwise leaves at once.
     * @param listener listener of the confirm dialog
     * @param mode 1 when leaving needs confirming
     */
    protected void showDialog(ResultListener listener, int mode) {
        if (mode == 1) {
            confirmAction = 7;
            // noButton reaches onResult and dismisses activePopup; okCmd is not handled there, so
            // acting on it falls to the listener or a subclass.
            activePopup = iBet_88.showDialog(listener, app.ResourceCache.getLabel(2002),
                    102, noButton, okCmd, false);
        } else {
            leaveGame();
        }
    }

    /**
     * Shows the pending items in a list, or a notice when there are none.
     * @param titleId label id of the list title
     */
    protected final void showSelector(int titleId) {
        // An empty list gives only a notice; the list screen never opens empty.
        if (pendingItems.isEmpty()) {
            TimedAlert.showIfText(new TimedAlert(app.ResourceCache.getLabel(95), 102));
            return;
        }
        new LanguageListScreen(pendingItems, titleId, this).setShown(true);
    }

    public final void update(String category, String id, String key) {
        controller.showXpGain(category, id, key);
    }

    public final boolean dispatchPointerEvent(PointerEvent event) {
        boolean handled = titleBar.dispatchPointerEvent(event); // the title bar gets the event first
        // The copy marked -5 goes to content when the title bar takes the event or the point lies
        // inside it.
        PointerEvent forwarded = new PointerEvent(-5, event.getX(), event.getY(), event.getType());
        if (current != null) {
            // Points outside both the title bar and content are consumed, so they reach no one.
            if (!handled && !titleBar.getBounds().contains(event.getX(), event.getY())) {
                if (current.getBounds().contains(event.getX(), event.getY())) {
                    // Converted into content-relative coordinates before being dispatched.
                    return current.dispatchPointerEvent(event.translate(current.getX(), current.getY()));
                }
                return true;
            }
            // The copy keeps screen coordinates; only the direct content hit is translated.
            return current.dispatchPointerEvent(forwarded);
        }
        // No content screen: the event counts as handled.
        return true;
    }
}
