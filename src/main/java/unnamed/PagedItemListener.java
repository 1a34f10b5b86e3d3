package unnamed;

final class PagedItemListener implements Callback {
    private final PagedItemScreen screen;
    
    PagedItemListener(PagedItemScreen screen) {
        this.screen = screen;
    }
    
    /**
     * List activation acts as a press of ok.
     */
    public final void onChange() {
        screen.onResult(screen.okButton);
    }
}
