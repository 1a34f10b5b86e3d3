/*
 * Draws one row with three texts: the main text at textStartX, the left text at middleX and the
 * right text right-aligned, over a bar filled row by row. The public constructors set the style
 * and offsets. The size-taking path also sets the size, centres the text vertically and turns
 * rightX from an offset into an absolute position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class LabelRow extends ArrowField {

	/** Text alignment offsets. */
	protected int rightX;

	/** Cached label strings. */
	protected String leftText,
	                 rightText;

	/** Text alignment coordinates. */
	private int middleX;

	{
		leftText =
		rightText = null;
		rightX =
		middleX = 0;
	}

	public LabelRow( String text, String lhs, String rhs, int inset, int middleX ) {
		super( text );
		leftText = lhs;
		rightText = rhs;

		this.middleX = middleX;
		setDefaultStyle( new Bounds( 0, 0, 0, 0, inset, inset, 6, 6, ScreenManager.largeFont, null, null ) );
		textStartX = inset;
		// The right text ends inset px before the right edge; inset 10 with a 40 px text gives -50
		// until the width is added.
		rightX = -inset - currentStyle.getFont().getStringWidth( rhs );
	}

	private LabelRow( int w, int h, String text, String lhs, String rhs, int inset, int middleX, int depth ) {
		this( text, lhs, rhs, inset, middleX );

		// Height is at least one line plus the vertical insets; the public caller passes -1, so
		// that minimum is used.
		h = Math.max( h, currentStyle.getFont().getLineHeight() + currentStyle.getVerticalInsets() );
		setSize( w, h );
  
		textStartX = inset;

		// Centres the text vertically; h 30 with a 20 px line gives textY 5.
		textY = h - currentStyle.getFont().getLineHeight() >> 1;

		rightX += w;
	}

	public LabelRow( int w, String text, String lhs, String rhs, int middleY, int middleX ) {
		this( w, -1, text, lhs, rhs, 10, middleX, 0 );
	}

	public void drawDivider( Graphics g  ) {
		// Fills the bar one pixel row at a time over the whole height before the inherited divider
		// is drawn on top.
		for (int i = 0; i < getHeight(); i++) {
			GradientFill.drawRgb(g, Assets.barRgb, 0, width, 0, i, width, 1);
		}
		
		// Item divider border
		super.drawDivider( g );
	}

	public void paintContent( Graphics g ) {
		// background rows
		drawDivider( g );

		g.setColor( ThemeManager.slotValues[ 7 ] );

		currentStyle.getFont().drawString( g, text, textStartX, textY );
		currentStyle.getFont().drawString( g, leftText, middleX, textY );
		currentStyle.getFont().drawString( g, rightText, rightX, textY );
	}

}
