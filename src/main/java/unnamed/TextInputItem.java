/*
 * A text field that shows a title over a framed box holding the value, wrapped at word boundaries,
 * with a blinking cursor. Any key press or a tap in the box opens the system text box with this
 * item as its command listener. On OK the edited text, with newlines turned into spaces, becomes
 * the new value, and the canvas is shown again.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class TextInputItem extends Item implements CommandListener
{
	private int boxX = 0, boxY = 0, boxWidth = 0, boxHeight = 0;
	private int valueX = 0, valueY = 0;
	private int wrapWidth = 0;
	
	private String title = "";
	private int maxLength = 320;
	private int scrollX = 0;
	private int cursorHeight = 0;
	private boolean cursorVisible = true;
	/**
	 * Milliseconds left until the cursor toggles.
	 */
	private int blinkTimer = 500;
	
	public TextInputItem(String title, String value, int layout, int width, int height)
	{
		super(value);
		
		maxLength = 320;
		
		this.title = title;
		
		this.setSize(width, height);
		
		this.setDefaultStyle(new Bounds(0, 0, 0, 0, 
			5, 5, 5, 5,
			ScreenManager.largeFont, null, null));
		
		boxX = this.currentStyle.leftInset;
		// The box starts below the title line; insets of 5 with a 12 px line height put it at y =
		// 22.
		boxY = (this.currentStyle.topInset << 1) + this.currentStyle.font.getLineHeight();
		boxWidth = this.getWidth() - (this.currentStyle.getHorizontalInsets());
		boxHeight = this.getHeight() - boxY - (this.currentStyle.bottomInset);
		valueX = boxX + 8;
		valueY = boxY + 8;
		// The value sits 8 px inside the box on each side, so the wrap width is the box width
		// minus 16.
		wrapWidth = boxWidth - 16;
		cursorHeight = this.currentStyle.font.getLineHeight() + 2;
	}
	
	public final void onTick(int elapsed)
	{
		// When the timer runs out it restarts at 500 rather than carrying the overshoot.
		blinkTimer -= elapsed;
		if(blinkTimer <= 0)
		{
			blinkTimer = 500;
			cursorVisible = !cursorVisible;
			
			repaint();
		}
	}
	
	public final boolean onKeyPressed(int keyCode)
	{
		ScreenManager.showTextBox(title, getText(), maxLength, 0, this);
		
		return true;
	}
	
	protected final void paintContent(Graphics g)
	{
		String text = getText();
		
		FrameDrawer.drawFrame(g, true, boxX, boxY, boxWidth, boxHeight);
		
		g.setColor(0xFFFFFF);
		
		this.currentStyle.font.drawString(g, this.title, this.currentStyle.leftInset, this.currentStyle.topInset);
		
		g.setColor(0x000000);
		
		int stringWidth = 0;
		int currX = valueX + 1;
		int currY = valueY;
		for (int i = 0; i < text.length(); i++)
		{
			char thisChar = text.charAt(i);
			stringWidth += this.currentStyle.font.getCharWidth(thisChar);
			
			this.currentStyle.font.drawChar(g, thisChar, currX, currY, g.getColor());
			currX += this.currentStyle.font.getCharWidth(thisChar);
			
			// After each space, the next word is measured; if the line so far plus that word
			// exceeds wrapWidth, drawing moves to the next line.
			if (thisChar == ' ')
			{
				int nextWidth = 0;
				for (int j = i + 1; j < text.length(); j++)
				{
					if (text.charAt(j) == ' ')
						break;
					nextWidth += this.currentStyle.font.getCharWidth(text.charAt(j));
				}
				
				if (stringWidth + nextWidth <= wrapWidth) continue;
				
				stringWidth = 0;
				currX = valueX + 1;
				currY += this.currentStyle.font.getLineHeight();
			}
		}
		
		if(cursorVisible == true)
		{
			// An empty value puts the cursor at the start of the box; otherwise it sits after the
			// last drawn character.
			if(text.length() == 0)
				g.fillRect(valueX, valueY - 1, 1, cursorHeight);
			else
				g.fillRect(currX - 1, currY - 1, 1, cursorHeight);
		}
	}
	
	public final void commandAction(Command c, Displayable d)
	{
		if(c.getCommandType() == Command.OK)
		{
			String out = ScreenManager.textBox.getString();
			int newlineIndex;
			// replace swaps every newline at once, so this loop runs at most one pass.
			while ((newlineIndex = out.indexOf("\n")) != -1)
				out = out.replace(out.charAt(newlineIndex), ' ');
			
			setText(out);
		}
		
		// Any other command leaves the value unchanged but still returns to the canvas.
		ScreenManager.getDisplay().setCurrent(ScreenManager.getCanvas());
	}
	
	protected final boolean onPointerReleased(int x, int y)
	{
		// A tap inside the box opens the editor just as a key press does.
		if(new Rect(boxX, boxY, boxWidth, boxHeight).contains(x, y))
			onKeyPressed(-5);
		
		return true;
	}
}
