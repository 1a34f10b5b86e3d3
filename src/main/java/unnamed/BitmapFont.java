/*
 * Loads a bitmap font from a resource stream, wraps text into lines and draws it. The constructor
 * reads a width table, a character map and a spritesheet image. It turns each glyph's cell into a
 * byte alpha mask keyed by its character. Glyph tints that mask on demand. Measuring, drawing and
 * wrapping all look glyphs up in that shared table and use the sheet height as the line height. A
 * character with no glyph is measured and drawn as a space.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {
	private Hashtable glyphs = new Hashtable();
	private int lineHeight = 0;
	
	/**
	 * Number of glyphs the stream describes; the width table, the offset table and the character
	 * map are all read for exactly this many entries.
	 */
	private static int GLYPH_COUNT = 230;
	
	private Glyph getGlyph(int c) {
		return (Glyph)glyphs.get(new Integer(c));
	}
	
	public BitmapFont(String name)
	{
		this(BitmapFont.class.getResourceAsStream(name));
	}
	
	/**
	 * Stream layout: two skipped bytes, GLYPH_COUNT width bytes, two length bytes, a UTF-8
	 * character map of that length, then image bytes up to end of stream.
	 */
	private BitmapFont(InputStream in) {
		try {
			in.read();
			in.read();
			
			int[] widths = new int[GLYPH_COUNT];
			int[] xOffsets = new int[widths.length];
			int currXOffset = 0;
			// Glyphs sit side by side in the sheet, so each x offset is the sum of the widths
			// before it; widths 3, 5, 4 give offsets 0, 3, 8.
			for(int i = 0 ; i < widths.length ; i++)
			{
				widths[i] = in.read();
				xOffsets[i] = currXOffset;
				currXOffset += widths[i];
			}
			
			// The map length is 127 times the first byte plus the second, so bytes 1 and 10 give
			// 137.
			int fmLen = (127 * in.read()) + in.read();
			byte[] fm = new byte[fmLen];
			in.read(fm);
			
			String charMap = new String(fm, "UTF-8");
			
			/* ***
			 * *** Turn the image into a spritesheet
			 * *** */
			
			// Copy all of the *rest* of the input stream to our output stream
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while (true)
			{
				int nextByte = in.read();
				if (nextByte == -1)
					break;
				out.write(nextByte);
			}
			byte[] imageData = out.toByteArray();
			
			// Turn the spritesheet into our font
			Image sheet = Image.createImage(imageData, 0, imageData.length);
			lineHeight = sheet.getHeight();
			for (int i = 0; i < GLYPH_COUNT; i++)
			{
				byte[] tmpAlpha = new byte[widths[i] * lineHeight];
				int[] tmpRGB = new int[widths[i] * lineHeight];
				sheet.getRGB(tmpRGB, 0, widths[i], xOffsets[i], 0, widths[i], lineHeight);
				for (int j = 0; j < tmpRGB.length; j++)
				{
					// Alpha is the mean of the red, green and blue channels, so 0x808080 gives 128
					// and black gives a fully transparent pixel.
					tmpAlpha[j] = (byte)((((tmpRGB[j] >> 16) & 0xFF) + ((tmpRGB[j] >> 8) & 0xFF) + ((tmpRGB[j]) & 0xFF)) / 3);
				}
				// Glyph i is keyed by character i of the map; a map shorter than GLYPH_COUNT
				// throws here, which ends loading with the earlier glyphs kept.
				glyphs.put(new Integer(charMap.charAt(i)), new Glyph(this, tmpAlpha, widths[i]));
			}
		} catch (Exception e) {}
		try { in.close(); } catch (Exception e) {}
	}
	
	// Metrics
	public final int getLineHeight() { return lineHeight; }
	public final int getCharWidth(char c) {
		Glyph found = getGlyph(c);
		// Unknown characters take the width of the space they are drawn as.
		if(found == null) found = getGlyph(' ');
		// Zero when neither the character nor a space glyph exists.
		if(found == null) return 0;
		else return found.width;
	}
	
	public final int getStringWidth(String s)
	{
		int length = 0;
		for(int index = 0 ; index < s.length() ; index++)
			length += this.getCharWidth(s.charAt(index));
		return length;
	}
	
	// Draw a bunch of text
	public final void drawString(Graphics g, String s, int x, int y)
	{
		// The Graphics color at call time tints every character in the string.
		int color = g.getColor();
		
		for(int i = 0 ; i < s.length() ; i++)
		{
			char c = s.charAt(i);
			drawChar(g, c, x, y, color);
			x += getCharWidth(c);
		}
	}
	
	public final void drawChar(Graphics g, char c, int x, int y, int color) {
		int clipX = g.getClipX(); int clipY = g.getClipY();
		int clipW = g.getClipWidth(); int clipH = g.getClipHeight();
		
		Glyph glyph = getGlyph(c);
		if(glyph == null) glyph = getGlyph(' ');
		
		int width = glyph.width;
		
		// clipRect intersects with the existing clip, so only this glyph's cell is drawn; the
		// saved clip is restored afterwards.
		g.clipRect(x, y, width, lineHeight);
		g.drawImage(glyph.tinted(color), x, y, Graphics.TOP | Graphics.LEFT);
		
		g.setClip(clipX, clipY, clipW, clipH);
	}
	
	private int measureSubstring(String line, int offset, int length)
	{
		int totalWidth = 0;
		
		for(int i = offset ; i < (offset + length) ; i++)
		{
			totalWidth += getCharWidth(line.charAt(i));
		}
		
		return totalWidth;
	}
	
	// Wrap a string into an array of lines
	public final Label[] wrap(String s, int width)
	{
		Vector l = wrapLines(s, width);
		Label[] lines = new Label[l.size()];
		l.copyInto(lines);
		return lines;
	}
	
	// Wrap a string into a vector of lines
	private Vector wrapLines(String s, int width)
	{
		Vector lines = new Vector();
		
		char c;
		int index = 0, lineWidth = 0;
		int linePos = 0;
		int lastSpacePos = 0;
		
		try {
			// Example, width 20 and 5 px characters, "aaa bbb ccc": the space at index 7 sees
			// width 35, so "aaa" is cut; the last character sees width 30, so "bbb" is cut, then
			// "ccc" finishes.
			for(index = 0 ; index < s.length() ; index++)
			{
				if(s.charAt(index) == ' ' && index < s.length() - 1)
				{
					// A space breaks the line only once the width so far reaches the limit; the
					// break's own width is never added.
					if(lineWidth >= width)
					{
						Label l;
						if(lineWidth == width)
						{
							l = new Label(s.substring(linePos, index), this);
							lineWidth = 0;
							lastSpacePos = index;
							linePos = index + 1;
						}
						else if(lastSpacePos > linePos)
						{
							l = new Label(s.substring(linePos, lastSpacePos), this);
							// Remeasures from after the previous space through the current one,
							// because those characters move onto the new line.
							lineWidth = measureSubstring(s, lastSpacePos+1, index - lastSpacePos);
							linePos = lastSpacePos+1;
							lastSpacePos = index;
						}
						else
						{
							// With no earlier space in the line, the overlong word stays whole on
							// its own line.
							l = new Label(s.substring(linePos, index), this);
							linePos = index + 1;
							lastSpacePos = linePos;
							lineWidth = 0;
						}
						lines.addElement(l);
						continue;
					}
					lastSpacePos = index;
				}
				else if(s.charAt(index) == '\n')
				{
					if(lineWidth > width && linePos < lastSpacePos)
					{
						Label l = new Label(s.substring(linePos, lastSpacePos), this);
						lines.addElement(l);
						linePos = lastSpacePos+1;
						lastSpacePos = index;
					}
					Item i = new Label(s.substring(linePos, index), this);
					
					Label l = new Label(this);
					
					lineWidth = 0;
					
					if(i.text != null && !i.text.equals(""))
						lines.addElement(i);
					lines.addElement(l);
					
					linePos = index+1;
					continue;
				}
				else if(index >= s.length()-1)
				{
					if(lineWidth > width && linePos < lastSpacePos)
					{
						// Dump up to the last space
						Label l = new Label(s.substring(linePos, lastSpacePos), this);
						lines.addElement(l);
						linePos = lastSpacePos+1;
					}
					
					// Finish what remains
					Label l = new Label(s.substring(linePos), this);
					
					lines.addElement(l);
					
					break;
				}
				
				// Only characters that reach here add to the running width.
				c = s.charAt(index);
				lineWidth += getCharWidth(c);
			}
		} catch (Exception e) {}
		
		return lines;
	}
}
