package unnamed;

import java.util.Hashtable;

/**
 * Alpha mask for one character, with up to four cached colour versions.
 */
final class Glyph {
	
	private Hashtable pixelCache = new Hashtable();
	private byte[] alpha = null;
	public int width = 0;
	
	public Glyph(BitmapFont fnt, byte[] a, int w) {
		this.width = w;
		this.alpha = a;
	}
	
  public final int[] tinted(int color) {
		int[] img = (int[])pixelCache.get(new Integer(color));
    if(img == null)
    {
			// When full, one arbitrary cached colour is dropped, as Hashtable order is
			// unspecified.
			if(pixelCache.size() >= 4)
				pixelCache.remove(pixelCache.keys().nextElement());
      
      img = new int[alpha.length];
      
      for(int i = 0 ; i < img.length ; i++)
        img[i] = (color & 0xFFFFFF) | (((int)alpha[i]) << 24);
      
			pixelCache.put(new Integer(color), img);
    }
    return img;
	}
}
