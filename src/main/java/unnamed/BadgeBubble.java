/*
 * Lays out and paints a player bubble for a mode from 0 to 3, plus a round counter badge drawn
 * over a face tile. onAction and layoutByMode store the mode and recompute the inherited
 * coordinates (baseX/baseY, name, value, highlight, focus and image positions) through the helpers
 * layoutCentered, layoutRight, layoutSide and initBadge. The paint and popup methods read those
 * coordinates, so they depend on an earlier layout call. layoutByMode, decreaseCount and onRefresh
 * keep the badge count and its centred text position in step. setBadge fills either the content
 * panel or the button row from a JSON list of tile pairs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BadgeBubble extends PlayerBubble {
    /**
     * Starts at 13, and onRefresh sets it back to 13; decreaseCount lowers it. Its decimal text is
     * centred inside the badge circle.
     */
    public int badgeCount;
    /**
     * Top-left of the count text. It is derived from badgeX/badgeY and the string and line sizes
     * so the digits sit centred in the circle.
     */
    private int badgeTextX;
    private int badgeTextY;
    /**
     * Top-left of the square that bounds the filled badge circle. layoutByMode places it so the
     * circle's centre falls on one corner of badgeIcon.
     */
    private int badgeX;
    private int badgeY;
    /**
     * Diameter of the badge circle in pixels; it is halved to offset the circle's centre onto the
     * icon corner.
     */
    private int badgeSize;
    private Tile badgeIcon;
    /**
     * Once true, paintBody stops drawing the badge circle and may paint the tooltip instead.
     * setIconIndex sets it and onRefresh clears it.
     */
    public boolean badgeShown;
    /**
     * Set when setBadge has put tiles into the button row; paintLayered then paints that row while
     * contentPanel holds no tiles.
     */
    private boolean hasContent;
    /**
     * Vertical anchor that showPopup uses to place popups. Each layout sets it just above or just
     * below the bubble.
     */
    private int contentY;
    /**
     * Receives copies of the tiles for bubble type 5 through addItems.
     */
    public TileRow contentPanel;

    public BadgeBubble(String text) {
        super(text);
        this.badgeCount = 13;
        this.badgeTextX = 0;
        this.badgeTextY = 0;
        this.badgeX = 0;
        this.badgeY = 0;
        this.badgeSize = 20;
        this.badgeShown = false;
        this.hasContent = false;
        this.contentY = 0;
        this.contentPanel = new TileRow();
    }

    /**
     * Centres the bubble vertically: baseY is half the screen height and the two text rows stack
     * upward from it, each one line plus 3 pixels higher. Example: screen height 320 and line
     * height 16 give baseY 160, upperY 141, upperTopY 122 and contentY 101. The highlight image is
     * bottom-aligned with baseY + 40.
     */
    private void layoutCentered(int extra) {
        this.baseY = screen.getHeight() >> 1;
        this.upperY = this.baseY - 3 - BaseItem.font.getLineHeight();
        this.upperTopY = this.upperY - 3 - BaseItem.font.getLineHeight();
        this.highlightY = this.baseY + 40 - SelectableItem.highlightImage.getHeight();
        this.focusY = this.baseY + 40 - (SelectableItem.focusImage.getHeight() >> 1);
        this.contentY = this.upperTopY - BaseItem.font.getLineHeight() - 5;
        this.imageY = this.baseY;
    }

    /**
     * Reads baseY, so callers set baseY first. Shifting before dividing puts baseX at two fifths
     * of the width: width 240 gives 480 / 5 = 96, and nameX = valueX = 141. Because >> binds
     * looser than minus, highlightX is baseX + (40 - highlight width) / 2, which centres the
     * highlight over the 40-pixel span.
     */
    final void layoutRight(int extra) {
        this.baseX = screen.getWidth() << 1;
        this.baseX /= 5;
        this.nameX = this.valueX = this.baseX + 40 + 5;
        this.upperTopY = this.baseY + 3;
        this.upperY = this.baseY + 40 - BaseItem.font.getLineHeight() - 3;
        this.highlightX = this.baseX + (40 - SelectableItem.highlightImage.getWidth() >> 1);
        this.imageX = this.baseX - 25 - 1;
    }

    @Override
    public void onAction(int newMode) {
        // Mode 1 anchors the box 20 pixels from the right edge, with the highlight to its left.
        // Mode 2 puts it at y 20 via layoutRight, with the highlight below it. Mode 3 anchors it
        // 20 pixels from the left edge, with the highlight to its right. Any other mode only
        // stores the mode. Example for mode 1 with width 240: right is 220 and baseX is 180.
        this.mode = newMode;
        switch (newMode) {
            case 1: {
                int right = screen.getWidth() - 20;
                this.baseX = right - 40;
                this.layoutCentered(3);
                // Right-aligns the value text to the same edge, measuring the value followed by "
                // $".
                this.valueX = right - BaseItem.font.getStringWidth(this.value + " " + "$");
                this.nameX = right - this.nameWidth;
                this.highlightX = this.baseX - 5 - SelectableItem.highlightImage.getWidth();
                this.focusX = this.baseX - (SelectableItem.focusImage.getWidth() >> 1);
                this.imageX = this.baseX - 25 - 1;
                return;
            }
            case 2:
                this.baseY = 20;
                this.layoutRight(3);
                this.highlightY = this.baseY + 40 + 5;
                this.focusX = this.baseX - (SelectableItem.focusImage.getWidth() >> 1);
                this.focusY = this.baseY + 40 - (SelectableItem.focusImage.getHeight() >> 1);
                this.contentY = this.baseY + 40 + 10;
                this.imageY = this.baseY + 40 - 25;
                return;
            case 3:
                this.nameX = 20;
                this.valueX = 20;
                this.baseX = 20;
                this.layoutCentered(3);
                this.highlightX = this.baseX + 40 + 5;
                this.focusX = this.baseX + 40 - (SelectableItem.focusImage.getWidth() >> 1);
                this.imageX = this.baseX + 40 + 1;
                break;
            default:
                break;
        }
    }

    /**
     * Creates a fresh button row and face tile, so it must run before badgeIcon is positioned.
     * (height - 40) >> 1 vertically centres the 40-pixel box: height 320 gives baseY 140.
     */
    private void initBadge(int buttonX) {
        this.button = new TileRow(0, 2);
        this.button.x = buttonX;
        this.badgeIcon = Tile.createFaceTile(false);
        this.baseY = screen.getHeight() - 40 >> 1;
        this.imageY = this.baseY;
    }

    /**
     * Reads baseY, so callers set it first. baseX = (width - 40) >> 1 centres the box
     * horizontally, so width 240 gives 100. The highlight is centred on the box's right edge.
     */
    final void layoutSide(int extra) {
        this.baseX = screen.getWidth() - 40 >> 1;
        this.highlightX = this.baseX + 40 - (SelectableItem.highlightImage.getWidth() >> 1);
        this.upperTopY = this.baseY + 3;
        this.upperY = this.baseY + 40 - BaseItem.font.getLineHeight() - 3;
    }

    /**
     * In every mode it rebuilds the button row and badgeIcon, then hangs the badge circle on a
     * corner of the icon. In mode 3 the icon sits above the box and the circle centres on its
     * top-right corner. In mode 2 the icon sits right of the box with the circle on its
     * bottom-right corner. In mode 1 the icon sits below the box, right-aligned, with the circle
     * on its bottom-left corner. Other modes keep the existing button and icon.
     */
    public void layoutByMode(int newMode) {
        BitmapFont font = ScreenManager.largeFont;
        this.mode = newMode;
        switch (newMode) {
            case 3: {
                this.initBadge(-12);
                this.nameX = 13;
                this.valueX = 13;
                this.baseX = 13;
                // The icon's bottom ends 8 pixels above baseY.
                this.badgeIcon.setPosition(this.baseX, this.baseY - 5 - this.badgeIcon.height - 3);
                // Example: badgeSize 20 and an icon at x 13 of width w give badgeX = 13 + w - 10,
                // centring the circle on the icon's right edge.
                this.badgeX = this.badgeIcon.x + this.badgeIcon.width - (this.badgeSize >> 1);
                this.badgeY = this.badgeIcon.y - (this.badgeSize >> 1);
                this.highlightX = this.baseX + 40 - (SelectableItem.highlightImage.getWidth() >> 1);
                this.highlightY = this.baseY - (SelectableItem.highlightImage.getHeight() >> 1);
                this.upperTopY = this.baseY + 40 + 5;
                this.upperY = this.upperTopY + 3 + BaseItem.font.getLineHeight();
                this.contentY = this.upperTopY;
                break;
            }
            case 2: {
                this.button = new TileRow(2, 2);
                this.button.y = -16;
                this.badgeIcon = Tile.createFaceTile(true);
                this.baseY = 13;
                this.layoutSide(3);
                this.badgeIcon.setPosition(this.baseX + 40 + 5 + 3, this.baseY);
                this.badgeX = this.badgeIcon.x + this.badgeIcon.width - (this.badgeSize >> 1);
                this.badgeY = this.badgeIcon.y + this.badgeIcon.height - (this.badgeSize >> 1);
                this.highlightY = this.baseY + 40 - (SelectableItem.highlightImage.getHeight() >> 1);
                this.nameX = this.baseX - 5 - this.nameWidth;
                this.contentY = this.baseY + 40 + 10;
                this.imageY = this.baseY + 40;
                break;
            }
            case 1: {
                this.initBadge(screen.getWidth() - 24);
                this.baseX = screen.getWidth() - 13 - 40;
                this.badgeIcon.setPosition(this.baseX + 40 - this.badgeIcon.width, this.baseY + 40 + 5 + 3);
                this.badgeX = this.badgeIcon.x - (this.badgeSize >> 1);
                this.badgeY = this.badgeIcon.y + this.badgeIcon.height - (this.badgeSize >> 1);
                this.highlightX = this.baseX - (SelectableItem.highlightImage.getWidth() >> 1);
                this.highlightY = this.baseY + 40 - (SelectableItem.highlightImage.getHeight() >> 1);
                this.upperY = this.baseY - 5 - BaseItem.font.getLineHeight();
                this.nameX = this.baseX + 40 - this.nameWidth;
                this.upperTopY = this.upperY - 3 - BaseItem.font.getLineHeight();
                this.contentY = this.upperTopY;
                break;
            }
            default:
                break;
        }
        this.button.parent = this;
        // The whole difference is halved, which centres the text: with badgeSize 20 and a
        // 12-pixel-wide "13", badgeTextX is badgeX + 4.
        this.badgeTextX = this.badgeX + (this.badgeSize - font.getStringWidth(String.valueOf(this.badgeCount)) >> 1);
        this.badgeTextY = this.badgeY + (this.badgeSize - font.getLineHeight() >> 1);
    }

    /**
     * Re-aligns the value text on every paint because the value can change after layout. Mode 1
     * right-aligns it 13 pixels from the screen's right edge, mode 2 ends it 5 pixels left of
     * baseX, and other modes keep the layout's valueX.
     */
    private void updateBadgeText() {
        int width = BaseItem.font.getStringWidth(CodecUtils.formatValue(this.value, "$"));
        if (this.mode == 1) {
            this.valueX = screen.getWidth() - 13 - width;
        } else if (this.mode == 2) {
            this.valueX = this.baseX - 5 - width;
        }
    }

    /**
     * Mode 0 paints the button row. Other modes, until badgeShown is set, paint the face icon with
     * a black disc and the count in white (16777215 is 0xFFFFFF). The tooltip is painted only
     * after setIconIndex has set badgeShown with a non-zero type.
     */
    public final void paintBody(Graphics graphics, boolean showMain) {
        this.updateBadgeText();
        this.paintContent(graphics, showMain);
        if (this.mode == 0) {
            super.button.paint(graphics);
        } else if (!this.badgeShown) {
            this.badgeIcon.paint(graphics);
            graphics.setColor(0);
            graphics.drawLine(-5, -5, -4, -5);
            graphics.fillArc(this.badgeX, this.badgeY, this.badgeSize, this.badgeSize, 0, 360);
            graphics.setColor(16777215);
            ScreenManager.largeFont.drawString(graphics, String.valueOf(this.badgeCount), this.badgeTextX, this.badgeTextY);
        }
        if (this.badgeShown && this.bubbleType != 0) {
            WidgetContainer.paintChild(graphics, this.tooltip);
        }
    }

    /**
     * The button row is painted in mode 0, or when setBadge filled it and the content panel is
     * still empty.
     */
    public final void paintLayered(Graphics graphics) {
        this.updateBadgeText();
        this.paintContent(graphics);
        if (this.mode == 0 || this.hasContent && this.contentPanel.hasNoChildren()) {
            super.button.paint(graphics);
        }
    }

    /**
     * Modes 1 and 3 get a popup one third of the screen wide at contentY. Modes 0 and 2 get one
     * half the screen wide, centred horizontally: at contentY in mode 2, or with its bottom 10
     * pixels above baseY in mode 0.
     */
    public final void showPopup(String text, NoticeListener listener) {
        if (this.mode != 2 && this.mode != 0) {
            // Only index 1 is 1, so mode 1 right-aligns the popup with the box's right edge and
            // mode 3 left-aligns it at baseX. Example: baseX 180 with a popup 80 wide gives x =
            // 180 + (40 - 80) = 140.
            int[] sides = new int[]{0, 1, 0, 0};
            this.popup = new TimedNotice(text, screen.getWidth() / 3, listener, 5000);
            this.popup.setPosition(this.baseX + sides[this.mode] * (40 - this.popup.getWidth()), this.contentY);
            return;
        }
        this.popup = new TimedNotice(text, screen.getWidth() >> 1, listener, 5000);
        int y = this.mode == 2 ? this.contentY : this.baseY - 10 - this.popup.getHeight();
        this.popup.setPosition(screen.getWidth() - this.popup.getWidth() >> 1, y);
    }

    /**
     * The text is re-centred because the digit count can change, for example when 13 becomes 9.
     */
    public void decreaseCount(int amount) {
        this.badgeCount -= amount;
        BitmapFont font = ScreenManager.largeFont;
        this.badgeTextX = this.badgeX + (this.badgeSize - font.getStringWidth(String.valueOf(this.badgeCount)) >> 1);
        this.badgeTextY = this.badgeY + (this.badgeSize - font.getLineHeight() >> 1);
    }

    /**
     * Restores the count to 13 and clears both tile rows. Resetting bubbleType and badgeShown
     * makes paintBody draw the badge again and drop the tooltip. The null check skips a button row
     * that has not been created yet.
     */
    public final void onRefresh() {
        this.badgeCount = 13;
        this.badgeTextX = this.badgeX + (this.badgeSize - ScreenManager.largeFont.getStringWidth(String.valueOf(this.badgeCount)) >> 1);
        if (super.button != null) {
            super.button.clearTiles();
        }
        this.bubbleType = 0;
        this.badgeShown = false;
        this.hasContent = false;
        this.contentPanel.clearTiles();
    }

    /**
     * Mode 3 centres the popup on the box's top-right corner (baseX + 40, baseY), and mode 1 on
     * its bottom-left corner (baseX, baseY + 40). Other modes centre it horizontally 5 pixels
     * below the box.
     */
    public final void onPopupAction(String title, String message, NoticeListener listener) {
        this.popup = new DualLabel(title, message, listener);
        if (this.mode == 3) {
            this.popup.setPosition(this.baseX + 40 - (this.popup.getWidth() >> 1), this.baseY - (this.popup.getHeight() >> 1));
        } else if (this.mode == 1) {
            this.popup.setPosition(this.baseX - (this.popup.getWidth() >> 1), this.baseY + 40 - (this.popup.getHeight() >> 1));
        } else {
            this.popup.setPosition(screen.getWidth() - this.popup.getWidth() >> 1, this.baseY + 40 + 5);
        }
    }

    /**
     * The tooltip takes whichever bubbleIcon setIconIndex chose last. In mode 1, sides is 1, so
     * the tooltip centres on the box's bottom-left corner; in mode 3 the XOR gives 1, so it
     * centres on the top-right corner, matching onPopupAction. Modes 0 and 2 centre it
     * horizontally 5 pixels below the box.
     */
    public final void setLabel(String text, NoticeListener listener) {
        this.tooltip = new TooltipBox(this.bubbleIcon, text, this.mode, listener);
        if (this.mode != 2 && this.mode != 0) {
            int[] sides = new int[]{0, 1, 0, 0};
            this.tooltip.setPosition(this.baseX + (sides[this.mode] ^ 1) * 40 - (this.tooltip.getWidth() >> 1), this.baseY + sides[this.mode] * 40 - (this.tooltip.getHeight() >> 1));
            return;
        }
        this.tooltip.setPosition(screen.getWidth() - this.tooltip.getWidth() >> 1, this.baseY + 40 + 5);
    }

    /**
     * badgeShown is set even when the type matches no entry, for example 0; bubbleIcon then keeps
     * its previous image. Example: type 3 is at position 4, which maps to icon index 2.
     */
    public final void setIconIndex(int type) {
        this.bubbleType = type;
        this.badgeShown = true;
        // bubble type -> index of its icon in TableImages.tileResults
        int[] types = new int[]{-2, -1, 1, 2, 3, 4, 5};
        int[] iconIndexes = new int[]{6, 5, 0, 1, 2, 3, 4};
        for (int i = 0; i < types.length; ++i) {
            if (type != types[i]) continue;
            this.bubbleIcon = ThemeManager.getImage(TableImages.tileResults[iconIndexes[i]]);
            return;
        }
    }

    /**
     * For type 5 the tiles are copied into contentPanel with tile mode 0, and the button row and
     * hasContent are left alone. For any other type, a non-empty array replaces the button row's
     * tiles with tiles in the current mode, lays the row out and sets hasContent. An empty array
     * changes neither row.
     */
    public final void setBadge(int type, int value, JsonArray jsonArray) {
        this.setIconIndex(type);
        this.addValue(value);
        if (this.bubbleType == 5) {
            this.addItems(jsonArray, true, 0);
        } else if (jsonArray.size() > 0) {
            super.button.clearTiles();
            this.addItems(jsonArray, false, this.mode);
            this.layoutRow(super.button);
            this.hasContent = true;
        }
    }

    // copies go to the content panel, originals to the button row
    private void addItems(JsonArray jsonArray, boolean copy, int tileMode) {
        // Each entry is itself an array whose first two numbers are narrowed from long to int and
        // passed to Tile.getTile.
        for (int i = 0; i < jsonArray.size(); ++i) {
            JsonArray entry = jsonArray.getArray(i);
            Tile tile = Tile.getTile((int) entry.getLong(0), (int) entry.getLong(1), tileMode);
            if (copy) {
                this.contentPanel.addTile(tile.copyTile());
            } else {
                super.button.addTile(tile);
            }
        }
    }
}
