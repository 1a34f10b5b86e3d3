/*
 * Callback that makes a list selection act like the support menu's OK button.
 */
package unnamed;

final class SupportMenuSelectAction implements Callback {
   private final SupportMenuScreen owner;

   SupportMenuSelectAction(SupportMenuScreen owner) {
      this.owner = owner;
   }

   public final void onAction() {
      this.owner.onResult(this.owner.okButton);
   }
}
