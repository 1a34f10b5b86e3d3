/*
 * Turns a list activation into an OK press on the help screen.
 */
package unnamed;

final class OkCommandHandler implements Callback {
    private final HelpScreen screen;
    
    OkCommandHandler(HelpScreen screen) {
        this.screen = screen;
    }
    
    public final void onAction() {
        screen.onResult(screen.okButton);
    }
}
