/*
 * Holds one glyph's alpha mask and width, and turns it into a tinted, transparent RGB image. Up to
 * four tinted images are cached, keyed by color.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

final class Glyph {
	
	private Hashtable pixelCache = new Hashtable();
	private byte[] alpha = null;
	public int width = 0;
	
	public Glyph(BitmapFont font, byte[] alpha, int width) {
		this.width = width;
		this.alpha = alpha;
	}
	
  public final Image tinted(int color) {
		Image img = (Image)pixelCache.get(new Integer(color));
    if(img == null)
    {
			// Once four colors are cached, whichever key the hashtable enumerates first is
			// dropped.
			if(pixelCache.size() >= 4)
				pixelCache.remove(pixelCache.keys().nextElement());
      
      int[] rgb = new int[alpha.length];
      
      for(int i = 0 ; i < rgb.length ; i++)
        rgb[i] = (color & 0xFFFFFF) | (alpha[i] << 24);
      img = Image.createRGBImage(rgb, width, rgb.length / width, true);
      
			pixelCache.put(new Integer(color), img);
    }
    return img;
	}
}
