/*
 * Turns a list activation into an OK press on the choice list screen.
 */
package unnamed;

final class ChoiceListListener implements Callback {
    private final ChoiceListScreen screen;
    
    ChoiceListListener(ChoiceListScreen screen) {
        this.screen = screen;
    }
    
    public final void onAction() {
        screen.onResult(screen.okButton);
    }
}
