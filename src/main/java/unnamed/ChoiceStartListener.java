package unnamed;

/**
 * Forwards a list action to the owner screen as a press of its pick button.
 */
final class ChoiceStartListener implements Callback {
    private final MiniGameScreen owner;

    ChoiceStartListener(MiniGameScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction() {
        owner.onResult(owner.pickButton);
    }
}
