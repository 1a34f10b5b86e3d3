package unnamed;

import app.ResourceCache;
import app.iBet_88;

/**
 * Registration form. Handles user signup, field validation and submission.
 */
public final class RegisterForm extends MessageScreen implements ResultListener, ItemListener {
    /**
     * The other fields are created in the constructor. focusedField starts null here because
     * usernameField is still null when it is initialised.
     */
    private Button editCommand = new Button(ResourceCache.getLabel(19), -1, 0);
    private Button sendCommand = new Button(ResourceCache.getLabel(12), 0, 0);
    Button continueCommand = new Button(ResourceCache.getLabel(38), 1, 0);
    private Button closeCommand = new Button(ResourceCache.getLabel(16), -1, 0);
    private TextField usernameField = null;
    private TextField passwordField = null;
    private TextField confirmPasswordField = null;
    private TextField emailField = null;
    private TextField phoneField = null;
    private ChoiceItem detailsLink = null;
    private ItemList formLayout;
    private TextField focusedField = usernameField;
    private boolean toDetails = false;
    private TimedAlert errorDialog = null;
    private Button dialogOkCommand = new Button(ResourceCache.getLabel(66), 0, 0);
    private Button dialogContinueCommand = new Button(ResourceCache.getLabel(38), -1, 0);
    PersonalDetailsScreen detailsScreen = null;

    public RegisterForm(String title, BaseScreen parent) {
        super(title, parent);
        // padding << 1 doubles the side margin. For example, a 240-wide screen with 10 padding
        // gives items 220 wide.
        int padding = ScreenManager.screenWidth >= 320 ? 40 : 10;
        int itemWidth = width - (padding << 1);
        usernameField = new TextField(itemWidth, ResourceCache.getLabel(32), "", 15, javax.microedition.lcdui.TextField.ANY);
        // The second field is a PASSWORD field of up to 20 characters, as the login password
        // field is. The confirm field below must match it exactly.
        passwordField = new TextField(itemWidth, ResourceCache.getLabel(33), "", 20, javax.microedition.lcdui.TextField.PASSWORD);
        confirmPasswordField = new TextField(itemWidth, ResourceCache.getLabel(49), "", 20, javax.microedition.lcdui.TextField.PASSWORD);
        emailField = new TextField(itemWidth, ResourceCache.getLabel(50), "", 30, javax.microedition.lcdui.TextField.EMAILADDR);
        phoneField = new TextField(itemWidth, ResourceCache.getLabel(51), "", 15, javax.microedition.lcdui.TextField.NUMERIC);
        detailsLink = new ChoiceItem(ResourceCache.getLabel(52), itemWidth);
        detailsLink.attach(new DetailsLinkListener(this), null);
        TextField[] fields = {usernameField, passwordField, confirmPasswordField, emailField, phoneField};
        formLayout = new ItemList(width, contentHeight);
        int yPos = 5;

        // Fields are stacked from y=5 with no gap. The terms link then gets a 10-pixel gap above
        // it and 10 below before the content size is set.
        for (int i = 0; i < fields.length; i++) {
            fields[i].setPosition(padding, yPos);
            formLayout.addItem(fields[i]);
            yPos += fields[i].getHeight();
        }

        yPos += 10;
        detailsLink.setPosition(padding, yPos);
        formLayout.addItem(detailsLink);
        yPos += 10 + detailsLink.getHeight();
        formLayout.setContentSize(width, yPos);
        formLayout.setExtent(formLayout.getHeight(), formLayout.getContentSize());
        formLayout.setListener(this);
        addItem(formLayout);
        addButton(editCommand);
        addButton(sendCommand);
        addButton(continueCommand);
        setListener(this);
    }

    public final void onItemSelected(UiComponent component, int code) {
        if (component != this.detailsLink) {
            this.focusedField = (TextField) component;
            setLeftButton(editCommand);
            addButton(closeCommand);
        } else {
            removeButton(closeCommand);
            setLeftButton(closeCommand);
        }
    }

    /**
     * validateInputs returns true when it has shown an error, so its result is negated before
     * acting.
     */
    public final void onResult(Button btn) {
        if (btn == closeCommand) {
            setShown(false);
            parentScreen.setShown(true);
            return;
        }
        if (btn == editCommand) {
            focusedField.edit();
            return;
        }
        // toDetails records which path started validation, so the dialog's second button can
        // carry on down that same path.
        if (btn == continueCommand) {
            toDetails = true;
            if (!validateInputs()) {
                openDetails();
            }
            return;
        }
        if (btn == dialogOkCommand) {
            errorDialog.setShown(false);
            formLayout.focus(focusedField);
            return;
        }
        // The second button on the soft-warning dialog accepts a missing e-mail or phone number
        // and proceeds anyway.
        if (btn == dialogContinueCommand) {
            errorDialog.setShown(false);
            if (toDetails) {
                openDetails();
                return;
            }
            sendRegistration();
            return;
        }
        if (btn == sendCommand) {
            toDetails = false;
            if (!validateInputs()) {
                sendRegistration();
            }
        }
    }

