package unnamed;

import javax.microedition.lcdui.Image;

import app.ResourceCache;

/**
 * Shared drawing material: translucent ARGB rows (drawn with GradientFill.drawRgb, one row or column at a
 * time, at most as long as the screen), images and the option labels of the registration form.
 */
public final class Assets {
   /**
    * Rows are at least 320 long and at least the longer screen side, so one row covers any row or
    * column drawn on screen.
    */
   private static final int SIZE = Math.max(320, Math.max(ScreenManager.screenWidth, ScreenManager.screenHeight));

   // dim layer over screens below a popup or a blocked screen
   public static int[] fillPixels = row(0x80000000);
   /**
    * ARGB values: the top byte is alpha, so 0x40FFFFFF is white at 64/255, about 25% opaque, and
    * 0xC0000000 is black at about 75%.
    */
   public static int[] dividerRow = row(0x40FFFFFF);
   public static int[] gradientRow = row(0x60FFFFFF);
   public static int[] bandRow = row(0x60000000);
   public static int[] backgroundRow = row(0xC0000000);
   public static int[] fieldRow = row(0xA0000000);
   public static int[] barRgb = row(0x50000000);
   public static int[] backgroundRgb = row(0xB0000000);
   public static int[] dividerRgb = row(0x40FFFFFF);
   public static int[] separatorRgb = row(0x60FFFFFF);
   public static int[] separatorShadowRgb = row(0x60000000);
   public static int[] edgePixels = row(0x40FFFFFF);
   public static int[] panelRgb = row(0xA0000000);
   public static int[] frameRgb = row(0x80000000);
   public static int[] flatRgb = row(0x80000000);
   public static int[] panelFrame = row(0xA0000000);

   public static int backgroundColor = 0x202020;
   public static Image defaultIcon = ResourceCache.getImage("/defaultavatar.png");
   // empty 40x40 slots: the image of a row still loading, and the face of the pie timer
   public static Image emptyImage = Image.createRGBImage(new int[40 * 40], 40, 40, true);
   /**
    * Both start as one shared 40x40 image of zero pixels, which is fully transparent because alpha
    * is processed.
    */
   public static Image pieImage = emptyImage;
   // option list of the registration form, filled from the labels
   public static String[] optionLabels = new String[0];

   private Assets() {
   }

   /**
    * Every cell holds the same colour. The arrays are public and shared, so writing into one
    * changes every place that draws it.
    */
   private static int[] row(int argb) {
      int[] row = new int[SIZE];
      for (int i = 0; i < SIZE; i++) {
         row[i] = argb;
      }
      return row;
   }
}
