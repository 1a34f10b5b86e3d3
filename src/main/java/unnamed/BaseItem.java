/*
 * Base for seat items that hold a lower-cased name, a value, an icon and a themed image, and fetch
 * missing pictures from the server. setImage and setImageKey first look locally and ask
 * GameRequestSender on a miss. onResponse then either reloads the themed image, or, for kind 5
 * with code 0, allocates a buffer of the announced length and starts a download. receiveImageChunk
 * fills that buffer and, at its end, caches the bytes, reloads the icon and calls layout. screen
 * must be set before layout or showPopup run.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public abstract class BaseItem extends Component {
   public int state;
   public int pending;
   public String name;
   public String deltaText;
   public int nameX;
   public int upperTopY;
   public int nameWidth;
   public int value;
   public int valueX;
   public int upperY;
   public TimedNotice popup;
   public int seatIndex;
   /**
    * Popup placement read by showPopup: 1 and 3 put it at a side, 0 at the bottom, anything else
    * at the top.
    */
   public int mode;
   public static final BitmapFont font;
   public PageScreen screen;
   public Image icon;
   public Image image;
    private String imageName;
    private String hashUri;
    private String imageKey;
    private byte[] imageData;
   public int baseX;
   public int baseY;
   public int imageX;
   public int imageY;

   public BaseItem(String name) {
      this.icon = Assets.defaultIcon;
      this.state = 0;
      this.pending = -1;
      this.name = "";
      this.deltaText = "0";
      this.nameX = 0;
      this.upperTopY = 0;
      this.nameWidth = 0;
      this.value = 0;
      this.valueX = 0;
      this.upperY = 0;
      this.popup = null;
      this.baseX = 0;
      this.baseY = 0;
       this.imageName = "";
       this.hashUri = "";
       this.imageKey = "";
      this.seatIndex = 1;
      this.mode = 0;
      // The lower-cased form is both the drawn label and the key ItemRegistry stores the item
      // under, and its width is measured once here.
      this.name = name.toLowerCase();
      this.nameWidth = font.getStringWidth(this.name);
   }

   public final String getName() {
      return this.name;
   }

   /**
    * value goes through the overridable setValue, which SlotItem turns into its balance. The
    * default icon shows while a missing image is requested.
    */
   public final void setImage(int value, int seatIndex, String imageName) {
      this.setValue(value);
      this.seatIndex = seatIndex;
      this.imageName = imageName;
      Image loaded;
      if((loaded = CodecUtils.loadImage(imageName)) == null) {
         // not available locally: request it unless no image is assigned
         if(imageName.length() > 0 && !imageName.equals("NA")) {
            GameRequestSender.sendUri(this, imageName);
         }

         loaded = Assets.defaultIcon;
      }

      this.icon = loaded;
   }

   public void setValue(int value) {
      this.value = value;
   }

   public final void setState(int state) {
      this.state = state;
   }

   /**
    * On a cache miss with a non-empty key the image is requested, and onResponse later reloads
    * this.image by the same key.
    */
   public final void setImageKey(String key) {
       this.imageKey = key;
       this.image = RecordImageCache.getInstance().getImage(key);
      if(this.image == null && key.length() > 0) {
         GameRequestSender.requestImage(this, key);
      }

   }

   public void clearRound() {
   }

   public final String getHashUri() {
      return this.hashUri;
   }

   public final void receiveImageChunk(int offset, int length, byte[] chunk) {
      // Drops chunks that fall outside the buffer, e.g. with 100 bytes, offset 90 and length 20
      // fail since 90 > 100 - 20.
      if(this.imageData == null || chunk == null || offset < 0 || length < 0 || length > chunk.length || offset > this.imageData.length - length) {
         return;
      }

      System.arraycopy(chunk, 0, this.imageData, offset, length);
      // Completion is judged only by this chunk reaching the buffer's end, not by counting
      // received bytes.
      if(offset + length >= this.imageData.length) {
         Downloads.finish(this);

         try {
             if(RecordImageCache.getDefault().cacheImage(this.imageName, this.imageData) == null) {
                RecordImageCache.getDefault().cacheImage(this.imageName, this.imageData);
             }

            if((this.icon = CodecUtils.loadImage(this.imageName)) == null) {
               this.icon = Assets.defaultIcon;
            }

            this.layout();
         } catch (Exception e) {
         }
      }

   }

   /**
    * A negative imglength returns before hashuri or the buffer change, so nothing starts.
    */
   public final void onResponse(ObjectResult response) throws ProtocolException {
      if(response.kind != 5) {
         if(response.hasKey("ok")) {
            ThemeManager.cacheThemeImage(response.getArray("ok"), true);
             this.image = RecordImageCache.getInstance().getImage(this.imageKey);
            this.layout();
         }
      } else {
         int code;
         if((code = response.getInt("code")) == 0) {
             JsonObject data = response.getObject("data");
             int imageLength = data.getInt("imglength");
             if(imageLength < 0) {
                return;
             }

             this.hashUri = data.getString("hashuri");
             this.imageData = new byte[imageLength];
            Downloads.start(this);
         }

      }
   }

   public abstract void onAction(int mode);

   /**
    * Before the first size is set, width or height is 0 and the whole screen is repainted instead
    * of just this rectangle.
    */
   public final void layout() {
      if(this.width != 0 && this.height != 0) {
         this.screen.invalidate(this.x, this.y, this.width, this.height);
         return;
      }

      this.screen.repaint();
   }

   public void addValue(int delta) {
      this.value += delta;
      // Only a positive delta gets a "+" prefix, e.g. 50 becomes "+" followed by the formatted 50.
      this.deltaText = String.valueOf(new StringBuffer().append(delta > 0?"+":"").append(CodecUtils.formatValue(delta, "$")));
   }

   public void showPopup(String text, NoticeListener listener) {
      int popupX;
      int popupY;
      if(this.mode == 3 || this.mode == 1) {
         boolean onLeft = this.mode == 3;
         // Side popups are a third of the screen wide, 50 px from the edge. On a 240x320 screen in
         // mode 1 with an 80 px popup, x is 240 - 50 - 80 = 110, and y is centred and moved 20 px
         // down (mode 3 moves it up).
         this.popup = new TimedNotice(text, this.screen.getWidth() / 3, listener, 5000);
         popupX = onLeft?50:this.screen.getWidth() - 50 - this.popup.getWidth();
         popupY = this.screen.getHeight() - this.popup.getHeight() >> 1;
         popupY = onLeft?popupY - 20:popupY + 20;
         this.popup.setPosition(popupX, popupY);
      } else {
         boolean atBottom = this.mode == 0;
         this.popup = new TimedNotice(text, this.screen.getWidth() >> 1, listener, 5000);
         // Other modes get a half-width, centred popup, 62 px above the bottom for mode 0 and 62
         // px from the top otherwise.
         popupY = atBottom?this.screen.getHeight() - 62 - this.popup.getHeight():62;
         this.popup.setPosition(this.screen.getWidth() - this.popup.getWidth() >> 1, popupY);
      }
   }

   public void setLabel(String text, NoticeListener listener) {
   }

   public void onPopupAction(String text, String action, NoticeListener listener) {
   }

   public void onRefresh() {
   }

   static {
      font = ScreenManager.smallFont;
   }
}
