package unnamed;

/**
 * Base of the lobby forms whose list sits below a content panel.
 */
public abstract class BaseLayoutScreen extends AbstractMenuForm {
    /**
     * Margin is five twelfths of the screen width, e.g. 100 for a width of 240.
     */
    protected final int margin = ScreenManager.screenWidth * 5 / 12;
    protected Item contentPanel;

    public final void setBody(UiComponent item) {
        // Sits directly below the content panel, starting at its bottom edge.
        setCurrent(item, 0, contentPanel.getHeight() + contentPanel.getY());
    }
}
