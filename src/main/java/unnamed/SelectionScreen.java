/*
 * Lists radio groups built from JSON entries and submits every group that has a chosen option.
 * Each key named in the server's reply has its group removed from both the list and itemsByKey.
 */
package unnamed;

import app.ResourceCache;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class SelectionScreen extends MessageScreen implements ResultListener {
    private Button backButton = new Button(ResourceCache.getLabel(16), -1, 0);
    private Button submitButton = new Button(ResourceCache.getLabel(12), 0, 0);
    /**
     * Maps each group's text to its group; groups with the same text keep only the last one in the
     * map, though all of them are listed.
     */
    private Hashtable itemsByKey = new Hashtable();
    private OptionMenu list;

    public SelectionScreen(String title, JsonArray data, BaseScreen parent) {
        super(title, parent);
        this.list = new OptionMenu(this.width, this.contentHeight);

        int i = 0;
        try {
            // The index is declared outside the loop, so a failed entry stops the loop with the
            // earlier groups already added.
            for (; i < data.size(); i++) {
                JsonArray entry = data.getArray(i);
                Item radio = new RadioGroupItem(this.width, entry);
                this.list.addItem(radio);
                this.itemsByKey.put(radio.getText(), radio);
            }
        } catch (Exception e) {
        }

        addItem(this.list);
        addButton(this.backButton);
        addButton(this.submitButton);
        setListener(this);
    }

    public final void onResult(Button button) {
        if (button == this.backButton) {
            setShown(false);
            this.parentScreen.setShown(true);
            return;
        }

        if (button == this.submitButton) {
            Vector selectedItems = new Vector();
            Enumeration keys = this.itemsByKey.keys();

            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                RadioGroupItem radio = (RadioGroupItem) this.itemsByKey.get(key);
                if (radio.getSelectedIndex() != -1) {
                    // Each row holds the key, the chosen value and the index as text, for example
                    // {key, value, "2"} for the third option.
                    selectedItems.addElement(new String[]{key, radio.selectedValue, "" + radio.getSelectedIndex()});
                }
            }

            String[][] tableData = new String[selectedItems.size()][];
            selectedItems.copyInto(tableData);

            // Nothing is sent, and no loading screen is shown, when no group has a choice.
            if (tableData.length > 0) {
                try {
                    GameRequestSender.sendSelection(this, tableData);
                    LoadingScreen.show(this, false);
                } catch (Exception e) {
                }
            }
        }
    }

    public final void onResponse(ObjectResult response) {
        if (response.isFalse("error")) {
            JsonArray data = response.getArray("ok");

            for (int i = 0; i < data.size(); i++) {
                String key = data.getArray(i).getString(0);
                // The first field of each reply entry names the group key to remove.
                this.list.removeItem((RadioGroupItem) this.itemsByKey.get(key));
                this.itemsByKey.remove(key);
            }

            this.list.repaint();
        }

        LoadingScreen.hide(this);
    }
}
