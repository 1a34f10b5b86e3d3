package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Thumbnail of a shop item, its image scaled to 25 by 25 pixels.
 */
public final class ItemThumbnail extends Item {
    private String url;
    private Image image;

    /**
     * @param screen the shop screen
     * @param url the item's image url
     */
    public ItemThumbnail(CategoryListScreen screen, String url) {
        this.url = url;
        // A cached image is scaled at once; otherwise it is downloaded, and onResponse scales it
        // when it arrives.
        image = RecordImageCache.getInstance().getImage(url);
        if (image == null) {
            GameRequestSender.requestImage(this, url);
        } else {
            image = CodecUtils.resizeImage(image, 25, 25);
        }
    }

    protected final void paintContent(Graphics g) {
        if (focused) {
            GradientFill.fillRoundGradient(g, 0xFFFE32, 0xFF9801, 0, 0, width, height, 1);
        } else {
            GradientFill.fill(g, Assets.backgroundColor, 0, 0, width, height, 1);
        }
        // Draws at a 7-pixel inset.
        if (image != null) g.drawImage(image, 7, 7, Graphics.TOP | Graphics.LEFT);
    }

    public final void onResponse(ObjectResult response) {
        if (response.hasKey("ok")) {
            // Stores the downloaded data in the cache before the image is read back under the same
            // url.
            ThemeManager.cacheThemeImage(response.getArray("ok"), true);
            image = RecordImageCache.getInstance().getImage(url);
            image = CodecUtils.resizeImage(image, 25, 25);
            repaint();
        }
    }
}
