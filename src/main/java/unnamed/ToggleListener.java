package unnamed;

/**
 * Told when the user ticks or clears a check box.
 */
public interface ToggleListener {
   /**
    * checked is the box's state after the user's change.
    */
   void onToggle(CheckBoxItem box, boolean checked);
}
