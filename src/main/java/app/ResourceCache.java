package app;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import unnamed.AppSettings;
import unnamed.CodecUtils;

/**
 * The text labels and images that startup reads, looked up by string key. Labels and images are
 * kept in the same static Hashtable, entries.
 */
public final class ResourceCache {
  /**
   * Labels and images share this table, so a label key made only of digits must not collide with
   * an image path such as "/hot.png".
   */
  private static Hashtable entries = new Hashtable();


  private ResourceCache() {
    if (AppSettings.currentAccount == null) {
      byte[] data = CodecUtils.readResource("/label.dat");
      String text = CodecUtils.decodeText(data);
      parseLabels(text);
    }

    entries.put("/defaultavatar.png", CodecUtils.createImage("/defaultavatar.png"));
    entries.put("/bartop.png", CodecUtils.loadImage("/bartop.png"));
    entries.put("/barbottom.png", CodecUtils.loadImage("/barbottom.png"));
    entries.put("/loading.png", CodecUtils.loadImage("/loading.png"));
    entries.put("/arrow.png", CodecUtils.loadImage("/p3/arrow.png"));
    entries.put("/checked.png", CodecUtils.loadImage("/checked.png"));
    entries.put("/fb_18.png", CodecUtils.loadImage("/fb_18.png"));
    entries.put("/hot.png", CodecUtils.loadImage("/hot.png"));
  }

  public static String getLabel(int id) {
    String label;
    // A missing id yields the empty string rather than null, so callers can measure and draw the
    // result directly.
    if ((label = (String)entries.get(String.valueOf(id))) == null) {
      label = "";
    }

    return label;
  }

  public static void ensureLoaded() {
    // An empty table is the only sign that loading has not happened yet; if label.dat yields no
    // entries and the images fail to load, every call loads again.
    if (entries.size() == 0) {
      new ResourceCache();
    }

  }

  // Entries are key:value, separated by \r\n; if the text contains ".1", everything before it and
  // the "." are dropped.
  public static void parseLabels(String text) {
    int end = 0;
    int pos;
    if ((pos = text.indexOf(".1")) != -1) {
      text = text.substring(pos + 1);
    }

    // Each entry ends at "\r\n", so the next key starts two characters after the end; an entry
    // without a colon ends the loop.
    for(int start = 0; end < text.length() && (pos = text.indexOf(":", start)) != -1; start = end + 2) {
      String key = text.substring(start, pos);
      ++pos;
      // The last entry may lack a trailing "\r\n", so the value then runs to the end of the text.
      if ((end = text.indexOf("\r\n", pos)) == -1) {
        end = text.length();
      }

      String value = text.substring(pos, end);
      entries.put(key, value);
    }

  }

  public static Image getImage(String key) {
    return (Image)entries.get(key);
  }
}
