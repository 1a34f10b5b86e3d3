package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TileLobbyScreen extends LobbyScreen implements RoomUpdateListener, Runnable {
   private RoomList roomList;
   private static int savedScroll = 0;

   public TileLobbyScreen() {
      this.owner = this;
   }

   public final void applyResult(JsonArray data) {
      this.roomList = new RoomList(this.width, this.screenHeight);
      Downloads.register(this);
      JsonArray rooms = data.getArray(0);
      // Label keys are stored from element 1 of the data before the thread starts, because run()
      // loads them.
      CodecUtils.store(RoomItem.labelKeys, data, 1);
      (new Thread(this)).start();

      for(int i = 0; i < rooms.size(); ++i) {
         RoomItem item = new RoomItem(rooms.getArray(i));
         this.roomList.addItem(item);
         // Each room gets its own select handler, and all of them route to the shared select
         // button.
         item.setSelectHandler(new TileLobbySelectAction(this), this.selectButton);
      }

      this.setBody(this.roomList);
   }

   public final void run() {
      String[] labels;
      if((labels = CodecUtils.load(RoomItem.labelKeys)) != null) {
         GameRequestSender.sendStringCmdArray(this, labels);
      }

   }

   public final void onResponse(ServerResponse response) {
      if(response.isNull("error") && CodecUtils.matches(response.command, Codes.theme)) {
         // A successful theme response is saved and the list repainted; every other response falls
         // through to the base handler.
         ThemeManager.saveTheme(response.getArray("ok"));
         this.roomList.repaint();
      } else {
         super.onResponse(response);
      }

   }

   public final void setHeader(String name) {
      LobbyScreen.restoreSelection(this.roomList, this.roomList.findByName(name), savedScroll);
   }

   protected final void paintContent2(Graphics graphics) {
      graphics.setColor(ThemeManager.slotValues[2]);
      graphics.fillRect(0, 0, this.width, this.height);
   }

   public final void show() {
      // Replaces the list with an empty one; the rooms from the last result are dropped.
      this.setBody(this.roomList = new RoomList(this.width, this.screenHeight));
   }

   public final void addWidget(ScreenHost host) {
      // The item count is kept static, so setHeader can restore the scroll position in a new lobby
      // instance.
      savedScroll = this.roomList.getItemCountValue();
      LoadingScreen.show(this, false);
      GameRequests.sendJoin(host, this.gameId, this.zoneId, this.levelId, this.roomList.getAt(this.roomList.getSelectedIndex()).roomId, 0);
   }

   public final String getLabel() {
      return this.roomList.getAt(this.roomList.getSelectedIndex()).roomId;
   }

   public final void setItemText(ServerMessage message) {
      // Unlike the card lobby, these updates assume the named room exists; a name with no matching
      // room throws NullPointerException.
      RoomItem item = (RoomItem)this.roomList.findByName(message.getString(3));
      item.setText(message.getInt(4));
   }

   public final void clearItemValue(ServerMessage message) {
      RoomItem item = (RoomItem)this.roomList.findByName(message.getString(3));
      item.clearValue(message.getInt(4));
   }

   public final void setItemBalance(ServerMessage message) {
      RoomItem item = (RoomItem)this.roomList.findByName(message.getString(0));
      item.setChoice(message.getInt(1));
   }

   public final void setItemValue(ServerMessage message) {
      RoomItem item = (RoomItem)this.roomList.findByName(message.getString(0));
      item.setValue(message.getBoolean(1));
   }

   static Button getSelectButton(TileLobbyScreen screen) {
      return screen.selectButton;
   }
}
