/*
 * Turns a list activation into an OK press on the paged item screen.
 */
package unnamed;

final class PagedItemListener implements Callback {
    private final PagedItemScreen screen;
    
    PagedItemListener(PagedItemScreen screen) {
        this.screen = screen;
    }
    
    public final void onAction() {
        screen.onResult(screen.okButton);
    }
}
