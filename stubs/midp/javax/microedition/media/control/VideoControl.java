package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Compile-only stand-in for the JSR-135 (MMAPI) VideoControl, which no served jar holds: only the
 * members CameraCanvas calls. It is kept out of the MIDlet jar; the device supplies the real one.
 */
public interface VideoControl extends Control {
   int USE_DIRECT_VIDEO = 1;

   Object initDisplayMode(int mode, Object arg);

   void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;

   void setVisible(boolean visible);

   byte[] getSnapshot(String imageType) throws MediaException;
}
