/*
 * Seat panel laid out at the bottom centre, with the name and value column on the left and a
 * button area sized by slot count on the right. A balance is kept beside the shown value and each
 * delta is added to both. The value text, label, progress bar, badge and popup are all anchored to
 * this layout.
 */
package unnamed;

public abstract class SlotItem extends PanelItem {
   public int balance;

   public SlotItem(int slots) {
      super(AppSettings.getLowerName());
      this.balance = 0;
      // 36 px for one slot plus 13 px per extra slot, e.g. 3 slots give 36 + 26 = 62.
      this.buttonWidth = 36 + (slots - 1) * 13;
   }

   public void onAction(int mode) {
      this.mode = mode;
      int valueWidth = font.getStringWidth(CodecUtils.formatValue(this.value, "$"));
      int textWidth = Math.max(this.nameWidth, valueWidth);
      this.setSize(this.buttonWidth + 2 + textWidth, 58);
      this.baseX = textWidth + 2 + (this.buttonWidth - 40 >> 1);
      this.baseY = this.height - 40;
      this.nameX = textWidth - this.nameWidth;
      this.upperTopY = this.height - (font.getLineHeight() << 1);
      this.valueX = textWidth - valueWidth;
      this.upperY = this.upperTopY + font.getLineHeight();
      this.button.setPosition(this.baseX + (40 - this.button.width >> 1), this.height - 48);
      // Centres the button area horizontally and keeps the bottom edge 1 px above the screen's.
      // For screen 240, area 62 and text 50, x is 89 - 50 - 2 = 37.
      this.setPosition((this.screen.getWidth() - this.buttonWidth >> 1) - textWidth - 2, this.screen.getHeight() - 1 - this.height);
      // Screen coordinates: 25 px left of the name's end and 26 px above the name's top line.
      this.imageX = this.x + this.nameX + this.nameWidth - 25;
      this.imageY = this.y + this.upperTopY - 1 - 25;
   }

   public final void setValue(int balance) {
      // Here setValue stores the balance, not the shown value, so setImage's value goes into balance.
      this.balance = balance;
   }

   protected final void updateValueX() {
      // nameX + nameWidth equals the text column width from onAction, so the value ends where the
      // name ends.
      this.valueX = this.nameX + this.nameWidth - font.getStringWidth(CodecUtils.formatValue(this.value, "$"));
   }

   public final void addValue(int delta) {
      super.addValue(delta);
      this.balance += delta;
      // valueX is measured on the formatted value, as in updateValueX.
      this.valueX = this.nameX + this.nameWidth - font.getStringWidth(CodecUtils.formatValue(this.value, "$"));
   }

   public final void setIndexLabel(int index, String text) {
      this.labelIndex = index;
      this.textBox.setText(text);
      this.textBox.setPosition(this.baseX + (40 - this.textBox.getWidth() >> 1), this.height - 2 - this.textBox.getHeight());
   }

   public final void layoutLabel(ProgressBar bar) {
      bar.setSize(this.button.width - 4, 5);
      bar.setPosition(this.x + this.button.x + 2, this.y - 25);
   }

   public final void layoutBadge(BadgeLabel badge) {
      badge.setPosition(this.screen.getWidth() - badge.getWidth() >> 1, this.y - 1 - badge.getHeight());
   }

   protected final void layoutButton() {
      this.button.setPosition(this.width - this.buttonWidth + (this.buttonWidth - this.button.width >> 1), this.button.y);
   }

   public final void showPopup(String text, NoticeListener listener) {
      // The popup fills the width from the icon's right side to the screen edge.
      this.popup = new TimedNotice(text, this.screen.getWidth() - this.baseX - 40 - this.x, listener);
      this.popup.setPosition(this.x + this.baseX + 40, this.y);
   }
}
