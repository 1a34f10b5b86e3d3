/*
 * Holds decoded images in memory under a boxed Integer key equal to the URI's hashCode, so two
 * URIs with equal hashes share one entry. cacheImage asks allocateId for the key, which here is
 * just the hash, and decodeImage then builds the image and stores it. Subclasses override
 * allocateId to persist the bytes. A RecordStoreFullException from allocateId empties the cache
 * and makes cacheImage return null.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

public class ImageCache {
  static int maxSize = 15;
  Hashtable  entries = new Hashtable(maxSize);

  public boolean contains(String uri) {
    return this.entries.containsKey(new Integer(uri.hashCode()));
  }

  public Image getImage(String uri) {
    return (Image)this.entries.get(new Integer(uri.hashCode()));
  }

  /**
   * Eviction runs before the put and only when the size is already above maxSize, so with maxSize
   * 15 the table can reach 16. At 15 nothing is removed and the put makes 16; at 16 one arbitrary
   * key is removed and the put restores 16. Undecodable bytes return null and cache nothing.
   */
  final Image decodeImage(int id, byte[] imageData) {
    try {
      Image image = Image.createImage(imageData, 0, imageData.length);
      if (this.entries.size() > maxSize) {
        Enumeration keys;
        if ((keys = this.entries.keys()).hasMoreElements()) this.entries.remove(keys.nextElement());
      }
      this.entries.put(new Integer(id), image);
      return image;
    } catch (Exception e) {
      return null;
    }
  }

  public final void putImage(String uri, Image image) {
    this.entries.put(new Integer(uri.hashCode()), image);
  }

  /**
   * Shared memory-only instance returned by RecordImageCache.getDefault.
   */
  static ImageCache defaultCache = new ImageCache();

  int allocateId(String uri, byte[] imageData) throws RecordStoreException {
    return uri.hashCode();
  }

  public final Image cacheImage(String uri, byte[] imageData) throws RecordStoreException {
    try {
      int id = allocateId(uri, imageData);
      return decodeImage(id, imageData);
    } catch (RecordStoreFullException e) {
      clear();
      return null;
    }
  }

  void clear() {
    this.entries = new Hashtable(maxSize);
  }
}
