package unnamed;

public class Table extends BaseTableScene {
   FrameItem handArea;
   PanelItem boardArea;
   private int variant;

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
      // POKER tables use variant 2 and every other game uses 3; the variant is passed to every
      // frame and bubble created here.
      if(game.equals("POKER")) {
         this.variant = 2;
      } else {
         this.variant = 3;
      }

      this.handArea = (FrameItem)this.itemList.add(new FrameItem(this.variant));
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
      this.boardArea = (PanelItem)this.itemList.get(data.getString(11));
      if(this.boardArea != null) {
         this.boardArea.selected = true;
      }

   }

   public final BaseItem findItem(String name) {
      BaseItem item;
      (item = this.itemList.add(new CounterBubble(name, this.variant))).screen = this;
      return item;
   }

   protected void applyStates(ArrayResult result) {
      this.boardArea = (PanelItem)this.itemList.get(result.getString(1));
      // Unlike loading, this assumes the named panel exists and fails if it does not.
      this.boardArea.selected = true;
      this.turnSeat = (PanelItem)this.itemList.get(result.getString(3));
      this.focusNextAction(true, this.boardArea.seatIndex, true);
   }

   public final Tile defaultResponse() {
      return Tile.createFaceTile(true);
   }

   protected final void playAction(PanelItem panel, PendingAction cursor) {
      if((this.cursor = cursor.next()) != null) {
         // The card starts centred horizontally, half its height above the top edge.
         this.cursor.setPosition(this.width - this.cursor.width >> 1, -(this.cursor.height >> 1));
         int targetX;
         int targetY;
         if(panel == this.handArea) {
            Component button = this.handArea.button;
            // For the hand frame the target is 36 pixels in from the right edge of its button.
            targetX = panel.x + button.x + button.width - 36;
            targetY = panel.y + button.y;
         } else {
            Component counter = ((CounterBubble)panel).strip;
            targetX = panel.x + counter.x;
            targetY = panel.y + counter.y;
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

   protected final void stepActions(boolean active) {
      this.advanceCursor(active, true);
   }

   public void onValue(int action) {
      this.sendRaise(action, Codes.action);
   }
}
