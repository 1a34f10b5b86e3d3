package unnamed;

import app.iBet_88;

import java.util.Vector;

/**
 * 游戏界面基类
 */
public abstract class BaseScreen2 extends BaseScreen implements ResultListener {
    protected Button reloadButton = new Button(app.ResourceCache.getLabel(18), 0, 1);
    protected Button listButton = new Button(app.ResourceCache.getLabel(41), 0, 2);
    protected Button loadButton = new Button(app.ResourceCache.getLabel(25), 0, 4);
    protected Button shopButton = new Button(app.ResourceCache.getLabel(189), 0, 5); // <- 打开商品分类界面
    protected Button infoButton = new Button(app.ResourceCache.getLabel(68), 0, 8);
    protected Button exitButton = new Button(app.ResourceCache.getLabel(39), 0, 10);
    protected String gameCode = null;
    private String groupCode = null;
    private String roomCode = null;
    private String caption = null;
    private String infoText;

    private int origin = 0;    // 进入游戏的来源
    protected TimedAlert dialog = null;
    protected int hidden = 0;
    protected Button okCmd = new Button(app.ResourceCache.getLabel(14), 0, 0); // <- [是] 按钮
    private Button noButton = new Button(app.ResourceCache.getLabel(31), -1, 0); // <- [否] 按钮
    protected Button cancelCmd = new Button(app.ResourceCache.getLabel(4), -1, 0); // <- [关闭] 按钮

    protected PageScreen controller;
    private Vector pendingItems = new Vector();

    /**
     * 创建并初始化游戏界面
     */
    public BaseScreen2(int phase, String header, String title, String message, String user, String table) {
        super(null);
        // phase decides where leaveGame and onLoaded go: 0 returns to the lobby, 1 and 2 return to
        // the pending screen.
        origin = phase;
        gameCode = header;
        groupCode = title;
        roomCode = message;
        caption = user;
        infoText = table;

        addButton(reloadButton);
        addButton(infoButton);
        addButton(shopButton);
        addButton(exitButton);
        setListener(this);
    }

    public void onResult(Button button) {
        if (button == loadButton) {
            new LoadingScreen(app.ResourceCache.getLabel(25), this).setVisible(true);
        } else if (button == listButton) {
            showSelector(41);
        } else if (button == infoButton) {
            new InputScreen(infoText).setVisible(true);
        } else if (button == reloadButton) {
            controller.reload();
        } else if (button == cancelCmd || button == noButton) { // <- 对话框关闭按钮
            // Dismisses whichever confirm dialog showDialog or the finish prompt opened last.
            TimedAlert alert = dialog;
            alert.dismiss();
        } else if (button == shopButton) {
            new CategoryListScreen(this);
        }
    }

    /**
     * 转交选中的商品
     */
    public final void forward(int type, String item, String id, int price) {
        controller.showItem(type, item, id, price);
    }

    public final void addPending(String item) {
        pendingItems.addElement(item);
    }

    public final void removePending(String item) {
        pendingItems.removeElement(item);
    }

    public final void sendRequest(Event event) {
        controller.sendRequest(event);
    }

    public final void handleRequest(Event event) {
        controller.handleRequest(event);
    }

    protected abstract void refreshState();

