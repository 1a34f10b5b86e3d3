/*
 * Forwards a list action to the screen as a press of its OK button.
 */
package unnamed;

final class ChoiceScreenListener implements Callback {
    private final ChoiceScreen screen;

    ChoiceScreenListener(ChoiceScreen screen) {
        this.screen = screen;
    }

    public final void onAction() {
        this.screen.onResult(this.screen.okButton);
    }
}
