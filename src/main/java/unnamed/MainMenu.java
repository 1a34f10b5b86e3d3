package unnamed;

/**
 * 游戏大厅菜单
 */
public final class MainMenu extends AbstractMenuForm implements ResultListener, Runnable {
    private Button exitButton = new Button(app.ResourceCache.getLabel(16), -1, 0);
    Button enterButton = new Button(app.ResourceCache.getLabel(24), 1, 0);
    private Button homeButton = new Button(app.ResourceCache.getLabel(125), 0, 1);
    private Button requestButton = new Button(app.ResourceCache.getLabel(165), 0, 0);
    private SlidePanel groupPanel = null;
    private GroupPanel selectedGroup; // 当前选择的分组
    private RoomEntry selectedRoom;      // 当前选择的房间
    private String code = "";
    private String header = "";
    /**
     * Single shared menu; getInstance refreshes the button captions whenever the language changes.
     */
    private static MainMenu instance = new MainMenu();
    private String language = ""; // 按钮标题所用的语言
    private Popup popup;

    public static MainMenu getInstance() {
        // Captions are rebuilt only when the language differs from the last one applied.
        if (!instance.language.equals(AppSettings.language)) {
            instance.exitButton.setType(app.ResourceCache.getLabel(16)); // <- 同步按钮标题
            instance.enterButton.setType(app.ResourceCache.getLabel(24));
            instance.homeButton.setType(app.ResourceCache.getLabel(125));
            instance.requestButton.setType(app.ResourceCache.getLabel(165));
            instance.language = AppSettings.language;
        }
        return instance;
    }

    private MainMenu() {
        super("", null);
    }

    /**
     * 加载数据并打开菜单
     * @param items 游戏大厅数据
     * @param parent 父容器
     */
    public final void open(String header, String title, String code, JsonArray items, BaseScreen parent) {
        parent2 = parent;
        setHeader(title);
        this.header = header;
        this.code = code;
        try {
            // Element 0 of items holds the group list, one panel per group; element 1 is sorted
            // into GroupPanel.keys.
            JsonArray clist = items.getArray(0);
            groupPanel = new SlidePanel(width, contentHeight);
            groupPanel.addListener(new MainMenuListener(this));
            for (int i = 0; i < clist.size(); i++) {
                groupPanel.addItem(new GroupPanel(width, clist.getArray(i), i));
            }
            addItem(groupPanel);
            CodecUtils.sortItems(GroupPanel.keys, items, 1);
            // The key request runs on its own thread so that open returns without waiting for the
            // network.
            new Thread(this).start(); // <- 启动后台请求线程
        } catch (Exception e) {}
        layoutPanel();
        addButton(exitButton);
        addButton(enterButton);
        addButton(requestButton);
        addButton(homeButton);
        setListener(this);
    }

    public final void run() {
        String[] keys = CodecUtils.sortKeys(GroupPanel.keys);
        if (keys != null) {
            GameRequestSender.sendArray(this, keys);
        }
    }

    public final void notifyHidden() {
        super.notifyHidden();
        GameRequestSender.sendEmptyObject(popup);
    }

    public final void onResult(Button button) {
        try {
            if (button == exitButton) { // <- (退出大厅)
                GameRequestSender.sendNoArgs(new Component2());
                setVisible(false); // <- 隐藏大厅菜单窗口
                parent2.setVisible(true);
                LobbyCache.clear();
            } else if (button == enterButton || button.getType() == 2) {
                // Reads the child at index childCount(), as written, as the current group.
                selectedGroup = (GroupPanel)groupPanel.getChild(groupPanel.childCount()); // <- 读取当前分组
                selectedRoom = (RoomEntry)selectedGroup.getItem(selectedGroup.getSelectedIndex()); // <- 读取当前房间
                TableRequestSender.sendTriText(this, code, selectedGroup.name, selectedRoom.name);
                BusyIndicator.start(this, true);
            } else if (button == homeButton) {
                HomeScreen2.open(this, code);
                BusyIndicator.start(this, true);
            } else if (button == requestButton) {
                BusyIndicator.start(this, true);
                GameRequestSender.sendInt(this, code, 0, AppSettings.userId);
            }
        } catch (Exception e) {}
    }

    /**
     * 处理请求反馈
     * @param response 请求反馈数据
     */
    public final void onResponse(ObjectResult response) {
        if (response.hasError("error")) {
            JsonArray data = response.getArray("ok");
            if (CodecUtils.equalsCode(response.data, Codes.THEME)) { // <- 更新主题图片
                ThemeManager.saveTheme(data);
                groupPanel.invalidate();
                return;
            } else {
                Dialog dialog = null;
                // Code 0 reopens the shared menu with fresh data; code 1 opens the room list; code
                // 6 shows a popup and skips stopping the busy indicator.
                if (response.code == 0) {
                    getInstance().open(header, getLabel(), code, response.getArray("ok"), parent2);
                    getInstance().content.invalidate();
                    Downloads.refresh();
                } else if (response.code == 1) { // <- 房间列表
                    if (CodecUtils.equalsCode(response.data, Codes.TABLES)) {
                        if (CodecUtils.isNumeric(code)) {
                            // Numeric game codes get a ListScreen and the rest a MinMaxScreen; if
                            // the data is not TABLES, dialog stays null.
                            dialog = new ListScreen();
                        } else {
                            dialog = new MinMaxScreen();
                        }
                    }
                    dialog.open(header, getLabel(), selectedGroup.getName() + "-" + selectedRoom.getName(), code,
                            selectedGroup.name, selectedRoom.name, data);
                    dialog.setVisible(true); // <- 打开列表对话框, 并隐藏大厅菜单
                    setVisible(false);
                } else if (response.code == 6) {
                    popup = new Popup(data.getString(0), data.getString(1), data.getString(2),
                            data.getString(3), 2, this);
                    popup.show();
                    return;
                }
            }
        } else { // <- 显示服务器错误对话框
            TimedAlert.showFrom(new TimedAlert(response.getString("error"), 102));
        }
        BusyIndicator.stop(this);
        Downloads.refresh();
    }
}
