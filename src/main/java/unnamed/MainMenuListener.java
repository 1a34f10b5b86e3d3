package unnamed;

/**
 *  定义游戏大厅菜单动作事件监听
 */
final class MainMenuListener implements Callback {
    /**
     * The menu whose enter action this listener triggers.
     */
    private final MainMenu menu;

    MainMenuListener(MainMenu menu) {
        this.menu = menu;
    }

    /**
     * 触发大厅菜单的进入按钮
     */
    public final void onAction() {
        // Acts as if the enter button had been pressed, so sliding to a panel enters its selected
        // room.
        menu.onResult(menu.enterButton);
    }
}
