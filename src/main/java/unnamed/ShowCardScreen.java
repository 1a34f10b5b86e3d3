/*
 * Lets the player pick one tile from a copied row and send it within a time limit. The OK button,
 * a pointer press on the picker and the countdown in onTick all lead to sendChoice. Once a send
 * succeeds, started blocks a second send and freezes the picker.
 */
package unnamed;

import app.ResourceCache;

public class ShowCardScreen extends BaseScreen implements ResultListener {
   boolean started = false;
   private int timeLeft = 10000;
   private TilePicker picker;
   Button okButton = new Button(ResourceCache.getLabel(2), 1, 0);

   public ShowCardScreen(TileRow row) {
      super(null, true);
      this.picker = new TilePicker(this, row);
      // Centres the picker horizontally and places it one pixel above the bottom of the content
      // area.
      this.setCurrent(this.picker, this.width - this.picker.getWidth() >> 1, this.contentHeight - this.picker.getHeight() - 1);
      this.addButton(this.okButton);
      this.setListener(this);
   }

   public final void onResult(Button command) {
      if(command == this.okButton && !this.started) {
         this.sendChoice();
         LoadingScreen.show(this, false);
      }

   }

   private void sendChoice() {
      Tile tile = this.picker.tiles[this.picker.selectedIndex];

      try {
         GameRequestSender.sendTileChoice(this, tile.value, tile.suit);
         // started is set only after the request goes out without an exception, so a failed send
         // can be retried by OK or by the timeout.
         this.setLeftButton(this.okButton);
         this.started = true;
      } catch (Exception e) {
         ;
      }

   }

   public final void onTick(int elapsed) {
      super.onTick(elapsed);
      this.timeLeft -= elapsed;
      // when the countdown runs out the current tile is sent and the screen closes
      if(this.timeLeft <= 0) {
         if(!this.started) {
            this.sendChoice();
         }

         // The screen closes when time runs out, whether or not a reply has arrived.
         this.setShown(false);
      }

   }

   public final void onResponse(ObjectResult response) {
      LoadingScreen.hide(this);
   }

}
