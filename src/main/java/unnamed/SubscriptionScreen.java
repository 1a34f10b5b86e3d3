/*
 * An alert offering on and off choices for one owner and item, sent as a single selection row with
 * 1 or 0. Every instance is recorded in a shared table keyed by hash code. From the fifth alert
 * on, a clear button is offered that hides and forgets all recorded alerts.
 */
package unnamed;

import app.ResourceCache;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class SubscriptionScreen extends TimedAlert {
    private static Hashtable instances = new Hashtable();
    private Button closeButton = new Button(ResourceCache.getLabel(4), -1, 0);
    private Button onButton = new Button(ResourceCache.getLabel(14), 1, 0);
    private Button offButton = new Button(ResourceCache.getLabel(31), 0, 0);
    private Button clearButton = new Button(ResourceCache.getLabel(124), 0, 1);
    private String ownerId;
    private String itemId;

    public SubscriptionScreen(String ownerId, String itemId, String title) {
        super(title, 103, Integer.MAX_VALUE);
        this.ownerId = ownerId;
        this.itemId = itemId;

        setLeftButton(this.closeButton);
        addButton(this.onButton);
        addButton(this.offButton);
        // Checked before this alert is added: the fifth alert sees a size of 4 and is the first to
        // get the clear button.
        if (instances.size() > 3) {
            addButton(this.clearButton);
        }
        instances.put(new Integer(hashCode()), this);
    }

    /**
     * Empty override, so no background is painted behind the alert.
     */
    protected final void paintBackground(Graphics graphics) {
    }

    public final void onResult(Button button) {
        try {
            if (button == this.closeButton) {
                // Closing hides only this alert; it stays in the table.
                setShown(false);
                return;
            }
            if (button == this.onButton) {
                GameRequestSender.sendSelection(this, new String[][]{{this.ownerId, this.itemId, "1"}});
                setShown(false);
                return;
            }
            if (button == this.offButton) {
                GameRequestSender.sendSelection(this, new String[][]{{this.ownerId, this.itemId, "0"}});
                setShown(false);
                return;
            }
            if (button == this.clearButton) {
                Enumeration enumeration = instances.elements();
                while (enumeration.hasMoreElements()) {
                    ((SubscriptionScreen) enumeration.nextElement()).setShown(false);
                }
                instances.clear();
            }
        } catch (Exception e) {
            return;
        }
    }
}
