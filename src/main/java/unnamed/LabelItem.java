package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An ArrowField with a scrolling label
 * and two more lines of text below it
 */

public final class LabelItem extends ArrowField {
	
	public String title;
	private String label_1, label_2;	
	private int padding = 3;
	
	public LabelItem(int width, String title, String label, String label1, String label2)
	{						  	
		super(width, label, false);
		this.title = title;
		label_1 = label1;
		label_2 = label2;
		// Room for the row, padding above and below, and three text lines.
		setItemSize(width, Theme.getRowHeight() + (padding << 1) + Theme.getFont().getLineHeight() * 3);
		x = Theme.getMargin();
		y = Theme.getTop();	
	}
			
	public final void paint(Graphics g)
	{
		drawDivider(g);
		int oldy = y;
		g.setColor(0xFFFF00);	
		// Saves the clip so the scroll clip below can be undone before the labels are drawn.
		int[] clip = new int[] {g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()};
		g.clipRect(Theme.getMargin(), 0, width - Theme.getRightMargin() - Theme.getMargin(), height);							
		Theme.getFont().drawString(g, text, scrollX, y);
		// Draws a second copy 30 pixels after the text ends so the scroll wraps around without a
		// gap once the tail is in view.
		if (scrolling && scrollX + textWidth <= width - 10 - 30) {
			Theme.getFont().drawString(g, text, scrollX + textWidth + 30, y);
		}
		g.setClip(clip[0], clip[1], clip[2], clip[3]);		
		int labelY = oldy + (Theme.getFont().getLineHeight() + padding);
		g.setColor(ThemeManager.slotValues[selected ? 8 : 9]);
		Theme.getFont().drawString(g, label_1, x, labelY);
		int label2Y = labelY + (Theme.getFont().getLineHeight() + padding);
		g.setColor(ThemeManager.slotValues[7]);
		Theme.getFont().drawString(g, label_2, x, label2Y);		
	}
}
