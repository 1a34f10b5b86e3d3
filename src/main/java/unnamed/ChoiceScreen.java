/*
 * Lists friend-related choices and, on confirm, sends the request picked by the selected entry,
 * then opens a follow-up screen built from the server reply. Each JSON entry is kept in options at
 * the same index as its list row, so the list's selected index picks both. A loading screen is
 * shown before the request and hidden at the end of onResponse.
 */
package unnamed;

import app.ResourceCache;

public final class ChoiceScreen extends MessageScreen implements ResultListener {
    private Button backButton = new Button(ResourceCache.getLabel(16), -1, 0);
    Button okButton = new Button(ResourceCache.getLabel(2), 0, 0);
    private JsonArray[] options;
    private OptionMenu list = null;

    public ChoiceScreen(String title, JsonArray choices, BaseScreen parent) {
        super(title, parent);

        this.list = new OptionMenu(this.width, this.contentHeight);
        this.list.setListener(new ChoiceScreenListener(this));

        // If an entry fails to parse, the loop stops there: rows added earlier stay, and the later
        // slots of options remain null.
        try {
            this.options = new JsonArray[choices.size()];
            for (int i = 0; i < choices.size(); i++) {
                this.options[i] = choices.getArray(i);
                this.list.addItem(new CaptionedItem(this.width, choices.getArray(i)));
            }
        } catch (Exception e) {
        }

        addItem(this.list);
        addButton(this.backButton);
        addButton(this.okButton);
        setListener(this);
    }

    public final void onResult(Button button) {
        if (button == this.backButton) {
            setShown(false);
            this.parentScreen.setShown(true);
            return;
        }
        // Type 2 lets a button other than OK confirm too; nothing happens while no row is selected
        // (index -1).
        if ((button == this.okButton || button.getType() == 2) && this.list.getSelectedIndex() != -1) {
            try {
                LoadingScreen.show(this, true);
                JsonArray choice = this.options[this.list.getSelectedIndex()];
                // The third element of the chosen entry picks the request: 0 asks for the friend
                // list from offset 0, 1 sends an invite, 2 asks for settings.
                switch ((int) choice.getLong(2)) {
                    case 0:
                        GameRequestSender.requestFriends(this, 0);
                        return;
                    case 1:
                        GameRequestSender.sendFriendInvite(this);
                        return;
                    case 2:
                        GameRequestSender.requestFriendSettings(this);
                        return;
                    default:
                        return;
                }
            } catch (Exception e) {
                return;
            }
        }
    }

    public final void onResponse(ObjectResult response) {
        // The branch is taken when the response carries no "error"; its payload is then read
        // from "ok", and otherwise the "error" text is shown.
        if (response.isFalse("error")) {
            JsonArray ok = response.getArray("ok");
            if (CodecUtils.matches(response.tag, Codes.friendList)) {
                // Only kind 0 replies open the profile screen, which is titled with the first
                // field of the selected entry.
                if (response.kind == 0) {
                    new ProfileEditScreen(this.options[this.list.getSelectedIndex()].getString(0), ok, this).setShown(true);
                    setShown(false);
                }
            } else if (CodecUtils.matches(response.tag, Codes.friendInvite)) {
                // nothing to show
            } else if (CodecUtils.matches(response.tag, Codes.friendSettings)) {
                new SelectionScreen(this.options[this.list.getSelectedIndex()].getString(0), ok, this).setShown(true);
                setShown(false);
            }
        } else {
            TimedAlert.showIfText(new TimedAlert(response.getString("error"), 101));
        }
        LoadingScreen.hide(this);
    }
}
