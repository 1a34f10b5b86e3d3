/*
 * Base for tile games that adds shared button handling on top of BaseGameScreen. Round-start
 * messages go to applyUpdate, which passes the round number, a string and decoded hands to the
 * TableBase controller. onPhaseDetail, onLayout and setActive add or remove buttons as the seat
 * and game state change, and subclasses get setCommands on their own turn. Leaving clears the tile
 * cache and loads a new TileLobbyScreen.
 */
package unnamed;

import app.ResourceCache;

public abstract class TileGameScreen extends BaseGameScreen implements MatchHost {
   protected Button primaryButton = new Button(ResourceCache.getLabel(7), 0, 0);
   protected Button secondaryButton = new Button(ResourceCache.getLabel(37), 1, 0);

   public TileGameScreen(int origin, String gameCode, String group, String room, String tableName, String info) {
      super(origin, gameCode, group, room, tableName, info);
      Tile.clearCache();
   }

   public final void applyUpdate(ArrayResult message) {
      // The base refresh runs before the controller starts the round.
      super.onRefresh(message);
      ((TableBase)this.controller).startRound(message.getInt(0), message.getString(1), CodecUtils.decodeArray(message.getArray(2)));
   }

   public final void onPhaseDetail(int seatState, boolean ownTurn, int commands) {
      // The primary button is added only while the own seat is in play (seat state 2); the
      // commands are set only on the own turn.
      if(seatState == 2) {
         this.addButton(this.primaryButton);
         if(ownTurn) {
            this.setCommands(commands);
         }
      }

   }

   public final void onLayout(int state) {
      // States 0 and -1 swap the ready buttons for the start and player list buttons; other
      // states only add the sound button.
      this.active = true;
      this.addButton(this.toggleButton);
      if(state == 0 || state == -1) {
         this.removeButton(this.modeOnButton);
         this.removeButton(this.modeOffButton);
         this.addButton(this.finishButton);
         this.addButton(this.altListButton);
      }

   }

   public final void setActive(boolean active) {
      // The primary and new game buttons are always removed first; active adds the finish and list
      // buttons, and inactive adds only the mode-on button.
      this.removeButton(this.primaryButton);
      this.removeButton(this.newGameButton);
      if(active) {
         this.addButton(this.finishButton);
         this.addButton(this.altListButton);
      } else {
         this.addButton(this.modeOnButton);
      }

   }

   public final void enterScreen(String name, JsonArray data, int page, int mode) {
      Tile.clearCache();
      super.onLoaded(new TileLobbyScreen(), name, data, page, mode);
   }

   protected final void refreshState() {
      GameRequestSender.sendReady(this);
   }

   protected final void showDialog(ResultListener listener, int status) {
      // Status 99999 shows a two-second alert instead of the base dialog.
      if(status == 99999) {
         TimedAlert.showIfText(new TimedAlert(ResourceCache.getLabel(154), 102, 2000));
      } else {
         super.showDialog(listener, status);
      }

   }

   protected final void setMode(int mode) {
      GameRequestSender.sendMode(this, mode);
   }

   protected final void finish() {
      GameRequestSender.sendQuit(this);
   }

   /**
    * Left empty, so a view switch does nothing for tile games.
    */
   protected final void switchView() {
   }

   public final void showGift(String title, String text, String[] options, String action, int style, int timeout) {
      this.controller.loadScreen(title, text, options, action, style, timeout);
   }
}
