/*
 * Shows the lobby screen: one thumbnail per category plus a row of buttons. Choosing a thumbnail
 * sends its caption through handleCommand. Depending on the caption, it opens a local screen,
 * shows a dialog or sends a request through GameRequestSender. onResponse then opens the screen
 * that matches the reply's tag and hides the loading screen. selectedEntry is set by a thumbnail
 * choice or by the MEWE button. onResponse, onCancel and onConfirm read it to learn which entry a
 * reply or callback belongs to. The exit and switch buttons share one confirm/cancel dialog, and
 * confirmExits tells them apart.
 */
package unnamed;

import app.iBet_88;

import java.util.Vector;

public final class HomeScreen extends MessageScreen implements ActionListener, ResultListener, ConfirmListener {
    /**
     * This stays null until a thumbnail or the MEWE button is chosen; the later callbacks read its
     * caption and text.
     */
    private ThumbnailItem selectedEntry;
    /**
     * Holds the last category whose caption is "MEWE", or null if no category has that caption.
     */
    private ThumbnailItem meweEntry;
    private ButtonGrid listPanel = null;
    private Button exitButton = new Button(app.ResourceCache.getLabel(1), 0, 10);
    private Button miniGameButton = new Button(app.ResourceCache.getLabel(77), 0, 1);
    private Button languageButton = new Button(app.ResourceCache.getLabel(10), 0, 2);
    private Button switchButton = new Button(app.ResourceCache.getLabel(21), 0, 3);
    private Button meweButton = new Button(app.ResourceCache.getLabel(166), -1, 0);
    private Button openButton = new Button(app.ResourceCache.getLabel(2), 0, 0);
    private Button confirmButton = new Button(app.ResourceCache.getLabel(111), 0, 0);
    private Button cancelButton = new Button(app.ResourceCache.getLabel(112), -1, 0);
    private TimedAlert currentDialog = null;
    private boolean confirmExits = false;
    private Popup popup;

    public HomeScreen(String title, JsonArray categories, MessageScreen backScreen) {
        super(title, null);
        this.label.setColor(16776960);
        this.label.setScrolling(true);
        this.openButton.setType(1);
        // The grid fills the screen width and the content height.
        this.listPanel = new ButtonGrid(this.width, this.contentHeight);
        for (int index = 0; index < categories.size(); index++) {
            // A category that throws while being built or added is skipped, and the remaining
            // categories still load.
            try {
                ThumbnailItem item = new ThumbnailItem(categories.getArray(index));
                // A later "MEWE" match replaces an earlier one.
                this.meweEntry = item.caption.equals("MEWE") ? item : this.meweEntry;
                item.attach(this, this.openButton);
                this.listPanel.addItem(item);
            } catch (Exception ignored) {
            }
        }
        addItem(this.listPanel);
        addButton(this.meweButton);
        addButton(this.miniGameButton);
        addButton(this.languageButton);
        addButton(this.switchButton);
        addButton(this.exitButton);
        addButton(this.openButton);
        // Button presses from this screen reach onResult.
        setListener(this);
    }

    @Override // unnamed.ActionListener
    public final void onSelect(Item item) {
        // The cast expects only thumbnails to report here. Any exception from handleCommand is
        // swallowed, which leaves the screen as it was.
        this.selectedEntry = (ThumbnailItem) item;
        try {
            handleCommand(this.selectedEntry.caption);
        } catch (Exception e) {
        }
    }

    private void handleCommand(String command) {
        // A caption that is an email address or phone number opens a two-entry option list
        // reporting to this screen, and sends no request.
        if (CodecUtils.isEmailAddress(command) || CodecUtils.isPhoneNumber(command)) {
            Vector menuItems = new Vector();
            menuItems.addElement(app.ResourceCache.getLabel(165));
            menuItems.addElement(app.ResourceCache.getLabel(173));
            LanguageListScreen optionList = new LanguageListScreen(this, this, menuItems);
            optionList.setShown(true);
            return;
        }
        // The locked captions get the notice of onCancel instead of a request.
        if (command.equals("SONGBAC") || command.equals("CHOICO")) {
            onCancel();
            return;
        }
        if (command.equals("CHARGING")) {
            // The loading screen is shown before the request; onResponse hides it when the reply
            // arrives.
            LoadingScreen.show(this, true);
            GameRequestSender.sendNoArgs(this);
            return;
        }
        if (command.equals("ANNOUNCE")) {
            LoadingScreen.show(this, true);
            GameRequestSender.getAnnounceList(this, 0);
            return;
        }
        if (command.equals("LEADERBOARD")) {
            LoadingScreen.show(this, true);
            GameRequestSender.requestCategoryPath(this, "/apis/leaderboard/listcates", "");
        } else if (command.equals("HELP")) {
            // Help is built locally, with no server request.
            HelpScreen helpScreen = new HelpScreen(app.ResourceCache.getLabel(83), this);
            helpScreen.setShown(true);
            setShown(false);
        } else {
            // Any other caption is sent as a game code. A reply with an unknown tag reaches the
            // last branch of onResponse, which opens MainMenu.
            GameRequestSender.sendGameCode(this, command);
            LoadingScreen.show(this, true);
        }
    }

