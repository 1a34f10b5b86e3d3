package unnamed;

/**
 * Answer of a two-option confirm list (LanguageListScreen mode 24): option 1 confirms, option 0
 * cancels.
 */
public interface ConfirmListener {
   void onConfirm();

   void onCancel();
}
