package unnamed;

/**
 * 带内容面板的对话框基类
 */
public abstract class BaseLayoutScreen extends Dialog {
    /**
     * Margin is five twelfths of the display size, e.g. 96 for a display size of 240.
     */
    protected final int margin = ScreenManager.displaySize * 5 / 12;
    protected ContentPanel contentPanel;

    // 把组件放在内容面板下方
    public final void addItem(Button2 item) {
        // Sits directly below the content panel, starting at its bottom edge.
        setCurrent(item, 0, contentPanel.getHeight() + contentPanel.getY());
    }
}
