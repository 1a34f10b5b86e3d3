package unnamed;

/**
 * Forwards a list action to the owner screen as a press of its roll button.
 */
final class ChoiceRollListener implements Callback {
    private final MiniGameScreen owner;

    ChoiceRollListener(MiniGameScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction() {
        owner.onResult(owner.rollButton);
    }
}
