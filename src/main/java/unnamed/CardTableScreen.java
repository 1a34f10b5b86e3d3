/*
 * Runs a card table. The constructor picks the table scene from the game code (PokerScreen for
 * POKER, XitoTable for XITO, Table otherwise) and makes it the controller. Pushed server messages
 * arrive in dispatchMessage and go to the scene by code, and replies to requests come back through
 * onResponse. onResult turns button presses into a call, a fold or the raise prompt, and the scene
 * switches the bottom bar between the default buttons and the action buttons through showActions
 * and hideActions. The readySent flag, set by refreshState, stops the countdown dialog once a
 * ready request has gone out.
 */
package unnamed;

import app.ResourceCache;

public final class CardTableScreen extends TableScreen implements TableHost, TimerCallback, MessageHandler {
   private BaseTableScene table;
   private boolean readySent = false;
   private String callLabel = ResourceCache.getLabel(158);
   /**
    * checkLabel starts equal to callLabel; only the POKER branch gives them different texts.
    */
   private String checkLabel = this.callLabel;
   private Button foldButton;
   private Button raiseButton = new Button(ResourceCache.getLabel(159), 0, 0);
   /**
    * The text set here is replaced in showActions by an amount or by the check label.
    */
   private Button callButton = new Button(this.callLabel, 1, 0);

   public CardTableScreen(int origin, String gameCode, String group, String room, String tableName, JsonArray state, String info) {
      super(origin, gameCode, group, room, tableName, info);
      this.foldButton = new Button(ResourceCache.getLabel(157), -1, 0);
      this.infoButton.setType(-1);
      this.addDefaultButtons();
      // For POKER the button texts are replaced with fixed English strings before the scene is
      // built.
      if(this.gameCode.equals("POKER")) {
         this.raiseButton.setText("Raise");
         this.foldButton.setText("Fold");
         this.checkLabel = "Check";
         this.callLabel = "Call";
         this.table = new PokerScreen(this.width, this.contentHeight, state, this);
      } else if(this.gameCode.equals("XITO")) {
         this.table = new XitoTable(this.width, this.contentHeight, state, this);
      } else {
         this.table = new Table(this.width, this.contentHeight, state, this);
      }

      // The same scene object becomes both the current item and the controller field.
      this.setCurrent(this.controller = this.table, 0, 0);
      this.setListener(this);
      Downloads.register(this);
   }

   /**
    * Cancel reuses the accept path with a fixed wait of 20 seconds.
    */
   public final void onCancel() {
      this.onAccept(20);
   }

   public final void onAccept(int seconds) {
      this.table.openWaitScreen(seconds);
   }

   private void addDefaultButtons() {
      this.addButton(this.infoButton);
      this.addButton(this.reloadButton);
      this.addButton(this.listButton);
      this.addButton(this.loadButton);
      this.addButton(this.exitButton);
      this.addButton(this.shopButton);
   }

   public final void onResult(Button command) {
      try {
         if(command == this.exitButton) {
            // Any shown popup is dismissed before the exit dialog, which gets the scene's item
            // count.
            if(this.activePopup != null && this.activePopup.isShown()) {
               this.activePopup.dismiss();
            }

            this.showDialog(this, this.table.getItemCount());
         } else if(command == this.callButton) {
            // After a call or a fold, input is locked and the default buttons come back until the
            // scene calls showActions again; the loading screen stays up until onResponse hides
            // it.
            this.table.sendCall(this);
            this.table.lockInput();
            this.hideActions();
            LoadingScreen.show(this, false);
         } else if(command == this.raiseButton) {
            this.table.showPrompt();
         } else if(command == this.foldButton) {
            GameRequestSender.sendFold(this, CodecUtils.toGameId(this.gameCode));
            this.table.lockInput();
            this.hideActions();
            LoadingScreen.show(this, false);
         } else if(command == this.okCmd) {
            this.activePopup.dismiss();
            // Only confirm action 7 leaves the game; for any other action the popup just closes.
            if(this.confirmAction == 7) {
               this.leaveGame();
            }
         } else {
            super.onResult(command);
         }
      } catch (Exception e) {
         ;
      }

   }

   protected final void refreshState() {
      this.readySent = true;
      GameRequestSender.sendReady(this);
   }

