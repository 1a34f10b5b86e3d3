package unnamed;

/**
 * Screen that can be shown or hidden based on its intended visibility.
 */
public abstract class ActivatableScreen extends WidgetContainer {

    // Whether the screen is currently active
    boolean shown = false;

    // Sets whether the screen should be displayed
    public void setShown(boolean visible) {
        // The flag is set before the manager is called, so the screen already reports itself
        // visible while it is being shown.
        shown = visible;

        if (shown) {
            ScreenManager.showScreen(this, 0);
        } else {
            ScreenManager.removeScreen(this);
        }
    }

    // Returns whether the screen is visible
    public final boolean isShown() {
        return shown;
    }

    // Default key event handler for screens (override if needed)
    public boolean dispatchKeyEvent(PointerEvent event) {
        // Always returns true, so key events never go past a screen.
        return true;
    }

    // Default pointer event handler for screens (override if needed)
    public boolean dispatchPointerEvent(PointerEvent event) {
        // Always reports the event as consumed, whatever the children did with it.
        super.dispatchPointerEvent(event);
        return true;
    }
}
