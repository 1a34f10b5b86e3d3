package unnamed;

/**
 * Alert with a details button: it sends the logout request and shows the reply in a
 * PlayerDetailsScreen over the screen the alert was shown from.
 */
public final class AlertScreen extends TimedAlert {
    /**
     * @param message the alert text
     */
    public AlertScreen(String message) {
        // Integer.MAX_VALUE as the timeout keeps the alert open until a button closes it.
        super(message, 103, Integer.MAX_VALUE);
        setLeftButton(new Button(app.ResourceCache.getLabel(4), -1, 0));
        addButton(new Button(app.ResourceCache.getLabel(85), 0, 0));
    }

    public final void onResult(Button button) {
        // Type 2 buttons are ignored; type 0 also sends the follow-up request after closing.
        if (button.getType() != 2) {
            dismiss();
            if (button.getType() == 0) {
                try {
                    LoadingScreen.show(this, true);
                    GameRequestSender.sendLogout(this);
                } catch (ProtocolException e) {}
            }
        }
    }

    public final void onResponse(ObjectResult response) {
        if (response.isFalse("error")) {
            new PlayerDetailsScreen(app.ResourceCache.getLabel(85),
                    String.valueOf(AppSettings.userId), AppSettings.userName,
                    response.getArray("ok"), returnScreen).setShown(true);
            // The owner is hidden once the confirm dialog has been shown over it.
            returnScreen.setShown(false);
        } else { // server error
            TimedAlert.showIfText(new TimedAlert(response.getString("error"), 101));
        }
        LoadingScreen.hide(this);
    }
}
