package unnamed;

/**
 * Selecting the link acts like pressing the register command.
 */
final class TermsLinkListener implements ActionListener {
    private final RegisterForm owner;

    TermsLinkListener(RegisterForm form) {
        owner = form;
    }

    public final void onSelect(Item item) {
        owner.onResult(owner.registerCommand);
    }
}
