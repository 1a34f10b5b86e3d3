package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A bubble showing a face tile with a circular count badge, plus a content row of copied tiles.
 */
public class BadgeBubble extends LabelItem2 {
    public int badgeCount;
    private int badgeTextX;
    private int badgeTextY;
    private int badgeX;
    private int badgeY;
    private int badgeSize;
    private Tile badgeIcon;
    public boolean badgeShown;
    private boolean hasContent;
    private int contentY;
    public TileRow contentPanel;

    public BadgeBubble(String text) {
        super(text);
        // The count starts at 13, and onRefresh restores the same value.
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

    private void layoutCentered(int extra) {
        this.iconY = screen.getHeight() >> 1;
        this.valueY = this.iconY - 3 - BaseItem.font.getLineHeight();
        this.nameY = this.valueY - 3 - BaseItem.font.getLineHeight();
        this.highlightY = this.iconY + 40 - SelectableItem.highlightImage.getHeight();
        this.focusY = this.iconY + 40 - (SelectableItem.focusImage.getHeight() >> 1);
        this.contentY = this.nameY - BaseItem.font.getLineHeight() - 5;
        this.imageY = this.iconY;
    }

    final void layoutRight(int extra) {
        this.iconX = screen.getWidth() << 1;
        this.iconX /= 5;
        this.valueX = this.nameX = this.iconX + 40 + 5;
        this.nameY = this.iconY + 3;
        this.valueY = this.iconY + 40 - BaseItem.font.getLineHeight() - 3;
        this.highlightX = this.iconX + (40 - SelectableItem.highlightImage.getWidth() >> 1);
        this.imageX = this.iconX - 25 - 1;
    }

    @Override
    public void onAction(int newMode) {
        this.mode = newMode;
        switch (newMode) {
            case 1: {
                int right = screen.getWidth() - 20;
                this.iconX = right - 40;
                this.layoutCentered(3);
                // The value is measured with a space before "$" here, while updateBadgeText uses
                // Utils.format.
                this.valueX = right - BaseItem.font.getStringWidth(this.value + " " + "$");
                this.nameX = right - this.nameWidth;
                this.highlightX = this.iconX - 5 - SelectableItem.highlightImage.getWidth();
                this.focusX = this.iconX - (SelectableItem.focusImage.getWidth() >> 1);
                this.imageX = this.iconX - 25 - 1;
                return;
            }
            case 2:
                this.iconY = 20;
                this.layoutRight(3);
                this.highlightY = this.iconY + 40 + 5;
                this.focusX = this.iconX - (SelectableItem.focusImage.getWidth() >> 1);
                this.focusY = this.iconY + 40 - (SelectableItem.focusImage.getHeight() >> 1);
                this.contentY = this.iconY + 40 + 10;
                this.imageY = this.iconY + 40 - 25;
                return;
            case 3:
                this.nameX = 20;
                this.valueX = 20;
                this.iconX = 20;
                this.layoutCentered(3);
                this.highlightX = this.iconX + 40 + 5;
                this.focusX = this.iconX + 40 - (SelectableItem.focusImage.getWidth() >> 1);
                this.imageX = this.iconX + 40 + 1;
                break;
            default:
                break;
        }
    }

    /**
     * Creates a fresh button row, so earlier tiles are dropped; iconY centres the 40-pixel slot
     * vertically.
     */
    private void initBadge(int buttonX) {
        this.touchArea = new TileRow(0, 2);
        this.touchArea.x = buttonX;
        this.badgeIcon = Tile.createFaceTile(false);
        this.iconY = screen.getHeight() - 40 >> 1;
        this.imageY = this.iconY;
    }

    final void layoutSide(int extra) {
        this.iconX = screen.getWidth() - 40 >> 1;
        this.highlightX = this.iconX + 40 - (SelectableItem.highlightImage.getWidth() >> 1);
        this.nameY = this.iconY + 3;
        this.valueY = this.iconY + 40 - BaseItem.font.getLineHeight() - 3;
    }

    public void layoutByMode(int newMode) {
        BitmapFont font = ScreenManager.largeFont;
        this.mode = newMode;
        switch (newMode) {
            case 3: {
                this.initBadge(-12);
                this.nameX = 13;
                this.valueX = 13;
                this.iconX = 13;
                this.badgeIcon.setPosition(this.iconX, this.iconY - 5 - this.badgeIcon.height - 3);
                // The badge circle is centred on the icon corner, half its size off each edge.
                this.badgeX = this.badgeIcon.x + this.badgeIcon.width - (this.badgeSize >> 1);
                this.badgeY = this.badgeIcon.y - (this.badgeSize >> 1);
                this.highlightX = this.iconX + 40 - (SelectableItem.highlightImage.getWidth() >> 1);
                this.highlightY = this.iconY - (SelectableItem.highlightImage.getHeight() >> 1);
                this.nameY = this.iconY + 40 + 5;
                this.valueY = this.nameY + 3 + BaseItem.font.getLineHeight();
                this.contentY = this.nameY;
                break;
            }
            case 2: {
                this.touchArea = new TileRow(2, 2);
                this.touchArea.y = -16;
                this.badgeIcon = Tile.createFaceTile(true);
                this.iconY = 13;
                this.layoutSide(3);
                this.badgeIcon.setPosition(this.iconX + 40 + 5 + 3, this.iconY);
                this.badgeX = this.badgeIcon.x + this.badgeIcon.width - (this.badgeSize >> 1);
                this.badgeY = this.badgeIcon.y + this.badgeIcon.height - (this.badgeSize >> 1);
                this.highlightY = this.iconY + 40 - (SelectableItem.highlightImage.getHeight() >> 1);
                this.nameX = this.iconX - 5 - this.nameWidth;
                this.contentY = this.iconY + 40 + 10;
                this.imageY = this.iconY + 40;
                break;
            }
            case 1: {
                this.initBadge(screen.getWidth() - 24);
                this.iconX = screen.getWidth() - 13 - 40;
                this.badgeIcon.setPosition(this.iconX + 40 - this.badgeIcon.width, this.iconY + 40 + 5 + 3);
                this.badgeX = this.badgeIcon.x - (this.badgeSize >> 1);
                this.badgeY = this.badgeIcon.y + this.badgeIcon.height - (this.badgeSize >> 1);
                this.highlightX = this.iconX - (SelectableItem.highlightImage.getWidth() >> 1);
                this.highlightY = this.iconY + 40 - (SelectableItem.highlightImage.getHeight() >> 1);
                this.valueY = this.iconY - 5 - BaseItem.font.getLineHeight();
                this.nameX = this.iconX + 40 - this.nameWidth;
                this.nameY = this.valueY - 3 - BaseItem.font.getLineHeight();
                this.contentY = this.nameY;
                break;
            }
            default:
                break;
        }
        // For mode 0 no case creates the button, so it must already exist from an earlier layout.
        this.touchArea.parent = this;
        // The count text is centred in the badge; it must be recomputed whenever the count
        // changes, as decreaseCount does.
        this.badgeTextX = this.badgeX + (this.badgeSize - font.getStringWidth(String.valueOf(this.badgeCount)) >> 1);
        this.badgeTextY = this.badgeY + (this.badgeSize - font.getLineHeight() >> 1);
    }

    /**
     * Recomputes nameX every paint because the value width can change between frames.
     */
    private void updateBadgeText() {
        int width = BaseItem.font.getStringWidth(CodecUtils.formatValue(this.value, "$"));
        if (this.mode == 1) {
            this.valueX = screen.getWidth() - 13 - width;
        } else if (this.mode == 2) {
            this.valueX = this.iconX - 5 - width;
        }
    }

    public final void paintBody(Graphics graphics, boolean showMain) {
        this.updateBadgeText();
        this.paintContent(graphics, showMain);
        if (this.mode == 0) {
            this.touchArea.paint(graphics);
        } else if (!this.badgeShown) {
            this.badgeIcon.paint(graphics);
            graphics.setColor(0);
            graphics.drawLine(-5, -5, -4, -5);
            graphics.fillArc(this.badgeX, this.badgeY, this.badgeSize, this.badgeSize, 0, 360);
            graphics.setColor(16777215);
            ScreenManager.largeFont.drawString(graphics, String.valueOf(this.badgeCount), this.badgeTextX, this.badgeTextY);
        }
        if (this.badgeShown && this.index != 0) {
            WidgetContainer.paintChild(graphics, this.tooltip);
        }
    }

    public final void paintLayered(Graphics graphics) {
        this.updateBadgeText();
        this.paintContent(graphics);
        // Outside mode 0 the button row is painted only when content was added and the content
        // panel is empty.
        if (this.mode == 0 || this.hasContent && this.contentPanel.hasNoChildren()) {
            this.touchArea.paint(graphics);
        }
    }

    public final void showPopup(String text, Listener2 listener) {
        if (this.mode != 2 && this.mode != 0) {
            int[] sides = new int[]{0, 1, 0, 0};
            this.popup = new TimedNotice(text, screen.getWidth() / 3, listener, 5000);
            // sides[mode] is 1 only in mode 1, which right-aligns the popup to the 40-pixel slot.
            this.popup.setPosition(this.iconX + sides[this.mode] * (40 - this.popup.getWidth()), this.contentY);
            return;
        }
        this.popup = new TimedNotice(text, screen.getWidth() >> 1, listener, 5000);
        int y = this.mode == 2 ? this.contentY : this.iconY - 10 - this.popup.getHeight();
        this.popup.setPosition(screen.getWidth() - this.popup.getWidth() >> 1, y);
    }

    public void decreaseCount(int amount) {
        this.badgeCount -= amount;
        BitmapFont font = ScreenManager.largeFont;
        this.badgeTextX = this.badgeX + (this.badgeSize - font.getStringWidth(String.valueOf(this.badgeCount)) >> 1);
        this.badgeTextY = this.badgeY + (this.badgeSize - font.getLineHeight() >> 1);
    }

    public final void onRefresh() {
        this.badgeCount = 13;
        if (this.touchArea != null) {
            this.touchArea.clearTiles();
        }
        this.index = 0;
        this.badgeShown = false;
        this.hasContent = false;
        this.contentPanel.clearTiles();
    }

    public final void onPopupAction(String title, String message, Listener2 listener) {
        this.popup = new DualLabel(title, message, listener);
        if (this.mode == 3) {
            this.popup.setPosition(this.iconX + 40 - (this.popup.getWidth() >> 1), this.iconY - (this.popup.getHeight() >> 1));
        } else if (this.mode == 1) {
            this.popup.setPosition(this.iconX - (this.popup.getWidth() >> 1), this.iconY + 40 - (this.popup.getHeight() >> 1));
        } else {
            this.popup.setPosition(screen.getWidth() - this.popup.getWidth() >> 1, this.iconY + 40 + 5);
        }
    }

    public final void onPopupShown(String text, Listener2 listener) {
        this.tooltip = new TooltipBox(this.icon2, text, this.mode, listener);
        if (this.mode != 2 && this.mode != 0) {
            int[] sides = new int[]{0, 1, 0, 0};
            // The tooltip is centred on a slot corner: the right top corner in mode 3, the left
            // bottom corner in mode 1.
            this.tooltip.setPosition(this.iconX + (sides[this.mode] ^ 1) * 40 - (this.tooltip.getWidth() >> 1), this.iconY + sides[this.mode] * 40 - (this.tooltip.getHeight() >> 1));
            return;
        }
        this.tooltip.setPosition(screen.getWidth() - this.tooltip.getWidth() >> 1, this.iconY + 40 + 5);
    }

    public final void setIconIndex(int type) {
        this.index = type;
        this.badgeShown = true;
        // bubble type -> index of its icon in GameType.secondRules
        int[] types = new int[]{-2, -1, 1, 2, 3, 4, 5};
        int[] iconIndexes = new int[]{6, 5, 0, 1, 2, 3, 4};
        for (int i = 0; i < types.length; ++i) {
            if (type != types[i]) continue;
            this.icon2 = ThemeManager.getImage(GameType.secondRules[iconIndexes[i]]);
            return;
        }
    }

    public final void setBadge(int type, int value, JsonArray jsonArray) {
        this.setIconIndex(type);
        this.addValue(value);
        // Type 5 copies tiles into the content panel without a layout; other types replace the
        // button row only when entries exist.
        if (this.index == 5) {
            // jsonArray must not be null on either branch because its size is read.
            this.addItems(jsonArray, true, 0);
        } else if (jsonArray.size() > 0) {
            this.touchArea.clearTiles();
            this.addItems(jsonArray, false, this.mode);
            this.layout(this.touchArea);
            this.hasContent = true;
        }
    }

    // copies go to the content panel, originals to the button row
    private void addItems(JsonArray jsonArray, boolean copy, int tileMode) {
        for (int i = 0; i < jsonArray.size(); ++i) {
            JsonArray entry = jsonArray.getArray(i);
            int first = (int) entry.getLong(0);
            Tile tile = Tile.getTile(first, (int) entry.getLong(1), tileMode);
            if (copy) {
                Tile tileCopy = tile.copyTile();
                this.contentPanel.addTile(tileCopy);
            } else {
                this.touchArea.addTile(tile);
            }
        }
    }
}
