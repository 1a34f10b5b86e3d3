/*
 * Forwards a selection of the registration form's details link to that form as a press of its
 * continue button.
 */
package unnamed;

final class DetailsLinkListener implements ActionListener {
    private final RegisterForm owner;

    DetailsLinkListener(RegisterForm form) {
        owner = form;
    }

    public final void onSelect(Item item) {
        owner.onResult(owner.continueCommand);
    }
}
