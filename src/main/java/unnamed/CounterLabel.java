/*
 * Shows a label row whose right text is a "current/max" counter taken from values entries 0 and 1
 * and changed by tally. A highlight is drawn over the row when current reaches max or max is above
 * 5.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CounterLabel extends SeparatedLabel {
	
	private int current;
	
	private int max;
	
	public CounterLabel( int width, JsonArray labels, JsonArray values, int flags, int middleX ) {

		super( labels.getString( 0 ),
		       labels.getString( 1 ),
		       labels.getString( 2 ),
		       values.getInt( 0 ) + "/" + values.getInt( 1 ),
		       10,
		       middleX );
		
		   this.current = values.getInt( 0 );
		   this.max = values.getInt( 1 );
		   
		   setSize( width, currentStyle.getFont().getLineHeight() + currentStyle.getVerticalInsets() );
			
		   this.textY = currentStyle.getTopInset();

		   // The super constructor left rightX as a negative offset from the right edge; adding
		   // width makes it an absolute x.
		   this.rightX += width;
	}
	
	public final void tally( boolean add ) {
		// Decrementing stops at 0, while incrementing has no upper bound; 5/5 tallied up shows
		// 6/5.
		current = add ? current + 1 : ( current > 0 ? current-1 : 0 );
		
		// update text to right
		setRightLabel( current + "/" + max, 0x02 );
	}

	public final void paintContent( Graphics g ) {
		super.paintContent( g );
		
		// highlight when full or when the maximum is above five
		if ( current >= max || max > 5 ) {
			GradientFill.drawRoundedRgb( g, Assets.barRgb, 0, 0, width, height, 0 );
		}
	}
}
