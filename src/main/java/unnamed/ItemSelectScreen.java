package unnamed;

import java.util.Enumeration;

/**
 * 物品选择对话框
 */
public class ItemSelectScreen extends BaseScreen implements ToggleListener, ResultListener {
    private Button cancelCmd = new Button(app.ResourceCache.getLabel(4), -1, 0);
    private Button okCmd = new Button(app.ResourceCache.getLabel(118), 0, 0);
    private OptionMenu form; // 物品选择对话框
    private ArrowField statusLabel; // 操作状态标签, 显示已选择的物品总价
    private CheckBox2 selectAllBox = new CheckBox2(148, app.ResourceCache.getLabel(92)); // 全选复选框
    private CheckBox2[] itemBoxes;    // 单个物品复选框
    private int selectedCount = 0; // 已选择的物品数量
    private PageScreen controller; // 所属界面
    private String name;
    private String value;
    private int category; // 当前类别编号
    private int unit; // 单个物品价格

    /**
     * 创建并初始化物品选择对话框
     * @param controller 所属界面
     * @param items 所有物品数据
     * @param category 类别编号
     */
    public ItemSelectScreen(PageScreen controller, ItemRegistry items, int category, String name, String value, int unit) {
        super(null);
        this.controller = controller;
        this.category = category;
        this.name = name;
        this.value = value;
        this.unit = unit;

        // 设置对话框样式
        form = new OptionMenu(152, 0);
        form.setDefaultStyle(new Bounds(0, 0, 0, 0, 5, 5, 0, 0, null,
                new GradientFill(ThemeManager.slotValues[2]), new Border(0xCCCCCC)));

        // 添加面板标题
        statusLabel = form.addEntry(new StringBuffer().append(app.ResourceCache.getLabel(2)).append(" - 0 $").toString(), false);
        // One check box per item, indexed in the registry's enumeration order; onResult relies on
        // that order.
        itemBoxes = new CheckBox2[items.items.size()];

        // 计算对话框总高度
        int total = statusLabel.getHeight(); // <- 操作状态标题栏
        // j walks itemBoxes in step with the enumeration, so it ends equal to itemBoxes.length.
        int j = 0;
        selectAllBox.setListener(this); // <- 全选复选框
        form.addItem(selectAllBox);
        total += selectAllBox.getHeight();
        Enumeration en = items.items.elements();
        while (en.hasMoreElements()) {
            BaseItem item = (BaseItem)en.nextElement();
            itemBoxes[j] = new CheckBox2(148, item.name); // <- 物品数据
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
            setVisible2(false);
        } else if (button == okCmd) {
            setVisible2(false); // <- 隐藏对话框
            // The array is sized from selectedCount, so that counter must match the checked boxes
            // exactly or the loop below overruns or leaves null slots.
            String[] selected = new String[selectedCount]; // 已选择的物品数据
            int j = 0;
            for (int i = 0; i < itemBoxes.length; i++) {
                if (itemBoxes[i].isChecked()) {
                    selected[j++] = itemBoxes[i].getText();
                }
            }
            // On a ProtocolException the dialog is already hidden and nothing is sent.
            try {
                GameRequestSender.sendItems(this, category, name, value, unit, selected); // <- 发送购买物品请求
            } catch (ProtocolException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Keeps selectedCount and the select-all box in step with the item boxes, then reprices the
     * status line.
     */
    public final void onToggle(CheckBox2 component, boolean checked) {
        if (component == selectAllBox) { // <- (全选): 切换所有物品复选框
            for (int i = 0; i < itemBoxes.length; i++) {
                itemBoxes[i].setChecked(checked);
            }
            // Select-all sets the count outright instead of adding, so repeated toggles cannot
            // drift it.
            selectedCount = checked ? itemBoxes.length : 0; // <- 已选择的物品数量
        } else {
            // Counts one box at a time; this assumes each call reports a real state change, or the
            // count and the total price go wrong.
            selectedCount += checked ? 1 : -1; // <- 已选择的物品数量
            // The select-all box is ticked only when every item box is checked, and cleared as
            // soon as one is unchecked.
            selectAllBox.setChecked(selectedCount == itemBoxes.length); // <- 更新全选复选框状态
        }
        //unit:单个物品价格
        //selectedCount:已选择的物品数量
        statusLabel.setText(new StringBuffer().append(app.ResourceCache.getLabel(2)).append(" - ")
                .append(CodecUtils.formatValue(unit * selectedCount, "$")).toString());
        form.repaint(); // <- 重绘当前区域
    }

    /**
     * 处理购买物品请求反馈
     * @param response 请求反馈数据
     */
    public final void onResponse(ObjectResult response) throws ProtocolException {
        int code = response.getInt("code");
        if (code == 0) { // <- 购买成功, 更新游戏币
            JsonObject data = response.getObject("data");
            int money = data.getInt("money");
            int tableMoney = data.getInt("table_money");
            // The total price is read but not used.
            data.getInt("total_price");
            controller.onSelect(money, tableMoney);
        } else { // <- 显示状态消息
            TimedAlert.showIfText(new TimedAlert(response.getString("msg"), 102, 5000));
        }
    }
}
