/*
 * Draws a one-line text row with an optional arrow at its right edge, using focused or unfocused
 * theme colours. The text is clipped to the space left of the arrow. When the text overflows, a
 * second copy is drawn 30 pixels after the first, so a moving textX reads as a continuous loop.
 */
package unnamed;

import app.ResourceCache;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ArrowField extends Item
{
	/**
	 * focused ui arrow image
	 */
	protected static Image focusedArrow = null;
	/**
	 * ui arrow image
	 */
	private static Image arrow = null;
	/**
	 * x position of the arrow; the text is clipped to the left of it
	 */
	protected int arrowX = 0;
	/**
	 * y position to draw the arrow at
	 */
	protected int arrowY = 0;
	/**
	 * whether this item displays an arrow
	 */
	private boolean showArrow = false;
	
	/**
	 * Cuts two 5-by-8 frames from one sheet: the right frame becomes the focused arrow and the
	 * left frame the plain arrow.
	 */
	static
	{
		Image sheet = ResourceCache.getImage( "/arrow.png" );
		int[] rgb = new int[ 5*8 ];
		
		sheet.getRGB( rgb, 0, 5, 5, 0, 5, 8 );
		focusedArrow = Image.createRGBImage( rgb, 5, 8, true );
		
		rgb = new int[ 5*8 ];
		sheet.getRGB( rgb, 0, 5, 0, 0, 5, 8 );
		arrow = Image.createRGBImage( rgb, 5, 8, true );
	}
	
	public ArrowField(){}

	/**
	 * Without an arrow, arrowX is the full width; with one, it sits rightInset plus 5 pixels in
	 * from the edge. Overflow is measured with the focus font against the space between the insets
	 * and arrowX.
	 */
	public ArrowField( int w, String s, boolean withArrow )
	{
		this( s );
		setSize( w, currentStyle.getVerticalInsets() + currentStyle.font.getLineHeight() );
		textStartX = currentStyle.leftInset;
		textX = textStartX;
		textY = currentStyle.topInset;
		showArrow = withArrow;
		arrowX = w;
		if( withArrow )
		{
			arrowX -= currentStyle.rightInset + 5;
		}
		// Centres the 8-pixel-tall arrow vertically.
		arrowY = height - 8 >> 1;
		textWidth = focusStyle.font.getStringWidth( s );
		overflows = ( textWidth > arrowX - currentStyle.rightInset - focusStyle.leftInset );
	}

	public ArrowField( String s )
	{
		super( s );
		setDefaultStyle( new Bounds( -1, 0, 0, 0, 10, 10, 7, 7, ScreenManager.largeFont, null, null ) );
		setFocusStyle( new Bounds( -1, 0, 0, 0, 10, 10, 7, 7, ScreenManager.largeFont, new GradientFill( ThemeManager.slotValues[10], ThemeManager.slotValues[11], true ), null ) );
		Bounds style = currentStyle;
		focusStyle.topInset = 10;
		focusStyle.bottomInset = 10;
		style.topInset = 10;
		style.bottomInset = 10;
	}
	
	/**
	 * Losing selection puts the text back at its start position and sets counter to 1000.
	 */
	public void setSelected( boolean b )
	{
		super.setSelected( b );
		if( !b )
		{
			counter = 1000;
			textX = textStartX;
		}
	}
	
	public void drawDivider( Graphics g )
	{
		GradientFill.drawRgb(g, Assets.dividerRow, 0, width, 0, height - 1, width, 1);
	}

	public void paintContent( Graphics g )
	{
		drawDivider( g );
		if( isSelected() )
		{
			g.setColor( ThemeManager.slotValues[6] );
			if( showArrow )
			{
				g.drawImage( focusedArrow, arrowX, arrowY, Graphics.TOP | Graphics.LEFT );
			}
		}
		else
		{
			if( showArrow )
			{
				g.drawImage( arrow, arrowX, arrowY, Graphics.TOP | Graphics.LEFT );
			}
			g.setColor( ThemeManager.slotValues[7] );
		}
		int[] clip =
		{
			g.getClipX(),
			g.getClipY(),
			g.getClipWidth(),
			g.getClipHeight()
		};
			// Limits drawing to the area between the left inset and the arrow, so long text does
			// not paint over the arrow; the saved clip is restored afterwards.
			g.clipRect( currentStyle.leftInset, 0, arrowX - currentStyle.rightInset - currentStyle.leftInset, height );
			currentStyle.font.drawString( g, text, textX, textY );
			if( overflows && ( textX + textWidth <= arrowX - 10 - 30 ) )
			{
				currentStyle.font.drawString( g, text, textX + textWidth + 30, textY );
			}
			g.setClip( clip[0], clip[1], clip[2], clip[3] );
	}
}
