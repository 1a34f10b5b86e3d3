package unnamed;

/**
 * Turns a list action of the game lobby menu into a press of its enter button.
 */
final class MainMenuListener implements Callback {
    /**
     * The menu whose enter action this listener triggers.
     */
    private final MainMenu menu;

    MainMenuListener(MainMenu menu) {
        this.menu = menu;
    }

    public final void onAction() {
        // Acts as if the enter button had been pressed, so sliding to a panel enters its selected
        // room.
        menu.onResult(menu.enterButton);
    }
}
