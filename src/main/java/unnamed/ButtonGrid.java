/*
 * Sizes and centres a grid of buttons for the current screen: item size and margins scale from a
 * spare size of 48 or 68 pixels, the column count is fitted to the given width, and the margins
 * are reset so the columns sit centred.
 */
package unnamed;

public final class ButtonGrid extends AnimatedGridList {

    public ButtonGrid(int width, int height) {
        super(width, height);
        if (ScreenManager.screenWidth <= 320) {
            this.spareX = 48;
            this.spareY = 48;
        } else {
            this.spareX = 68;
            this.spareY = 68;
        }

        // Items are 5/3 of the spare size and margins 15/50 of it; with spare 48 that is 80 and 14
        // pixels.
        this.itemWidth = 5 * spareX / 3;
        this.itemHeight = 5 * spareY / 3;
        this.firstX = 15 * spareX / 50;
        this.firstY = 15 * spareX / 50;
        this.topMargin = 15 * spareY / 50;
        this.bottomPad = 15 * spareY / 50;

        if (ScreenManager.screenWidth == 320) {
            this.itemWidth = spareX + (30 * spareX / 50);
        } else if (ScreenManager.screenWidth == 240) {
            this.itemWidth = spareX + (30 * spareX / 50);
        }

        // Integer form of 1 + (width − firstX − firstY − spareX) / itemWidth; e.g. width 240 with
        // itemWidth 76 and margins 14 gives 240 / 76 = 3 columns, then margins of (240 − 228) / 2
        // = 6.
        this.columns = (byte) ((width - firstX - firstY + itemWidth - spareX) / itemWidth);
        this.firstX = (width - columns * itemWidth) >> 1;
        this.firstY = (width - columns * itemWidth) >> 1;

        // Set the default scroll spd
        AnimatedGridList.defaultSpeed = 24;
        // defaultSpeed is static, so 24 also reaches every other grid that reads it later.
        this.scrollSpeed = defaultSpeed;
    }
}