    /**
     * 游戏数据加载完成, 打开目标界面
     */
    public final void onLoaded(Dialog screen, String title, JsonArray message, int user, int price) {
        ScreenManager.prepare(CategoryListScreen.class);
        ScreenManager.prepare(ItemSelectScreen.class);
        AppSettings.updateBalance(price, AppSettings.userName); // <- 更新玩家游戏币

        BaseScreen screen2 = screen;
        switch (origin) {
            case 0: {
                JsonArray contents = message.getArray(3);
                screen.open(message.getString(0),
                        message.getString(1), message.getString(2), gameCode, groupCode, roomCode, contents);
                screen.setCaption(caption);
                break;
            }
            case 1:
                // Origins 1 and 2 need AppSettings.pending; without it the method returns and the
                // current screen stays open.
                if (AppSettings.pending == null) return;
                screen2 = AppSettings.pending.pendingScreen;
                if (screen2 instanceof ListScreenBase) {
                    Downloads.attach((ListScreenBase)screen2);
                } else if (screen2 instanceof HomeScreen2) {
                    GameRequestSender.sendNoArgs(new Component2());
                }
                break;
            case 2:
                if (AppSettings.pending == null) return;
                screen2 = AppSettings.pending.pendingScreen;
                if (screen2 instanceof ListScreenBase) {
                    Downloads.attach((ListScreenBase)screen2);
                } else if (screen2 instanceof HomeScreen2) {
                    GameRequestSender.sendNoArgs(new Component2());
                }
                break;
        }
        // For origin 0 this is the dialog that was just opened.
        screen2.setVisible(true); // <- 打开目标界面
        if (title.length() > 0) {
            // A user value of 1 gives a dismissable AlertScreen; other values give a timed alert.
            TimedAlert.showOver(screen2, user == 1 ? new AlertScreen(title) : new TimedAlert(title, 103));
        }
        BusyIndicator.stop(this);
        // Runs last because close clears AppSettings.pending, which the branches above read.
        close(); // <- 关闭当前界面
    }

    public final void handleMessage(Event event) {
        controller.showMessage(event.getString(0), event.getString(1));
    }

    /**
     * 离开当前游戏, 回到进入前的界面
     */
    public final void leaveGame() {
        refreshState();
        // Origin 0 only shows the busy indicator and leaves the return to the response that
        // follows.
        if (origin == 0) {
            BusyIndicator.start(this, false);
            return;
        }
        controller.setIndex(-1);
        // Needs AppSettings.pending to be set for origins other than 0.
        AppSettings.pending.pendingScreen.setVisible(true);
        if (AppSettings.pending.pendingScreen instanceof ListScreenBase) {
            Downloads.attach((ListScreenBase)AppSettings.pending.pendingScreen);
        } else if (AppSettings.pending.pendingScreen instanceof HomeScreen2) {
            GameRequestSender.sendNoArgs(new Component2());
        }
        close();
        ScreenManager.prepare(GameScreen.class);
    }

    private void close() {
        setVisible(false); // <- 隐藏当前界面
        Downloads.unregister();
        // Clearing pending here means a second leave or load after close cannot reach the old
        // screen.
        AppSettings.pending = null;
    }

    /**
     * 按状态显示退出确认框或直接退出
     * @param listener 确认框事件监听
     * @param mode 当前状态(1: 需要确认)
     */
    protected void showDialog(ResultListener listener, int mode) {
        if (mode == 1) {
            hidden = 7;
            dialog = iBet_88.showDialog(listener, app.ResourceCache.getLabel(2002),
                    102, noButton, okCmd, false);
        } else {
            leaveGame();
        }
    }

    /**
     * 显示待处理项列表, 列表为空时显示提示
     * @param message 列表标题编号
     */
    protected final void showSelector(int message) {
        if (pendingItems.isEmpty()) {
            TimedAlert.showFrom(new TimedAlert(app.ResourceCache.getLabel(95), 102));
            return;
        }
        StringListScreen s = new StringListScreen(pendingItems, message, this);
        s.setVisible(true);
    }

    public final void update(String category, String id, String key) {
        controller.update(category, id, key);
    }

    public final boolean dispatchPointerEvent(PointerEvent event) {
        boolean handled = titleBar.dispatchPointerEvent(event); // <- 首先尝试处理标题按钮
        // The copy marked -5 goes to content when the title bar takes the event or the point lies
        // inside it.
        PointerEvent translated = new PointerEvent(-5, event.getX(), event.getY(), event.getType());
        if (content != null) {
            // Points outside both the title bar and content are consumed, so they reach no one.
            if (!handled && !titleBar.getBounds().contains(event.getX(), event.getY())) {
                if (content.getBounds().contains(event.getX(), event.getY())) {
                    // Converted into content-relative coordinates before being dispatched.
                    return content.dispatchPointerEvent(event.translate(content.getX(), content.getY()));
                }
                return true;
            }
            return content.dispatchPointerEvent(translated);
        }
        return true;
    }
}
