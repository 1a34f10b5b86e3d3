/*
 * Round countdown that draws the remaining value as a sector starting at 12 o'clock, 360 degrees
 * when full, under a fixed image and the icon.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PieTimer extends ProgressBar {
	
	public PieTimer( UiComponent parent, int value ) {
		super( parent, value );
		
		fillColor = 0xffffff;                                            
		
	}
		
	protected final void layout() {
		setSize( 50, 50 );
	}

	protected final int toWidth( float progress ) {
		// Here the fill "width" is an arc angle in degrees; progress 0.25 gives 90.
		return (int)( 360.f * progress );
	}

	protected final void paintContent( Graphics g ) {
		if ( blinkOn && fillWidth > 0 ) {
			g.setColor( currentColor );
			// The arc extends 8 px beyond the 50x50 bounds on every side.
			g.fillArc( -8,
			           -8,
			           width + 16,
			           height + 16,
			           90,
			           fillWidth );
		}
		
		g.drawImage( Assets.pieImage, 5, 5, Graphics.TOP | Graphics.LEFT );
		g.drawImage( icon, 5, 5, Graphics.TOP | Graphics.LEFT );
	}
}
