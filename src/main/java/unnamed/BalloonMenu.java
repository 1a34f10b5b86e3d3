/*
 * Lays out and paints a player bubble that owns the inherited button row, a mainPanel, a sidePanel
 * and an extraPanel of JSON-fed rows, arranged by a mode from 0 to 3. onAction builds the rows and
 * coordinates for modes 1 to 3: layoutForMode handles the vertically centred side layouts and
 * layoutDefault the top layout. The add, feed and remove methods then change one row and lay it
 * out again. anchorX/anchorY mark the name text and drive computeTextPosition, popup and tooltip
 * placement. updateLayout fits the component's bounds around the visible panels.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BalloonMenu extends PlayerBubble {
    /**
     * Top-left of the name text drawn by drawTitle. It is also the reference point for the image,
     * popup and tooltip positions.
     */
    public int anchorX;
    public int anchorY;
    public TileRow mainPanel;
    public TileRow sidePanel;
    /**
     * Rows added from JSON. paintLayered paints them only while extraVisible is set.
     */
    public RowContainer extraPanel;
    /**
     * refreshExtraVisible recomputes this from extraPanel.hasRows, and onRefresh clears it. It
     * also changes the bounds that updateLayout computes.
     */
    public boolean extraVisible;

    public BalloonMenu(String namePrefix) {
        super(namePrefix);
        this.extraPanel = new RowContainer(this);
        this.extraVisible = false;
        this.anchorY = 0;
        this.anchorX = 0;
        this.bubbleType = 0;
    }

    /**
     * Appends to the inherited button row, not to mainPanel, and lays that row out again.
     */
    public final void addToMain(Tile tile) {
        this.button.addTile(tile);
        layoutRow(this.button);
    }

    public final void feedMainPanel(Tile tile) {
        this.mainPanel.addTile(tile);
        layoutRow(this.mainPanel);
    }

    /**
     * Lays mainPanel out again only when a tile was actually removed; returns false when it was
     * not in the row.
     */
    public final boolean removeFromMain(Tile tile) {
        if (this.mainPanel.removeTile(tile)) {
            layoutRow(this.mainPanel);
            return true;
        }
        return false;
    }

    public final void feedSidePanel(Tile tile) {
        this.sidePanel.addTile(tile);
        layoutRow(this.sidePanel);
    }

    public final void feedExtraPanel(JsonArray jsonArray) {
        this.extraPanel.addRow(jsonArray);
        layoutRow(this.extraPanel);
    }

    public final void updateExtraPanel(Tile tile, int rowIndex) {
        this.extraPanel.replaceTile(tile, rowIndex);
        layoutRow(this.extraPanel);
    }

    /**
     * Shared by modes 1 and 3. It vertically centres the bubble and a 48-pixel-tall panel strip,
     * then mirrors horizontally using sides[mode]. With 0, everything extends rightward from
     * rightX and panelX; with 1, it ends at them. Example: width 240 in mode 1 gives rightX 220
     * and baseX 180; in mode 3, rightX 20 gives baseX 20.
     */
    private void layoutForMode(int panelX, int rightX, int[] sides, int extra) {
        this.mainPanel = new TileRow(0, -1);
        this.sidePanel = new TileRow(0, 0);
        this.button = new TileRow(0, 2);
        this.baseY = screen.getHeight() >> 1;
        this.upperY = this.baseY - 3 - BaseItem.font.getLineHeight();
        this.upperTopY = this.upperY - 3 - BaseItem.font.getLineHeight();
        this.highlightY = this.baseY + 40 - SelectableItem.highlightImage.getHeight();
        this.focusY = this.baseY + 40 - (SelectableItem.focusImage.getHeight() >> 1);
        int panelY = screen.getHeight() - 48 >> 1;
        this.sidePanel.y = panelY;
        this.button.y = panelY;
        this.mainPanel.y = panelY;
        this.anchorY = screen.getHeight() - BaseItem.font.getLineHeight() >> 1;
        this.baseX = rightX - sides[this.mode] * 40;
        // In mode 1 the value text is right-aligned to rightX by subtracting its measured width.
        this.valueX = rightX - sides[this.mode] * BaseItem.font.getStringWidth(CodecUtils.formatValue(this.value, "$"));
        this.nameX = rightX - sides[this.mode] * this.nameWidth;
        // The XOR centres the focus image on the box's right edge in mode 3 and on baseX in mode
        // 1.
        this.focusX = this.baseX + (sides[this.mode] ^ 1) * 40 - (SelectableItem.focusImage.getWidth() >> 1);
        // In mode 1, mainPanel and the button row end at panelX, shifted left by mainPanel's
        // width; in mode 3 they start at panelX.
        this.mainPanel.x = this.button.x = panelX - sides[this.mode] * this.mainPanel.width;
        this.sidePanel.x = panelX - 18;
        this.imageY = this.baseY;
    }

    /**
     * The top layout used by mode 2. baseX sits at two fifths of the screen width, a 36-pixel
     * strip is centred horizontally, and the name is centred too. With sides {0,1,1,0}, the
     * highlight lands 45 pixels below baseY, under the 40-pixel box.
     */
    final void layoutDefault(int[] sides, int extra) {
        this.baseX = screen.getWidth() << 1;
        this.baseX /= 5;
        this.nameX = this.valueX = this.baseX + 40 + 5;
        this.upperTopY = this.baseY + 3;
        this.upperY = this.baseY + 40 - BaseItem.font.getLineHeight() - 3;
        this.highlightX = this.baseX + (40 - SelectableItem.highlightImage.getWidth() >> 1);
        this.mainPanel.x = this.button.x = screen.getWidth() - 36 >> 1;
        this.anchorX = screen.getWidth() - this.nameWidth >> 1;
        this.highlightY = this.baseY + sides[2] * (40 + 5) - sides[0] * (SelectableItem.highlightImage.getHeight() + 5);
        this.focusX = this.baseX - (SelectableItem.focusImage.getWidth() >> 1);
        this.focusY = this.baseY + sides[2] * 40 - (SelectableItem.focusImage.getHeight() >> 1);
        this.imageX = this.baseX - 25 - 1;
    }

    @Override
    public void onAction(int newMode) {
        // Mode 2 builds a top layout, mode 1 a layout against the right edge and mode 3 a layout
        // against the left edge. Any other mode only stores the mode and moves extraPanel, relying
        // on panels built by an earlier call.
        this.mode = newMode;
        // per mode: 1 where the layout is anchored to the right edge
        int[] sides = new int[]{0, 1, 1, 0};
        switch (newMode) {
            case 2: {
                this.mainPanel = new TileRow(2, -1);
                this.sidePanel = new TileRow(2, 0);
                this.button = new TileRow(2, 2);
                this.baseY = 20;
                this.layoutDefault(sides, 3);
                // The button row and mainPanel sit at y 3, and sidePanel shares their x at y -20.
                // The name goes 5 pixels below the 48-pixel strip: 3 + 48 + 5 = 56.
                this.button.y = this.mainPanel.y = 3;
                this.sidePanel.x = this.mainPanel.x;
                this.sidePanel.y = -20;
                this.anchorY = this.mainPanel.y + 48 + 5;
                this.imageY = this.baseY + 40 - 25;
                break;
            }
            case 1: {
                this.layoutForMode(screen.getWidth(), screen.getWidth() - 20, sides, 3);
                this.highlightX = this.baseX - 5 - SelectableItem.highlightImage.getWidth();
                // The panels end at the screen's right edge, and the name ends 5 pixels left of
                // mainPanel.
                this.anchorX = this.mainPanel.x - 5 - this.nameWidth;
                this.imageX = this.baseX - 25 - 1;
                break;
            }
            case 3: {
                this.layoutForMode(0, 20, sides, 3);
                this.highlightX = this.baseX + 40 + 5;
                // The panels start at x 0, and the name begins 5 pixels right of the 36-pixel
                // strip.
                this.anchorX = this.mainPanel.x + 36 + 5;
                this.imageX = this.baseX + 40 + 1;
                break;
            }
        }
        // extraPanel always follows sidePanel's position, so it is moved after every branch.
        this.extraPanel.setPosition(this.sidePanel.x, this.sidePanel.y);
        this.mainPanel.parent = this;
    }

    @Override
    public final void paint(Graphics graphics) {
        this.paintContent(graphics);
    }

    public final void paintLayered(Graphics graphics) {
        // Mode 0 paints extraPanel underneath mainPanel and the button row. Other modes paint
        // mainPanel and sidePanel first, so extraPanel lands on top.
        if (this.mode == 0) {
            if (this.extraVisible) {
                this.extraPanel.paint(graphics);
            }
            this.mainPanel.paint(graphics);
            super.button.paint(graphics);
        } else {
            this.mainPanel.paint(graphics);
            this.sidePanel.paint(graphics);
            if (this.extraVisible) {
                this.extraPanel.paint(graphics);
            }
        }
    }

    /**
     * Places the image 25 pixels off the name anchor. Modes 0 and 2 put it left of the name. Modes
     * 1 and 3 put it above the name with a 3-pixel gap, right-aligned to the name's end in mode 1.
     * Example: mode 1 with anchorX 100 and nameWidth 50 gives imageX 125 and imageY anchorY - 28.
     */
    public final void computeTextPosition() {
        if (this.mode == 0) {
            this.imageX = this.anchorX - 1 - 25;
            this.imageY = this.anchorY + BaseItem.font.getLineHeight() - 25;
            return;
        }
        if (this.mode == 2) {
            this.imageX = this.anchorX - 1 - 25;
            this.imageY = this.anchorY;
            return;
        }
        this.imageX = this.anchorX;
        if (this.mode == 1) {
            this.imageX = this.anchorX + this.nameWidth - 25;
        }
        this.imageY = this.anchorY - 3 - 25;
    }

    public final void paintBody(Graphics graphics, boolean showMain) {
        // The image is drawn first, so the panels overlap it.
        if (this.image != null) {
            graphics.drawImage(this.image, this.imageX, this.imageY, Graphics.TOP | Graphics.LEFT);
        }
        if (this.mode == 0) {
            this.extraPanel.paint(graphics);
            this.mainPanel.paint(graphics);
            super.button.paint(graphics);
        } else {
            // Outside mode 0, showMain chooses between mainPanel and the button row; extraPanel is
            // always painted after either.
            if (showMain) {
                this.mainPanel.paint(graphics);
            } else {
                super.button.paint(graphics);
            }
            this.extraPanel.paint(graphics);
        }
        // bubbleType becomes non-zero through setContent, so the tooltip appears only after that.
        if (this.bubbleType != 0) {
            WidgetContainer.paintChild(graphics, this.tooltip);
        }
    }

    public final void drawTitle(Graphics graphics, int color) {
        graphics.setColor(color);
        BaseItem.font.drawString(graphics, this.name, this.anchorX, this.anchorY);
    }

    public final void onPopupAction(String title, String message, NoticeListener listener) {
        this.popup = new DualLabel(title, message, listener);
        // By default the popup is centred horizontally, with its bottom 10 pixels below anchorY.
        int x = screen.getWidth() - this.popup.getWidth() >> 1;
        int y = this.anchorY - this.popup.getHeight() + 10;
        if (this.mode != 2 && this.mode != 0) {
            // In modes 1 and 3 the popup aligns with the name: on its left in mode 3 and on its
            // right end in mode 1.
            x = this.anchorX + (this.mode == 3 ? 0 : this.nameWidth - this.popup.getWidth());
        } else {
            // Mode 2 starts the popup 5 pixels below anchorY. Mode 0 ends it there: with anchorY
            // 200 and height 60, y is 145.
            y = this.anchorY + 5 - (this.mode == 2 ? 0 : this.popup.getHeight());
        }
        this.popup.setPosition(x, y);
    }

    public void refreshExtraVisible() {
        this.extraVisible = this.extraPanel.hasRows();
    }

    /**
     * In modes 1 and 3, top is the higher of mainPanel and either extraPanel or sidePanel. left is
     * mainPanel.x in mode 1 and 0 in mode 3, and width runs to mainPanel's right edge. In modes 0
     * and 2, left and width take the extremes of mainPanel, extraPanel when visible, and the other
     * row (sidePanel in mode 2, the button row in mode 0). Mode 2's height reaches mainPanel's
     * bottom from y 0. Mode 0 spans from the top panel to the screen bottom.
     */
    public final void updateLayout() {
        int left = 0;
        int top = 0;
        int width;
        int height;
        if (this.mode != 0 && this.mode != 2) {
            if (this.mode == 1) {
                left = this.mainPanel.x;
            }
            top = this.extraVisible ? Math.min(this.extraPanel.y, this.mainPanel.y) : Math.min(this.mainPanel.y, this.sidePanel.y);
            width = this.mainPanel.x + this.mainPanel.width;
            height = this.extraVisible ? Math.max(this.extraPanel.height, this.mainPanel.height) : Math.max(this.sidePanel.height, this.mainPanel.height);
        } else {
            Component other = this.mode == 2 ? this.sidePanel : this.button;
            left = Math.min(this.extraVisible ? Math.min(this.extraPanel.x, this.mainPanel.x) : this.mainPanel.x, other.x);
            width = Math.max(this.extraVisible ? Math.max(this.extraPanel.width, this.mainPanel.width) : this.mainPanel.width, other.width);
            if (this.mode == 2) {
                height = this.mainPanel.y + this.mainPanel.height;
            } else {
                top = this.extraVisible ? this.extraPanel.y : this.mainPanel.y;
                height = screen.getHeight() - top;
            }
        }
        this.setPosition(left, top);
        this.setSize(width, height);
    }

    /**
     * Empties all four rows and clears the type, icon and tooltip, so paintBody stops painting a
     * tooltip.
     */
    public void onRefresh() {
        this.bubbleType = 0;
        this.extraPanel.clearRows();
        this.mainPanel.clearTiles();
        this.button.clearTiles();
        this.sidePanel.clearTiles();
        this.extraVisible = false;
        this.bubbleIcon = null;
        this.tooltip = null;
    }

    /**
     * Mode 2 centres the tooltip horizontally 2 pixels below the name line. In mode 0 it is
     * centred too: on screens 240 wide or less its bottom meets the name's bottom, otherwise it
     * sits directly above the button row. Modes 1 and 3 centre it vertically, aligned with the
     * name like onPopupAction.
     */
    public final void setLabel(String text, NoticeListener listener) {
        this.tooltip = new TooltipBox(this.bubbleIcon, text, this.mode, listener);
        int centerX = screen.getWidth() - this.tooltip.getWidth() >> 1;
        int centerY = screen.getHeight() - this.tooltip.getHeight() >> 1;
        if (this.mode == 2) {
            this.tooltip.setPosition(centerX, this.anchorY + BaseItem.font.getLineHeight() + 2);
        } else if (this.mode == 0) {
            if (ScreenManager.screenWidth <= 240) {
                this.tooltip.setPosition(centerX, this.anchorY + BaseItem.font.getLineHeight() - this.tooltip.getHeight());
            } else {
                this.tooltip.setPosition(centerX, this.button.y - this.tooltip.getHeight());
            }
        } else {
            int offset = this.mode == 3 ? 0 : this.nameWidth - this.tooltip.getWidth();
            this.tooltip.setPosition(this.anchorX + offset, centerY);
        }
        // In the side modes the name then moves to 5 pixels above the tooltip, and the image
        // follows the name's bottom. Later popups use the moved anchorY.
        if (this.mode == 3 || this.mode == 1) {
            this.anchorY = this.tooltip.getY() - BaseItem.font.getLineHeight() - 5;
            this.imageY = this.anchorY + BaseItem.font.getLineHeight();
        }
    }

    /**
     * A type that matches no entry leaves bubbleIcon unchanged. Each entry's first two numbers
     * become a tile in the current mode, added through addToMain, so the button row is laid out
     * again after every tile. A null or empty array adds nothing.
     */
    public final void setContent(int type, JsonArray jsonArray) {
        this.bubbleType = type;
        // bubble type -> index of its icon in TableImages.phomResults
        int[] types = new int[]{-3, -2, -1, 1, 2, 3, 4};
        int[] iconIndexes = new int[]{5, 2, 1, 0, 3, 4, 6};
        for (int i = 0; i < types.length; ++i) {
            if (type != types[i]) continue;
            this.bubbleIcon = ThemeManager.getImage(TableImages.phomResults[iconIndexes[i]]);
            break;
        }
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); ++i) {
                JsonArray entry = jsonArray.getArray(i);
                this.addToMain(Tile.getTile((int) entry.getLong(0), (int) entry.getLong(1), this.mode));
            }
        }
    }
}
