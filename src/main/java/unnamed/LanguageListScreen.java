/*
 * Shows a centred list of options and acts on the OK press according to mode: 48 and 41 send the
 * chosen item's text to the server, 24 reports confirm or cancel to a listener by row index, and
 * -100 is language selection. In language selection, a label-to-key table maps the picked label
 * back to a language key and the request is sent. onResponse then saves or switches the language
 * data and shows the main screen. Both list widgets forward their actions as OK presses.
 */
package unnamed;

import app.ResourceCache;
import app.iBet_88;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class LanguageListScreen extends BaseScreen implements ResultListener {

    private Button backButton = new Button(ResourceCache.getLabel(4), -1, 0);
    /**
     * OK is built with type -1; the language constructor changes it to 1 before adding it.
     */
    Button okButton = new Button(ResourceCache.getLabel(2), -1, 0);
    private int mode = 0;
    private ConfirmListener listener;
    private ScrollPanel optionList;

    private OptionMenu languageList;
    private Hashtable labelToKey;

    /**
     * Standard constructor
     * @param options option labels
     * @param mode interaction mode (48, 41 or 24)
     * @param parent parent scene
     */
    public LanguageListScreen(Vector options, int mode, BaseScreen parent) {
        super(parent);
        populate(options, mode);
        addButton(this.backButton);
        addButton(this.okButton);
    }

    /**
     * Language-selection constructor: shows available language options.
     */
    public LanguageListScreen() {
        super(null);
        this.labelToKey = new Hashtable();
        // The list has a fixed width of 148 and is 20 pixels shorter than the content area; its
        // height is shrunk later to fit the entries.
        this.languageList = new OptionMenu(148, this.contentHeight - 20);
        this.languageList.setListener(new LanguageListListener(this));
        this.languageList.setDefaultStyle(new Bounds(null, new GradientFill(0), new Border(13421772)));

        // The first row is a heading with no key in labelToKey, which is how onResult tells it
        // apart from a language.
        this.languageList.addEntry(ResourceCache.getLabel(187), false);

        // populate from language map
        Enumeration keys = AppSettings.languageMap.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String label = AppSettings.languageMap.getString(key);
            this.languageList.addText(label);
            // The table is keyed by display label, so two languages with the same label keep only
            // the last key.
            this.labelToKey.put(label, key);
        }

        mode = -100; // marker for language selection mode

        // The height becomes the smaller of the available height and the entries' total size, so a
        // short list leaves no empty space.
        this.languageList.setSize(this.languageList.getWidth(), Math.min(this.languageList.getHeight(), this.languageList.getContentSize()));

        // Centres the list: a content width of 300 and a list width of 148 give x = (300 - 148) >>
        // 1 = 76.
        setCurrent(this.languageList, this.width - this.languageList.getWidth() >> 1, this.contentHeight - this.languageList.getHeight() >> 1);
        this.okButton.setType(1);
        addButton(this.okButton);
        setListener(this);
    }

    /**
     * Confirmation constructor with result listener
     * @param listener result callback for cancel/confirm
     * @param parent parent scene
     * @param options option labels
     */
    public LanguageListScreen(ConfirmListener listener, BaseScreen parent, Vector options) {
        super(parent);
        this.listener = listener;
        // In mode 24, row 1 confirms and row 0 cancels in onResult.
        populate(options, 24);
        addButton(this.backButton);
        addButton(this.okButton);
    }

    /**
     * Shared option list initialization
     */
    private void populate(Vector options, int newMode) {
        this.mode = newMode;
        this.optionList = new ScrollPanel(148, null);
        this.optionList.setItemListener(new LanguageItemListener(this));

        for (int i = 0; i < options.size(); i++) {
            // Each option becomes a type 1 button whose index is its position in the vector.
            this.optionList.addItem(new Button((String) options.elementAt(i), 1, i));
        }

        setCurrent(this.optionList, this.width - this.optionList.getWidth() >> 1, this.contentHeight - this.optionList.getHeight() >> 1);
        setListener(this);
    }

    protected final void paintBackground(Graphics graphics) {
        // Paints the background one row at a time, from the top down to bottom, with the same
        // gradient row.
        for (int row = 0; row < this.bottom; row++) {
            GradientFill.drawRgb(graphics, Assets.backgroundRow, 0, this.width, 0, row, this.width, 1);
        }
    }

    public final void onResult(Button button) {
        // The screen hides on every result, so Back only hides it.
        setShown(false);
        if (button == this.okButton || button.getType() == 2) {
            try {
                int choice;

                if (mode == 48) {
                    GameRequestSender.sendHCmd(new ResponseTarget(), this.optionList.getSelectedItem().getText());
                    return;
                }

                if (mode == 41) {
                    GameRequestSender.sendPairV(this, this.optionList.getSelectedItem().getText(), "");
                    return;
                }

                if (mode == 24 && this.listener != null) {
                    // Any selected index other than 0 or 1 reports nothing.
                    if ((choice = this.optionList.getSelectedIndex()) == 1) {
                        this.listener.onConfirm();
                    } else if (choice == 0) {
                        this.listener.onCancel();
                    }
                } else if (mode == -100) {
                    String label = this.languageList.getItemText(this.languageList.getSelectedIndex());
                    String key = (String) this.labelToKey.get(label);
                    // The heading names no language: the list closes as hidden above, but stays
                    // when no screen is under it, as on the first start.
                    if (key == null) {
                        if (ScreenManager.getCurrent() == null) {
                            setShown(true);
                        }
                        return;
                    }
                    // When an account for the key already exists, its labels are parsed from local
                    // data right away; the flag is also passed along with the request.
                    boolean hasAccount = AppSettings.hasAccount(key);
                    setShown(false);
                    ScreenManager.getCanvas().setState(1);
                    GameRequestSender.sendLanguage(this, key, hasAccount);
                    if (hasAccount) {
                        ResourceCache.parseLabels(key);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Applies the language data from the server response
     */
    public final void onResponse(ObjectResult response) throws ProtocolException {
        JsonObject data;

        // There are two reply shapes: one with a numeric code and a data object, and one with ok
        // or error, whose text is shown as an alert.
        if (response.hasKey("code")) {
            int code;

            if ((code = response.getInt("code")) == 0) {
                // src_len gives how many bytes of language text to read from the shared byte
                // store; they are decoded and saved under the language name. Without src_len, the
                // saved language is switched to instead.
                if ((data = response.getObject("data")).hasKey("src_len")) {
                    int len = data.getInt("src_len");
                    String text = CodecUtils.decodeText(ByteStore.getInstance().readBytes(len));

                    try {
                        AppSettings.saveAccount(data.getString("language"), text);
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        AppSettings.switchAccount(data.getString("language"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                ScreenManager.getMidlet();
                iBet_88.showMainScreen();
            } else {
                ScreenManager.getMidlet();
                iBet_88.showMainScreen();
                TimedAlert.showIfText(new TimedAlert(response.getString("msg"), 101, 5000));
            }
        } else {
            String message;

            if (response.isFalse("error")) {
                JsonArray result = response.getArray("ok");
                message = result.getString(0);
            } else {
                message = response.getString("error");
            }

            TimedAlert.showIfText(new TimedAlert(message, 102));
        }
    }
}
