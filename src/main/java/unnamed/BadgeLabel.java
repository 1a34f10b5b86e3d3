/*
 * Draws a small count or text badge as a rounded green gradient box with dark text centred across
 * it. Either public constructor first runs the private one, which sets a small-font style and a
 * height of one line. setText then measures the string and widens the box to fit, to at least 15
 * pixels plus the horizontal insets.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BadgeLabel extends UiComponent {

	public int amount;

	/** Width of text inside the box. */
	private int textWidth;

	/** Cached string literal. */
	private String text;

	{
		amount = 0;
		textWidth = 0;
	}

	private BadgeLabel() {
		setDefaultStyle( new Bounds( 0, 0, 0, 0, 5, 5, 0, 0, ScreenManager.smallFont, null, null ) );
		setSize( 0, currentStyle.getFont().getLineHeight() );
	}

	public BadgeLabel( String text ) {
		this();
		setText( text );
	}

	public BadgeLabel( int value ) {
		this();
		setCount( value );
	}

	public final void setCount( int badgeCount ) {
		this.amount = badgeCount;

		// A count of zero or below stores amount but leaves the text as it was, so a badge built
		// with 0 keeps null text and paints nothing.
		if ( badgeCount > 0 ) setText( CodecUtils.formatValue( badgeCount, "$" ) );
	}

	private void setText( String text ) {
		this.text = text;

		textWidth = currentStyle.getFont().getStringWidth( text );
		// Width is max(textWidth, 15) plus the horizontal insets and the height is kept; a 20 px
		// string gives 20 + insets, and an 8 px string gives 15 + insets.
		setSize( Math.max( textWidth, 15 ) + currentStyle.getHorizontalInsets(), height );
	}

	protected final void paintContent( Graphics g ) {
		if ( text != null ) {
			GradientFill.fillRoundGradient( g,
			                                0x00ff00,
			                                0x00aa00,
			                                0,
			                                0,
			                                width,
			                                height,
			                                0x02 );
			g.setColor( 0x202020 );

			// Because >> binds looser than -, x is (width - textWidth) / 2; width 25 and text 8
			// gives 17 >> 1 = 8.
			currentStyle.getFont().drawString( g, text, width - textWidth >> 1, currentStyle.getTopInset() );
		}
	}
}
