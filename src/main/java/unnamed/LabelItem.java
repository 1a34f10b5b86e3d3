/*
 * Draws an item with one label line, which is clipped and can scroll through the inherited textX,
 * and two more lines stacked below it. The constructor fixes the height for three font lines, and
 * paintContent places each extra line one line height plus padding below the previous one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An ArrowField with a scrolling label
 * and two more lines of text below it
 */

public final class LabelItem extends ArrowField {
	
	public String title;
	private String firstLine, secondLine;	
	private int padding = 3;
	
	public LabelItem(int width, String title, String label, String label1, String label2)
	{						  	
		super(width, label, false);
		this.title = title;
		firstLine = label1;
		secondLine = label2;
		// Height example: with insets of 4, padding 3 and a 12-pixel line height, this gives 4 + 6
		// + 36 = 46.
		setSize(width, currentStyle.getVerticalInsets() + (padding << 1) + currentStyle.font.getLineHeight() * 3);
	}
			
	public final void paintContent(Graphics g)
	{
		drawDivider(g);
		g.setColor(0xFFFF00);	
		// The clip is saved so that the narrower label clip can be undone before the two lower
		// lines are drawn.
		int[] clip = new int[] {g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()};
		g.clipRect(currentStyle.leftInset, 0, width - currentStyle.rightInset - currentStyle.leftInset, height);							
		currentStyle.font.drawString(g, text, textX, textY);
		// When the label overflows, a second copy is drawn 30 pixels after the first once the
		// first copy's end has scrolled left of width minus 40, so the text seems to wrap around.
		if (overflows && textX + textWidth <= width - 10 - 30) {
			currentStyle.font.drawString(g, text, textX + textWidth + 30, textY);
		}
		g.setClip(clip[0], clip[1], clip[2], clip[3]);		
		int firstLineY = textY + (currentStyle.font.getLineHeight() + padding);
		g.setColor(ThemeManager.slotValues[selected ? 8 : 9]);
		currentStyle.font.drawString(g, firstLine, textStartX, firstLineY);
		int secondLineY = firstLineY + (currentStyle.font.getLineHeight() + padding);
		g.setColor(ThemeManager.slotValues[7]);
		currentStyle.font.drawString(g, secondLine, textStartX, secondLineY);		
	}
}