   public final void showActions(int amount, boolean noRaise) {
      this.clearButtons();
      this.addButton(this.foldButton);
      // An amount above 0 gives a text such as "Call 50$" for POKER; 0 or less shows the check
      // label.
      this.callButton.setText(amount > 0?this.callLabel + " " + amount + "$":this.checkLabel);
      this.addButton(this.callButton);
      // Fold and call are always added; noRaise only leaves out the raise button.
      if(!noRaise) {
         this.addButton(this.raiseButton);
      }

   }

   public final void hideActions() {
      this.clearButtons();
      this.addDefaultButtons();
   }

   public final void reset() {
      this.hideActions();
   }

   public final void applyUpdate(ArrayResult message) {
      this.table.handleStart(message);
   }

   public final void finish() {
      this.onResult(this.exitButton);
   }

   public final void dispatchMessage(ArrayResult message) {
      // Message codes 0 to 9 choose the table update. Codes 6 and 7 also drive screens and alerts.
      switch(message.code) {
      case 0:
         this.applyUpdate(message);
         break;
      case 1:
         this.table.setSeatState(message.getString(0), message.getInt(1));
         break;
      case 2:
         this.table.applyAction(message.getString(0), message.getInt(1), message.getString(2), message.getInt(3), message.getInt(4), message.getBoolean(5), message.getString(6));
         break;
      case 3:
         this.table.applyPayout(message.getString(0), message.getInt(1), message.getString(2), message.getBoolean(3), message.getString(4));
         break;
      case 4:
         this.table.onEvent(message);
         break;
      case 5:
         this.table.startRound(message.getInt(0), message.getArray(1), message.getArray(2));
         break;
      case 6:
         // Code 6 reveals the cards shown at an XITO table; the other tables ignore it.
         ScreenManager.closeScreen(ShowCardScreen.class);
         this.table.closeItem(message);
         break;
      case 7:
         this.table.setStakes(message.getInt(3), message.getInt(4));
         this.table.clearTable();
         if(!this.readySent) {
            // The dialog is kept as the active popup, so exit can dismiss it later.
            TimedAlert.showIfText(this.activePopup = new CountdownDialog(message.getString(0), this));
         }
         break;
      case 8:
         this.table.loadState(message.data);
         break;
      case 9:
         this.table.onShowdown(message);
      }

   }

   public final void onResponse(ObjectResult response) {
      // Bets and deals are applied by handleDealResponse; the loading screen is then hidden on
      // every path, so the table code 7 check adds no other effect.
      if(!handleDealResponse(this.table, response) && CodecUtils.matches(response.tag, Codes.table) && response.code == 7) {
         LoadingScreen.hide(this);
      }

      LoadingScreen.hide(this);
   }

   /**
    * Returns true for any reply without an error, even when its code is neither 2 nor 3. Code 2
    * applies a bet of seven fields and code 3 a deal of four, with long values narrowed to int.
    */
   public static boolean handleDealResponse(BaseTableScene table, ObjectResult response) {
      if(response.isFalse("error")) {
         JsonArray result = response.getArray("ok");
         if(response.code == 2) {
            table.applyBet((int)result.getLong(0), result.getString(1), (int)result.getLong(2), (int)result.getLong(3), (int)result.getLong(4), result.getBoolean(5), result.getString(6));
         } else if(response.code == 3) {
            table.applyDeal((int)result.getLong(0), result.getString(1), result.getBoolean(2), result.getString(3));
         }

         return true;
      } else {
         return false;
      }
   }

   public final void showGift(String title, String text, String[] options, String action, int style, int timeout) {
      this.table.loadScreen(title, text, options, action, style, timeout);
   }

   public final void enterScreen(String name, JsonArray data, int page, int mode) {
      // Mode 0 clears the table first; then the tile cache and the wait and countdown screens are
      // cleared before a new card lobby is loaded.
      if(mode == 0) {
         this.table.clearTable();
      }

      Tile.clearCache();
      ScreenManager.closeScreen(WaitScreen.class);
      ScreenManager.closeScreen(CountdownDialog.class);
      super.onLoaded(new CardLobbyScreen(), name, data, page, mode);
   }

}
