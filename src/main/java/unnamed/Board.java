package unnamed;

import java.util.Hashtable;

public final class Board extends Group {
   private Hashtable sprites = new Hashtable();

   public Board(int width, int height) {
      super(width, height);
      this.cellWidth = this.cellHeight = 48;
      this.cellStride = this.cellWidth + 8;
      // Each row holds a 48-pixel cell, 8 pixels of padding, a line of large-font label text and
      // one extra pixel.
      this.rowStride = 1 + (this.cellHeight + 8) + ScreenManager.largeFont.getLineHeight();
      this.columns = width / this.cellStride;
      // centre the grid horizontally
      this.x = width - this.columns * this.cellStride >> 1;
      this.y = this.x;
      // Both gaps are a fifth of a row stride, and the board's height is set to their sum rather
      // than to the requested height.
      this.gapX = 10 * this.rowStride / 50;
      this.gapY = this.gapX;
      this.selectedIndex = 0;
      this.maxVisible = 3;
      this.setSize(width, this.gapX + this.gapY);
   }

   public final ButtonPanel register(ButtonPanel panel) {
      this.addChild(panel);
      // Panels are also indexed by label, so a second panel with the same label replaces the first
      // in the lookup but both stay children.
      this.sprites.put(panel.label, panel);
      return panel;
   }

   public final ButtonPanel findByName(String name) {
      return (ButtonPanel)this.sprites.get(name);
   }

   public final ButtonPanel getAt(int index) {
      return (ButtonPanel)this.getChild(index);
   }
}
