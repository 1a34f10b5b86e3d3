package unnamed;

final class ChoiceListListener implements Callback {
    private final ChoiceListScreen screen;
    
    ChoiceListListener(ChoiceListScreen screen) {
        this.screen = screen;
    }
    
    /**
     * List activation acts as a press of ok.
     */
    public final void onChange() {
        screen.onResult(screen.okButton);
    }
}
