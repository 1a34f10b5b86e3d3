package unnamed;

import app.ResourceCache;

public final class CardTableScreen extends CardGameBase implements TableHost, TurnHandler, MessageHandler {
   private TableController table;
   private boolean readySent = false;
   private String callLabel = ResourceCache.getLabel(158);
   private String checkLabel = this.callLabel;
   private Button foldButton;
   private Button raiseButton = new Button(ResourceCache.getLabel(159), 0, 0);
   private Button callButton = new Button(this.callLabel, 1, 0);
   private static Class hiClass;
   private static Class gvClass;
   private static Class gzClass;

   /**
    * Builds the table controller for the game type, then adds it as both the child component and
    * the controller, so the table exists before any message handler can reach it.
    */
   public CardTableScreen(int gameId, String variant, String title, String host, String tableName, JsonArray state, String info) {
      super(gameId, variant, title, host, tableName, info);
      this.foldButton = new Button(ResourceCache.getLabel(157), -1, 0);
      this.helpCmd.setType(-1);
      this.addDefaultButtons();
      int tableWidth = this.width;
      int tableHeight = this.screenHeight;
      JsonArray tableState = state;
      CardTableScreen screen = this;
      TableController created;
      // For POKER the button labels are overwritten after construction, so call and check diverge
      // only here; in other games checkLabel stays equal to callLabel.
      if(this.gameType.equals("POKER")) {
         screen.raiseButton.setLabel("Raise");
         screen.foldButton.setLabel("Fold");
         screen.checkLabel = "Check";
         screen.callLabel = "Call";
         created = new PokerTable(tableWidth, tableHeight, tableState, screen);
      } else if(this.gameType.equals("XITO")) {
         created = new XitoTable(tableWidth, tableHeight, tableState, screen);
      } else {
         created = new BasicTable(tableWidth, tableHeight, tableState, screen);
      }

      screen.table = created;
      this.addComponent(this.controller = this.table, 0, 0);
      this.setListener((ResultListener)this);
      Downloads.register(this);
   }

   public final void onTimeout() {
      // A timeout always forwards a fixed value of 20 to the table.
      this.setTimer(20);
   }

   public final void setTimer(int seconds) {
      this.table.handleKey(seconds);
   }

   private void addDefaultButtons() {
      this.addButton(this.helpCmd);
      this.addButton(this.chatCmd);
      this.addButton(this.scoreCmd);
      this.addButton(this.rulesCmd);
      this.addButton(this.exitCmd);
      this.addButton(this.menuCmd);
   }

   public final void onResult(Button command) {
      // Any exception from a command handler is swallowed, so a failed send leaves the screen as
      // it was with no error shown.
      try {
         if(command == this.exitCmd) {
            // A popup that is still showing is dismissed first, so the exit confirmation does not
            // stack on top of it.
            if(this.activePopup != null && this.activePopup.getVisible()) {
               this.activePopup.dismiss();
            }

            this.confirmExit((ResultListener)this, this.table.getStatus());
         } else if(command == this.callButton) {
            // The call button resumes play and restores the default buttons in place of the bet
            // buttons.
            this.table.attachHost((ScreenHost)this);
            this.table.resume();
            this.refreshView();
            Network.show(this);
         } else if(command == this.raiseButton) {
            this.table.advanceVariant();
         } else if(command == this.foldButton) {
            ProtocolChannel.sendFold(this, CodecUtils.gameKey(this.gameType));
            this.table.resume();
            this.refreshView();
            Network.show(this);
         } else if(command == this.okCmd) {
            this.activePopup.dismiss();
            // Only popup state 7 leaves the table after OK; other states just close the popup.
            if(this.popupState == 7) {
               this.leaveTable();
            }
         } else {
            super.onResult(command);
         }
      } catch (Exception e) {
         ;
      }

   }

   protected final void refreshState() {
      // The flag is set before the ready request, so a later round message (code 7) will not raise
      // the round alert again.
      this.readySent = true;
      GameRequests.sendReady(this);
   }

