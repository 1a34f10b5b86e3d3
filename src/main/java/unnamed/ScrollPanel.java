/*
 * A vertical list of buttons that keeps them sorted, tracks one selected button and grows upward
 * when shown. addItem and removeItem keep positions, content size and panel size in step, and move
 * the panel so its bottom edge stays put. Up and down keys move the selection with wrap-around.
 * Select and soft keys, and pointer releases over a button, go to the command bar key target. When
 * there is no target, a pointer release goes to the item listener.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollPanel extends ActivatableScreen {
	
	private CommandBar keyTarget;
	private ResultListener listener;
	private ActionListener itemListener;
	private int selectedIndex = 0;
	private int scrollOffset = 0;
	
	public ScrollPanel(int width, CommandBar keyTarget) {
		// An empty panel is only as tall as its vertical insets.
		this.setSize(width, currentStyle.getVerticalInsets());
		this.setContentSize(width, currentStyle.getVerticalInsets());
		this.keyTarget = keyTarget;
	}
	
	public final void setShown(boolean visible) {
		super.setShown(visible);
		// On hiding, the highlight returns to the first button; an empty panel has none.
		if(visible == false && childCount() > 0) {
			getSelectedItem().setSelected(false);
			selectedIndex = 0;
			getSelectedItem().setSelected(true);
		} 
	}
	
	/**
	 * Only buttons present now receive the listener.
	 */
	final void setListener(ResultListener cl) {
		listener = cl;
		Button b;
		for (int i = 0; i < childCount(); i++)
		{
			b = ((Button)getChild(i));
			b.setListener(listener);
		}
	}
	
	public final Button getSelectedItem() {
		return (Button)getChild(selectedIndex);
	}
	
	public final int getSelectedIndex() {
		return selectedIndex;
	}
	
	public final void addItem(Button item) {
		// Adding a button already in the panel does nothing.
		if(!containsChild(item)) {
			Button s = getSelectedItem();
			if(s != null)
				s.setSelected(false);
			
			item.setSize(width-4, Button.defaultHeight);
			int ay = contentSize;
			// A new button starts at the bottom of the content; it is moved up if the sort finds
			// an earlier slot.
			item.setPosition(2, ay - currentStyle.bottomInset);
			int anchor = ay + item.height;
			setContentSize(width, anchor);
			setSize(width, Math.min(Integer.MAX_VALUE, anchor));
			int index = -1;
			// Order is by type, highest first, then by index, lowest first. The new button takes
			// the place of the first child it precedes, and later children move down one row.
			for (int i = 0; i < children.size(); i++) {
				Button child = (Button)children.elementAt(i);
				if (item.type > child.type) {
					item.setPosition(child.x, child.y);
					children.insertElementAt(item, i);
					index = i;
					break;
				} else if (item.type >= child.type && child.index > item.index) {
					item.setPosition(child.x, child.y);
					children.insertElementAt(item, i);
					index = i;
					break;
				}
			}
			if (index == -1) {
				addChild(item);
			} else {
				Button next;
				for ( int i = index+1; i < children.size(); i++) {
					next = (Button)children.elementAt(i);
					next.setPosition(next.x, next.y +Button.defaultHeight);
				}
			}
			// Every add resets the selection to the first button.
			selectedIndex = 0;
			getSelectedItem().setSelected(true);
			// While shown, the panel moves up by the new row's height, so it grows upward.
			if(this.shown)
				setPosition(x, y - item.height);
		}
	}
	
	public final void removeItem(Button item)
	{
		if(!containsChild(item)) return;
		int index = children.indexOf(item);
		// Computed before removal, so the content size and size already leave out the removed row.
		int anchor = this.contentSize - item.height;
		setContentSize(width, anchor);
		
		setSize(width, Math.min(Integer.MAX_VALUE, anchor));
		
		removeChild(item);
		int offset = item.height;
		Button ui;
		// The children from the removed index on move up by its height.
		for(int i = index ; i < this.childCount() ; i++)
		{
			ui = (Button)getChild(i);
			ui.setPosition(ui.x, ui.y-offset);
		}
		
		// Keeps the same button selected when an earlier one is removed; index 0 stays 0.
		if(selectedIndex >= index && selectedIndex > 0)
			selectedIndex--;
		if(childCount() > 0)
			getSelectedItem().setSelected(true);
		if(this.shown)
			setPosition(x, y + item.height);
	}
	
	final void reset()
	{
		removeAllChildren();
		
		setSize(width, currentStyle.getVerticalInsets());
		setContentSize(width, currentStyle.getVerticalInsets());
		selectedIndex = 0;
	}
	
	protected final void paintContent(Graphics g) {
		g.setColor(ThemeManager.slotValues[13]);
		g.fillRect(1,1, width-2, height-2);
		
		int transX = g.getTranslateX();
		int transY = g.getTranslateY();
		
		g.translate(0, 0);
		
		Rect clip = new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
		Button child;
		
		for (int i = 0; i < childCount(); i++) {
			child = (Button)getChild(i);
			// Only buttons overlapping the clip are painted.
			if (child.getBounds().overlaps(clip)) {
				paintChild(g, child);
			}
		}
		
		// Translates back by the difference, restoring the translation saved before painting the
		// children.
		g.translate(transX - g.getTranslateX(), transY - g.getTranslateY());
		
		g.setColor(0xCCCCCC);
		Border.drawFrame(g, width, height);
	}
	
	public final boolean dispatchKeyEvent(PointerEvent evt) {
		// 0 press, 2 repeat, otherwise release.
		int type = evt.getType();
		switch(type) {
		case 0:
			return onKeyPressed(evt.getKeyCode());
		case 2:
			return onKeyRepeat(evt.getKeyCode());
		}
		return onKeyReleased(evt.getKeyCode());
	}
	
	public final boolean onKeyPressed(int key) {
		if (key == -1) {
			if (selectedIndex >= 0) {
				getSelectedItem().setSelected(false);
				// Up from the first button wraps to the last.
				selectedIndex = (selectedIndex == 0)? childCount()-1: selectedIndex-1;
				getSelectedItem().setSelected(true);
				repaint();
			}
			return true;
		} else if (key == -2) {
			if (selectedIndex <= childCount()-1) {
				getSelectedItem().setSelected(false);
				// Down from the last button wraps to the first.
				selectedIndex = (selectedIndex >= childCount()-1)? 0: selectedIndex+1;
				getSelectedItem().setSelected(true);
				repaint();
			}
			return true;
		}
		
		if(keyTarget != null)
			return keyTarget.onKeyPressed(key);
		else
			return true;
	}
	
	public final boolean onKeyReleased(int key) {
		// Only select (-5), newline and the two soft keys go to the key target; other releases are
		// consumed here.
		if(key != -5 && key != '\n'
			&& key != ScreenManager.leftSoftKey && key != ScreenManager.rightSoftKey)
			return true;
		else if(keyTarget != null)
			return keyTarget.onKeyReleased(key);
		else
			return true;
	}
	
	public final void setItemListener(ActionListener l)
	{
		itemListener = l;
	}
	
	public final boolean dispatchPointerEvent(PointerEvent evt)
	{
		// Unhandled pointer events fall through to the key target.
		if(super.dispatchPointerEvent(evt))
			return true;
		if(keyTarget != null)
			return keyTarget.dispatchPointerEvent(evt);
		return true;
	}
	
	protected final boolean onPointerPressed(int x, int y) {
		Button button;
		for(int index = 0 ; index < childCount() ; index++)
		{
			button = ((Button)getChild(index));
			if(!button.getBounds().contains(x,y)) continue;
			getSelectedItem().setSelected(false);
			button.setSelected(true);
			// The union is taken while selectedIndex still names the old button, so both rows are
			// repainted.
			Rect dirty = button.getBounds().union(
				getSelectedItem().getBounds());
			selectedIndex = index;
			invalidate(dirty.getLeft(), dirty.getTop(), dirty.getWidth(), dirty.getHeight());
			break;
		}
		return true;
	}
	
	protected final boolean onPointerReleased(int x, int y) {
		Button button;
		for(int index = 0 ; index < childCount() ; index++)
		{
			button = ((Button)getChild(index));
			if(!button.getBounds().contains(x,y)) continue;
			
			// Releasing the pointer over a button acts as pressing select.
			if(keyTarget != null)
				keyTarget.onKeyReleased(-5);
			else if(itemListener != null)
				itemListener.onSelect(button);
			break;
		}
		return true;
	}
}