    /**
     * Asks the server again for the lobby of a game code; the reply (code 0) goes to source.
     */
    public static void open(ResponseTarget source, String code) {
        GameRequestSender.sendGameCode(source, code);
    }

    /**
     * Returns true only after a contact request has been sent. onCancel uses this result to decide
     * whether to show the loading screen.
     */
    public static boolean tryHandleCommand(ResponseTarget source, String code) {
        if (CodecUtils.isEmailAddress(code) || CodecUtils.isPhoneNumber(code)) {
            GameRequestSender.sendContact(source, code);
            return true;
        }
        return false;
    }

    @Override // unnamed.ResultListener
    public final void onResult(Button button) {
        try {
            if (button == this.exitButton) {
                // confirmExits records which dialog is open: true means confirm exits the app,
                // false means confirm switches back to the menu.
                this.confirmExits = true;
                // The exit dialog uses label 2000 filled with the current locale.
                this.currentDialog = iBet_88.showTemplateDialog(this, app.ResourceCache.getLabel(2000), CodecUtils.getLocale(), this.confirmButton, this.cancelButton);
                return;
            }
            if (button == this.miniGameButton) {
                setShown(false);
                MiniGameScreen miniGame = new MiniGameScreen(app.ResourceCache.getLabel(77), this);
                miniGame.setShown(true);
                return;
            }
            if (button == this.switchButton) {
                this.confirmExits = false;
                // The switch dialog uses label 2001 filled with the primary user.
                this.currentDialog = iBet_88.showTemplateDialog(this, app.ResourceCache.getLabel(2001), AppSettings.getPrimaryUser(), this.confirmButton, this.cancelButton);
                return;
            }
            if (button == this.confirmButton) {
                if (this.confirmExits) {
                    ScreenManager.getMidlet().exitApp();
                    return;
                }
                // Switching dismisses the dialog and logs out through a fresh ResponseTarget, so
                // this screen gets no reply. It then resets the mode to 0, reloads the background
                // and shows a new menu.
                this.currentDialog.dismiss();
                GameRequestSender.sendLogout(new ResponseTarget());
                AppSettings.mode = 0;
                ThemeManager.loadBackground();
                MenuScreen menuScreen = new MenuScreen();
                menuScreen.setShown(true);
                setShown(false);
                return;
            }
            if (button == this.cancelButton) {
                this.currentDialog.dismiss();
                return;
            }
            if (button == this.meweButton) {
                // The caption "MEWE" steers onResponse to MeweScreen. If no category had that
                // caption, selectedEntry becomes null here.
                this.selectedEntry = this.meweEntry;
                handleCommand("MEWE");
            } else if (button == this.languageButton) {
                LanguageForm languageForm = new LanguageForm(app.ResourceCache.getLabel(10), this);
                languageForm.setShown(true);
                setShown(false);
            }
        } catch (Exception e) {
        }
    }

    @Override // unnamed.ConfirmListener
    public final void onCancel() {
        try {
            // Called directly by handleCommand for the two locked captions and also as a
            // confirm-listener callback. Locked captions show a fixed notice; other captions are
            // retried as contact requests.
            if (this.selectedEntry.caption.equals("SONGBAC") || this.selectedEntry.caption.equals("CHOICO")) {
                TimedAlert.showIfText(new TimedAlert("Ch\u1ee9c n\u0103ng n\u00e0y hi\u1ec7n \u0111ang t\u1ea1m kh\u00f3a.", 101));
            } else if (tryHandleCommand(this, this.selectedEntry.caption)) {
                LoadingScreen.show(this, true);
            }
        } catch (Exception e) {
        }
    }

