package unnamed;

public class Table extends BaseTableScene {
   FrameItem handArea;
   PanelItem boardArea;
   private int variant;

   public Table(int width, int height, JsonArray data, Callback callback) {
      this(width, height, "LIENG", callback);
      // The board width is two fifths of the screen height, e.g. 320 for a height of 800.
      this.boardWidth = (height << 1) / 5;
      this.boardHeight = this.boardWidth - 10 - ScreenManager.largeFont.getLineHeight();

      try {
         this.load(data);
      } catch (Exception e) {
         // a failed load leaves the table as constructed
      }

   }

   protected Table(int width, int height, String game, Callback callback) {
      super(width, height, game, callback);
      // POKER tables use variant 2 and every other game uses 3; the variant is passed to every
      // frame and bubble created here.
      byte value;
      if(game.equals("POKER")) {
         value = 2;
      } else {
         value = 3;
      }

      this.variant = value;
      ItemRegistry registry = this.registry;
      FrameItem frame = new FrameItem(this.variant);
      this.handArea = (FrameItem)registry.add(frame);
      // The hand frame is registered first and serves as the root item.
      this.rootItem = this.handArea;
   }

   final void dealCards(PanelItem panel, JsonArray cards) {
      for(int i = 0; i < cards.size(); ++i) {
         ((CounterBubble)panel).setButtonData(createTile(cards.get(i)));
      }

   }

   protected void loadBoard(JsonArray data) {
      // Entry 11 of the data names the board panel; an unknown name leaves no board selected.
      this.boardArea = (PanelItem)this.registry.get(data.getString(11));
      if(this.boardArea != null) {
         this.boardArea.selected = true;
      }

   }

   public final BaseItem findItem(String name) {
      BaseItem item;
      (item = this.registry.add(new CounterBubble(name, this.variant))).screen = this;
      return item;
   }

   protected void applyState(ArrayResult result) {
      this.boardArea = (PanelItem)this.registry.get(result.getString(1));
      // Unlike loading, this assumes the named panel exists and fails if it does not.
      this.boardArea.selected = true;
      this.dealerArea = (PanelItem)this.registry.get(result.getString(3));
      this.update(true, this.boardArea.index, true);
   }

   public final Tile defaultResponse() {
      return Tile.createFaceTile(true);
   }

   protected final void positionBet(PanelItem panel, SequenceCursor cursor) {
      if((this.activeBet = cursor.next()) != null) {
         // The bet starts centred horizontally, half its height above the top edge.
         this.activeBet.setPosition(this.width - this.activeBet.width >> 1, -(this.activeBet.height >> 1));
         int targetX;
         int targetY;
         if(panel == this.handArea) {
            Component button = this.handArea.button;
            // For the hand frame the target is 36 pixels in from the right edge of its button.
            targetX = panel.x + button.x + button.width - 36;
            targetY = panel.y + button.y;
         } else {
            Component counter = ((CounterBubble)panel).counter;
            targetX = panel.x + counter.x;
            targetY = panel.y + counter.y;
         }

         // move towards the target in 7 steps
         this.stepX = (targetX - this.activeBet.x) / 7;
         this.stepY = (targetY - this.activeBet.y) / 7;
      } else {
         // With no bets left the table returns to state 0.
         this.setState(0);
      }

   }

   protected void onInput(int input) {
      // Input 0 ends the animation, clearing queued actions and the active bet.
      if(input == 0) {
         this.finished = true;
         this.setState(this.state);
         this.reset();
         this.pendingActions.clear();
         this.activeBet = null;
      } else {
         super.onInput(input);
      }

   }

   protected final void setActive(boolean active) {
      this.update(active, true);
   }

   public void doAction(int action) {
      this.sendAction(action, Codes.action);
   }
}
