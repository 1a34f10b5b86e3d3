/*
 * Login screen for two modes: direct name and password (mode 0), and an e-mail network login (mode
 * 1). It reads and checks the fields, then sends a login request. Responses arrive as a chain: a
 * login reply starts the session and requests home data, and the home reply builds the home screen
 * and hides this form. One onResult handles every button by identity, including buttons on the
 * exit dialog, the alerts and the inline recovery form. loginState and loginMode decide whether
 * credentials are saved and which task starts.
 */
package unnamed;

import app.GameScreen;
import app.ResourceCache;
import app.iBet_88;

import javax.microedition.lcdui.Graphics;

/**
 * Login screen. Handles direct login and Facebook login modes.
 */
public final class LoginForm extends BaseScreen implements ActionListener, ResultListener, ItemListener {
    /**
     * exitCommand does not quit directly. It opens a confirmation dialog whose buttons are
     * confirmExitCommand and cancelCommand.
     */
    private Button exitCommand = new Button(ResourceCache.getLabel(1), -1, 2);
    private Button editCommand = new Button(ResourceCache.getLabel(19), -1, 0);
    private Button loginCommand = new Button(ResourceCache.getLabel(20), 0, 1);
    private Button signUpCommand = new Button(ResourceCache.getLabel(9), 0, 2);
    private Button recoverCommand = new Button(ResourceCache.getLabel(67), 0, 3);
    private Button supportCommand = new Button(ResourceCache.getLabel(68), 0, 4);
    private TextField usernameField;
    private TextField passwordField;
    private ChoiceItem submitButton;
    private CheckBoxItem rememberBox;
    private int loginState = 0; // 0=not saved, 1=saved, -1=credentials from server
    private int loginMode = 0;  // 0=direct, 1=facebook
    private HotlinePanel form;
    /**
     * Used only as the left button of the saved-login alert. It dismisses that alert and cancels
     * pending requests.
     */
    private Button backCommand = new Button(ResourceCache.getLabel(4), -1, 0);
    private Button confirmExitCommand = new Button(ResourceCache.getLabel(111), 0, 0);
    private Button cancelCommand = new Button(ResourceCache.getLabel(112), -1, 0);
    /**
     * Holds the most recently opened alert (exit confirmation, validation error or saved-login
     * alert), so the dismiss paths act on that one.
     */
    private TimedAlert dialog = null;
    private Button dismissCommand = new Button(ResourceCache.getLabel(66), -1, 0);
    /**
     * username and password start as the stored primary credentials. They are later overwritten by
     * the field values or by credentials the server sends.
     */
    private String username = "";
    private String password = "";
    private MessageScreen homeScreen;
    /**
     * The TITLE reply may come before or after homeScreen exists. The text is kept here so the
     * home reply can still apply it.
     */
    private String homeTitle = "";
    private MessageScreen recoverForm;
    private ItemList recoverLayout;
    private TextField recoverNameField;
    private TextField recoverContactField;
    /**
     * Serves both as this form's close button and as the recovery form's close button. onResult
     * tells which by checking isShown().
     */
    private Button closeCommand = new Button(ResourceCache.getLabel(16), -1, 0);
    private Button confirmCommand = new Button(ResourceCache.getLabel(14), 0, 0);

