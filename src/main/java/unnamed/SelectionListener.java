package unnamed;

/**
 * Told when another tab of a TabPanel is selected.
 */
public interface SelectionListener {
   void onSelectionChanged(int index);
}
