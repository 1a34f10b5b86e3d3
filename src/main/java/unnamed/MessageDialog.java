package unnamed;

import app.ResourceCache;

/**
 * Message dialog with an OK button and, for type -2, a second button that
 * sends a request to the server.
 */
public final class MessageDialog extends TimedAlert {

    private Button okCommand = new Button(ResourceCache.getLabel(17), -1, 0);
    private Button supportCommand = new Button(ResourceCache.getLabel(15), 0, 0);

    /**
     * okCommand takes the place of the alert's own OK button; type -2 also adds the button that
     * sends a request.
     */
    public MessageDialog(String msg, int timeout, int type) {
        super(msg, 103, timeout);
        setLeftButton(this.okCommand);
        if (type == -2) {
            this.addButton(this.supportCommand);
        }
    }

    public final void onResult(Button btn) {
        if (btn == this.okCommand) {
            this.dismiss();
        } else if (btn == this.supportCommand) {
            try {
                GameRequestSender.sendXText(this, "");
            } catch (Exception e) {
            }
        }
    }
}
