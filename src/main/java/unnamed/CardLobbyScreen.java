package unnamed;

import app.ResourceCache;

public final class CardLobbyScreen extends CardLobbyBase implements TableUpdateListener {
   private static int savedScroll = 0;
   private TableList tableList;

   public CardLobbyScreen() {
      this.owner = this;
      // Column widths are the item width less a margin of 20, with an offset of 10; applyResult
      // builds its items with the same values.
      this.contentPanel = new ColumnHeader(this.width, ResourceCache.getLabel(116), "Min/Max", ResourceCache.getLabel(156), 10, this.itemWidth - 20);
      this.setHeaderRow(this.contentPanel);
   }

   public final void applyResult(JsonArray tables) {
      this.tableList = new TableList(this.width, this.screenHeight);
      this.tableList.setActionHandler(new CardLobbySelectAction(this));
      Downloads.register(this);

      try {
         for(int i = 0; i < tables.size(); ++i) {
            JsonArray entry = tables.getArray(i);
            // Each entry is an array whose element 3 is itself an array passed separately to the
            // item.
            TableItem item = new TableItem(this.width, entry, entry.getArray(3), 10, this.itemWidth - 20);
            this.tableList.addItem(item);
         }
      } catch (ProtocolException e) {
         // a malformed entry ends the list
      }

      this.setBody(this.tableList);
   }

   public final void setHeader(String name) {
      LobbyScreen.restoreSelection(this.tableList, this.tableList.findByName(name), savedScroll);
   }

   public final void addWidget(ScreenHost host) {
      // The item count is remembered across screen instances, and setHeader uses it to restore the
      // scroll position after a join.
      savedScroll = this.tableList.getItemCountValue();
      LoadingScreen.show(this, false);
      // Joins the selected table; this assumes a row is selected.
      GameRequests.sendJoin(host, this.gameId, this.zoneId, this.levelId, this.tableList.getAt(this.tableList.getSelectedIndex()).tableId, 0);
   }

   public final String getLabel() {
      return this.tableList.getAt(this.tableList.getSelectedIndex()).tableId;
   }

   public final void addItemsOnChoice(ServerMessage message) {
      this.setItemState(message.getString(3), true);
   }

   public final void setItemUnchecked(ServerMessage message) {
      this.setItemState(message.getString(3), false);
   }

   private void setItemState(String name, boolean checked) {
      TableItem item;
      // Names with no matching row are ignored.
      if((item = (TableItem)this.tableList.findByName(name)) != null) {
         item.tally(checked);
         item.repaint();
      }

   }

   static Button getSelectButton(CardLobbyScreen screen) {
      return screen.selectButton;
   }
}
