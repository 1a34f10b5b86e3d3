package unnamed;

import java.util.Enumeration;

/**
 * Item selection dialog: a check box per item of one category, their total price and a buy
 * button.
 */
public class ItemSelectScreen extends BaseScreen implements ToggleListener, ResultListener {
    private Button cancelCmd = new Button(app.ResourceCache.getLabel(4), -1, 0);
    private Button okCmd = new Button(app.ResourceCache.getLabel(118), 0, 0);
    private OptionMenu form;
    private ArrowField statusLabel; // shows the total price of the checked items
    private CheckBoxItem selectAllBox = new CheckBoxItem(148, app.ResourceCache.getLabel(92));
    private CheckBoxItem[] itemBoxes;    // one per item
    private int selectedCount = 0; // number of checked item boxes
    private PageScreen controller; // the screen that opened the dialog
    private String name;
    private String value;
    private int category; // category number
    private int unit; // price of one item

    /**
     * @param controller the screen that opens the dialog
     * @param items all items
     * @param category category number
     */
    public ItemSelectScreen(PageScreen controller, ItemRegistry items, int category, String name, String value, int unit) {
        super(null);
        this.controller = controller;
        this.category = category;
        this.name = name;
        this.value = value;
        this.unit = unit;

        // dialog style
        form = new OptionMenu(152, 0);
        form.setDefaultStyle(new Bounds(0, 0, 0, 0, 5, 5, 0, 0, null,
                new GradientFill(ThemeManager.slotValues[2]), new Border(0xCCCCCC)));

        // the status line heads the list
        statusLabel = form.addEntry(new StringBuffer().append(app.ResourceCache.getLabel(2)).append(" - 0 $").toString(), false);
        // One check box per item, indexed in the registry's enumeration order; onResult relies on
        // that order.
        itemBoxes = new CheckBoxItem[items.items.size()];

        // sum of the row heights
        int total = statusLabel.getHeight();
        // j walks itemBoxes in step with the enumeration, so it ends equal to itemBoxes.length.
        int j = 0;
        selectAllBox.setListener(this);
        form.addItem(selectAllBox);
        total += selectAllBox.getHeight();
        Enumeration en = items.items.elements();
        while (en.hasMoreElements()) {
            BaseItem item = (BaseItem)en.nextElement();
            itemBoxes[j] = new CheckBoxItem(148, item.name);
            itemBoxes[j].setListener(this);
            form.addItem(itemBoxes[j]);
            total += itemBoxes[j++].getHeight();
        }
        // The 4 extra pixels pad the summed row heights; the height is capped at contentHeight -
        // 10 so a long list never outgrows the screen.
        form.setSize(form.getWidth(), Math.min(total + 4, contentHeight - 10));
        // Centres the form: the shift by 1 halves the leftover space, e.g. width 240 and form
        // width 152 give x = 44.
        setCurrent(form, width - form.getWidth() >> 1, contentHeight - form.getHeight() >> 1);
        addButton(cancelCmd);
        addButton(okCmd);
        setListener(this);
    }

    public final void onResult(Button button) {
        if (button == cancelCmd) {
            setShown(false);
        } else if (button == okCmd) {
            setShown(false);
            // The array is sized from selectedCount, so that counter must match the checked boxes
            // exactly or the loop below overruns or leaves null slots.
            String[] selected = new String[selectedCount]; // names of the checked items
            int j = 0;
            for (int i = 0; i < itemBoxes.length; i++) {
                if (itemBoxes[i].isChecked()) {
                    selected[j++] = itemBoxes[i].getText();
                }
            }
            // On a ProtocolException the dialog is already hidden and nothing is sent.
            try {
                GameRequestSender.sendItems(this, category, name, value, unit, selected);
            } catch (ProtocolException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Keeps selectedCount and the select-all box in step with the item boxes, then reprices the
     * status line.
     */
    public final void onToggle(CheckBoxItem component, boolean checked) {
        if (component == selectAllBox) { // select all: set every item box
            for (int i = 0; i < itemBoxes.length; i++) {
                itemBoxes[i].setChecked(checked);
            }
            // Select-all sets the count outright instead of adding, so repeated toggles cannot
            // drift it.
            selectedCount = checked ? itemBoxes.length : 0;
        } else {
            // Counts one box at a time; this assumes each call reports a real state change, or the
            // count and the total price go wrong.
            selectedCount += checked ? 1 : -1;
            // The select-all box is ticked only when every item box is checked, and cleared as
            // soon as one is unchecked.
            selectAllBox.setChecked(selectedCount == itemBoxes.length);
        }
        statusLabel.setText(new StringBuffer().append(app.ResourceCache.getLabel(2)).append(" - ")
                .append(CodecUtils.formatValue(unit * selectedCount, "$")).toString());
        form.repaint();
    }

    /**
     * Handles the reply to the buy request.
     * @param response the reply
     */
    public final void onResponse(ObjectResult response) throws ProtocolException {
        int code = response.getInt("code");
        if (code == 0) { // bought: update the coins
            JsonObject data = response.getObject("data");
            int money = data.getInt("money");
            int tableMoney = data.getInt("table_money");
            // The total price is read but not used.
            data.getInt("total_price");
            controller.onSelect(money, tableMoney);
        } else { // show the server's message
            TimedAlert.showIfText(new TimedAlert(response.getString("msg"), 102, 5000));
        }
    }
}
