package unnamed;

/**
 * List that selects its first visible item on arrival and grows its content size by each added
 * item's height.
 */
public class ItemList extends ButtonBar
{
	public ItemList( int w, int h )
	{
		super( w, h );
	}
	
	public void addItem( UiComponent item )
	{
		addChild( item );
		if( item.isVisible() )
		{
			items.addElement( item );
			// Only the first visible item takes the initial selection; later additions leave the
			// current selection unchanged.
			if( selectedIndex == -1 )
			{
				selectedIndex = 0;
				getItem( selectedIndex ).setSelected( true );

				if( listener != null)
				{
					listener.onItemSelected( getItem( selectedIndex ), selectedIndex );
				}
			}
		}
		// The content size grows even for invisible items, so hidden children still add to scrollable
		// height.
		setContentSize(width, contentSize + item.getHeight());
	}

	public boolean onKeyPressed( int keyCode )
	{
		switch( keyCode )
		{
			case -1:
				setActive( true );
				// At the top item, key -1 only snaps the scroll back to zero instead of moving the
				// selection.
				if( selectedIndex == 0 )
				{
					if( scrollOffset < 0 )
					{
						scrollBar.setPosition(scrollOffset = 0);
						repaint();
					}
					return true;
				}
				super.onKeyPressed( keyCode );
				break;

			case -2:
				setActive( true );
				if( selectedIndex >= items.size() - 1 )
				{
					// Clamps the scroll to the last page, height - contentSize, which is negative when
					// content is taller than the view.
					if( height < contentSize && scrollOffset > height - contentSize )
					{
						scrollBar.setPosition( scrollOffset = height - contentSize );
						repaint();
					}
					return true;
				}
				super.onKeyPressed( keyCode );
				break;

			default:
				break;
		}

		// Reports the selection after any handled movement, even when it did not change.
		if( listener != null )
		{
			listener.onItemSelected( getItem( selectedIndex ), selectedIndex );
		}

		return true;
	}
}
