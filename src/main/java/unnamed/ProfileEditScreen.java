/*
 * Shows a paged friend list and a form for entering a phone number. Pages arrive through
 * onResponse and are appended; itemCount serves as the offset for the next request. Submitting the
 * form builds and sends the profile JSON on a background thread in run. A kind 1 reply with a
 * positive num starts a reload from offset 0, and reloadPending makes the next list reply rebuild
 * the list instead of appending to it.
 */
package unnamed;

import app.ResourceCache;

public final class ProfileEditScreen
        extends MessageScreen
        implements ActionListener, ResultListener, ItemListener, Runnable {

    private Button backButton = new Button(ResourceCache.getLabel(16), -1, 0);
    private Button editButton = new Button(ResourceCache.getLabel(30), 1, 0);
    private OptionMenu list;
    private String message;
    /**
     * Set while a reload from offset 0 is awaited; cleared by cancelRequests and by the reply that
     * completes the reload.
     */
    private boolean reloadPending = false;
    private ItemList form;
    private TextField textField;
    private MessageScreen formScreen;
    private Button cancelButton = new Button(ResourceCache.getLabel(4), -1, 0);
    private Button clearButton = new Button(ResourceCache.getLabel(19), -1, 0);
    private Button submitButton = new Button(ResourceCache.getLabel(30), 0, 0);
    private ChoiceItem choiceField;
    /**
     * The number of list rows loaded so far, sent as the offset when asking for the next page.
     */
    private int itemCount = 0;

    public ProfileEditScreen(String title, JsonArray data, BaseScreen parent) {
        super(title, parent);

        try {
            loadItems(data);
        } catch (Exception e) {
        }

        addButton(this.backButton);
        addButton(this.editButton);
        setListener(this);
    }

    private void loadItems(JsonArray data) {
        // A new menu is built on each call; data holds a last-page flag followed by the array of
        // rows.
        this.list = new OptionMenu(this.width, this.contentHeight);
        this.list.setListener(new ProfileEditListener(this));

        boolean lastPage = data.getBoolean(0);
        JsonArray items = data.getArray(1);

        if (items.size() == 0) {
            // An empty first page shows a placeholder message instead of rows.
            this.list.showPage(4, ResourceCache.getLabel(147), false);
        } else {
            // Loaded data always starts the list, so the list update treats it as the first page.
            appendItems(items, lastPage, true);
        }

        addItem(this.list);
    }

    private void appendItems(JsonArray items, boolean lastPage, boolean firstPage) {
        // For example, two pages of 10 rows bring itemCount to 20, the offset of the next page.
        this.itemCount += items.size();
        for (int i = 0; i < items.size(); i++) {
            this.list.addItem(new FlatItem(this.width, items.getArray(i)));
        }
        this.list.update(lastPage, firstPage);
    }

    public final void onResult(Button button) {
        try {
            if (button == this.backButton) {
                setShown(false);
                this.parentScreen.setShown(true);
                return;
            }

            // The type check accepts the button from ProfileEditListener, which is a new object
            // each time and so can't be matched by identity.
            if (button.getType() == 2 && this.list.hasFocus()) {
                GameRequestSender.requestFriends(this, this.itemCount);
                LoadingScreen.show(this, true);
                return;
            }

            if (button == this.editButton) {
                this.formScreen = new MessageScreen(ResourceCache.getLabel(30), this);
                this.form = new ItemList(this.width, this.formScreen.getContentHeight());
                this.form.setListener(this);

                // If getWidth() and the screen width are both 240, the margin is 10 and fieldWidth
                // = 240 - 20 = 220; screens at least 320 wide get 40-pixel margins.
                int fieldMargin = ScreenManager.screenWidth >= 320 ? 40 : 10;
                int fieldWidth = getWidth() - (fieldMargin << 1);

                UiComponent header;
                (header = new TextBlock(fieldWidth, 4, ResourceCache.getLabel(168)))
                    .setPosition(fieldMargin, 0);
                this.form.addItem(header);

                // Numeric-only entry for the phone value that run later reads.
                this.textField = new TextField(fieldWidth, ResourceCache.getLabel(51), "", 15, javax.microedition.lcdui.TextField.NUMERIC);
                this.textField.setPosition(fieldMargin, header.getHeight());
                this.form.addItem(this.textField);

                this.choiceField = new ChoiceItem(ResourceCache.getLabel(30), fieldWidth);
                // Placed 10 pixels below the bottom of the text field.
                this.choiceField.setPosition(fieldMargin, this.textField.getY() + this.textField.getHeight() + 10);
                this.choiceField.attach(this, this.submitButton);
                this.form.addItem(this.choiceField);

                // The content size is measured to the bottom of the choice item, the last item
                // placed.
                this.form.setContentSize(this.width, this.choiceField.getY() + this.choiceField.getHeight());
                this.formScreen.addItem(this.form);

                this.formScreen.addButton(this.cancelButton);
                this.formScreen.addButton(this.submitButton);
                this.formScreen.setListener(this);
                this.formScreen.setShown(true);
                setShown(false);
                return;
            }

            if (button == this.cancelButton) {
                setShown(true);
                this.formScreen.setShown(false);
                return;
            }

            if (button == this.submitButton) {
                // A blank or all-space value shows an alert and sends nothing.
                if (this.textField.getValue().trim().length() == 0) {
                    TimedAlert.showIfText(new TimedAlert(ResourceCache.getLabel(405), 102));
                } else {
                    LoadingScreen.show(this.formScreen, true);
                    // The request is built and sent off the UI thread, in run.
                    new Thread(this).start();
                }
                return;
            }

            if (button == this.clearButton) {
                this.textField.clearText();
            }
        } catch (Exception e) {
            return;
        }
    }

    public final void cancelRequests() {
        super.cancelRequests();
        // Clears the reload flag, so a later list reply is appended as a normal page.
        this.reloadPending = false;
    }

    public final void onResponse(ObjectResult response) throws ProtocolException {
        if (response.isFalse("error") && CodecUtils.matches(response.tag, Codes.friendList)) {
            // Kind 0 carries a list page; kind 1 carries msg and a num count.
            if (response.kind == 0) {
                JsonArray data = response.getArray("ok");
                if (!this.reloadPending) {
                    // A normal page response is appended and never marked as the first page.
                    appendItems(data.getArray(1), data.getBoolean(0), false);
                } else {
                    loadItems(data);
                    TimedAlert.showFrom(this, new TimedAlert(this.message, 102));
                    this.reloadPending = false;
                    LoadingScreen.hide(this.formScreen);
                }
            } else if (response.kind == 1) {
                JsonObject jsonObj = response.getObject("ok");
                this.message = jsonObj.getString("msg");
                // A positive num restarts the list from offset 0, and the message is shown only
                // once the fresh first page arrives.
                if (jsonObj.getInt("num") > 0) {
                    // reload the list from the start
                    this.itemCount = 0;
                    GameRequestSender.requestFriends(this, this.itemCount);
                    this.reloadPending = true;
                } else {
                    TimedAlert.showFrom(this, new TimedAlert(this.message, 102));
                    this.reloadPending = false;
                    LoadingScreen.hide(this.formScreen);
                }
            }
        }

        // The loading screen is hidden after every reply, error or not, and the form's loading
        // screen too for kind 1.
        LoadingScreen.hide(this);
        if (response.kind == 1) {
            LoadingScreen.hide(this.formScreen);
        }
    }

    public final void onItemSelected(UiComponent item, int index) {
        if (item == this.textField) {
            this.formScreen.setLeftButton(this.clearButton);
            this.formScreen.addButton(this.cancelButton);
        } else {
            // The order matters: removeButton takes cancel out of the menu before setLeftButton puts
            // it back on the left soft key (the text field has clear there).
            this.formScreen.removeButton(this.cancelButton);
            this.formScreen.setLeftButton(this.cancelButton);
        }
    }

    public final void onSelect(Item item) {
        // Selecting the choice item acts as a press of the submit button.
        onResult(this.submitButton);
    }

    public final void run() {
        try {
            JsonBuilder buf = new JsonBuilder();
            // Produces {"myprofile":{"phone":value}}; fprofile is then added at the top level.
            buf.beginObject().name("myprofile").beginObject().name("phone").value(this.textField.getValue()).endObject().endObject();
            JsonObject payload = new JsonObject(buf.toString());
            payload.put("fprofile", AppSettings.imeiTag);
            GameRequestSender.sendProfile(this, payload.toString());
        } catch (ProtocolException e) {
            return;
        }
    }
}
