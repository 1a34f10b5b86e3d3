/*
 * Treats selecting any item in the option list as a press of the screen's OK button.
 */
package unnamed;

final class LanguageItemListener implements ActionListener {
    private final LanguageListScreen screen;

    LanguageItemListener(LanguageListScreen screen) {
        this.screen = screen;
    }

    public final void onSelect(Item item) {
        this.screen.onResult(this.screen.okButton);
    }
}
