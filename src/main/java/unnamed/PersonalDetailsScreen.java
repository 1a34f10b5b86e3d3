package unnamed;

import app.iBet_88;

/**
 * Personal details form: collects full name, birth date, gender and address, then sends them
 * together with the account fields handed over by the register form.
 */
public final class PersonalDetailsScreen extends MessageScreen implements ActionListener, ResultListener, ItemListener {
    /**
     * Kept from the constructor or the last setCredentials call, and sent as the second element of
     * every submit.
     */
    private String password;
    private TextField fullNameField = null;
    private TextField addressField = null;
    private DateField birthDateField = null;
    private OptionSelector genderField = null;
    private ChoiceItem registerLink = null;
    private ChoiceItem checkLink = null;
    private ItemList layout = null;
    private Button clearButton = new Button(app.ResourceCache.getLabel(19), -1, 0);
    private Button submitButton = new Button(app.ResourceCache.getLabel(12), 0, 0);
    private Button backButton = new Button(app.ResourceCache.getLabel(16), -1, 0);
    /**
     * Set by validateFields to the first empty field; the retry button moves focus back to it.
     */
    private Item pendingItem = null;
    /**
     * Holds the prompt from the last failed check, which skip, confirm and retry all hide before
     * acting.
     */
    private TimedAlert dialog = null;
    private Button skipButton = new Button(app.ResourceCache.getLabel(4), -1, 0);
    private Button retryButton = new Button(app.ResourceCache.getLabel(66), 0, 0);
    private Button confirmButton = new Button(app.ResourceCache.getLabel(12), 0, 0);
    /**
     * Field initialisers run before the constructor body, so this starts as null. The clear button
     * does nothing until a field reports focus through onItemSelected.
     */
    private Item focusedItem = this.fullNameField;
    private String email = "";
    private String phone = "";
    private String username = "";

    public PersonalDetailsScreen(String title, String username, String password, String email, String phone, BaseScreen backScreen) {
        super(title, backScreen);
        // The back screen must be a RegisterForm, or the cast throws ClassCastException. The form
        // then keeps this screen as its details screen.
        RegisterForm registerForm = (RegisterForm) backScreen;
        registerForm.detailsScreen = this;
        setCredentials(username, password, email, phone);
        // The margin is 30 on screens at least 320 wide and 10 otherwise. For example, a 240-wide
        // screen gives fields 220 wide.
        int margin = ScreenManager.screenWidth >= 320 ? 30 : 10;
        int fieldWidth = this.width - (2 * margin);
        // The full name takes at most 30 characters and the address at most 50, both with the ANY
        // constraint.
        this.fullNameField = new TextField(fieldWidth, app.ResourceCache.getLabel(53), "", 30, javax.microedition.lcdui.TextField.ANY);
        this.addressField = new TextField(fieldWidth, app.ResourceCache.getLabel(63), "", 50, javax.microedition.lcdui.TextField.ANY);
        this.birthDateField = new DateField(fieldWidth);
        this.genderField = new OptionSelector(fieldWidth, app.ResourceCache.getLabel(58), Assets.optionLabels, app.ResourceCache.getLabel(59));
        this.registerLink = new ChoiceItem(app.ResourceCache.getLabel(64), fieldWidth);
        this.registerLink.attach(this, null);
        // Unlike the register link, the check link is built with its own colour argument.
        this.checkLink = new ChoiceItem(app.ResourceCache.getLabel(65), fieldWidth, 8421504);
        this.checkLink.attach(this, null);
        Item[] items = {this.fullNameField, this.birthDateField, this.genderField, this.addressField};
        ChoiceItem[] choices = {this.registerLink, this.checkLink};
        this.layout = new ItemList(this.width, this.contentHeight);
        // Fields are stacked from y = 10 with no gap between them. The two choice labels start 10
        // below the last field and are followed by 10 pixels each.
        int y = 10;
        for (int index = 0; index < items.length; index++) {
            items[index].setPosition(margin, y);
            this.layout.addItem(items[index]);
            y += items[index].getHeight();
        }
        int choiceY = y + 10;
        for (int index = 0; index < choices.length; index++) {
            choices[index].setPosition(margin, choiceY);
            this.layout.addItem(choices[index]);
            choiceY += choices[index].getHeight() + 10;
        }
        // The content size reaches the final y, so the list can scroll past the last label.
        this.layout.setContentSize(this.width, choiceY);
        // The extent pairs the visible height with the full content height built above.
        this.layout.setExtent(this.layout.getHeight(), this.layout.getContentSize());
        this.layout.setListener(this);
        // Buttons are added as clear, submit, back. onItemSelected later moves back between the
        // menu and the left soft key.
        addItem(this.layout);
        addButton(this.clearButton);
        addButton(this.submitButton);
        addButton(this.backButton);
        setListener(this);
    }

    /**
     * The values are stored as given. Every later submit reuses these four, so call this before
     * submitting if they change.
     */
    public final void setCredentials(String username, String password, String email, String phone) {
        this.username = username;
        this.password = password;
        this.email = email;
        this.phone = phone;
    }