    /**
     * The details screen is created once and reused. Its values are refreshed from the fields
     * on every visit.
     */
    private void openDetails() {
        if (detailsScreen == null) {
            detailsScreen = new PersonalDetailsScreen(
                    ResourceCache.getLabel(69),
                    usernameField.getValue().toLowerCase(),
                    passwordField.getValue(),
                    emailField.getValue(),
                    phoneField.getValue(),
                    this);
        }
        detailsScreen.setCredentials(
                usernameField.getValue().toLowerCase(),
                passwordField.getValue(),
                emailField.getValue(),
                phoneField.getValue());
        setShown(false);
        detailsScreen.setShown(true);
    }

    private void sendRegistration() {
        LoadingScreen.show(this, false);
        String[] params = {
            usernameField.getValue().toLowerCase(), passwordField.getValue(),
            emailField.getValue(), phoneField.getValue(),
            "", "", "1", "", AppSettings.channelCode
        };
        submitRegistrationData(params, this);
    }

    /**
     * Stores the name and the password as primary credentials before sending. The success
     * handler later saves exactly these values.
     */
    static void submitRegistrationData(String[] data, ResponseTarget target) {
        try {
            AppSettings.setPrimaryCredentials(data[0], data[1]);
            GameRequestSender.sendRegistration(target, data);
        } catch (Exception ex) {
        }
    }

    public final void onResponse(ObjectResult response) {
        handleRegisterResponse(response, this, this);
    }

    /**
     * This is static so the details screen can reuse it with its own screen. On failure, both
     * password fields are cleared and focus returns to the username.
     */
    public static void handleRegisterResponse(ObjectResult response, MessageScreen screen, RegisterForm form) {
        if (response.isFalse("error")) {
            AppSettings.saveSettings(true, AppSettings.getPrimaryUser(), AppSettings.getPrimaryPass(), 0);
            (new WelcomeForm(response.getArray("ok"), null)).setShown(true);
            screen.setShown(false);
        } else {
            form.passwordField.setValue("");
            form.confirmPasswordField.setValue("");
            form.formLayout.focus(form.focusedField = form.usernameField);
            TimedAlert.showIfText(new TimedAlert(response.getString("error"), 103, 5000));
        }
        LoadingScreen.hide(screen);
    }

    /**
     * Hard errors (empty or spaced name or password, a missing or mismatched confirmation, an
     * invalid e-mail) show a timed alert. An empty e-mail or phone number only warns, through a
     * dialog that can still proceed.
     */
    private boolean validateInputs() {
        String errorMsg = null;
        boolean hasError = false;

        if (usernameField.getValue().length() == 0 || usernameField.getValue().indexOf(" ") >= 0) {
            return showFieldError(ResourceCache.getLabel(400), usernameField);
        }
        if (passwordField.getValue().length() == 0 || passwordField.getValue().indexOf(" ") >= 0) {
            return showFieldError(ResourceCache.getLabel(401), focusedField = passwordField);
        }
        if (confirmPasswordField.getValue().length() == 0) {
            return showFieldError(ResourceCache.getLabel(403), focusedField = confirmPasswordField);
        }
        if (!passwordField.getValue().equals(confirmPasswordField.getValue())) {
            passwordField.setValue("");
            confirmPasswordField.setValue("");
            return showFieldError(ResourceCache.getLabel(402), focusedField = passwordField);
        }

        errorMsg = ResourceCache.getLabel(404);
        if (emailField.getValue().length() == 0) {
            hasError = true;
            focusedField = emailField;
        } else if (!CodecUtils.isEmailAddress(emailField.getValue())) {
            return showFieldError(ResourceCache.getLabel(410), emailField);
        } else if (phoneField.getValue().length() == 0) {
            hasError = true;
            focusedField = phoneField;
            errorMsg = ResourceCache.getLabel(405);
        }

        if (hasError) {
            errorDialog = iBet_88.showDialog(this, errorMsg, 102, dialogOkCommand, dialogContinueCommand, false);
            return true;
        }
        return false;
    }

    private boolean showFieldError(String message, TextField field) {
        errorDialog = new TimedAlert(message, 102);
        TimedAlert.showIfText(errorDialog);
        focusedField = field;
        formLayout.focus(field);
        return true;
    }
}
