/*
 * Arrow-less text row that also draws a yellow value string, placed offset pixels to the right of
 * the label text's start.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ValueField extends ArrowField
{
	private String value = "";
	private int valueX = 0, valueY = 0;
	private int focusColor = 0x00ff00;
	private int valueColor = 0xffff00;

	public ValueField( int w, String s, int offset, String v, boolean showArrow )
	{
		super( w, s, false );
		setVisible( false );
		value = v;
		// valueY equals textY, so the label and the value are drawn on the same line.
		valueX = textStartX + offset + currentStyle.leftInset;
		valueY = textY;
	}

	public final void paintContent( Graphics g )
	{
		super.paintContent( g );

		g.setColor( valueColor );
		currentStyle.font.drawString( g, value, valueX, valueY );
	}
}
