package unnamed;

/**
 * Told when the selected item of a list changes.
 */
public interface ItemListener {
   /**
    * index is the position of item in the list that fired.
    */
   void onItemSelected(UiComponent item, int index);
}
