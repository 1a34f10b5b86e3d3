/*
 * Shows two lines centred across the notice, the left text in 0xffcc00 and the right in white,
 * over the notice background. The constructor fills lines and text before layoutLines runs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DualLabel extends TimedNotice {
	public DualLabel( String left, String right, NoticeListener listener ) {
		setDefaultStyle( new Bounds( 0, 0, 0, 0, 10, 10, 3, 3, ScreenManager.largeFont, null, null ) );
		lines = new Label[ 2 ];

		text = left;

		lines[ 0 ] = new Label( left, currentStyle.getFont() );
		lines[ 1 ] = new Label( right, currentStyle.getFont() );

		this.listener = listener;

		layoutLines();
	}
	
	protected final void layoutLines() {
		super.layoutLines();

		for ( int i = 0; i < lines.length; ++i ) {
			// Both lines are centered across the width and keep the rows that super.layoutLines
			// stacked them in.
			lines[ i ].setPosition( width - lines[ i ].getWidth() >> 1, lines[ i ].getY() );
		}
	}
	
	protected final void paintContent( Graphics g ) {
		drawBackground( g );

		// Colours are picked by line index, so this array must be at least as long as lines.
		final int[] colors = new int[] { 0xffcc00, 0xffffff };

		for ( int i = 0; i < lines.length; ++i ) {
			g.setColor( colors[ i ] );
			WidgetContainer.paintChild( g, lines[ i ] );
		}
	}
}