    @Override // unnamed.ConfirmListener
    public final void onConfirm() {
        try {
            LoadingScreen.show(this, true);
            // Sends the selected caption, 0 and the current coin count.
            GameRequestSender.sendStringIntString(this, this.selectedEntry.caption, 0, AppSettings.coins);
        } catch (Exception e) {
        }
    }

    @Override // unnamed.ResultListener
    public final void onResponse(ObjectResult response) throws ProtocolException {
        // Replies come in two shapes. One carries a "code" key, where 0 means success and the tag
        // picks the screen. The other has "error" set to false and carries the payload under "ok".
        if (response.hasKey("code")) {
            int code = response.getInt("code");
            if (code == 0) {
                // A code-0 reply with any other tag only hides the loading screen.
                if (CodecUtils.matches(response.tag, Codes.contentList)) {
                    JsonArray items = response.getArray("data");
                    ContentListForm contentForm = new ContentListForm(this.selectedEntry.getText(), items, this);
                    contentForm.setShown(true);
                    setShown(false);
                } else if (CodecUtils.matches(response.tag, Codes.categoryList)) {
                    JsonObject data = response.getObject("data");
                    JsonObject content = data.getObject("content");
                    CategoryScreen categoryScreen = new CategoryScreen(content.getString("title"), content.getArray("cates"), this);
                    categoryScreen.setShown(true);
                    setShown(false);
                }
            } else {
                // A non-zero code shows the reply's "msg" text.
                TimedAlert.showIfText(new TimedAlert(response.getString("msg"), 101));
            }
            LoadingScreen.hide(this);
            // This return skips the final hide below, so the loading screen is hidden only once.
            return;
        } else if (response.isFalse("error")) {
            JsonArray payload = response.getArray("ok");
            if (CodecUtils.matches(response.tag, Codes.gameList)) {
                if (this.selectedEntry.caption.equals("MEWE")) {
                    // MeweScreen takes payload element 1 before element 0.
                    MeweScreen meweScreen = new MeweScreen(this.selectedEntry.getText(), payload.getArray(1), payload.getArray(0), this);
                    meweScreen.setShown(true);
                } else if (this.selectedEntry.caption.equals("FRIENDS")) {
                    ChoiceScreen choiceScreen = new ChoiceScreen(this.selectedEntry.getText(), payload, this);
                    choiceScreen.setShown(true);
                }
                // The lobby is hidden for every game-list reply, including ones whose caption
                // matches neither branch above.
                setShown(false);
            } else if (CodecUtils.matches(response.tag, Codes.image)) {
                // An image reply only caches the theme image; this screen stays shown.
                ThemeManager.cacheThemeImage(payload, true);
            } else if (CodecUtils.matches(response.tag, Codes.popup)) {
                // The popup payload is ordered title, message, confirm text, then cancel text. The
                // popup reports back to this screen.
                String title = payload.getString(0);
                String message = payload.getString(1);
                String trueText = payload.getString(2);
                String falseText = payload.getString(3);
                this.popup = new Popup(title, message, trueText, falseText, 2, this);
                this.popup.show();
            } else if (CodecUtils.matches(response.tag, Codes.itemEdit)) {
                // An item-edit reply opens the account summary only when its kind is 1.
                if (response.kind == 1) {
                    AccountSummaryScreen itemScreen = new AccountSummaryScreen(this.selectedEntry.getText(), CodecUtils.formatValue(AppSettings.coins, "$"), AppSettings.pendingText, payload, this);
                    itemScreen.setShown(true);
                    setShown(false);
                }
            } else {
                // Any other tag is treated as a game lobby. The shared MainMenu is filled with
                // this screen's title, the entry's text and caption, and the "ok" array.
                MainMenu.getInstance().open(getText(), this.selectedEntry.getText(), this.selectedEntry.caption, response.getArray("ok"), this);
                setShown(false);
                MainMenu.getInstance().setShown(true);
            }
        } else {
            // When "error" is not false, its value is shown as the alert text.
            TimedAlert.showIfText(new TimedAlert(response.getString("error"), 101));
        }
        LoadingScreen.hide(this);
    }
}
