/*
 * Lays out button panels in a horizontally centred grid of fixed-size cells and indexes each
 * registered panel by its label so it can be fetched by name.
 */
package unnamed;

import java.util.Hashtable;

public final class Board extends AnimatedGridList {
   private Hashtable panelsByLabel = new Hashtable();

   public Board(int width, int height) {
      super(width, height);
      this.spareX = this.spareY = 48;
      this.itemWidth = this.spareX + 8;
      this.itemHeight = 1 + (this.spareY + 8) + ScreenManager.largeFont.getLineHeight();
      // For example, a width of 240 fits 4 columns of 56, leaving 16, so firstX becomes 8; firstY
      // reuses that offset.
      this.columns = width / this.itemWidth;
      // centre the grid horizontally
      this.firstX = width - this.columns * this.itemWidth >> 1;
      this.firstY = this.firstX;
      // Both margins are a fifth of a row, and the content starts as high as their sum.
      this.topMargin = 10 * this.itemHeight / 50;
      this.bottomPad = this.topMargin;
      this.selectedIndex = 0;
      this.setContentSize(width, this.topMargin + this.bottomPad);
   }

   /**
    * A later panel with the same label takes over the name lookup, while both stay in the grid.
    */
   public final ButtonPanel register(ButtonPanel panel) {
      this.addItem(panel);
      this.panelsByLabel.put(panel.label, panel);
      return panel;
   }

   /**
    * Returns null when no panel was registered under the name.
    */
   public final ButtonPanel findByName(String name) {
      return (ButtonPanel)this.panelsByLabel.get(name);
   }

   public final ButtonPanel getAt(int index) {
      return (ButtonPanel)this.getItem(index);
   }
}
