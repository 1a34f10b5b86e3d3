/*
 * Upgrade alert built from a server array holding the message, download URL, mandatory flag and
 * change log. A mandatory upgrade gets exit as its left button, otherwise back. Details opens a
 * screen with the change log and the same buttons, and this dialog listens to it. Back hides both
 * and asks the midlet for an update, download hands the URL to the platform, and exit quits.
 */
package unnamed;

import app.ResourceCache;
import app.iBet_88;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Upgrade notice from the server, with an optional details screen and a button
 * that opens the download link.
 */
public final class UpgradeDialog extends TimedAlert {

    private Button downloadCommand = new Button(ResourceCache.getLabel(22), 1, 0);
    private Button detailsCommand = new Button(ResourceCache.getLabel(15), 0, 0);
    private Button backCommand = new Button(ResourceCache.getLabel(4), -1, 0);
    private Button exitCommand = new Button(ResourceCache.getLabel(1), -1, 0);
    private String currentVersion = null;
    private String downloadUrl = null;
    private String changeLog = null;
    private boolean mandatory = false;
    private MessageScreen updateForm;

    public UpgradeDialog(String version, JsonArray data) {
        super(data.getString(0), 103, Integer.MAX_VALUE);
        currentVersion = version;
        downloadUrl = data.getString(1);
        mandatory = data.getBoolean(2);
        changeLog = data.getString(3);
        // The flag decides here, and again on the details screen, whether leaving means exiting or
        // just going back.
        setLeftButton(mandatory ? exitCommand : backCommand);

        // When the offered version formats the same as the running one, the download button takes
        // label 13 instead.
        if (CodecUtils.formatVersion(version).equals(CodecUtils.formatVersion(iBet_88.version))) {
            downloadCommand.setText(ResourceCache.getLabel(13));
        }

        addButton(downloadCommand);
        addButton(detailsCommand);
    }

    public final void onResult(Button btn) {
        if (btn == detailsCommand) {
            updateForm = new MessageScreen("PlayHub v" + CodecUtils.formatVersion(currentVersion), this);
            LabelWidget label = new LabelWidget(width, contentHeight);
            label.setFormattedContent(changeLog);
            updateForm.addItem(label);
            updateForm.addButton(mandatory ? exitCommand : backCommand);
            updateForm.addButton(downloadCommand);
            updateForm.setListener(this);
            updateForm.setShown(true);
            setShown(false);
        } else if (btn == backCommand) {
            // Back can come from the details screen or from this dialog, so the details screen is
            // hidden only if it is showing.
            if (updateForm != null && updateForm.isShown()) {
                updateForm.setShown(false);
            }
            setShown(false);
            ScreenManager.getCanvas().setState(1);
            ScreenManager.getMidlet().requestUpdate();
        } else if (btn == downloadCommand) {
            try {
                ScreenManager.getMidlet().platformRequest(downloadUrl);
            } catch (ConnectionNotFoundException e) {
                if (mandatory) {
                    ScreenManager.getMidlet().exitApp();
                }
            }
        } else if (btn == exitCommand) {
            ScreenManager.getMidlet().exitApp();
        }
    }
}