    public LoginForm(boolean autoLogin, int mode, BaseScreen parent) {
        super(parent);
        username = AppSettings.getPrimaryUser();
        password = AppSettings.getPrimaryPass();
        loginMode = mode;

        // Stored credentials prefill the fields only when the requested mode matches
        // AppSettings.stage. For example, if stage is 0 and the form opens in mode 1, both fields
        // start empty.
        if (loginMode != AppSettings.stage) {
            username = "";
            password = "";
        }

        String usernameLabel = loginMode == 0 ? ResourceCache.getLabel(32) : "Email:";
        String passwordLabel = ResourceCache.getLabel(33) + ":";
        int fieldWidth = width - 40;
        int maxUsernameChars = loginMode == 0 ? 15 : 50;
        int maxPasswordChars = loginMode == 0 ? 20 : 50;

        // Every width below 320, not only 240, takes the first form, so both fields always exist.
        if (ScreenManager.screenWidth < 320) {
            BitmapFont font = ScreenManager.largeFont;
            // Both fields take the wider label's width, so their input areas line up.
            int labelWidth = Math.max(font.getStringWidth(usernameLabel), font.getStringWidth(passwordLabel));
            usernameField = new TextField(fieldWidth, labelWidth, font, usernameLabel, username, maxUsernameChars, javax.microedition.lcdui.TextField.ANY);
            // Direct mode limits input to 15 and 20 characters, email mode to 50 for both fields.
            passwordField = new TextField(fieldWidth, labelWidth, font, passwordLabel, password, maxPasswordChars, javax.microedition.lcdui.TextField.PASSWORD);
        } else if (ScreenManager.screenWidth >= 320) {
            // The wide layout fixes fields at 160, and fieldWidth follows so the submit item and
            // check box match them.
            fieldWidth = 160;
            usernameField = new TextField(160, usernameLabel, username, maxUsernameChars, javax.microedition.lcdui.TextField.ANY);
            passwordField = new TextField(160, passwordLabel, password, maxPasswordChars, javax.microedition.lcdui.TextField.PASSWORD);
        }

        // The constructor expects mode 0 or 1. Only these create submitButton, which the next
        // lines use.
        if (loginMode == 0) {
            submitButton = new ChoiceItem(ResourceCache.getLabel(20), fieldWidth);
        } else if (loginMode == 1) {
            submitButton = new ChoiceItem(ResourceCache.getImage("/fb_18.png"), ResourceCache.getLabel(20), fieldWidth);
        }

        submitButton.attach(this, null);
        rememberBox = new CheckBoxItem(fieldWidth, ResourceCache.getLabel(34));
        // The check box starts from the stored AppSettings.enabled value.
        rememberBox.setChecked(AppSettings.enabled);
        form = new HotlinePanel(width, contentHeight, usernameField, passwordField, rememberBox, submitButton, 20);
        form.setListener(this);
        setCurrent(form, 0, 0);
        addButton(editCommand);
        addButton(loginCommand);
        // Sign-up and recovery are offered only in direct mode.
        if (loginMode == 0) {
            addButton(signUpCommand);
            addButton(recoverCommand);
        }
        addButton(supportCommand);
        addButton(closeCommand);
        addButton(exitCommand);
        setListener(this);

        // Auto-login runs only when a username survived the stage check. loginState is set to 1
        // first. validateFields replaces it from the check box when the fields pass and leaves it
        // at 1 if a field fails. Any exception is swallowed so construction still completes.
        if (autoLogin && username.length() > 0) {
            try {
                loginState = 1;
                validateFields();
            } catch (Exception e) {
            }
        }
    }

    protected final void paintBackground(Graphics graphics) {
        graphics.setColor(ThemeManager.slotValues[2]);
        // Fills one pixel past every edge of the form area.
        graphics.fillRect(-1, -1, this.width + 2, this.bottom + 2);
    }

    /**
     * Does nothing without a username. The alert uses Integer.MAX_VALUE as its timeout and closes
     * through backCommand.
     */
    public final void showSavedLoginAlert() {
        if (username.length() > 0) {
            dialog = new TimedAlert(ResourceCache.getLabel(1005), 102, Integer.MAX_VALUE);
            dialog.setLeftButton(backCommand);
            dialog.setListener(this);
            TimedAlert.showIfText(dialog);
        }
    }

