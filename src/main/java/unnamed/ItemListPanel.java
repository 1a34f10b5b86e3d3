package unnamed;

/**
 * Item panel of one shop category: a line with the selected item's name and price above the
 * item thumbnails.
 */
public final class ItemListPanel extends WidgetContainer implements ItemListener {
    private TextBlock titleLabel; // name and price of the selected item
    AnimatedGridList itemList; // item thumbnails
    JsonObject[] items; // item data: id, name, image urls and price

    /**
     * @param parent the shop screen
     */
    public ItemListPanel(CategoryListScreen parent) {
        // The focus style reuses the default style, so focusing the panel does not change how it
        // looks.
        setDefaultStyle(new Bounds(null, new GradientFill(ThemeManager.slotValues[2]), null));
        setFocusStyle(getCurrentStyle());
    }

    /**
     * The child components are built here and not in the constructor because their size depends on
     * the panel size; each call adds a new label and list.
     */
    public final void setSize(int width, int height) {
        super.setSize(width, height);

        // name and price line
        titleLabel = new TextBlock(width, 1, " ");
        titleLabel.setPosition(0, 0);
        addChild(titleLabel);
        itemList = new AnimatedGridList(width, height - titleLabel.getHeight(), 40, 5, 5);
        itemList.setPosition(0, titleLabel.getHeight());

        // item thumbnails
        addChild(itemList);
        itemList.setListener(this);
    }

    public final void onItemSelected(UiComponent item, int index) {
        try {
            // index comes from the list and is assumed to lie within items; the title shows name
            // and price, e.g. "Hat - 20 $".
            titleLabel.setText(new StringBuffer().append(items[index].getString("item_name")).append(" - ")
                    .append(CodecUtils.formatValue(items[index].getInt("ncoin"), "$")).toString());
            titleLabel.repaint();
        } catch (ProtocolException e) {}
    }

    public final void onIndex(int index) {
        itemList.onIndex(index);
    }

    /**
     * All input goes to the item list, so the title label never takes key or pointer events.
     */
    public final boolean dispatchKeyEvent(PointerEvent event) {
        return itemList.dispatchKeyEvent(event);
    }

    public final boolean dispatchPointerEvent(PointerEvent event) {
        return itemList.dispatchPointerEvent(event.translate(itemList.getX(), itemList.getY()));
    }
}
