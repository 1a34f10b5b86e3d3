/*
 * Forwards an action from the language menu to the screen as a press of its OK button.
 */
package unnamed;

final class LanguageListListener implements Callback {
    private final LanguageListScreen screen;

    LanguageListListener(LanguageListScreen screen) {
        this.screen = screen;
    }

    public final void onAction() {
        this.screen.onResult(this.screen.okButton);
    }
}
