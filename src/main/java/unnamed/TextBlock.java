/*
 * Multi-line text block: the string is wrapped into Label lines to the width inside the insets,
 * the lines are stacked one line height apart, and the block's height is set to fit them.
 * Alignment 1 centres each line; any other value left-aligns it at the inset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextBlock extends Item
{
	private Label[] lines;
	private int alignment;

	public TextBlock( int w, int align, String text )
	{
		super( text );
		setVisible( false );
		setSize( w, 0 );
		setDefaultStyle( new Bounds( 0, 0, 0, 0, 5, 5, 5, 5, ScreenManager.largeFont, null, null ) );
		alignment = align;
		setText( text );
	}

	public final void setText( String pText )
	{
		super.setText( pText );
		lines = currentStyle.font.wrap( pText, width - currentStyle.getHorizontalInsets()  );
		int lineY = 0;
		for( int i = 0; i < lines.length; i++ )
		{
			// Centring example: a width of 200 and a 120-wide line give x = 40.
			int x = alignment == 1 ? width - lines[i].getWidth() >> 1 : currentStyle.leftInset;
			lines[i].setPosition( x, currentStyle.topInset + lineY );
			lineY += currentStyle.font.getLineHeight();
		}
		setSize( width, lineY + currentStyle.getVerticalInsets() );
	}

	protected final void paintContent( Graphics g )
	{
		g.setColor( 0xFFFFFF );
		for( int i = 0; i < lines.length; i++ )
		{
			WidgetContainer.paintChild( g, lines[ i ] );
		}
	}
}
