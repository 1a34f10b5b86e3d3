/*
 * Row that shows an image beside a yellow title and an optional white caption. If the image is not
 * available locally, it shows a placeholder and requests the image. onResponse then stores the
 * reply and loads the image again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageTextItem extends ArrowField
{
	protected String caption;
	private Image image = null;
	private String imageName = null;
	protected int imageX = 0, imageY = 0;
	private int imageWidth = 40;
	protected int rowHeight = 40;

	public ImageTextItem( int width, String name, String captionText, String url )
	{
		super( name );
		loadImage(captionText, url);
		setSize( width, 48 );
		imageX = currentStyle.leftInset;
		imageY = (height - rowHeight) >> 1;
	}

	private void loadImage( String captionText, String url )
	{
		caption = captionText;
		imageName = url;
		Image loaded;

		// A missing image triggers a request unless the name is empty or "NA"; in either case the
		// placeholder shows until a reply arrives.
		if( ( loaded = CodecUtils.loadImage( url ) ) == null )
		{
			if( url.length() > 0 && !url.equals("NA") )
			{
				GameRequestSender.requestImage( this, url );
			}
			loaded = Assets.emptyImage;
		}
		image = loaded;
	}

	public final void onResponse( ObjectResult response )
	{
		// Only a reply that has an "ok" entry is used; the image is looked up again by the stored
		// name, falling back to the placeholder.
		if(response.hasKey("ok"))
		{
			ThemeManager.cacheThemeImage(response.getArray("ok"), false);
			if((image = CodecUtils.loadImage(imageName)) == null)
			{
				image = Assets.emptyImage;
			}
			repaint();
		}
	}

	public final void setContent( String titleText, String captionText, String url )
	{
		setText(titleText);
		loadImage(captionText, url);
	}

	public final void onTick( int elapsed )
	{}

	public void paintContent( Graphics g )
	{
		drawDivider( g );
		g.setColor(0xFFFFFF);

		int drawX, drawY;
		drawX = imageX;
		drawY = imageY;
		if( image != null )
		{
			g.drawImage( image, drawX, drawY, Graphics.TOP | Graphics.LEFT );
		}
		drawX += imageWidth + 5;

		g.setColor(0xFFFF00);
		currentStyle.font.drawString( g, text, drawX, drawY + 2 );
		if(caption != null && !caption.equals(""))
		{
			g.setColor(0xFFFFFF);
			// The caption sits at the bottom of the 40-pixel row, 2 pixels above its lower edge.
			currentStyle.font.drawString( g, caption, drawX, drawY + rowHeight - currentStyle.font.getLineHeight() - 2 );
		}
	}
}