    public final void onResult(Button btn) {
        try {
            if (btn == exitCommand) {
                dialog = iBet_88.showTemplateDialog(this,
                        ResourceCache.getLabel(2000),
                        CodecUtils.getLocale(), confirmExitCommand, cancelCommand);
                return;
            }
            if (btn == loginCommand) {
                // The login soft key takes the same path as selecting the submit item.
                onSelect(submitButton);
                return;
            }
            if (btn == editCommand) {
                // Edits the username field when it is selected, otherwise the password field.
                FrameDrawer field = this.usernameField.isSelected() ? this.usernameField : this.passwordField;
                if (field != null) {
                    field.edit();
                }
                return;
            }
            if (btn == signUpCommand) {
                (new RegisterForm(ResourceCache.getLabel(9), this)).setShown(true);
                setShown(false);
                return;
            }
            // The register command builds the account recovery form inline. Each item is placed
            // below the previous one, so yPos ends as the total content height given to setAnchor.
            if (btn == recoverCommand) {
                recoverForm = new MessageScreen(ResourceCache.getLabel(67), this);
                recoverLayout = new ItemList(width, recoverForm.getContentHeight());
                // Screens up to 240 wide get 10 pixels of side padding, wider ones 20. For
                // example, a form 240 wide gives items 220 wide.
                int padding = ScreenManager.screenWidth <= 240 ? 10 : 20;
                int itemWidth = width - (padding * 2);

                TextBlock infoText = new TextBlock(itemWidth, 4, ResourceCache.getLabel(11));
                infoText.setPosition(padding, 10);
                recoverLayout.addItem(infoText);
                // Items start 10 pixels down, below the same top margin the info text uses.
                int yPos = 10 + infoText.getHeight();

                recoverNameField = new TextField(itemWidth, ResourceCache.getLabel(32), "", 15, javax.microedition.lcdui.TextField.ANY);
                recoverNameField.setPosition(padding, yPos);
                recoverLayout.addItem(recoverNameField);
                yPos += recoverNameField.getHeight();

                recoverContactField = new TextField(itemWidth, ResourceCache.getLabel(50), "", 30, javax.microedition.lcdui.TextField.EMAILADDR);
                recoverContactField.setPosition(padding, yPos);
                recoverLayout.addItem(recoverContactField);
                yPos += recoverContactField.getHeight();

                recoverLayout.setContentSize(width, yPos);
                recoverForm.addItem(recoverLayout);
                recoverForm.addButton(closeCommand);
                recoverForm.addButton(confirmCommand);
                recoverForm.setListener(this);
                recoverForm.setShown(true);
                // This form is hidden while the recovery form shows, which is what the
                // closeCommand branch checks.
                this.setShown(false);
                return;
            }
            if (btn == supportCommand) {
                (new SupportMenuScreen(ResourceCache.getLabel(68), this)).setShown(true);
                setShown(false);
                return;
            }
            if (btn == confirmExitCommand) {
                ScreenManager.getMidlet().exitApp();
                return;
            }
            // These buttons only close the current dialog.
            if (btn == cancelCommand || btn == dismissCommand) {
                dialog.dismiss();
                return;
            }
            if (btn == backCommand) {
                dialog.dismiss();
                // Besides closing the saved-login alert, this cancels the login request still in
                // flight.
                cancelRequests();
                return;
            }
            if (btn == closeCommand) {
                // When this form is visible, close goes to the parent, or to a new MenuScreen when
                // there is none. Otherwise the recovery form is on top, and close returns to this
                // form.
                if (isShown()) {
                    if (parentScreen != null) {
                        parentScreen.setShown(true);
                    } else {
                        new MenuScreen().setShown(true);
                    }
                    setShown(false);
                } else {
                    setShown(true);
                    recoverForm.setShown(false);
                }
                return;
            }
            if (btn == confirmCommand) {
                boolean valid = true;
                if (recoverNameField.getValue().length() == 0 && recoverContactField.getValue().length() == 0) {
                    TimedAlert.showIfText(new TimedAlert(ResourceCache.getLabel(11), 102));
                    recoverLayout.focus(recoverNameField);
                    valid = false;
                }
                if (valid) {
                    // The overlay goes on the recovery form. The kind 4 reply, or an error with
                    // kind 4, hides it there.
                    LoadingScreen.show(recoverForm, false);
                    GameRequestSender.sendRecoveryPair(this, recoverNameField.getValue(), recoverContactField.getValue());
                    return;
                }
                return;
            }
        } catch (Exception ex) {
        }
    }

