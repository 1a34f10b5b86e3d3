/*
 * A full-screen camera viewfinder that captures one photo and hands it to a PhotoCallback. The
 * constructor opens and starts a capture player. The capture command starts a worker thread whose
 * run() takes the snapshot, crops it to a centered square, releases the player, returns the
 * display to the main canvas, and then calls the callback. The capture command is removed while a
 * capture is running and added back if the snapshot fails or comes back empty.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public final class CameraCanvas extends Canvas implements Runnable, CommandListener {
	
	private Command captureCommand = new Command(app.ResourceCache.getLabel(170), Command.OK, 0);	
	private Command backCommand = new Command(app.ResourceCache.getLabel(16), Command.BACK, 0);
	private Player player = null;	
	private VideoControl videoControl = null;	
	private boolean captured = false;
	private Image snapshot = null;	
	private byte[] snapshotBytes;
	private String encoding = "";
	private PhotoCallback callback;
	
	public CameraCanvas(PhotoCallback callback) {
		setTitle("Take your photo");
		this.callback = callback;
		try {
			try{
				// Falls back to the video capture locator when the image locator cannot be opened.
				player = Manager.createPlayer("capture://image");
			}catch (Exception ex){
				player = Manager.createPlayer("capture://video");
			}
			player.realize();			
            player.start();
            videoControl = (VideoControl) player.getControl("VideoControl");
            // The preview is drawn directly on this canvas, so paint only adds the black
            // background and, once a photo is captured, the snapshot.
            videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
            videoControl.setDisplayFullScreen(true);
            videoControl.setVisible(true);
			addCommand(backCommand);
			addCommand(captureCommand);
            setCommandListener(this);
		} catch (IOException ioe) {
			Alert alert = new Alert("Error", "Camera error", null,	AlertType.ERROR);
			alert.setTimeout(5000);			
			exit();
		} catch (MediaException me) {
			Alert alert = new Alert("Error", "Camera is not supported", null, AlertType.ERROR);
			alert.setTimeout(5000);
			ScreenManager.getDisplay().setCurrent(alert, ScreenManager.getCanvas());
			releasePlayer();
		} catch (Exception ex){
			Alert alert = new Alert("Error", ex.getMessage(), null, AlertType.ERROR);
			alert.setTimeout(5000);
			ScreenManager.getDisplay().setCurrent(alert, ScreenManager.getCanvas());
			releasePlayer();
		}		
	}
	
	protected final void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		try {
			if (captured) {
				// Centers the image by halving the spare space: a 240-wide canvas and a 200-wide
				// image give x = 20.
				int x = (getWidth() - snapshot.getWidth()) >> 1;
				int y = (getHeight() - snapshot.getHeight()) >> 1;
                g.drawImage(snapshot, x, y, Graphics.TOP | Graphics.LEFT);                
			}
		} catch (Exception e) {
		}catch(OutOfMemoryError e){
			// When memory runs out, frees what it can and leaves the camera screen.
			System.gc();
			exit();
		}
	}
	
	private synchronized void startCapture(String encoding) {
		// A null encoding makes getSnapshot use the default image format. Earlier snapshot data is
		// dropped before a new snapshot is taken.
		this.encoding = null;
		snapshot = null;
		snapshotBytes = null;
		System.gc();
		// A new worker thread is started only while no photo has been captured.
		if (!captured){
			new Thread(this).start();
		}
	}


	final void resetSnapshot() {
		snapshot = null;
		captured = false;
		System.gc();
	}
	
	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			exit();
		} else if (c == captureCommand){		
			startCapture(null);
			// Removing the command prevents a second capture until run() adds the command back.
			removeCommand(captureCommand);
		}
	}
	
	private void exit(){
		releasePlayer();
		ScreenManager.getDisplay().setCurrent(ScreenManager.getCanvas());
	}
	
	public final void run() {
		try {
			snapshotBytes = videoControl.getSnapshot(encoding);
			if(snapshotBytes != null){
				snapshot = Image.createImage(snapshotBytes, 0, snapshotBytes.length);				
				int width = snapshot.getWidth();
				int height = snapshot.getHeight();
				
				// crop to a centered square
				int size = Math.min(width, height);
				// Crop example: a 320x240 snapshot gives size 240, x = 40, y = 0.
				int x = (width - size) >> 1;
				int y = (height - size) >> 1;
				snapshot = Image.createImage(snapshot, x, y, size, size, 0);				
				
				videoControl.setVisible(false);
				captured = true;
				player.stop();
				// The player is released before the callback runs. The callback receives the
				// uncropped encoded bytes together with the cropped square image.
				exit();
				
				callback.onPhotoTaken(snapshotBytes, snapshot);				
			}else{
				// No bytes means no photo, so the capture command is restored and the user can try
				// again.
				addCommand(captureCommand);
			}
		} catch (Exception ex) {
			addCommand(captureCommand);
		} catch(OutOfMemoryError e){
			exit();
		}
	}
	
	private void releasePlayer() {
		// Failures from stop() are ignored so that close() still runs.
		if (player != null) {
			try {
				player.stop();
			} catch (MediaException me) {
			}
			player.close();
		}
	}
}
