package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Receives the photo taken by the camera, as JPEG bytes and as an image.
 */
public interface PhotoCallback {
   /**
    * Both arguments are the same photo: the encoded JPEG bytes and the decoded image.
    */
   void onPhotoTaken(byte[] data, Image image);
}
