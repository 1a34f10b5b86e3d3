/*
 * Vertical menu of SelectGroup pages, each a titled block of items. The menu publishes its scroll
 * offset and view height in SelectGroup's static fields. Pages ask it to scroll through onIndex
 * when their cursor leaves the view. Key codes -1 and -2, also on repeat, move to the previous or
 * next page, and the current page gets key events first.
 */
package unnamed;

public final class PagedMenu extends OptionMenu implements IndexListener
{
	public PagedMenu( int w, int h )
	{
		super( w, h );
		// These static values are shared by every SelectGroup, so the most recently built menu
		// sets them.
		SelectGroup.scrollOffset = scrollOffset;
		SelectGroup.viewHeight = h;
	}

	public final void addPage( SelectGroup page )
	{
		page.owner = this;
		addItem( page );
	}
	
	public final SelectGroup getPage( int i )
	{
		return (SelectGroup)getChild( i );
	}

	public final boolean dispatchKeyEvent( PointerEvent event )
	{
		if( getChildItem( selectedIndex ).dispatchKeyEvent( event ) )
		{
			setActive( true );
			return true;
		}
		return super.dispatchKeyEvent( event );
	}

	public final boolean onKeyPressed( int keyCode )
	{
		switch (keyCode)
		{
		case -1:
			setActive( true );
			if( selectedIndex > 0 )
			{
				selectIndex( this.selectedIndex - 1 );
			}
			repaint();
			return true;

		case -2:
			setActive( true );
			if( selectedIndex < getCount() - 1 )
			{
				selectIndex( this.selectedIndex + 1 );
			}
			repaint();
			return true;
		}
		return false;
	}

	public final boolean onKeyRepeat( int keyCode )
	{
		return onKeyPressed( keyCode );
	}

	public final void onIndex( int delta )
	{
		// Each request moves the offset by delta; the static copy must follow or pages compute
		// from a stale offset.
		scrollBar.setPosition( scrollOffset += delta );
		SelectGroup.scrollOffset = scrollOffset;
		repaint();
	}

	/**
	 * Unfocuses the current page, then hands the press to the page under the point, converting y
	 * to content coordinates by removing scrollOffset.
	 */
	protected final boolean onPointerPressed( int x, int y )
	{
		( ( SelectGroup)getItem( selectedIndex ) ).unfocus();

		for( int i = 0; i < items.size(); i++ )
		{
			SelectGroup page = (SelectGroup)getItem( i );
			if( page.getBounds().contains( x, y - scrollOffset ) )
			{
				page.pointerPressed( x, y - scrollOffset );
				selectedIndex = i;
				if( listener != null )
				{
					listener.onItemSelected( page, selectedIndex );
				}
				return true;
			}
		}
		return false;
	}

	protected final boolean onPointerReleased( int x, int y )
	{
		if( callback != null )
		{
			int eventOffset = selectedIndex;
			int eventExtra = ( ( SelectGroup)getItem( selectedIndex ) ).cursor;

			callback.onAction();
		}
		return true;
	}

	/**
	 * Gestures can scroll the menu, so the static copy is updated after them too.
	 */
	protected final boolean onPointerGesture( int x, int y, int type, int delta )
	{
		boolean handled = super.onPointerGesture( x, y, type, delta );
		SelectGroup.scrollOffset = scrollOffset;
		return handled;
	}
}
