/*
 * Builds and paints small leaf items: text measured from its string, an image sized to the
 * picture, a divider line, or a zero-width spacer. An optional colour overrides the current colour
 * for painting; -1 leaves it unchanged.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Leaf item whose kind code picks text (11), an image (10), a divider (13) or a half-line spacer
 * (12).
 */
public final class Label extends Item
{
	protected int kind = 11;
	private int variant = 15;
	private Image icon;
	private int textColor = -1;

	protected Label(){}
	
	public Label( BitmapFont fnt )
	{
		this("", 12, fnt);
	}
	
	public Label( int width )
	{
		kind = 13;
		setSize( width, 10 );
	}
	
	public Label( Image image )
	{
		kind = 10;
		variant = 15;
		icon = image;
		setSize( image.getWidth(), image.getHeight() );
	}
	
	public Label( String str, BitmapFont fnt )
	{
		this( str, 11, fnt );
	}
	
	private Label( String str, int type, BitmapFont fnt )
	{
		setDefaultStyle( new Bounds( fnt, null, null ) );
		kind = type;
		setText( str.trim() );

		if( kind == 12 )
		{
			// Spacer kind keeps zero width and half a line of height.
			setSize( 0, currentStyle.font.getLineHeight() >> 1 );
		}
	}
	
	public final void setText( String str )
	{
		super.setText( str.trim() );
		// Width is measured on the string as passed, and height is one pixel more than a line,
		// which matches the text being drawn at y = 1.
		setSize( currentStyle.font.getStringWidth( str ), currentStyle.font.getLineHeight() + 1 );
	}
	
	public Label( String str, BitmapFont fnt, int color )
	{
		this(str, fnt);
		textColor = color;
	}
	
	protected final void paintContent( Graphics g )
	{
		if( textColor != -1 )
		{
			g.setColor( textColor );
		}

		if( kind == 11 )
		{
			currentStyle.font.drawString( g, text, 0, 1 );
		}
		else if( kind == 10 && variant == 15 )
		{
			g.drawImage( icon, 0, 0, Graphics.TOP | Graphics.LEFT );
		}
		else if( kind == 13 )
		{
			// The divider is a one-pixel row drawn at half the item's height, which is 5 pixels
			// down for the default height of 10.
			GradientFill.drawRgb(g, Assets.dividerRow, 0, getWidth(), 0, getHeight() >> 1, getWidth(), 1);
		}
	}
}
