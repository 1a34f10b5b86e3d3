/*
 * Turns a list activation into an OK press on the account details screen.
 */
package unnamed;

final class AccountDetailsListener implements Callback {
    private final AccountDetailsScreen screen;
    
    AccountDetailsListener(AccountDetailsScreen screen) {
        this.screen = screen;
    }
    
    public final void onAction() {
        screen.onResult(screen.okButton);
    }
}
