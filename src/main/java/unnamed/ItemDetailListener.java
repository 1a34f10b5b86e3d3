package unnamed;

final class ItemDetailListener implements Callback {
    private final ItemDetailScreen screen;
    
    ItemDetailListener(ItemDetailScreen screen) {
        this.screen = screen;
    }
    
    /**
     * List activation acts as a press of ok.
     */
    public final void onAction() {
        screen.onResult(screen.okButton);
    }
}
