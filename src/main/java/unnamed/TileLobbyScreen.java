/*
 * Lobby for tile game rooms. applyResult builds a Board of ChoiceButton rooms from element 0 of
 * the data, stores icon names from the rest, and starts a thread that asks the server for any icon
 * images not yet present. onResponse caches returned images and repaints the list, and passes
 * other replies to the base form. Seat, choice and help messages find a room by name and update
 * its button; sendJoin and setHeader keep the selected position in a static field across lobby
 * instances.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TileLobbyScreen extends AbstractMenuForm implements RoomUpdateListener, Runnable {
   private Board roomList;
   private static int savedScroll = 0;

   public final void applyResult(JsonArray data) {
      this.roomList = new Board(this.width, this.contentHeight);
      Downloads.register(this);
      JsonArray rooms = data.getArray(0);
      // Icon names are stored from element 1 of the data before the thread starts, because run()
      // loads them.
      CodecUtils.fillKeys(ChoiceButton.iconNames, data, 1);
      (new Thread(this)).start();

      for(int i = 0; i < rooms.size(); ++i) {
         ChoiceButton item = new ChoiceButton(rooms.getArray(i));
         this.roomList.register(item);
         // Each room gets a select action that presses the confirm button, so picking a room runs
         // onResult.
         item.attach(new TileLobbySelectAction(this), this.confirmButton);
      }

      this.addItem(this.roomList);
   }

   public final void run() {
      String[] names;
      // A null result means no icon is missing, and no request is sent.
      if((names = CodecUtils.findMissingImages(ChoiceButton.iconNames)) != null) {
         GameRequestSender.requestImages(this, names);
      }

   }

   public final void onResponse(ObjectResult response) {
      // Only an error-free image reply is handled here; anything else goes to the base form.
      if(response.isFalse("error") && CodecUtils.matches(response.tag, Codes.image)) {
         ThemeManager.cacheThemeImages(response.getArray("ok"));
         this.roomList.repaint();
      } else {
         super.onResponse(response);
      }

   }

   public final void setHeader(String name) {
      AbstractMenuForm.restoreSelection(this.roomList, this.roomList.findByName(name), savedScroll);
   }

   protected final void paintBackground(Graphics graphics) {
      graphics.setColor(ThemeManager.slotValues[2]);
      graphics.fillRect(0, 0, this.width, this.height);
   }

   public final void onShown() {
      // Replaces roomList with a new empty Board and adds it as an item.
      this.addItem(this.roomList = new Board(this.width, this.contentHeight));
   }

   public final void sendJoin(ResponseTarget popup) {
      // The selected index is kept static, so setHeader can restore the scroll position in a new lobby
      // instance.
      savedScroll = this.roomList.getSelectedIndex();
      LoadingScreen.show(this, false);
      GameRequestSender.sendJoin(popup, this.caption, this.detail, this.extra, this.roomList.getAt(this.roomList.getSelectedIndex()).label, 0);
   }

   public final String getLabel() {
      return this.roomList.getAt(this.roomList.getSelectedIndex()).label;
   }

   public final void addSeat(ArrayResult message) {
      // Element 3 names the room and element 4 gives the value passed on; the cast expects every
      // board item to be a ChoiceButton.
      ChoiceButton item = (ChoiceButton)this.roomList.findByName(message.getString(3));
      item.addButton(message.getInt(4));
   }

   public final void removeSeat(ArrayResult message) {
      ChoiceButton item = (ChoiceButton)this.roomList.findByName(message.getString(3));
      item.removeButton(message.getInt(4));
   }

   public final void setChoice(ArrayResult message) {
      // Choice and help messages carry the room name in element 0 instead.
      ChoiceButton item = (ChoiceButton)this.roomList.findByName(message.getString(0));
      item.setChoice(message.getInt(1));
   }

   public final void setShowHelp(ArrayResult message) {
      ChoiceButton item = (ChoiceButton)this.roomList.findByName(message.getString(0));
      item.setShowHelp(message.getBoolean(1));
   }

   static Button getSelectButton(TileLobbyScreen screen) {
      return screen.confirmButton;
   }
}
