/*
 * Seat panel with name, formatted value, icon, a tile row and a message box, placed by a mode from
 * 0 to 4 that indexes the align table. onAction sizes the panel, aligns each part left or right,
 * and places it near the top or partway down the screen. setIndexLabel, layoutBadge, updateValueX,
 * layoutButton and onRefresh read mode again so their placement follows the same side. The tile
 * row, dealer marker and label are painted only while state is 2, which onRefresh sets from
 * whether the value is positive.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class PanelItem extends BaseItem {
   public int buttonWidth;
   public TileRow button;
   public MessageBox textBox;
   public int labelIndex;
   public boolean dealer;
   public int markerX;
   public int markerY;

   public PanelItem(String name) {
      super(name);
      this.buttonWidth = 88;
      this.button = new TileRow(1, 3);
      this.textBox = new MessageBox();
      this.labelIndex = -1;
      this.dealer = false;
      this.markerX = 0;
      this.markerY = 0;
   }

   protected int computeHeight() {
      // Top edge for modes other than 2 and 3: three sevenths of the screen height, e.g. 960 / 7 =
      // 137 on a 320 px screen.
      return this.screen.getHeight() * 3 / 7;
   }

   public void onAction(int mode) {
      this.mode = mode;
      int valueWidth = font.getStringWidth(CodecUtils.formatValue(this.value, "$"));
      this.setSize(valueWidth);
      this.upperTopY = 0;
      this.upperY = this.upperTopY + font.getLineHeight();
      this.button.y = this.upperY + font.getLineHeight();
      this.baseY = this.height - 40 - 1;
      // 1 aligns content to the right edge, 0 to the left, -1 mirrors it
      int[] align = new int[]{-1, 1, 1, 0, 0};
      this.nameX = align[mode] * (this.width - this.nameWidth);
      this.valueX = align[mode] * (this.width - valueWidth);
      this.baseX = align[mode] * (this.width - 40);
      this.button.x = align[mode] * (this.width - this.button.width);
      // align 0 gives (0 ^ 1) * 10 = 10 px from the left. align 1 gives screen width - width - 10,
      // e.g. 240 - 90 - 10 = 140, so the panel sits 10 px from the right.
      int posX = (align[mode] ^ 1) * 10 + align[mode] * (this.screen.getWidth() - this.width - 10);
      // Modes 2 and 3 sit 10 px from the top, the others at computeHeight.
      if(mode == 3 || mode == 2) {
         this.setPosition(posX, 10);
      } else {
         this.setPosition(posX, this.computeHeight());
      }

      this.markerY = this.baseY - 8;
   }

   protected void setSize(int valueWidth) {
      // Width is the widest of name, value and button area plus 2. Height is two text lines plus
      // 48, which leaves room for the 40 px icon drawn at height - 41.
      this.setSize(Math.max(Math.max(this.nameWidth, valueWidth), this.buttonWidth) + 2, (font.getLineHeight() << 1) + 48);
   }

   public void setIndexLabel(int index, String text) {
      this.labelIndex = index;
      this.textBox.setText(text);
      // The label sits 1 px above the bottom edge, at the left except in modes 1 and 2, which put
      // it against the right edge.
      int textY = this.height - 1 - this.textBox.getHeight();
      if(this.mode != 1 && this.mode != 2) {
         this.textBox.setPosition(1, textY);
      } else {
         this.textBox.setPosition(this.width - 1 - this.textBox.getWidth(), textY);
      }

   }

   public void onReset() {
   }

   public void layoutBadge(BadgeLabel badge) {
      // Badges go 1 px below the panel, right-aligned for modes 1 and 2 and left-aligned for 3 and
      // 4. Mode 0 leaves the badge where it is.
      if(this.mode != 1 && this.mode != 2) {
         if(this.mode == 3 || this.mode == 4) {
            badge.setPosition(this.x, this.y + this.height + 1);
            return;
         }
      } else {
         badge.setPosition(this.x + this.width - badge.getWidth(), this.y + this.height + 1);
      }

   }

   public final void layoutBadgeAt(BadgeLabel badge, int index) {
      this.layoutBadge(badge);
      // Lifts the badge 21 px above where layoutBadge put it.
      badge.setPosition(badge.getX(), badge.getY() - 21);
   }

   protected final void paintContent(Graphics g) {
      if(this.image != null) {
         // imageX and imageY are screen coordinates, so the panel origin is subtracted. The other
         // parts use panel-relative positions.
         g.drawImage(this.image, this.imageX - this.x, this.imageY - this.y, Graphics.TOP | Graphics.LEFT);
      }

      g.drawImage(this.icon, this.baseX, this.baseY, Graphics.TOP | Graphics.LEFT);
      g.setColor(16777215);
      font.drawString(g, this.name, this.nameX, this.upperTopY);
      g.setColor(16773120);
      font.drawString(g, CodecUtils.formatValue(this.value, "$"), this.valueX, this.upperY);
      if(this.state == 2) {
         // The "D" marker is drawn only for these two subclasses and only on the dealer seat.
         if(this instanceof CounterBubble || this instanceof FrameItem) {
            if(this.dealer) {
               g.setColor(0);
               g.fillArc(this.markerX, this.markerY, 17, 17, 0, 360);
               g.setColor(16776960);
               font.drawString(g, "D", this.markerX + 5, this.markerY + 1);
            }
         }

         this.paintButton(g, this.screen.state);
         // The message box is painted when it has text or when labelIndex is 0 or 4.
         if(this.textBox.hasText || this.labelIndex == 0 || this.labelIndex == 4) {
            WidgetContainer.paintChild(g, this.textBox);
         }
      }

   }

   public final void setStack(int value) {
      this.value = value;
      this.updateValueX();
   }

   protected void updateValueX() {
      // Only the right-aligned modes 1 and 2 need valueX moved when the value's width changes.
      if(this.mode == 1 || this.mode == 2) {
         this.valueX = this.width - font.getStringWidth(CodecUtils.formatValue(this.value, "$"));
      }

   }

   public void addValue(int delta) {
      super.addValue(delta);
      this.updateValueX();
   }

   public void resetButton() {
      this.button.clearTiles();
   }

   public void setButtonData(Tile tile) {
      this.button.addTile(tile);
      this.layoutButton();
   }

   protected void layoutButton() {
      if(this.mode == 2 || this.mode == 1) {
         this.button.setPosition(this.width - this.button.width, this.button.y);
      }

   }

   public void paintButton(Graphics g, int screenState) {
      this.button.paint(g);
   }

   public void layoutLabel(ProgressBar bar) {
      bar.setSize(this.button.width - 4, 5);
      bar.setPosition(this.x + this.button.x + 2, this.y + this.button.y + this.button.height - bar.getHeight() - 2);
   }

   public void onRefresh() {
      this.textBox.hasText = false;
      this.dealer = false;
      this.button.clearTiles();
      // Puts the tile row back at its mode's start: x 0 for modes 3 and 4, the right edge for 1
      // and 2, and centred in the button area otherwise.
      if(this.mode != 3 && this.mode != 4) {
         if(this.mode != 2 && this.mode != 1) {
            this.button.setPosition(this.width - this.buttonWidth + (this.buttonWidth - this.button.width >> 1), this.button.y);
         } else {
            this.button.x = this.width;
         }
      } else {
         this.button.x = 0;
      }

      // Only a positive value gives state 2, which enables the round-time painting; otherwise the
      // state is -1.
      this.state = this.value > 0?2:-1;
      this.labelIndex = -1;
   }

   public void showPopup(String text, NoticeListener listener) {
      // The popup is half the screen less 20 px wide, at the panel's top-left, or flush with its
      // right edge for modes 1 and 2.
      this.popup = new TimedNotice(text, (this.screen.getWidth() >> 1) - 20, listener);
      this.popup.setPosition(this.x, this.y);
      if(this.mode == 1 || this.mode == 2) {
         this.popup.setPosition(this.x + this.width - this.popup.getWidth(), this.y);
      }

   }
}
