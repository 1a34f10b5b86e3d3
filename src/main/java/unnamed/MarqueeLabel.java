/*
 * Title-bar label painted over a tiled bar image, with the text centred when it fits and
 * left-aligned when it overflows. While scrolling is on and the text fits, each tick after counter
 * runs out slides the text 2 pixels, bouncing between the left inset and the right edge. The label
 * starts out selected.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MarqueeLabel extends Item
{
	boolean scrolling = false;
	private boolean reverse = true;

	public MarqueeLabel(String pText, int pWidth)
	{
		text = pText;
		setDefaultStyle( new Bounds( 0, 0, 0, 0, 10, 10, 0, 0, ScreenManager.largeFont, null, null ) );
		setSize(pWidth, ThemeManager.barTopImage.getHeight() );
		textWidth = currentStyle.font.getStringWidth(pText);
		overflows = textWidth > pWidth - currentStyle.getHorizontalInsets();
		layoutText();
		selected = true;
	}

	private void layoutText()
	{
		if(overflows)
		{
			textX = textStartX = currentStyle.leftInset;
		}
		else
		{
			// Centring example: a width of 200 and text 120 wide give textStartX = 40.
			textX = (textStartX = (width - currentStyle.font.getStringWidth(text)) >> 1);
		}
		textY = (height - currentStyle.font.getLineHeight()) >> 1;
	}

	public final void setText( String pText )
	{
		super.setText( pText );
		textWidth = currentStyle.font.getStringWidth( pText );
		overflows = textWidth > width - currentStyle.getHorizontalInsets();
		layoutText();
	}

	public final void setColor( int color )
	{
		this.color = color;
	}

	public final void setScrolling( boolean pScrolling )
	{
		scrolling = pScrolling;
	}

	public final void onTick( int elapsed )
	{
		super.onTick( elapsed );

		if( scrolling && ( !overflows ) )
		{
			counter -= elapsed;
			if( counter <= 0 )
			{
				// Moving left turns around once textX reaches the left inset; moving right turns
				// around once the text's right end reaches width minus rightInset.
				if( reverse )
				{
					textX -= 2;
					if( textX <= currentStyle.leftInset )
					{
						reverse = false;
					}
				}
				else
				{
					textX += 2;
					if( textX >= width - currentStyle.rightInset - textWidth )
					{
						reverse = true;
					}
				}
				repaint();
			}
		}
	}

	public final void paintContent( Graphics g )
	{
		// Draws the bar image once per pixel column across the full width.
		for( int column = 0; column < width; column++ )
		{
			g.drawImage( ThemeManager.barTopImage, column, 0, Graphics.TOP | Graphics.LEFT );
		}

		g.setColor( color );

		int[] clip =
		{
			g.getClipX(),
			g.getClipY(),
			g.getClipWidth(),
			g.getClipHeight()
		};

		g.clipRect( currentStyle.leftInset, 0, width - currentStyle.getHorizontalInsets(), height );
			currentStyle.font.drawString( g, text, textX, textY );
			// When overflowing text has moved far enough left, a second copy 30 pixels behind the
			// first fills the gap.
			if( overflows && ( textX + textWidth <= width - currentStyle.rightInset - 30 ) )
			{
				currentStyle.font.drawString( g, text, textX + textWidth + 30, textY );
			}
			g.setClip( clip[0], clip[1], clip[2], clip[3] );
	}

	public final boolean dispatchKeyEvent( PointerEvent event )
	{
		return false;
	}
}
