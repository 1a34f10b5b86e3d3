/*
 * Keeps the current theme in static fields and persists it in the encrypted "theme" record store.
 * Record 1 holds the name, 2 the background bytes, 3 the id, 4 the icon bytes, 5 a JSON array of
 * theme index and slot values, and 6 to 8 the top bar, bottom bar and overlay images. Image bytes
 * come from ByteStore.readBytes, using lengths given in the JSON entries. Images named by URI go
 * into RecordImageCache, which saveThemeData empties when the theme index changes.
 */
package unnamed;

import app.ResourceCache;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ThemeManager {
	public static String themeName = "";
	  public static String themeId = "";
	  public static Image backgroundImage;
	  public static Image iconImage;
	  public static int themeIndex = -1;
	  public static int[] slotValues = new int[16];
	  public static Image barTopImage;
	  public static Image barBottomImage;
	  public static Image overlayImage;
	  private static RecordStoreWrapper themeStore;
	  public static String currentImageKey;

	  static {
	    try {
	      themeStore = RecordStoreWrapper.open("theme", true);
	    } catch (Exception exception) {
	    }
	    // Start values, kept until loadThemeData or saveThemeData fills the slots.
	    slotValues[2] = 4864;
	    currentImageKey = "";
	  }

	  /**
	   * currentImageKey starts empty, so no image is found until it is set, unless "" itself was
	   * cached.
	   */
	  public static Image getCurrentImage() {
	    return RecordImageCache.getInstance().getImage(currentImageKey);
	  }

	  /**
	   * The entry is [uri, byte length]. The bytes are read before caching, so they are consumed
	   * even when caching fails. A null result, as after a full store emptied the cache, triggers
	   * one retry with the same bytes.
	   */
	  public static void cacheThemeImage(JsonArray themeEntry, boolean useRecordCache) {
	    String uri = themeEntry.getString(0);
	    ImageCache imageCache = useRecordCache ? RecordImageCache.getInstance() : RecordImageCache.getDefault();
	    int imageLength = (int)themeEntry.getLong(1);
	    byte[] imageData = ByteStore.getInstance().readBytes(imageLength);
	    try {
	      if (imageCache.cacheImage(uri, imageData) == null) {
	        imageCache.cacheImage(uri, imageData);
	      }
	    } catch (Exception exception) {
	    }
	  }

	  public static void cacheThemeImages(JsonArray themeArray) {
	    Hashtable imageMap = new Hashtable();
	    for (int i = 0; i < themeArray.size(); i++) {
	      JsonArray themeEntry = themeArray.getArray(i);
	      String uri = themeEntry.getString(0);
	      // Entries with a length of 0 or less have no image data and are skipped.
	      if ((int)themeEntry.getLong(1) > 0) {
	        ByteStore byteStore = ByteStore.getInstance();
	        int imageLength = (int)themeEntry.getLong(1);
	        byte[] imageData = byteStore.readBytes(imageLength);
	        try {
	          imageMap.put(uri, imageData);
	          // A null result can mean the full store was cleared, which wipes images already
	          // cached in this call. So every image read so far in this call, the current one
	          // included, is cached again.
	          if (RecordImageCache.getInstance().cacheImage(uri, imageData) == null) {
	            Enumeration uriKeys = imageMap.keys();
	            while (uriKeys.hasMoreElements()) {
	              String key = (String)uriKeys.nextElement();
	              byte[] data = (byte[])imageMap.get(key);
	              RecordImageCache.getInstance().cacheImage(key, data);
	            }
	          }
	        } catch (Exception exception) {
	        }
	      }
	    }
	  }

	  /**
	   * Reads only record 2. On failure the previous background stays.
	   */
	  public static void loadBackground() {
	    try {
	      byte[] imageData = themeStore.getRecord(2);
	      backgroundImage = Image.createImage(imageData, 0, imageData.length);
	    } catch (Exception exception) {
	    }
	  }

	  /**
	   * Also sets themeStore to null.
	   */
	  public static void closeStore() {
	    themeStore = AppSettings.closeStore(themeStore);
	  }

	  /**
	   * Returns true only when the name, background, id and icon all load. Empty placeholders fail
	   * to decode, so they give false.
	   */
	  public static boolean loadFromStore() {
	    try {
	      if (themeStore.store.getNumRecords() == 0) {
	        // A new store gets eight placeholder records with IDs 1 to 8. Only record 5 holds
	        // data: an array whose leading -1 makes loadThemeData use the bundled bar images.
	        for (int i = 0; i < 8; i++) {
	          themeStore.addRecord((i == 4 ? "[-1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0]" : "").getBytes());
	        }
	        return false;
	      }
	      themeName = new String(themeStore.getRecord(1));
	      byte[] backgroundData = themeStore.getRecord(2);
	      backgroundImage = Image.createImage(backgroundData, 0, backgroundData.length);
	      themeId = new String(themeStore.getRecord(3));
	      byte[] iconData = themeStore.getRecord(4);
	      iconImage = Image.createImage(iconData, 0, iconData.length);
	      return true;
	    } catch (Exception exception) {
	      return false;
	    }
	  }

	  /**
	   * iconEntry is [theme id, icon image length], backgroundEntry [theme name, background image
	   * length]. Each block is written on its own, so a failure in one still lets the later blocks
	   * run.
	   */
	  public static void saveTheme(JsonArray iconEntry, JsonArray backgroundEntry) {
	    try {
	      themeName = backgroundEntry.getString(0);
	      themeId = iconEntry.getString(0);
	      themeStore.setRecord(3, themeId.getBytes());
	    } catch (Exception exception) {
	    }
	    // Icon bytes are read before background bytes. Record 1 gets the name only after the icon
	    // is stored.
	    try {
	      ByteStore byteStore = ByteStore.getInstance();
	      int imageLength = (int)iconEntry.getLong(1);
	      byte[] iconImageData = byteStore.readBytes(imageLength);
	      themeStore.setRecord(4, iconImageData);
	      iconImage = Image.createImage(iconImageData, 0, iconImageData.length);
	      themeStore.setRecord(1, themeName.getBytes());
	    } catch (Exception exception) {
	    }
	    try {
	      ByteStore byteStore = ByteStore.getInstance();
	      int imageLength = (int)backgroundEntry.getLong(1);
	      byte[] backgroundImageData = byteStore.readBytes(imageLength);
	      themeStore.setRecord(2, backgroundImageData);
	      backgroundImage = Image.createImage(backgroundImageData, 0, backgroundImageData.length);
	      // Layout is redone so the canvas picks up the new background.
	      ScreenManager.getCanvas().layout(true);
	    } catch (Exception exception) {
	    }
	  }

	  public static boolean hasImage(String uri) {
	    return RecordImageCache.getInstance().contains(uri);
	  }

	  /**
	   * Returns null when the cache has no image for the URI.
	   */
	  public static SpriteAnimation createSprite(String uri, int width, int height) {
	    return RecordImageCache.getInstance().getImage(uri) != null ? new SpriteAnimation(RecordImageCache.getInstance().getImage(uri), width, height) : null;
	  }

	  public static Image getImage(String uri) {
	    return RecordImageCache.getInstance().getImage(uri);
	  }

	  /**
	   * Synchronized. A stored index of -1 uses the bundled bar images and returns false. Any
	   * other index loads the slots and the three stored images and returns true. The bottom bar
	   * is scaled to height 40 in both branches, and any failure returns false.
	   */
	  public static synchronized boolean loadThemeData() {
	    try {
	      JsonArray dataArray = new JsonArray(new String(themeStore.getRecord(5)));
	      if ((themeIndex = (int)dataArray.getLong(0)) != -1) {
	        // Element 0 is the theme index, so fillSlots is given offset 1.
	        CodecUtils.fillSlots(slotValues, dataArray, 1);
	        byte[] barTopData = themeStore.getRecord(6);
	        barTopImage = Image.createImage(barTopData, 0, barTopData.length);
	        byte[] barBottomData = themeStore.getRecord(7);
	        barBottomImage = Image.createImage(barBottomData, 0, barBottomData.length);
	        barBottomImage = CodecUtils.resizeImage(barBottomImage, barBottomImage.getWidth(), 40);
	        byte[] overlayData = themeStore.getRecord(8);
	        overlayImage = Image.createImage(overlayData, 0, overlayData.length);
	        return true;
	      } else {
	        barTopImage = ResourceCache.getImage("/bartop.png");
	        barBottomImage = ResourceCache.getImage("/barbottom.png");
	        barBottomImage = CodecUtils.resizeImage(barBottomImage, barBottomImage.getWidth(), 40);
	        return false;
	      }
	    } catch (Exception exception) {
	      return false;
	    }
	  }

	  /**
	   * Writes records 5 to 8 and their images in order. An exception silently stops the remaining
	   * steps, and records already written stay written.
	   */
	  public static void saveThemeData(JsonArray dataArray, byte[] barTopData, byte[] barBottomData, byte[] overlayData) {
	    try {
	      themeStore.setRecord(5, dataArray.toString().getBytes());
	      CodecUtils.fillSlots(slotValues, dataArray, 1);
	      themeStore.setRecord(6, barTopData);
	      barTopImage = Image.createImage(barTopData, 0, barTopData.length);
	      themeStore.setRecord(7, barBottomData);
	      barBottomImage = Image.createImage(barBottomData, 0, barBottomData.length);
	      System.out.println("check touch");
	      System.out.println("has touch");
	      barBottomImage = CodecUtils.resizeImage(barBottomImage, barBottomImage.getWidth(), 40);
	      themeStore.setRecord(8, overlayData);
	      overlayImage = Image.createImage(overlayData, 0, overlayData.length);
	      int newThemeIndex;
	      // Only a changed index is stored, and the record image cache is then deleted and
	      // reopened empty.
	      if ((newThemeIndex = (int)dataArray.getLong(0)) != themeIndex) {
	        themeIndex = newThemeIndex;
	        RecordImageCache.getInstance().clear();
	      }
	    } catch (Exception exception) {
	    }
	  }
}
