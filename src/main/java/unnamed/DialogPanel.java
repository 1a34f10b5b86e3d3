/*
 * Seat panel named from AppSettings whose button is a TileHand, laid out along the bottom of the
 * screen. onAction places the hand 32 px above the bottom edge, the main row 25 px above it and
 * the extra panel 25 px higher again. onRefresh clears all three and centres the hand and row
 * horizontally.
 */
package unnamed;

public final class DialogPanel extends BalloonMenu {
   public DialogPanel() {
      super(AppSettings.getLowerName());
      this.button = new TileHand();
   }

   public final void onAction(int mode) {
      this.mode = mode;
      int[] align = new int[]{1, 1, 0, 0};
      this.mainPanel = new TileRow();
      this.baseY = this.screen.getHeight() - 10 - 40;
      this.layoutDefault(align, 3);
      this.button.y = this.screen.getHeight() - 32;
      this.mainPanel.y = this.button.y - 25;
      this.mainPanel.parent = this;
      this.button.parent = this;
      this.extraPanel.setPosition(this.mainPanel.x, this.mainPanel.y - 25);
      // The name line sits 5 px plus one text line above the main row, and refreshExtraVisible
      // moves it above the extra panel when that has rows.
      this.anchorY = this.mainPanel.y - 5 - font.getLineHeight();
      this.imageY = this.baseY;
   }

   public final void setResultType(int type) {
      this.setContent(type, null);
   }

   public final void onRefresh() {
      this.anchorY = this.mainPanel.y - 5 - font.getLineHeight();
      this.bubbleType = 0;
      this.extraPanel.clearRows();
      this.mainPanel.clearTiles();
      this.button.clearTiles();
      ((TileHand)this.button).clearPinned();
      this.button.x = this.mainPanel.x = this.screen.getWidth() - 36 >> 1;
      this.extraVisible = false;
   }

   public final void refreshExtraVisible() {
      super.refreshExtraVisible();
      if(this.extraPanel.hasRows()) {
         this.anchorY = this.extraPanel.y - 5 - font.getLineHeight();
         this.imageY = this.anchorY + font.getLineHeight() - 25;
      }

   }

   public final boolean handleEvent(PointerEvent event) {
      // Key events reach the hand only while pending is 2.
      return this.pending == 2?this.button.handleEvent(event):false;
   }

   public final boolean handlePointer(PointerEvent event) {
      if(this.state != 2) {
         return false;
      } else if(event.getY() < this.y + this.height) {
         // Touches above the panel's bottom edge are passed to the hand in its own coordinates.
         return this.button.handlePointer(event.translate(this.button.x, this.button.y));
      } else {
         // touches below the panel go to the hand
         return ((TileHand)this.button).onFire();
      }
   }
}
