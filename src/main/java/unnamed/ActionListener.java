package unnamed;

/**
 * Told when an action widget is fired.
 */
public interface ActionListener {
   /**
    * Receives the item whose action fired, so one listener can serve several widgets.
    */
   void onSelect(Item item);
}
