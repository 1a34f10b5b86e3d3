/*
 * Base for menu forms shown as message screens with back, confirm and close buttons, all routed to
 * onResult. setup stores the screen text and the three popup strings, then calls the subclass's
 * applyResult. Back unregisters the form from downloads, runs onShown and returns to the main
 * menu. Confirm opens a Popup built from caption, detail, extra and getLabel. Close sends a
 * request whose reply opens a popup or shows the error. The last popup is kept so cancelRequests
 * can pass it on.
 */
package unnamed;

import app.ResourceCache;

public abstract class AbstractMenuForm extends MessageScreen implements ResultListener {

    private Button backButton;
    protected Button confirmButton;
    private Button closeButton;
    protected String caption;
    protected String detail;
    protected String extra;
    protected Request request;
    private Popup popup;

    /**
     * Passes an empty title and no parent; registering itself as listener makes the three buttons
     * added here reach onResult.
     */
    protected AbstractMenuForm() {
        super("", null);
        backButton = new Button(ResourceCache.getLabel(16), -1, 0);
        confirmButton = new Button(ResourceCache.getLabel(24), 1, 0);
        closeButton = new Button(ResourceCache.getLabel(165), 0, 0);
        this.caption = "";
        this.detail = "";
        this.extra = "";
        this.request = null;
        addButton(backButton);
        addButton(confirmButton);
        addButton(closeButton);
        setListener(this);
    }

    /**
     * The strings are stored before applyResult runs, so a subclass implementation can read the
     * new caption, detail and extra.
     */
    public final void setup(String title, String subtitle, String text, String caption, String detail, String extra, JsonArray items) {
        this.setText(text);
        this.detail = detail;
        this.extra = extra;
        this.caption = caption;
        this.applyResult(items);
    }

    public abstract void applyResult(final JsonArray items);

    public abstract void setHeader(final String name);

    /**
     * Selects the item in the bar and then sets the selection index.
     */
    protected static void restoreSelection(final ButtonBar bar, final Item item, final int index) {
        bar.focus(item);
        bar.setSelection(index);
    }

    public void onShown() {
    }

    public abstract void sendJoin(final ResponseTarget popup);

    public abstract String getLabel();

    @Override
    public final void onResult(final Button commandButton) {
        try {
            if (commandButton == backButton) {
                // Stops the pushes to this lobby before returning to the main menu.
                Downloads.unregister(this);
                this.onShown();
                MainMenu.getInstance().setShown(true);
                this.setShown(false);
            }
            if (commandButton == confirmButton) {
                (this.popup = new Popup(this.caption, this.detail, this.extra, this.getLabel(), 0, this)).listener = this;
                this.popup.show();
            }
            if (commandButton == closeButton) {
                LoadingScreen.show(this, true);
                // The reply comes back through onResponse, which hides this loading screen first.
                GameRequestSender.sendStringInts(this, this.caption, 0, Codes.DEFAULT_CODE);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onResponse(final ObjectResult objectResult) {
        LoadingScreen.hide(this);
        // A successful reply carries an ok array of four strings, used in the same order as the
        // confirm popup's caption, detail, extra and label.
        if (objectResult.isFalse("error")) {
            final JsonArray array = objectResult.getArray("ok");
            (this.popup = new Popup(array.getString(0), array.getString(1), array.getString(2), array.getString(3), 2, this)).show();
            return;
        }
        TimedAlert.showIfText(new TimedAlert(objectResult.getString("error"), 103));
    }

    @Override
    public final void cancelRequests() {
        super.cancelRequests();
        // Passes the last popup to the sender when the form cancels its requests; it is null if no popup was
        // opened.
        GameRequestSender.forget(this.popup);
    }

    /**
     * Puts the item just below the label and reduces contentHeight by its height, so later layout
     * sees only the remaining space.
     */
    protected final void layoutItem(final Item item) {
        item.setPosition(0, label.getHeight());
        addChild(item);
        this.contentHeight -= item.getHeight();
    }
}
