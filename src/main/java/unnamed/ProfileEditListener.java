/*
 * Reports a list action as a new type 2 button, which the screen reads as a request for the next
 * page.
 */
package unnamed;

final class ProfileEditListener implements Callback {
    private final ProfileEditScreen screen;

    ProfileEditListener(ProfileEditScreen screen) {
        this.screen = screen;
    }

    public final void onAction() {
        this.screen.onResult(new Button("", 2, 0));
    }
}
