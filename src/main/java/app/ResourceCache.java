package app;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import unnamed.AppSettings;
import unnamed.CodecUtils;

/**
 * 文件：ResourceCache.java
 * 作用：统一管理启动流程中需要读取的文本资源与图片资源，并以字符串 key 的形式提供访问接口。label 与图片均缓存在同一张静态 Hashtable entries 中
 */
public final class ResourceCache {
  /**
   * Labels and images share this table, so a label key made only of digits must not collide with
   * an image path such as "/hot.png".
   */
  private static Hashtable entries = new Hashtable(); // 资源 key 到对象的缓存表


  private ResourceCache() {
    if (AppSettings.currentAccount == null) {
      byte[] data = CodecUtils.readResource("/label.dat"); // 读取语言资源文件
      String text = CodecUtils.decodeText(data);
      parseLabels(text); // 解析并缓存所有 label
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

  // 每条为 key:value，条目之间以 \r\n 分隔；若含 ".1"，则丢弃其前的内容与 "."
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
