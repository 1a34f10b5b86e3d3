/*
 * A grid cell showing a 48-pixel image above its centred title, with an overlay image drawn behind
 * the image while focused. The image is looked up in RecordImageCache by key. If it is missing, it
 * is requested through GameRequestSender, and onResponse caches the returned data through
 * ThemeManager and reads the image again before repainting. The image position and the overlay are
 * static and shared by all cells, so they follow the most recent setSize call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ThumbnailItem extends ActionWidget
{
    /**
     * Loaded lazily from ThemeManager.getCurrentImage on the first focused paint. It is drawn 4
     * pixels up and left of the image.
     */
    private static Image overlayImage;

    private Image image = null;
    private static int imageSize = 48;
    private static int imageX = 0;
    private static int imageY = 0;
    private String imageKey;

    public String caption;

    
    private ThumbnailItem(String caption, String title, String imageKey)
    {
        super(title);

        this.caption = caption;
        this.imageKey = imageKey;

        this.setDefaultStyle(
            new Bounds(0, 0, 0, 0, 5, 5, 5, 5, ScreenManager.largeFont, null, null));
        this.setFocusStyle(this.getCurrentStyle());

        this.textWidth =
            currentStyle.font.getStringWidth(title);

        // Request the image when it is not cached yet
        if ((this.image = RecordImageCache.getInstance().getImage(imageKey)) == null)
            GameRequestSender.requestImage(this, imageKey);
    }


    
    public void onResponse(ObjectResult result)
    {
        // Only a result with an "ok" key updates the cell. Any other response leaves the image
        // null, so only the title is drawn.
        if (result.hasKey("ok")) {
            ThemeManager.cacheThemeImage(result.getArray("ok"), true);
            this.image =  RecordImageCache.getInstance().getImage(this.imageKey);

            this.repaint();
        }
    }

    
    public ThumbnailItem(JsonArray json)
    {
        this(json.getString(0), json.getString(1), json.getString(2));
    }
    

    public void setSize(int width, int height)
    {
        super.setSize(width, height);

        // For example, width 80 gives imageX = (80 - 48) >> 1 = 16.
        imageX = (width - imageSize) >> 1;
        imageY =
            currentStyle.topInset;

        this.textX = (width - this.textWidth) >> 1;
        // A title wider than the cell starts at 0 instead of a negative x, so it runs off the
        // right side.
        if (this.textWidth > width)
            this.textX = 0;
        
        // The title is aligned to the bottom, one line above the bottom inset.
        this.textY = height -
            currentStyle.bottomInset - currentStyle.font.getLineHeight();
    }
    
    
    
    protected void paintContent(Graphics g)
    {
        if (this.image != null) {
            if (this.focused && (overlayImage = overlayImage == null
                    ? ThemeManager.getCurrentImage() : overlayImage) != null) {
                g.drawImage(overlayImage, imageX - 4, imageY - 4, Graphics.TOP | Graphics.LEFT);
            }

            g.drawImage(this.image, imageX, imageY, Graphics.TOP | Graphics.LEFT);
        }


        // Theme slot 4 colours the focused title and slot 5 the unfocused one.
        g.setColor(ThemeManager.slotValues[this.focused ? 4 : 5]);
        currentStyle.font.drawString(g, this.text, this.textX, this.textY);
    }
}
