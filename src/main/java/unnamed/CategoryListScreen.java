package unnamed;

import java.util.Hashtable;

/**
 * Shop screen: one tab per item category, each listing the category's items as thumbnails.
 */
public class CategoryListScreen extends BaseScreen implements ResultListener, SelectionListener {
    private Button selectCmd = new Button(app.ResourceCache.getLabel(14), 1, 0);
    private Button backCmd = new Button(app.ResourceCache.getLabel(4), -1, 0);
    private TabPanel categoryList; // category tabs
    private JsonObject[] categories; // category data
    private Hashtable categoryNames = new Hashtable(); // request id to category name
    private Hashtable itemsByCategory = new Hashtable(); // category name to its items

    /**
     * Creates the shop screen and requests the category list.
     * @param parent the screen the shop was opened from
     */
    public CategoryListScreen(TableScreen parent) {
        super(parent);
        try {
            GameRequestSender.requestShopPath(this, "/apis/shopping/listcates", "");
            // The first request maps to "0", so its response is handled by path rather than
            // through this table.
            categoryNames.put(String.valueOf(requestId), "0");
        } catch (ProtocolException e) {}
        addButton(selectCmd);
        addButton(backCmd);
        setListener(this);
    }

    /**
     * Requests the item list of a category.
     * @param index the category's index
     */
    public final void onSelectionChanged(int index) {
        try {
            // contains() looks at the table's values, so a category whose name is already mapped
            // is not requested again.
            if (!categoryNames.contains(categories[index].getString("cate_name"))) {
                GameRequestSender.requestShopPath(this, categories[index].getString("url"),
                        categories[index].getString("cate_id"));
                // The key is an Integer request id, matching the Integer lookup in onResponse.
                categoryNames.put(new Integer(requestId), categories[index].getString("cate_name"));
            }
        } catch (ProtocolException e) {}
    }

    public final void onResult(Button button) {
        if (button == backCmd) {
            setShown(false);
        } else if (button == selectCmd) {
            // Reads the item panel of the selected tab; nothing is forwarded if no thumbnail is
            // selected.
            ItemListPanel panel = (ItemListPanel)categoryList.getItem(categoryList.getSelectedTitle());
            setShown(false);
            if (panel.itemList.getSelectedIndex() != -1) {
                JsonObject item = panel.items[panel.itemList.getSelectedIndex()];
                try {
                    ((TableScreen)parentScreen).forward(item.getInt("item_id"),
                            item.getString("item_url"), item.getString("item_url_large"),
                            item.getInt("ncoin"));
                } catch (ProtocolException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the replies to the category list and item list requests.
     * @param response the reply
     */
    public final void onResponse(ObjectResult response) throws ProtocolException {
        // Responses flagged as ignored are dropped before the code is read.
        if (CodecUtils.matches(response.tag, Codes.IGNORED)) return;
        int code = response.getInt("code");
        if (code == 0) {
            String path = response.getString("path");
            JsonObject data = response.getObject("data");
            if (path.equals("/apis/shopping/listcates")) { // the category list
                JsonObject content = data.getObject("content");
                JsonArray cates = content.getArray("cates");
                // The tab bar takes half of the content height and is placed at the bottom of the
                // screen.
                categoryList = new TabPanel(contentHeight >> 1);
                categoryList.setListener(this);
                categories = new JsonObject[cates.size()];
                for (int i = 0; i < categories.length; i++) {
                    categories[i] = cates.getObject(i);
                    categoryList.addTab(categories[i].getString("cate_name"), new ItemListPanel(this));
                }
                categoryList.layoutTabs();
                // Needs at least one category; an empty list fails on index 0 here.
                categoryList.getItem(categories[0].getString("cate_name"));
                setCurrent(categoryList, 0, contentHeight - categoryList.getHeight());
                onSelectionChanged(0);
            } else { // the items of one category
                JsonArray items = data.getArray("content");
                JsonObject[] itemObjects = new JsonObject[items.size()];
                // Finds the category name recorded for this request id in onSelectionChanged.
                String categoryName = (String)categoryNames.get(new Integer(response.code));
                itemsByCategory.put(categoryName, itemObjects);

                // fill the category's item list
                ItemListPanel list = (ItemListPanel)categoryList.getItem(categoryName);
                list.items = itemObjects;
                for (int j = 0; j < itemObjects.length; j++) {
                    itemObjects[j] = items.getObject(j);
                    list.itemList.addItem(new ItemThumbnail(this, itemObjects[j].getString("item_url")));
                }
                // The screen is shown only while the table it was opened from is shown.
                if (parentScreen.isShown()) setShown(true);
            }
        }
    }
}
