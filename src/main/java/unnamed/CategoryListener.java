/*
 * Turns a list activation into an OK press on the category screen.
 */
package unnamed;

final class CategoryListener implements Callback {
    private final CategoryScreen screen;
    
    CategoryListener(CategoryScreen screen) {
        this.screen = screen;
    }
    
    public final void onAction() {
        screen.onResult(screen.okButton);
    }
}
