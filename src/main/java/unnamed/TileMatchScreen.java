/*
 * Drives one tile match. A PlaybackScreen scene shows the table, and a GameRequestSender chosen by
 * the game code sends play, pass, command and new game requests. onResult maps buttons to requests
 * and to a pass confirmation popup, setCommands picks which of hint, pass and play appear from
 * server flags, and resetButtons removes them after a move. Pushed messages in dispatchMessage
 * start playback, set the current player or show results, and request replies in onResponse are
 * routed by tag, with move and match replies going through applyTableUpdate.
 */
package unnamed;

import app.ResourceCache;

public final class TileMatchScreen extends TileGameScreen {
   private PlaybackScreen table;
   private Button passButton = new Button(ResourceCache.getLabel(42), 1, 0);
   private Button cancelButton = new Button(ResourceCache.getLabel(4), 1, 0);
   private Button confirmButton = new Button(ResourceCache.getLabel(14), 0, 0);
   private Button hintButton = new Button(ResourceCache.getLabel(176), -1, 0);
   /**
    * Chosen once from the game code; every request in this class goes through it.
    */
   private GameRequestSender channel;

   public TileMatchScreen(int origin, String gameCode, String group, String room, String tableName, JsonArray state, String info) {
      super(origin, gameCode, group, room, tableName, info);
      this.channel = GameRequestSender.forVariant(gameCode);
      this.table = new PlaybackScreen(this.channel, this.width, this.contentHeight, state, this, gameCode);
      this.setCurrent(this.controller = this.table, 0, 0);
      this.setListener(this);
   }

   public final void onResult(Button command) {
      try {
         if(command == this.primaryButton) {
            this.channel.sendCommandFour(this);
         } else if(command == this.secondaryButton) {
            Tile[] pieces;
            // An empty selection shows an alert and sends nothing.
            if((pieces = this.table.getPieces()).length != 0) {
               this.channel.sendPlay(this, pieces);
               // After a play or a confirmed pass the scene is marked finished and the move
               // buttons are removed until setCommands runs again.
               this.table.markFinished();
               this.resetButtons();
               LoadingScreen.show(this, false);
            } else {
               TimedAlert.showIfText(new TimedAlert(ResourceCache.getLabel(96), 102));
            }
         } else if(command == this.passButton) {
            // The confirmation is built with the largest int as its third argument and with this
            // screen as listener, so its cancel and confirm presses come back to onResult.
            this.activePopup = new TimedAlert(ResourceCache.getLabel(177), 102, Integer.MAX_VALUE);
            this.activePopup.setLeftButton(this.cancelButton);
            this.activePopup.addButton(this.confirmButton);
            this.activePopup.setListener(this);
            TimedAlert.showIfText(this.activePopup);
         } else if(command == this.cancelButton) {
            this.activePopup.dismiss();
         } else if(command == this.confirmButton) {
            this.activePopup.dismiss();
            this.channel.sendPass(this);
            this.table.markFinished();
            this.resetButtons();
            LoadingScreen.show(this, false);
         } else if(command == this.hintButton) {
            this.table.cycleVariant();
         } else {
            super.onResult(command);
         }
      } catch (Exception e) {
         ;
      }

   }

   protected final void onDeal() {
      this.channel.sendNewGame(this);
   }

