/*
 * Draws a framed caption with a copied row of tiles, and lets the player move the focus among them
 * with two key codes or a pointer tap until the owning ShowCardScreen has started sending.
 * selectedIndex is read by the owner when it sends, and the focused tile is kept in step with it.
 * A pointer press goes straight to the owner's OK handling.
 */
package unnamed;

import app.ResourceCache;
import javax.microedition.lcdui.Graphics;

final class TilePicker extends Item {
   Tile[] tiles;
   private int rowWidth;
   private int rowOffsetX;
   int selectedIndex;
   private final ShowCardScreen owner;

   public TilePicker(ShowCardScreen owner, TileRow row) {
      super(ResourceCache.getLabel(162));
      this.owner = owner;
      this.rowWidth = 0;
      this.rowOffsetX = 0;
      this.selectedIndex = 0;
      int captionWidth = ScreenManager.smallFont.getStringWidth(this.text);
      // The row needs at least one tile, because tile 0 is focused below.
      this.tiles = new Tile[row.getChildCount()];

      for(int i = 0; i < this.tiles.length; ++i) {
         this.tiles[i] = row.tileAt(i).copyTile();
         // Tiles sit 51 pixels apart; rowWidth subtracts 15, so three tiles span 3*51-15 = 138.
         this.tiles[i].setPosition(i * 51, 0);
      }

      this.tiles[this.selectedIndex].setFocused(true);
      this.rowWidth = this.tiles.length * 51 - 15;
      // The width is the wider of caption and tile row plus 20 of padding; the height is one text
      // line plus 48 plus 30.
      this.setSize(Math.max(captionWidth, this.rowWidth) + 20, ScreenManager.smallFont.getLineHeight() + 48 + 30);
      // Centres the row: with a width of 158 and a rowWidth of 138, rowOffsetX is (158-138)>>1 =
      // 10.
      this.rowOffsetX = this.width - this.rowWidth >> 1;
   }

   protected final void paintContent(Graphics graphics) {
      GradientFill.drawRoundedRgb(graphics, Assets.panelFrame, 0, 0, this.width, this.height, 2);
      graphics.setColor(16777215);
      ScreenManager.smallFont.drawString(graphics, this.text, 10, 10);
      // The translation is saved here and restored after the tiles, so later drawing is not
      // shifted.
      int[] origin = new int[]{graphics.getTranslateX(), graphics.getTranslateY()};
      graphics.translate(this.rowOffsetX, ScreenManager.smallFont.getLineHeight() + 20);

      for(int i = 0; i < this.tiles.length; ++i) {
         this.tiles[i].paint(graphics);
      }

      graphics.translate(origin[0] - graphics.getTranslateX(), origin[1] - graphics.getTranslateY());
   }

   public final boolean onKeyPressed(int keyCode) {
      if(!this.owner.started) {
         int previous = this.selectedIndex;
         // Movement stops at both ends instead of wrapping around.
         if(keyCode == -3 && this.selectedIndex > 0) {
            --this.selectedIndex;
         } else if(keyCode == -4 && this.selectedIndex < this.tiles.length - 1) {
            ++this.selectedIndex;
         }

         int current = this.selectedIndex;
         if(previous != current) {
            this.tiles[previous].setFocused(false);
            this.tiles[current].setFocused(true);
            this.repaint();
         }
      }

      return true;
   }

   protected final boolean onPointerForwarded(int x, int y) {
      if(!this.owner.started) {
         // Pointer coordinates are moved into the tile row's frame with the same offsets
         // paintContent uses.
         int localX = x - this.rowOffsetX;
         int localY = y - (ScreenManager.smallFont.getLineHeight() + 20);

         for(int i = 0; i < this.tiles.length; ++i) {
            if(this.tiles[i].getBounds().contains(localX, localY)) {
               this.tiles[this.selectedIndex].setFocused(false);
               this.selectedIndex = i;
               this.tiles[this.selectedIndex].setFocused(true);
               this.repaint();
               return true;
            }
         }
      }

      // Both pointer and key handlers report the event as consumed, even when nothing changed.
      return true;
   }

   protected final boolean onPointerPressed(int x, int y) {
      // Any press sends the current choice through the owner's OK path, which ignores it once
      // started is set.
      this.owner.onResult(this.owner.okButton);
      return true;
   }
}
