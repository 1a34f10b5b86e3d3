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
    private Button clearCommand = new Button(ResourceCache.getLabel(19), -1, 0);
    private Button validateCommand = new Button(ResourceCache.getLabel(12), 0, 0);
    Button registerCommand = new Button(ResourceCache.getLabel(38), 1, 0);
    private Button closeCommand = new Button(ResourceCache.getLabel(16), -1, 0);
    private TextField usernameField = null;
    private TextField emailField = null;
    private TextField confirmEmailField = null;
    private TextField phoneField = null;
    private TextField referralField = null;
    private ChoiceItem termsLink = null;
    private ItemList formLayout;
    private TextField focusedField = usernameField;
    private boolean submitPending = false;
    private TimedAlert errorDialog = null;
    private Button dialogOkCommand = new Button(ResourceCache.getLabel(66), 0, 0);
    private Button dialogBackCommand = new Button(ResourceCache.getLabel(38), -1, 0);
    LoginScreen verifier = null;

    public RegisterForm(String title, BaseScreen parent) {
        super(title, parent);
        // padding << 1 doubles the side margin. For example, a 240-wide screen with 10 padding
        // gives items 220 wide.
        int padding = ScreenManager.screenWidth >= 320 ? 40 : 10;
        int itemWidth = width - (padding << 1);
        usernameField = new TextField(itemWidth, ResourceCache.getLabel(32), "", 15, javax.microedition.lcdui.TextField.ANY);
        // The second field is a PASSWORD field of up to 20 characters, as the login password
        // field is. The confirm field below must match it exactly.
        emailField = new TextField(itemWidth, ResourceCache.getLabel(33), "", 20, javax.microedition.lcdui.TextField.PASSWORD);
        confirmEmailField = new TextField(itemWidth, ResourceCache.getLabel(49), "", 20, javax.microedition.lcdui.TextField.PASSWORD);
        phoneField = new TextField(itemWidth, ResourceCache.getLabel(50), "", 30, javax.microedition.lcdui.TextField.EMAILADDR);
        referralField = new TextField(itemWidth, ResourceCache.getLabel(51), "", 15, javax.microedition.lcdui.TextField.NUMERIC);
        termsLink = new ChoiceItem(ResourceCache.getLabel(52), itemWidth);
        termsLink.attach(new TermsLinkListener(this), null);
        TextField[] fields = {usernameField, emailField, confirmEmailField, phoneField, referralField};
        formLayout = new ItemList(width, contentHeight);
        int yPos = 5;

        // Fields are stacked from y=5 with no gap. The terms link then gets a 10-pixel gap above
        // it and 10 below before the anchor height is set.
        for (int i = 0; i < fields.length; i++) {
            fields[i].setPosition(padding, yPos);
            formLayout.addItem(fields[i]);
            yPos += fields[i].getHeight();
        }

        yPos += 10;
        termsLink.setPosition(padding, yPos);
        formLayout.addItem(termsLink);
        yPos += 10 + termsLink.getHeight();
        formLayout.setAnchor(width, yPos);
        formLayout.setExtent(formLayout.getHeight(), formLayout.getAnchor());
        formLayout.setListener(this);
        addItem(formLayout);
        addButton(clearCommand);
        addButton(validateCommand);
        addButton(registerCommand);
        setListener(this);
    }

    public final void onItemSelected(UiComponent component, int code) {
        if (component != this.termsLink) {
            this.focusedField = (TextField) component;
            removeButton(clearCommand);
            addButton(closeCommand);
        } else {
            addTrailing(closeCommand);
            removeButton(closeCommand);
        }
    }

    /**
     * validateInputs returns true when it has shown an error, so its result is negated before
     * acting.
     */
    public final void onResult(Button btn) {
        if (btn == closeCommand) {
            setVisible2(false);
            parent2.setVisible2(true);
            return;
        }
        if (btn == clearCommand) {
            focusedField.edit();
            return;
        }
        // submitPending records which path started validation, so the dialog's second button can
        // carry on down that same path.
        if (btn == registerCommand) {
            submitPending = true;
            if (!validateInputs()) {
                openVerification();
            }
            return;
        }
        if (btn == dialogOkCommand) {
            errorDialog.setVisible2(false);
            formLayout.focus(focusedField);
            return;
        }
        // The second button on the soft-warning dialog accepts a missing phone or referral and
        // proceeds anyway.
        if (btn == dialogBackCommand) {
            errorDialog.setVisible2(false);
            if (submitPending) {
                openVerification();
                return;
            }
            sendRegistration();
            return;
        }
        if (btn == validateCommand) {
            submitPending = false;
            if (!validateInputs()) {
                sendRegistration();
            }
        }
    }

    /**
     * The verification screen is created once and reused. Its values are refreshed from the fields
     * on every visit.
     */
    private void openVerification() {
        if (verifier == null) {
            verifier = new LoginScreen(
                    ResourceCache.getLabel(69),
                    usernameField.getValue().toLowerCase(),
                    emailField.getValue(),
                    phoneField.getValue(),
                    referralField.getValue(),
                    this);
        }
        verifier.setCredentials(
                usernameField.getValue().toLowerCase(),
                emailField.getValue(),
                phoneField.getValue(),
                referralField.getValue());
        setVisible2(false);
        verifier.setVisible2(true);
    }

    private void sendRegistration() {
        LoadingScreen.show(this, false);
        String[] params = {
            usernameField.getValue().toLowerCase(), emailField.getValue(),
            phoneField.getValue(), referralField.getValue(),
            "", "", "1", "", AppSettings.channelCode
        };
        submitRegistrationData(params, this);
    }

    /**
     * Stores the name and the second field as primary credentials before sending. The success
     * handler later saves exactly these values.
     */
    static void submitRegistrationData(String[] ss, Component2 target) {
        try {
            AppSettings.setPrimaryCredentials(ss[0], ss[1]);
            GameRequestSender.sendArray(target, ss);
        } catch (Exception ex) {
        }
    }

    public final void onResponse(ObjectResult response) {
        handleRegisterResponse(response, this, this);
    }

    /**
     * This is static so the verification screen can reuse it with its own screen. On failure, both
     * entry fields of the second value are cleared and focus returns to the username.
     */
    public static void handleRegisterResponse(ObjectResult response, MessageScreen screen, RegisterForm form) {
        if (response.isFlag("error")) {
            AppSettings.saveSettings(true, AppSettings.getPrimaryUser(), AppSettings.getPrimaryPass(), 0);
            (new WelcomeForm(response.getArray("ok"), null)).setVisible2(true);
            screen.setVisible2(false);
        } else {
            form.emailField.setValue("");
            form.confirmEmailField.setValue("");
            form.formLayout.focus(form.focusedField = form.usernameField);
            TimedAlert.showIfText(new TimedAlert(response.getString("error"), 103, 5000));
        }
        LoadingScreen.hide(screen);
    }

    /**
     * Hard errors (empty or spaced name or second field, a missing or mismatched confirm, an
     * invalid contact) show a timed alert. An empty contact or referral only warns, through a
     * dialog that can still proceed.
     */
    private boolean validateInputs() {
        String errorMsg = null;
        boolean hasError = false;

        if (usernameField.getValue().length() == 0 || usernameField.getValue().indexOf(" ") >= 0) {
            return showFieldError(ResourceCache.getLabel(400), usernameField);
        }
        if (emailField.getValue().length() == 0 || emailField.getValue().indexOf(" ") >= 0) {
            return showFieldError(ResourceCache.getLabel(401), focusedField = emailField);
        }
        if (confirmEmailField.getValue().length() == 0) {
            return showFieldError(ResourceCache.getLabel(403), focusedField = confirmEmailField);
        }
        if (!emailField.getValue().equals(confirmEmailField.getValue())) {
            emailField.setValue("");
            confirmEmailField.setValue("");
            return showFieldError(ResourceCache.getLabel(402), focusedField = emailField);
        }

        errorMsg = ResourceCache.getLabel(404);
        if (phoneField.getValue().length() == 0) {
            hasError = true;
            focusedField = phoneField;
        } else if (!CodecUtils.isEmailAddress(phoneField.getValue())) {
            return showFieldError(ResourceCache.getLabel(410), phoneField);
        } else if (referralField.getValue().length() == 0) {
            hasError = true;
            focusedField = referralField;
            errorMsg = ResourceCache.getLabel(405);
        }

        if (hasError) {
            errorDialog = iBet_88.showDialog(this, errorMsg, 102, dialogOkCommand, dialogBackCommand, false);
            return true;
        }
        return false;
    }

    private boolean showFieldError(String message, TextField field) {
        errorDialog = new TimedAlert(message, 102);
        TimedAlert.showIfText(errorDialog);
        ItemList layout = formLayout;
        focusedField = field;
        layout.focus(field);
        return true;
    }
}
