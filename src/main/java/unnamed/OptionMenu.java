/*
 * A scrolling menu of arrow-field rows with an optional text page. addItem stacks each child below
 * the content and grows the scroll range. removeItem shifts later children up and clamps the
 * selection and scroll offset. The key and pointer handlers move the selection or scroll, and fire
 * the callback on a tap.
 */
package unnamed;

import app.ResourceCache;

/**
 * Menu of arrow fields with one optional text block, current, that can be shown, hidden or
 * removed; selectedIndex indexes the visible items list, not the children.
 */
public class OptionMenu extends ButtonBar
{
	protected Callback callback;
	protected TextBlock current = null;
	
	public final void setListener(Callback listener)
	{
		this.callback = listener;
	}
	
	public OptionMenu(int width, int height) 
	{
		super(width, height);
	}
	
	public final void addText(String text)
	{
		this.addEntry(text, true);
	}
	
	public final ArrowField addEntry(String text, boolean selectable)
	{
		// Each row spans the menu width minus the style's horizontal insets.
		ArrowField item = new ArrowField(this.width-this.currentStyle.getHorizontalInsets(), text, selectable);
		return (ArrowField)addItem(item);
	}
	
	public final Item getChildItem(int index)
	{
		return (Item)getChild(index);
	}
	
	public final String getItemText(int index)
	{
		return ((Item)getItem(index)).getText();
	}
	
	/**
	 * Any previous page is removed first, so at most one page is in the menu; the new one is
	 * appended at the bottom.
	 */
	public final void showPage(int align, String text, boolean visible)
	{
		clearCurrent();
		current = new TextBlock(width, align, text);
		current.setFocusStyle(new Bounds(0, 0, 0, 0,
			5, 5, 5, 5, 
			current.currentStyle.font,
			new GradientFill(ThemeManager.slotValues[10], ThemeManager.slotValues[11], true), null));
		current.setVisible(visible);
		addItem(current);
	}
	
	public final void update(boolean noPost, boolean isRemote)
	{
		if(noPost == true)
		{
			clearCurrent();
			return;
		}
		
		// With a post, a remote source shows a visible centered-align page; otherwise the page is
		// removed and re-added unselected.
		if(isRemote)
			showPage(1, ResourceCache.getLabel(148), true);
		else
			hideCurrent();
	}
	
	public final boolean hasFocus()
	{
		return (getItem(selectedIndex) == current);
	}
	
	public final void hideCurrent()
	{
		// Requires a page to have been created by showPage; it moves that page to the bottom of
		// the menu.
		clearCurrent();
		
		current.setSelected(false);
		
		addItem(current);
	}
	
	public final void clearCurrent()
	{
		if(current != null) 
			this.removeItem(current);
	}
	
	public final void removeItem(Item item) {
		int index = children.indexOf(item);
		if (index < 0) return;
		
		// Every later child moves up by the removed item's height and the content size shrinks by the
		// same amount, e.g. a 20 px item at index 1 moves child 2 from y=60 to y=40.
		int offset = item.height;
		Item ui;
		for(int i = index+1 ; i < children.size() ; i++) {
			ui = getChildItem(i);
			ui.setPosition(ui.getX(), ui.getY()-offset);
		}
		removeChildAt(index);
		
		setContentSize(width, contentSize - offset);
		
		if (item.isVisible()) {
			items.removeElement(item);
			if (items.size() == 0) {
				selectedIndex = -1;
			} else if (index <= selectedIndex) {
				selectedIndex--;
				if (selectedIndex < 0)
					selectedIndex = 0;
				if(item.isSelected())
					getChild(selectedIndex).setSelected(true);
			}
		}
		// Content that fits resets scrolling; otherwise the offset is held no lower than left.
		// Height 100 with content 140 gives left -40, so an offset of -60 becomes -40.
		int left = height - contentSize;
		if (left > 0) {
			scrollOffset = 0;
		} else if (scrollOffset < left) {
			scrollOffset = left;
		}
		
		scrollBar.setTotal(contentSize);
	}
	
	public final Item addItem(Item item) {
		addChild(item);
		
		// The new item goes below the content, which grows by its height.
		item.setPosition(currentStyle.leftInset, contentSize);
		setContentSize(width, contentSize + item.getHeight());
		scrollBar.setTotal(contentSize);
		
		if (item.isVisible()) {
			items.addElement(item);
			// The first visible item added to a menu with no selection becomes selected.
			if (selectedIndex == -1) {
				selectedIndex = 0;
				item.setSelected(true);
				return item;
			}
		}
		if(selectedIndex >= 0)
			getChild(selectedIndex).setSelected(true);
		return item;
	}
	
	public boolean onKeyPressed(int keyCode) {
		switch(keyCode)
		{
		// Key -2 moves forward; at the last item it pins the scroll to the bottom and returns
		// false so the key is not consumed.
		case -2:
			setActive(true);
			int next = selectedIndex + 1; 
			if(next < items.size())
				return super.onKeyPressed(keyCode);
			if(contentSize > height)
				scrollOffset = (height - contentSize);
			repaint();
			return next < items.size();
			
		// Key -1 moves back; at the first item it scrolls to the top and returns false.
		case -1:
			setActive(true);
			int previous = selectedIndex - 1; 
			if(previous >= 0)
				return super.onKeyPressed(keyCode);
			if(scrollOffset < 0)
				scrollOffset = 0;
			repaint();
			return previous >= 0;
		}
		return false;
	}
	
	protected boolean onPointerReleased(int x, int y)
	{
		if(this.selectedIndex >= 0)
		{
			if(this.callback != null)
			{
				Item item = (Item)getItem(selectedIndex);
				Rect bounds = item.getBounds();
				
				// The callback fires only when the release lands inside the selected item, with y
				// shifted by the scroll offset.
				if(bounds.contains(x, y - scrollOffset))
					this.callback.onAction();
			}
		}
		return true;
	}
}
