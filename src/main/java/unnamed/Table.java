package unnamed;

public class Table extends BaseTableScene {
   FrameItem handArea;
   PanelItem dealerSeat;
   private int handSize;

   public Table(int width, int height, JsonArray data, TableHost callback) {
      this(width, height, "LIENG", callback);
      // The pot sits at two fifths of the screen height, e.g. 320 for a height of 800.
      this.chipStartY = (height << 1) / 5;
      this.labelY = this.chipStartY - 10 - ScreenManager.largeFont.getLineHeight();

      try {
         this.loadState(data);
      } catch (Exception e) {
         // a failed load leaves the table as constructed
      }

   }

   protected Table(int width, int height, String game, TableHost callback) {
      super(width, height, game, callback);
      // POKER hands hold 2 cards and every other game's hold 3; the hand size is passed to every
      // frame and bubble created here.
      if(game.equals("POKER")) {
         this.handSize = 2;
      } else {
         this.handSize = 3;
      }

      this.handArea = (FrameItem)this.itemList.add(new FrameItem(this.handSize));
      // The hand frame is registered first and serves as the root item.
      this.rootItem = this.handArea;
   }

   final void placeCards(PanelItem panel, JsonArray cards) {
      for(int i = 0; i < cards.size(); ++i) {
         ((CounterBubble)panel).setButtonData(readTile(cards.getArray(i)));
      }

   }

   protected void onLoadExtra(JsonArray data) {
      // Entry 11 of the data names the dealer's panel; an unknown name leaves no dealer marked.
      this.dealerSeat = (PanelItem)this.itemList.get(data.getString(11));
      if(this.dealerSeat != null) {
         this.dealerSeat.dealer = true;
      }

   }

   public final BaseItem findItem(String name) {
      BaseItem item;
      (item = this.itemList.add(new CounterBubble(name, this.handSize))).screen = this;
      return item;
   }

   protected void applyStates(ArrayResult result) {
      this.dealerSeat = (PanelItem)this.itemList.get(result.getString(1));
      // Unlike loading, this assumes the named panel exists and fails if it does not.
      this.dealerSeat.dealer = true;
      this.turnSeat = (PanelItem)this.itemList.get(result.getString(3));
      this.focusNextAction(true, this.dealerSeat.seatIndex, true);
   }

   public final Tile defaultTile() {
      return Tile.createFaceTile(true);
   }

   protected final void playAction(PanelItem seat, PendingAction action) {
      if((this.cursor = action.next()) != null) {
         // The card starts centred horizontally, half its height above the top edge.
         this.cursor.setPosition(this.width - this.cursor.width >> 1, -(this.cursor.height >> 1));
         int targetX;
         int targetY;
         if(seat == this.handArea) {
            Component button = this.handArea.button;
            // For the hand frame the target is 36 pixels in from the right edge of its button.
            targetX = seat.x + button.x + button.width - 36;
            targetY = seat.y + button.y;
         } else {
            Component strip = ((CounterBubble)seat).strip;
            targetX = seat.x + strip.x;
            targetY = seat.y + strip.y;
         }

         // move towards the target in 7 steps
         this.moveX = (targetX - this.cursor.x) / 7;
         this.moveY = (targetY - this.cursor.y) / 7;
      } else {
         // With no cards left the deal ends (input 0).
         this.completeAnimation(0);
      }

   }

   protected void onInput(int input) {
      // Input 0 ends the deal animation, clearing queued actions and the moving card.
      if(input == 0) {
         this.inputReady = true;
         this.completeAnimation(this.state);
         this.showRoundEnd();
         this.pendingActions.clear();
         this.cursor = null;
      } else {
         super.onInput(input);
      }

   }

   protected final void stepActions(boolean finishing) {
      this.advanceCursor(finishing, true);
   }

   public void onValue(int amount) {
      this.sendRaise(amount, Codes.action);
   }
}