   public final void onResponse(ObjectResult response) {
      if(response.isFalse("error")) {
         JsonArray result = response.getArray("ok");
         if(CodecUtils.matches(response.tag, Codes.table)) {
            LoadingScreen.hide(this);
            // Table code 3 applies a mode; code 4 calls startRound with a fixed 2 and removes the
            // finish button.
            switch(response.code) {
            case 3:
               this.applyMode((int)result.getLong(0));
               break;
            case 4:
               this.table.startRound(2, result.getString(0), CodecUtils.decodeArray(result.getArray(1)));
               this.removeButton(this.finishButton);
            }
         } else if(CodecUtils.matches(response.tag, Codes.ranking)) {
            this.onSoundToggle(response);
         } else if(CodecUtils.matches(response.tag, Codes.move) || CodecUtils.matches(response.tag, Codes.match)) {
            switch(response.code) {
            // Code 4 leaves the loading screen shown, code 7 restores saved state, and any other
            // code goes to applyTableUpdate.
            case 4:
               break;
            case 7:
               LoadingScreen.hide(this);
               this.table.restoreState(result);
               break;
            default:
               LoadingScreen.hide(this);
               applyTableUpdate(response.code, result, this.table);
            }
         }
      } else {
         LoadingScreen.hide(this);
         TimedAlert.showIfText(new TimedAlert(response.getString("error"), 102));
         if(CodecUtils.matches(response.tag, Codes.move) || CodecUtils.matches(response.tag, Codes.match)) {
            // On an error, move or match codes 0 and 1 release the pending move, and code 7 offers
            // the new game button; these return before the table check below.
            switch(response.code) {
            case 0:
            case 1:
               this.table.releaseMove();
               return;
            case 7:
               this.addButton(this.newGameButton);
               return;
            default:
               return;
            }
         }

         if(CodecUtils.matches(response.tag, Codes.table)) {
            this.onGameEvent(response);
         }
      }

   }

   /**
    * Static, so it takes the scene as a parameter. Code 0 plays hands from the prompt and adds a
    * count and an extra array when the first flag is set; code 1 shows an item; other codes do
    * nothing.
    */
   public static void applyTableUpdate(int code, JsonArray data, PlaybackScreen table) {
      switch(code) {
      case 0:
         boolean withCounts = data.getBoolean(0);
         JsonArray[] hands = CodecUtils.decodeArray(data.getArray(1));
         String toId = data.getString(2);
         JsonArray deltas = data.getArray(3);
         if(!withCounts) {
            table.playFromPrompt(hands, toId, deltas);
         } else {
            table.playFromPromptWithCounts(hands, toId, deltas, (int)data.getLong(4), data.getArray(5));
         }
         break;
      case 1:
         table.showItem(data.getString(0), data.getBoolean(1));
      }

   }

   public final void hideLoading() {
      LoadingScreen.hide(this);
   }

   /**
    * With bit 16 clear, play is always offered and pass only when the flags are exactly 0. With
    * bit 16 set, hint is shown and the low four bits choose play (2) or pass (1). For example 18
    * gives hint and play, 17 hint and pass, 16 hint only, and 4 play only.
    */
   public final void setCommands(int flags) {
      // Earlier move buttons are removed first, so each call starts from an empty set of move
      // buttons.
      this.resetButtons();
      if((flags & 16) == 0) {
         if(flags == 0) {
            this.addButton(this.passButton);
         }

         this.addButton(this.secondaryButton);
      } else {
         this.addButton(this.hintButton);
         if((flags & 15) == 2) {
            this.addButton(this.secondaryButton);
         } else if((flags & 15) == 1) {
            this.addButton(this.passButton);
         }
      }

   }

   public final void resetButtons() {
      this.removeButton(this.hintButton);
      this.removeButton(this.passButton);
      this.removeButton(this.secondaryButton);
   }

   public final void dispatchMessage(ArrayResult message) {
      switch(message.code) {
      case 0:
         String fromId = message.getString(0);
         boolean withCounts = message.getBoolean(1);
         JsonArray[] hands = CodecUtils.decodeArray(message.getArray(2));
         String toId = message.getString(3);
         if(!withCounts) {
            this.table.startPlayback(fromId, hands, toId, message.getArray(4));
         } else {
            this.table.startPlaybackWithCounts(fromId, hands, toId, message.getArray(4), message.getInt(5), message.getArray(6));
         }
         break;
      case 1:
         this.table.setCurrent(message.getString(0), message.getString(1), message.getBoolean(2));
         break;
      case 5:
         // On results the new game button is always added, and the finish button only while active
         // is true.
         LoadingScreen.hide(this);
         this.table.showResults(CodecUtils.decodeArray(message.data));
         this.resetButtons();
         this.addButton(this.newGameButton);
         if(this.active) {
            this.addButton(this.finishButton);
         }
      }

   }
}
