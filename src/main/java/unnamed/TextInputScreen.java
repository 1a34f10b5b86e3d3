/*
 * A full-screen text entry with two modes. Mode 0 sends the trimmed text as chat and reports
 * closing and the reply text to a NoticeListener. Mode 1 sends the text to support, prefixed with
 * a tag in brackets, and shows the reply as an alert. The public constructor used fixes the mode,
 * and each adds its own submit button after the shared cancel and clear buttons.
 */
package unnamed;

import app.ResourceCache;

public final class TextInputScreen extends BaseScreen implements ResultListener {
    /**
     * Passed as the input field's length in mode 0; mode 1 passes 160.
     */
    private static int shortHeight = 50;
    private Button cancelButton = new Button(ResourceCache.getLabel(17), 0, 0);
    private Button saveButton = new Button(ResourceCache.getLabel(18), 1, 0);
    private Button sendButton = new Button(ResourceCache.getLabel(87), 1, 0);
    private Button clearButton = new Button(ResourceCache.getLabel(19), -1, 0);
    private InputField inputField;
    private NoticeListener listener;
    int mode;
    private String prefix;

    // mode 0: save to listener, mode 1: send with prefix
    private TextInputScreen(int mode) {
        super(null, true);
        this.mode = 0;
        this.prefix = "";
        this.mode = mode;

        this.inputField = new InputField(this, this.width, mode == 0 ? shortHeight : 160);
        // Anchors the field to the bottom: its top is at contentHeight - 1 minus its height.
        setCurrent(this.inputField, 0, this.contentHeight - 1 - this.inputField.getHeight());
        this.inputField.setSelected(true);

        addButton(this.cancelButton);
        addButton(this.clearButton);
        setListener(this);
    }

    public TextInputScreen(NoticeListener listener) {
        this(0);
        this.listener = listener;
        addButton(this.saveButton);
    }

    public TextInputScreen(String prefix) {
        this(1);
        this.prefix = prefix;
        addButton(this.sendButton);
    }

    public final void onResult(Button button) {
        try {
            if (button == this.cancelButton) {
                setShown(false);
                // only mode 0 notifies the listener
                if (this.mode != 0) {
                    return;
                }
                this.listener.onClose();
                return;
            }

            if (button == this.clearButton) {
                this.inputField.clearText();
                return;
            }

            if (button == this.saveButton) {
                String trimmed = this.inputField.getValue().trim();
                if (trimmed.length() != 0) {
                    GameRequestSender.sendChat(this, trimmed);
                }
                // The screen closes and onClose runs even when the text was blank and nothing was
                // sent.
                setShown(false);
                this.listener.onClose();
                return;
            }

            if (button == this.sendButton) {
                // Unlike save, send hides the screen before it reads the text.
                setShown(false);
                String trimmed = this.inputField.getValue().trim();
                if (trimmed.length() != 0) {
                    // For the prefix "A" and the text "hi", the message is "[A] hi".
                    GameRequestSender.sendSupportMessage(this, new StringBuffer().append("[").append(this.prefix).append("] ").append(trimmed).toString());
                }
            }
        } catch (Exception e) {
        }
    }

    public final void onResponse(ObjectResult response) {
        if (response.isFalse("error")) {
            // When the reply carries no "error", the text is read from "ok"; otherwise the "error"
            // text is shown.
            String text = response.getArray("ok").getString(0);
            // mode 0: pass result to listener
            if (this.mode == 0) {
                this.listener.onText(text);
                return;
            }
            TimedAlert.showIfText(new TimedAlert(text, 102));
            return;
        }
        TimedAlert.showIfText(new TimedAlert(response.getString("error"), 102));
    }
}