    public final void onSelect(Item item) {
        try {
            // The overlay is shown only after validation passed and the request was sent.
            // Exceptions from sending are swallowed.
            if (item == submitButton && validateFields()) {
                LoadingScreen.show(this, true);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * On a text field, the left soft key edits and close moves to the other buttons. On any other
     * item, close takes the left key.
     */
    public final void onItemSelected(UiComponent component, int code) {
        if (component == usernameField || component == passwordField) {
            setLeftButton(editCommand);
            addButton(closeCommand);
        } else {
            removeButton(closeCommand);
            setLeftButton(closeCommand);
        }
    }

    private boolean validateFields() {
        // The name is lowercased before checking and sending, so the saved and sent name are
        // lowercase.
        username = usernameField.getValue().toLowerCase();
        password = passwordField.getValue();
        String errorMsg = null;
        boolean hasError = false;

        // Checks run in order and stop at the first failure, each focusing the field at fault. In
        // mode 1 the e-mail check comes before the empty-name check.
        if (loginMode == 1 && !CodecUtils.isEmailAddress(username)) {
            errorMsg = ResourceCache.getLabel(410);
            form.focus(usernameField);
            hasError = true;
        } else if (username.length() == 0) {
            errorMsg = ResourceCache.getLabel(400);
            form.focus(usernameField);
            hasError = true;
        } else if (password.length() == 0) {
            errorMsg = ResourceCache.getLabel(401);
            form.focus(passwordField);
            hasError = true;
        }

        if (hasError) {
            dialog = iBet_88.showDialog(this, errorMsg, 102, dismissCommand, null, false);
            return false;
        }

        // An unchecked box clears the stored settings before sending. Saving a checked login waits
        // for a successful reply.
        loginState = rememberBox.isChecked() ? 1 : 0;
        if (loginState == 0) {
            AppSettings.saveSettings(false, "", "", loginMode);
        }

        if (loginMode == 0) {
            GameRequestSender.sendLogin(this, username, password);
        } else if (loginMode == 1) {
            GameRequestSender.sendNetworkLogin(this, "facebook", username, password);
        }
        return true;
    }

    /**
     * Handles two reply shapes. Replies with "code" treat 0 as success, and their "msg" holds the
     * failure text. Other replies carry "error" and a positional "ok" array.
     */
    public final void onResponse(ObjectResult response) throws ProtocolException {
        if (response.hasKey("code")) {
            int code = response.getInt("code");
            if (code == 0) {
                // A successful LOGIN reply of this shape carries a user id and password. They
                // become the stored name, and a second login is sent with them.
                if (CodecUtils.matches(response.tag, Codes.LOGIN)) {
                    JsonObject credData = response.getObject("data");
                    String user = credData.getString("userid");
                    String pass = credData.getString("password");
                    AppSettings.setLowerName(user);
                    GameRequestSender.sendLogin(this, user, pass);
                } else if (CodecUtils.matches(response.tag, Codes.TITLE)) {
                    JsonObject titleData = response.getObject("data");
                    if (titleData.hasKey("title")) {
                        homeTitle = titleData.getString("title");
                        // When the home screen already exists, the title and its style are applied
                        // at once. Otherwise the home reply applies homeTitle later.
                        if (homeScreen != null) {
                            homeScreen.setText(homeTitle);
                            homeScreen.setLabelStyle(16776960, true);
                        }
                    }
                }
            } else {
                // A failed login closes the saved-login alert first, but only during a remembered
                // or auto login.
                if (CodecUtils.matches(response.tag, Codes.LOGIN) && loginState == 1 && dialog != null) {
                    dialog.dismiss();
                }
                TimedAlert.showIfText(new TimedAlert(response.getString("msg"), 102));
                // A failed TITLE reply leaves the loading overlay in place. Other failures hide
                // it.
                if (!CodecUtils.matches(response.tag, Codes.TITLE)) {
                    LoadingScreen.hide(this);
                }
            }
        } else if (response.isFalse("error")) {
            JsonArray data = response.getArray("ok");
            if (CodecUtils.matches(response.tag, Codes.LOGIN)) {
                // response.kind separates a normal login reply (0), a recovery reply (4) and a
                // reply carrying credentials (5).
                if (response.kind == 0) {
                    // With typed credentials, the name is stored in direct mode, settings are
                    // saved only when remembering, and the primary task starts. Server-supplied
                    // credentials are stored encoded as record 5 and start the alternate task.
                    // Element 1 of "ok" is read as a long and narrowed to int.
                    if (loginState != -1) {
                        if (loginMode == 0) {
                            AppSettings.setLowerName(username);
                        }
                        if (loginState == 1) {
                            AppSettings.saveSettings(true, username, password, loginMode);
                        }
                        AppSettings.startPrimaryTask(
                                data.getString(0),
                                username,
                                password,
                                (int) data.getLong(1),
                                data.getString(2),
                                data.getString(3));
                    } else {
                        AppSettings.saveRecord(AppSettings.encodeCredentials(username, password), 5);
                        AppSettings.startAltTask(
                                data.getString(0),
                                (int) data.getLong(1),
                                data.getString(2),
                                data.getString(3));
                    }
                    // Either path then asks for the announcement and for home data sized to the
                    // current theme and screen.
                    GameRequestSender.getTopAnnounce(this);
                    GameRequestSender.requestHome(this, ThemeManager.themeIndex,
                            ScreenManager.screenWidth, ScreenManager.screenHeight);
                } else if (response.kind == 4) {
                    // Shows the first "ok" string over this form with no timeout, and removes the
                    // recovery form's overlay.
                    TimedAlert.showFrom(this, new TimedAlert(response.getArray("ok").getString(0), 103, Integer.MAX_VALUE));
                    LoadingScreen.hide(recoverForm);
                } else if (response.kind == 5) {
                    // Fills both fields with the server's credentials and logs in with them.
                    // loginState is set to -1 after validateFields, overriding the check box
                    // value, so the next kind 0 reply takes the alternate-task branch.
                    username = data.getString(0);
                    usernameField.setValue(username);
                    password = data.getString(1);
                    passwordField.setValue(password);
                    try {
                        validateFields();
                        loginState = -1;
                    } catch (Exception ex) {
                    }
                }
            } else if (CodecUtils.matches(response.tag, Codes.HOME)) {
                // Element 1 is the theme image key. The image is requested only when it is not
                // cached, and its reply goes through the image branch below.
                ThemeManager.currentImageKey = data.getString(1);
                if (!ThemeManager.hasImage(ThemeManager.currentImageKey)) {
                    GameRequestSender.requestImage(this, ThemeManager.currentImageKey);
                }
                homeScreen = new HomeScreen(
                        "PlayHub v" + CodecUtils.formatVersion(iBet_88.version),
                        data.getArray(0), null);

                // Without a TITLE reply, the version string becomes the title with its own label
                // style.
                if (homeTitle.length() == 0) {
                    homeTitle = "PlayHub v" + CodecUtils.formatVersion(iBet_88.version);
                    homeScreen.setLabelStyle(16777215, false);
                }
                homeScreen.setText(homeTitle);

                // Closes the saved-login alert once the home screen is ready, but only for a
                // remembered login.
                if (loginState == 1 && dialog != null) {
                    dialog.dismiss();
                }

                // The home screen is shown before this form and its overlay are hidden, so
                // something is always on screen.
                homeScreen.setShown(true);
                setShown(false);
                LoadingScreen.hide(this);
                ScreenManager.getCanvas();
                GameScreen.releaseBackground();
            } else if (CodecUtils.matches(response.tag, Codes.image)) {
                ThemeManager.cacheThemeImage(data, true);
            }
        } else {
            // An error reply closes the saved-login alert, shows the "error" text and hides the
            // overlay. Kind 4 also hides the recovery form's overlay.
            if (loginState == 1 && dialog != null) {
                dialog.dismiss();
            }
            TimedAlert.showIfText(new TimedAlert(response.getString("error"), 102));
            LoadingScreen.hide(this);
            if (response.kind == 4) {
                LoadingScreen.hide(recoverForm);
            }
        }
    }
}