   /**
    * Replaces all buttons with the betting set. A positive amount shows the call label with the
    * amount, e.g. "Call 50$"; zero or less shows the check label. Raise is left out when noRaise
    * is true.
    */
   public final void setBetLabel(int amount, boolean noRaise) {
      this.clearButtons();
      this.addButton(this.foldButton);
      this.callButton.setLabel(amount > 0?this.callLabel + " " + amount + "$":this.checkLabel);
      this.addButton(this.callButton);
      if(!noRaise) {
         this.addButton(this.raiseButton);
      }

   }

   public final void refreshView() {
      this.clearButtons();
      this.addDefaultButtons();
   }

   public final void reset() {
      this.refreshView();
   }

   public final void applyUpdate(ServerMessage message) {
      this.table.applyState(message);
   }

   public final void finish() {
      this.onResult(this.exitCmd);
   }

   public final void dispatchMessage(ServerMessage message) {
      // Message codes 0 to 8 choose the table update. Codes 6 and 7 also drive screens and alerts.
      switch(message.code) {
      case 0:
         this.applyUpdate(message);
         break;
      case 1:
         this.table.updatePlayer(message.getString(0), message.getInt(1));
         break;
      case 2:
         this.table.updateSeat(message.getString(0), message.getInt(1), message.getString(2), message.getInt(3), message.getInt(4), message.getBoolean(5), message.getString(6));
         break;
      case 3:
         this.table.updateAction(message.getString(0), message.getInt(1), message.getString(2), message.getBoolean(3), message.getString(4));
         break;
      case 4:
         this.table.applyEvent(message);
         break;
      case 5:
         this.table.updateCards(message.getInt(0), message.getArray(1), message.getArray(2));
         break;
      case 6:
         // Code 6 casts the table to XitoTable, so it must only arrive at an XITO table; any other
         // table throws ClassCastException.
         ScreenManager.disposeScreen(hiClass == null?(hiClass = classForName("hi")):hiClass);
         ((XitoTable)this.table).onLoad(message);
         break;
      case 7:
         // Blinds come from fields 3 and 4 of the message; field 0 is the alert text.
         this.table.setBlinds(message.getInt(3), message.getInt(4));
         this.table.clearTable();
         if(!this.readySent) {
            TimedAlert.show(this.activePopup = new RoundAlert(message.getString(0), this));
         }
         break;
      case 8:
         this.table.loadState(message.payload);
      }

   }

   public final void onResponse(ServerResponse response) {
      // The loading screen is hidden only when the response is not a deal result and it matches
      // the table command with code 7; the network indicator is always hidden.
      if(!handleDealResponse(this.table, response) && CodecUtils.matches(response.command, Codes.table) && response.code == 7) {
         LoadingScreen.hide((BaseScreen)this);
      }

      Network.hide(this);
   }

   /**
    * Returns true for any response without an error, even when the code is neither 2 nor 3, so the
    * caller's table-command check runs only on error responses.
    */
   public static boolean handleDealResponse(TableController table, ServerResponse response) {
      if(response.isNull("error")) {
         JsonArray result = response.getArray("ok");
         if(response.code == 2) {
            table.showDeal((int)result.getLong(0), result.getString(1), (int)result.getLong(2), (int)result.getLong(3), (int)result.getLong(4), result.getBoolean(5), result.getString(6));
         } else if(response.code == 3) {
            table.applyDeal((int)result.getLong(0), result.getString(1), result.getBoolean(2), result.getString(3));
         }

         return true;
      } else {
         return false;
      }
   }

   public final void sendRequest(String title, String text, String[] options, String action, int style, int timeout) {
      this.table.sendRequest(title, text, options, action, style, timeout);
   }

   public final void enterScreen(String name, JsonArray data, int page, int mode) {
      // Mode 0 clears the table before the lobby opens. Cached tiles and the named screens are
      // disposed every time.
      if(mode == 0) {
         this.table.clearTable();
      }

      Tile.clearCache();
      ScreenManager.disposeScreen(gvClass == null?(gvClass = classForName("gv")):gvClass);
      ScreenManager.disposeScreen(gzClass == null?(gzClass = classForName("gz")):gzClass);
      super.openLobby(new CardLobbyScreen(), name, data, page, mode);
   }

   /**
    * Turns a missing class into an Error rather than a checked exception, so the lazy static
    * lookups above can use it inline.
    */
   private static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

}
