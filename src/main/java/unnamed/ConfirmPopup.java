/*
 * Shows an invitation built from the fields of an event: 0 invitation id, 1 game code, 4 table and
 * 6 message text. Fields 1 to 4 also build a Popup that performs the join. The no and third
 * buttons answer the invitation with 0 and 1. Yes records the current screen in the popup before
 * showing it. dismiss also removes the alert from Downloads.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Invitation to a table. Yes opens the join of that table; no and the third button answer the
 * invitation with 0 and 1.
 */
public final class ConfirmPopup extends TimedAlert {
    private Button yesButton = new Button(app.ResourceCache.getLabel(14), 1, 0);
    private Button noButton = new Button(app.ResourceCache.getLabel(31), -1, 0);
    private Button altButton = new Button(app.ResourceCache.getLabel(185), 0, 0);

    public String invitationId;
    public String gameCode;
    private String table;
    private Popup popup;

    public ConfirmPopup(ArrayResult event) {
        super(event.getString(6), 102, 10000);
        this.invitationId = event.getString(0);
        this.gameCode = event.getString(1);
        this.table = event.getString(4);
        popup = new Popup(gameCode, event.getString(2), event.getString(3), table, 1, null);
        setLeftButton(noButton);
        addButton(yesButton);
        addButton(altButton);
    }

    public final void dismiss() {
        super.dismiss();
        Downloads.remove(this);
    }

    public final void onResult(Button button) {
        try {
            if (button == noButton) {
                GameRequestSender.answerInvitation(new ResponseTarget(), invitationId, table, 0);
                dismiss();
            } else if (button == yesButton) {
                Downloads.resume();
                // Records the screen shown now, so the popup keeps the screen the join started
                // from.
                popup.pendingScreen = ScreenManager.getCurrent();
                popup.show();
            } else if (button == altButton) {
                GameRequestSender.answerInvitation(new ResponseTarget(), invitationId, table, 1);
                Downloads.resume();
            }
        } catch (Exception e) {}
    }

    public final void cancelRequests() {
        GameRequestSender.forget(popup);
    }

    protected final void paintBackground(Graphics g) {}
}
