/*
 * Builds a list screen from a JSON array of items, one row per item showing its "title" and
 * flagged when its "type" is 1. Opening a selected row builds a fresh detail screen with that
 * item's "content" and hides the list. The detail screen's exit button shows the list again and
 * drops the detail screen. This form listens to both screens, so onResult tells buttons apart by
 * identity.
 */
package unnamed;

import app.ResourceCache;

/**
 * Content list screen.
 * Displays a list of titled items and opens a detail view
 * with full content text when one is selected.
 */
public final class ContentListForm extends MessageScreen implements ResultListener {

    private Button backCommand = new Button(ResourceCache.getLabel(16), -1, 0);
    private Button openCommand = new Button(ResourceCache.getLabel(15), 0, 0);
    /**
     * onResult tests backCommand before exitCommand, so this button reaches the detail-closing
     * branch only if copy() returns an object other than backCommand.
     */
    private Button exitCommand = backCommand.copy();
    private OptionMenu itemList = new OptionMenu(width, contentHeight);
    /**
     * Slots follow the order of rows in itemList, so a selected row index picks its source object
     * directly.
     */
    private JsonObject[] items;
    private MessageScreen detailForm;

    public ContentListForm(String title, JsonArray itemsArray, BaseScreen parent) {
        super(title, parent);
        try {
            // If reading any item throws, the loop stops there: rows added so far remain, and
            // later slots stay null.
            items = new JsonObject[itemsArray.size()];
            for (int i = 0; i < items.length; i++) {
                items[i] = itemsArray.getObject(i);
                String itemTitle = items[i].getString("title");
                int style = items[i].getInt("type");
                itemList.addItem(new TopicRow(width, itemTitle, style == 1));
            }
        } catch (Exception ex) {
        }
        addItem(itemList);
        addButton(backCommand);
        addButton(openCommand);
        setListener(this);
    }

    public final void onResult(Button btn) {
        if (btn == backCommand) {
            parentScreen.setShown(true);
            setShown(false);
        } else if (btn == openCommand || btn.getType() == 2) {
            int index = itemList.getSelectedIndex();
            // An index of -1 means no row is selected, so nothing happens.
            if (index != -1) {
                try {
                    // If either getString throws ProtocolException, the list stays visible and
                    // detailForm keeps a partly built screen that is never shown.
                    detailForm = new MessageScreen(items[index].getString("title"), this);
                    LabelWidget contentLabel = new LabelWidget(width, detailForm.getContentHeight());
                    contentLabel.setFormattedContent(items[index].getString("content"));
                    // Passes the label's visible height and its full formatted content size to
                    // setExtent.
                    contentLabel.setExtent(contentLabel.getHeight(), contentLabel.getContentSize());
                    detailForm.addItem(contentLabel);
                    detailForm.addButton(exitCommand);
                    detailForm.setListener(this);
                    detailForm.setShown(true);
                    setShown(false);
                } catch (ProtocolException ex) {
                }
            }
        } else if (btn == exitCommand) {
            setShown(true);
            detailForm.setShown(false);
            // The next open builds a new detail screen rather than reusing this one.
            detailForm = null;
        }
    }
}
