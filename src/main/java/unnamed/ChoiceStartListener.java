package unnamed;

/**
 * Relays a list callback to the pick button handler.
 */
final class ChoiceStartListener implements Callback {
    private final ChoiceScreen2 owner;

    ChoiceStartListener(ChoiceScreen2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction() {
        owner.onResult(owner.pickButton);
    }
}
