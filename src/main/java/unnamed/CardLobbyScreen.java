/*
 * Shows a lobby list of card tables. applyResult turns a JSON array of table entries into
 * CounterLabel rows in an ItemBoard and makes that board the body, and a row selection runs
 * CardLobbySelectAction, which passes the confirm button back into onResult. sendJoin stores the
 * selected index in a static field and sends a join for the selected row's label, and setHeader
 * later uses that index to restore the selection. addPlayer and removePlayer find a row by the
 * name in element 3 of a message and update its count.
 */
package unnamed;

import app.ResourceCache;

public final class CardLobbyScreen extends BaseLayoutScreen implements TableUpdateListener {
   /**
    * Static, so the position outlives this screen and is read by a later lobby instance; it starts
    * at 0.
    */
   private static int savedScroll = 0;
   private ItemBoard tableList;

   public CardLobbyScreen() {
      // Column widths are the margin less 20, with an offset of 10; applyResult builds its items
      // with the same values.
      this.contentPanel = new LabelRow(this.width, ResourceCache.getLabel(116), "Min/Max", ResourceCache.getLabel(156), 10, this.margin - 20);
      this.layoutItem(this.contentPanel);
   }

   public final void applyResult(JsonArray tables) {
      this.tableList = new ItemBoard(this.width, this.contentHeight);
      this.tableList.setListener(new CardLobbySelectAction(this));
      Downloads.register(this);

      try {
         for(int i = 0; i < tables.size(); ++i) {
            JsonArray entry = tables.getArray(i);
            // Element 3 of each entry is passed as its own array next to the whole entry.
            CounterLabel item = new CounterLabel(this.width, entry, entry.getArray(3), 10, this.margin - 20);
            this.tableList.addItem(item);
         }
      } catch (ProtocolException e) {
         // a malformed entry ends the list
      }

      this.setBody(this.tableList);
   }

   public final void setHeader(String name) {
      AbstractMenuForm.restoreSelection(this.tableList, this.tableList.findItem(name), savedScroll);
   }

   public final void sendJoin(ResponseTarget popup) {
      // The selected index is remembered across screen instances, and setHeader uses it to restore the
      // scroll position after a join.
      savedScroll = this.tableList.getSelectedIndex();
      LoadingScreen.show(this, false);
      GameRequestSender.sendJoin(popup, this.caption, this.detail, this.extra, this.tableList.getItemAt(this.tableList.getSelectedIndex()).label, 0);
   }

   public final String getLabel() {
      return this.tableList.getItemAt(this.tableList.getSelectedIndex()).label;
   }

   public final void addPlayer(ArrayResult message) {
      this.setItemState(message.getString(3), true);
   }

   public final void removePlayer(ArrayResult message) {
      this.setItemState(message.getString(3), false);
   }

   /**
    * A name that matches no row is ignored, so messages for unknown tables change nothing.
    */
   private void setItemState(String name, boolean checked) {
      CounterLabel item;
      if((item = (CounterLabel)this.tableList.findItem(name)) != null) {
         item.tally(checked);
         item.repaint();
      }

   }

   /**
    * Lets CardLobbySelectAction hand the inherited confirm button to onResult.
    */
   static Button getSelectButton(CardLobbyScreen screen) {
      return screen.confirmButton;
   }
}
