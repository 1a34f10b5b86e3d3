/*
 * Shows a start menu with five choices: two login modes, registration, quick play and language. It
 * routes each choice to its screen or request and handles the server replies that follow. The
 * ChoiceItems and buttons wired in the constructor drive onSelect and onResult. The requests sent
 * from here name this screen as listener, so their replies return through onResponse. A kind 0
 * login reply asks for announcements and the home payload, and the home reply builds the home
 * screen and hands control to it. The title and homeScreen fields are shared between replies, so a
 * title can arrive before or after the home screen exists.
 */
package unnamed;

import app.iBet_88;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends BaseScreen implements ActionListener, ResultListener {
    private Button exitButton = new Button(app.ResourceCache.getLabel(1), -1, 0);
    private Button selectButton = new Button(app.ResourceCache.getLabel(2), 1, 0);
    private Button supportButton = new Button(app.ResourceCache.getLabel(68), 0, 4);
    /**
     * The constructor replaces this array with one sized to its label list, which also has five
     * entries, so indexes 0 to 4 in onSelect follow that label order.
     */
    private ChoiceItem[] menuItems = new ChoiceItem[5];
    private HotlinePanel menuList;
    private TimedAlert activeDialog;
    private Button closeButton;
    private Button confirmButton;
    private Button cancelButton;
    private MessageScreen homeScreen;
    private String title;

    public MenuScreen() {
        super(null);
        this.closeButton = new Button(app.ResourceCache.getLabel(4), -1, 0);
        this.confirmButton = new Button(app.ResourceCache.getLabel(111), 0, 0);
        this.cancelButton = new Button(app.ResourceCache.getLabel(112), -1, 0);
        this.title = "";
        String appLoginLabel = new StringBuffer().append(app.ResourceCache.getLabel(20)).append(" GameHub").toString();
        String facebookLoginLabel = new StringBuffer().append(app.ResourceCache.getLabel(20)).append(" Facebook").toString();
        String registerLabel = new StringBuffer().append(app.ResourceCache.getLabel(9)).append("").toString();
        String quickPlayLabel = new StringBuffer().append(app.ResourceCache.getLabel(172)).append("").toString();
        String language = app.ResourceCache.getLabel(187);
        // Items are the screen width less 40, but a fixed 160 once the screen is at least 320
        // wide; for example 240 gives 200 and 360 gives 160.
        int itemWidth = this.width - 40;
        if (ScreenManager.screenWidth >= 320) {
            itemWidth = 160;
        }
        String[] labels = {appLoginLabel, facebookLoginLabel, registerLabel, quickPlayLabel, language};
        this.menuItems = new ChoiceItem[labels.length];
        for (int index = 0; index < this.menuItems.length; index++) {
            this.menuItems[index] = new ChoiceItem(labels[index], itemWidth);
            // Every item reports to this screen's onSelect, with the select button attached to it.
            this.menuItems[index].attach(this, this.selectButton);
        }
        this.menuList = new HotlinePanel(this.width, this.contentHeight, this.menuItems, 20);
        setCurrent(this.menuList, 0, 0);
        addButton(this.exitButton);
        addButton(this.selectButton);
        addButton(this.supportButton);
        setListener(this);
    }

    @Override // unnamed.BaseScreen
    protected final void paintBackground(Graphics graphics) {
        graphics.setColor(ThemeManager.slotValues[2]);
        // Starting at -1 and adding 2 to each size fills one pixel past every edge of the width
        // and bottom.
        graphics.fillRect(-1, -1, this.width + 2, this.bottom + 2);
    }

    @Override // unnamed.ResultListener
    public final void onResult(Button button) {
        try {
            if (button == this.exitButton) {
                // The dialog is kept so the cancel and close branches can dismiss it; its confirm
                // and cancel buttons come back to this method.
                this.activeDialog = iBet_88.showTemplateDialog(this, app.ResourceCache.getLabel(2000), CodecUtils.getLocale(), this.confirmButton, this.cancelButton);
                return;
            }
            if (button == this.supportButton) {
                SupportMenuScreen supportMenu = new SupportMenuScreen(app.ResourceCache.getLabel(68), this);
                supportMenu.setShown(true);
                setShown(false);
            } else if (button == this.confirmButton) {
                // Confirming the exit dialog ends the application through the midlet.
                ScreenManager.getMidlet().exitApp();
            } else if (button == this.cancelButton) {
                this.activeDialog.dismiss();
            } else if (button == this.closeButton) {
                this.activeDialog.dismiss();
                cancelRequests();
            }
        } catch (Exception e) {
        }
    }

    @Override // unnamed.ActionListener
    public final void onSelect(Item item) {
        if (item == this.menuItems[0]) {
            LoginForm loginForm = new LoginForm(false, 0, this);
            loginForm.setShown(true);
            setShown(false);
            return;
        }
        if (item == this.menuItems[1]) {
            LoginForm loginForm = new LoginForm(false, 1, this);
            loginForm.setShown(true);
            setShown(false);
            return;
        }
        if (item == this.menuItems[2]) {
            RegisterForm registerForm = new RegisterForm(app.ResourceCache.getLabel(9), this);
            registerForm.setShown(true);
            setShown(false);
            return;
        }
        if (item == this.menuItems[3]) {
            // The loading screen shown here is hidden later in onResponse, by the home reply or by
            // an error reply.
            LoadingScreen.show(this, true);
            // With stored credentials the alternate user logs in directly; otherwise the device
            // tag and the platform name are sent for a device login.
            if (AppSettings.hasCredentials()) {
                try {
                    AppSettings.setLowerName(AppSettings.getAltUser());
                    GameRequestSender.sendLogin(this, AppSettings.getAltUser(), AppSettings.getAltPass());
                } catch (Exception e) {
                    return;
                }
                return;
            }
            String platform = System.getProperty("microedition.platform");
            // Only the part before the first slash is sent, so "Maker Model/1.0" becomes "Maker
            // Model"; a null property gives -1, and a slash at position 0 leaves the string whole.
            int index = platform != null ? platform.indexOf("/") : -1;
            if (index > 0) {
                platform = platform.substring(0, index);
            }
            GameRequestSender.sendDeviceLogin(this, AppSettings.imeiTag, platform);
            return;
        }
        if (item == this.menuItems[4]) {
            // The language list opens without hiding this menu, unlike the other choices.
            LanguageListScreen languageList = new LanguageListScreen();
            languageList.setShown(true);
        }
    }

    public final void loginWithAltCredentials() {
        GameRequestSender.sendLogin(this, AppSettings.getAltUser(), AppSettings.getAltPass());
    }

    @Override // unnamed.ResultListener
    public final void onResponse(ObjectResult response) throws ProtocolException {
        // Replies take one of three shapes: a reply with a "code", a reply whose "error" is false
        // and which carries an "ok" array, and otherwise a reply with error text.
        if (response.hasKey("code")) {
            int code = response.getInt("code");
            if (code == 0) {
                JsonObject data = response.getObject("data");
                // A title from a code 0 reply is stored and applied at once if the home screen
                // already exists; if not, the home reply picks it up later.
                if (data.hasKey("title")) {
                    this.title = data.getString("title");
                    if (this.homeScreen != null) {
                        this.homeScreen.setText(this.title);
                        this.homeScreen.setLabelStyle(16776960, true);
                        return;
                    }
                    return;
                }
                return;
            }
            // Any non-zero code shows the reply's message in an alert.
            String errorMsg = response.getString("msg");
            TimedAlert.showIfText(new TimedAlert(errorMsg, 102));
            return;
        }
        if (response.isFalse("error")) {
            JsonArray payload = response.getArray("ok");
            if (CodecUtils.matches(response.tag, Codes.LOGIN)) {
                if (response.kind == 0) {
                    // Kind 0 fields are positional: name, coins, avatar and a spare string. Then
                    // announcements and the screen size are requested.
                    String name = payload.getString(0);
                    int coins = (int) payload.getLong(1);
                    String avatar = payload.getString(2);
                    String reserved = payload.getString(3);
                    AppSettings.startAltTask(name, coins, avatar, reserved);
                    GameRequestSender.getTopAnnounce(this);
                    GameRequestSender.requestHome(this, ThemeManager.themeIndex, ScreenManager.screenWidth, ScreenManager.screenHeight);
                    return;
                }
                if (response.kind == 5) {
                    // Kind 5 saves the encoded user name and password under slot 5, then logs in
                    // through loginWithAltCredentials.
                    String username = payload.getString(0);
                    String password = payload.getString(1);
                    AppSettings.setLowerName(username);
                    byte[] encoded = AppSettings.encodeCredentials(username, password);
                    AppSettings.saveRecord(encoded, 5);
                    loginWithAltCredentials();
                    return;
                }
            } else if (CodecUtils.matches(response.tag, Codes.HOME)) {
                // Index 1 of the payload is the background image key, which is fetched only when
                // it is not cached; index 0 is the list handed to the home screen.
                ThemeManager.currentImageKey = payload.getString(1);
                if (!ThemeManager.hasImage(ThemeManager.currentImageKey)) {
                    GameRequestSender.requestImage(this, ThemeManager.currentImageKey);
                }
                String versionTitle = new StringBuffer().append("GameHub v").append(CodecUtils.formatVersion(iBet_88.version)).toString();
                this.homeScreen = new HomeScreen(versionTitle, payload.getArray(0), null);
                // Only when no title has arrived yet are the version title and the other label
                // style used; otherwise the stored title is kept.
                if (this.title.length() == 0) {
                    this.title = new StringBuffer().append("GameHub v").append(CodecUtils.formatVersion(iBet_88.version)).toString();
                    this.homeScreen.setLabelStyle(16777215, false);
                }
                this.homeScreen.setText(this.title);
                // The menu hides before the home screen shows, and then the loading screen is
                // hidden.
                setShown(false);
                this.homeScreen.setShown(true);
                LoadingScreen.hide(this);
                ScreenManager.repaintAll();
                app.GameScreen.releaseBackground();
                return;
            } else if (CodecUtils.matches(response.tag, Codes.image)) {
                // Image replies, such as the one requested above, go to the theme cache.
                ThemeManager.cacheThemeImage(payload, true);
            }
            // Other tags, and login replies of other kinds, are ignored.
            return;
        }
        // The error text is shown in an alert and the loading screen is hidden.
        String body = response.getString("error");
        TimedAlert.showIfText(new TimedAlert(body, 102));
        LoadingScreen.hide(this);
    }
}
