package unnamed;

import app.ResourceCache;

public abstract class TileGameScreen extends TileGameBase implements MatchHost {
   protected Button primaryButton = new Button(ResourceCache.getLabel(7), 0, 0);
   protected Button secondaryButton = new Button(ResourceCache.getLabel(37), 1, 0);

   public TileGameScreen(int gameId, String variant, String title, String host, String tableName, String info) {
      super(gameId, variant, title, host, tableName, info);
      // Cached tiles are cleared at construction and again in enterScreen, so tiles from an
      // earlier match are not reused.
      Tile.clearCache();
   }

   public final void applyUpdate(ServerMessage message) {
      super.applyUpdate(message);
      ((MatchController)this.controller).updateHand(message.getInt(0), message.getString(1), CodecUtils.toArray(message.getArray(2)));
   }

   public final void onPhaseDetail(int phase, boolean applySeat, int seat) {
      // The primary button is added only in phase 2; the seat is applied only when applySeat is
      // set.
      if(phase == 2) {
         this.addButton(this.primaryButton);
         if(applySeat) {
            this.setSeat(seat);
         }
      }

   }

   public final void onLayout(int state) {
      // States 0 and -1 swap the play and quit buttons for the check and options buttons; other
      // states only add the status button.
      this.started = true;
      this.addButton(this.statusButton);
      if(state == 0 || state == -1) {
         this.removeButton(this.playButton);
         this.removeButton(this.quitButton);
         this.addButton(this.checkButton);
         this.addButton(this.optionsButton);
      }

   }

   public final void setActive(boolean active) {
      this.removeButton(this.primaryButton);
      this.removeButton(this.newGameButton);
      if(active) {
         this.addButton(this.checkButton);
         this.addButton(this.optionsButton);
      } else {
         this.addButton(this.playButton);
      }

   }

   public final void enterScreen(String name, JsonArray data, int page, int mode) {
      Tile.clearCache();
      super.openLobby(new TileLobbyScreen(), name, data, page, mode);
   }

   protected final void refreshState() {
      GameRequests.sendReady(this);
   }

   protected final void confirmExit(ResultListener listener, int status) {
      // Status 99999 blocks exit and shows a 2000 ms alert in place of the confirmation.
      if(status == 99999) {
         TimedAlert.show(new TimedAlert(ResourceCache.getLabel(154), 102, 2000));
      } else {
         super.confirmExit(listener, status);
      }

   }

   protected final void setMode(int mode) {
      GameRequests.sendMode(this, mode);
   }

   protected final void finish() {
      GameRequests.sendQuit(this);
   }

   public final void sendRequest(String title, String text, String[] options, String action, int style, int timeout) {
      this.controller.sendRequest(title, text, options, action, style, timeout);
   }
}