    @Override // unnamed.ResultListener
    public final void onResult(Button button) {
        if (button == this.backButton) {
            setShown(false);
            this.parentScreen.setShown(true);
            return;
        }
        if (button == this.submitButton) {
            // validateFields returns true when something is missing, so the form is only sent when
            // all checked fields are filled.
            if (!validateFields()) {
                // The arguments follow submitForm's order. Gender goes out as the selector index
                // in text, for example "2" for the third option.
                submitForm(this.username, this.password, this.email, this.phone, this.fullNameField.getValue(), this.birthDateField.getDate(), String.valueOf(this.genderField.getSelectedIndex()), this.addressField.getValue());
                return;
            }
            return;
        }
        if (button == this.clearButton) {
            // Only the text fields can be cleared. The date field is reactivated instead, and the
            // gender selector is left unchanged.
            if (this.focusedItem == this.fullNameField || this.focusedItem == this.addressField) {
                ((TextField) this.focusedItem).clearText();
                return;
            } else {
                if (this.focusedItem == this.birthDateField) {
                    ((DateField) this.focusedItem).activate();
                    return;
                }
                return;
            }
        }
        // Sends the request with empty full name, date and address, and gender index "0".
        if (button == this.skipButton) {
            this.dialog.setShown(false);
            submitForm(this.username, this.password, this.email, this.phone, "", "", "0", "");
            return;
        }
        // Confirming the missing-field prompt sends the current values anyway, including the empty
        // ones.
        if (button == this.confirmButton) {
            this.dialog.setShown(false);
            submitForm(this.username, this.password, this.email, this.phone, this.fullNameField.getValue(), this.birthDateField.getDate(), String.valueOf(this.genderField.getSelectedIndex()), this.addressField.getValue());
        } else if (button == this.retryButton) {
            this.dialog.setShown(false);
            // Retry sends nothing. It only returns focus to the field that failed the check.
            this.layout.focus(this.pendingItem);
        }
    }

    /**
     * The array order is fixed: credentials, then the form values, then the channel code last.
     */
    private void submitForm(String username, String password, String email, String phone, String fullName, String birthDate, String gender, String address) {
        // The result has nine elements, so the channel code is always at index 8.
        String[] data = {username, password, email, phone, fullName, birthDate, gender, address, AppSettings.channelCode};
        // The loading screen is shown before sending, so the response path must hide it.
        LoadingScreen.show(this, false);
        RegisterForm.submitRegistrationData(data, this);
    }

    @Override // unnamed.ResultListener
    public final void onResponse(ObjectResult response) {
        // Response handling is delegated and assumes parentScreen is the RegisterForm passed to the
        // constructor.
        RegisterForm.handleRegisterResponse(response, this, (RegisterForm) this.parentScreen);
    }

    // Returns true and shows a prompt when a required field is still empty.
    private boolean validateFields() {
        // Checks run in the order full name, birth date, address, and only the first empty one is
        // recorded. The gender selector is never checked.
        boolean needsRetry = false;
        if (this.fullNameField.getValue().length() == 0) {
            this.pendingItem = this.fullNameField;
            needsRetry = true;
        } else if (this.birthDateField.getDate().length() == 0) {
            this.pendingItem = this.birthDateField;
            needsRetry = true;
        } else if (this.addressField.getValue().length() == 0) {
            this.pendingItem = this.addressField;
            needsRetry = true;
        }
        if (needsRetry) {
            // Retry and confirm are both handled in onResult. Retry refocuses the field, and
            // confirm submits the empty values anyway.
            this.dialog = iBet_88.showDialog(this, app.ResourceCache.getLabel(406), 102, this.retryButton, this.confirmButton, false);
            return true;
        }
        return false;
    }

    @Override // unnamed.ItemListener
    public final void onItemSelected(UiComponent item, int currentIndex) {
        // Focusing an editable field puts clear on the soft key (setLeftButton sets the bar's
        // leftItem) and back in the menu. Any other item takes back out of the menu onto that key.
        if (item == this.fullNameField || item == this.addressField || item == this.birthDateField) {
            this.focusedItem = (Item) item;
            setLeftButton(this.clearButton);
            addButton(this.backButton);
            return;
        }
        // The back button is taken out of the menu first, so it is not shown twice.
        removeButton(this.backButton);
        setLeftButton(this.backButton);
    }

    @Override // unnamed.ActionListener
    public final void onSelect(Item target) {
        // The register link behaves like submit. The check link only runs the check and its
        // prompt.
        if (target == this.registerLink) {
            if (!validateFields()) {
                submitForm(this.username, this.password, this.email, this.phone, this.fullNameField.getValue(), this.birthDateField.getDate(), String.valueOf(this.genderField.getSelectedIndex()), this.addressField.getValue());
                return;
            }
            return;
        }
        if (target == this.checkLink) {
            validateFields();
        }
    }
}
