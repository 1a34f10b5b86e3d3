/*
 * Lays out children in a fixed-column grid and moves the selection by a row or by one step, easing
 * the view when the new item lies outside it. Key-repeat events set held flags, and onTick turns
 * them into one move per 100 time units until release. A move that needs a scroll stores the
 * distance in pendingScroll and sets a direction flag, and scrollUp or scrollDown then use it up
 * in shrinking steps.
 */
package unnamed;

public class AnimatedGridList extends ItemList
{
	/**
	 * Starting scroll step in pixels, shared by all instances; it is also added to the step when
	 * another move arrives mid-scroll in the same direction.
	 */
	public static int defaultSpeed = 18;
	
	protected int
		columns = 0,
		itemWidth = 0,
		itemHeight = 0,
		firstX = 0,
		firstY = 0,
		topMargin = 0,
		bottomPad = 0,
		hGap = 0,
		vGap = 0,
		spareX = 0,
		spareY = 0;

	private int
		pendingScroll = 0,
		idleTimer = 0;

	private boolean rowUpHeld = false, rowDownHeld = false,
		leftHeld = false, rightHeld = false;

	public AnimatedGridList( int w, int h )
	{
		super( w, h );
		scrollSpeed = defaultSpeed;
	}

	/**
	 * Builds square 40-pixel cells with 5-pixel gaps, as many columns as fit, and centres the
	 * leftover width. Example: w = 240 gives columns = 235 / 45 = 5 and firstX = (240 - 225 + 5)
	 * >> 1 = 10.
	 */
	public AnimatedGridList( int w, int h, int extra1, int extra2, int extra3 )
	{
		super( w, h );

		itemWidth = 40;
		itemHeight = 40;
		hGap = 5;
		vGap = 5;
		columns = (w - 5) / (itemWidth + 5);
		firstX = (w - (columns * (itemWidth + 5))) + 5 >> 1;
		firstY = firstX;
		topMargin = 5;
		bottomPad = 5;
		setContentSize(w, topMargin + bottomPad);
		scrollSpeed = defaultSpeed;
		setExtent(h, contentSize);
	}

	public AnimatedGridList( int w, int h, int count )
	{
		super( 0, 0 );

		columns = 1;
		hGap = 0;
		vGap = 10;
	}

	public final void setSelected( boolean selected )
	{
		super.setSelected( selected );
		getChild(selectedIndex).setSelected(selected);
	}

	/**
	 * Places the item by its own size rather than the cell size, then sizes the list to end at the
	 * item's bottom-right corner. With 3 columns the fifth item lands in column 1, row 1.
	 */
	public final void placeItem( UiComponent item )
	{
		super.addItem( item );
		item.setPosition(firstX + ((getCount() - 1) % columns) * (item.getWidth() + hGap),
		topMargin + ((getCount() - 1) / columns) * (item.getHeight() + vGap));
		setSize(item.getX() + item.getWidth(), item.getY() + item.getHeight());
		getChild(selectedIndex).setSelected(selected);
	}

	/**
	 * Forces the cell size, puts the item in the next row-major slot and grows the content to its
	 * bottom plus bottomPad. In the 240-wide grid the sixth item goes to column 0, row 1, at y = 5
	 * + 45 = 50.
	 */
	public final void addItem( UiComponent item )
	{
		super.addItem( item );
		item.setSize( itemWidth, itemHeight );
		item.setPosition( firstX + ((getCount() - 1) % columns) * (itemWidth + hGap),
		topMargin + ((getCount() - 1) / columns) * (itemHeight + vGap));

		setContentSize(width, Math.max(contentSize, item.getHeight() + item.getY() + bottomPad));
		scrollBar.setTotal( contentSize );
	}

	/**
	 * Each call moves at most the remaining distance, then cuts the step to three quarters, never
	 * below 1. For example, 50 pending at step 18 goes 18, 13, 9, 6, 4. With nothing pending it
	 * clears the flag, restores the default step and deactivates the list.
	 */
	protected final void scrollUp()
	{
		if(pendingScroll > 0)
		{
			if(scrollSpeed > pendingScroll)
			{
				scrollSpeed = pendingScroll;
			}
			scrollBar.setPosition(scrollOffset += scrollSpeed);
			pendingScroll -= scrollSpeed;
			scrollSpeed = Math.max(scrollSpeed * 3 / 4, 1);
		}
		else
		{
			scrollingUp = false;
			scrollSpeed = defaultSpeed;
			setActive( false );
		}
		repaint();
	}

	protected final void scrollDown()
	{
		if(pendingScroll > 0)
		{
			if(scrollSpeed > pendingScroll)
			{
				scrollSpeed = pendingScroll;
			}
			scrollBar.setPosition(scrollOffset -= scrollSpeed);
			pendingScroll -= scrollSpeed;
			scrollSpeed = Math.max(scrollSpeed * 3 / 4, 1);
		}
		else
		{
			scrollingDown = false;
			scrollSpeed = defaultSpeed;
			setActive( false );
		}
		repaint();
	}

	/**
	 * When several flags are held, up-row wins over down-row, then left, then right.
	 */
	public final void onTick( int elapsed )
	{
		idleTimer -= elapsed;
		if(idleTimer <= 0)
		{
			idleTimer = 100;
			if(rowUpHeld)
			{
				moveUpRow();
			}
			else if(rowDownHeld)
			{
				moveDownRow();
			}
			else if(leftHeld)
			{
				moveLeft();
			}
			else if(rightHeld)
			{
				moveRight();
			}
		}
		super.onTick( elapsed );
	}

	/**
	 * If the new item's top would sit above topMargin, only the scroll is started and the listener
	 * is not told. Otherwise the listener is notified and only the two items from selectIndex are
	 * repainted. Returns false on the first row.
	 */
	private boolean moveUpRow()
	{
		int i = selectedIndex - columns;
		if( i >= 0 )
		{
			UiComponent[] pair = selectIndex( i );

			if( pair[1].getY() + scrollOffset < topMargin )
			{
				pendingScroll = topMargin - (pair[1].getY() + scrollOffset);

				if( scrollingUp )
				{
					scrollSpeed += defaultSpeed;
				}

				scrollingUp = true;
			}
			else
			{
				if( listener != null )
				{
					listener.onItemSelected( pair[1], selectedIndex );
				}

				repaintArea( pair[0].getBounds().union( pair[1].getBounds() ) );
			}
			return true;
		}
		return false;
	}

	/**
	 * A target past the end that is in the last item's row falls back to the last item, and one
	 * further down is refused. Example with 7 items and 3 columns: from index 4 the target 7 is in
	 * row 2, like index 6, so 6 is chosen; from index 6 the target 9 is in row 3, so the move is
	 * refused.
	 */
	private boolean moveDownRow()
	{
		int i = selectedIndex + columns;
		if( i >= getCount() )
		{
			if( i / columns > (getCount() - 1) / columns)
			{
				return false;
			}
			i = getCount() - 1;
		}
		UiComponent[] pair = selectIndex( i );
		int bottom = pair[1].getY() + pair[1].getHeight() + scrollOffset;

		if( bottom > getHeight() - bottomPad )
		{
			pendingScroll = bottom - getHeight() + bottomPad;

			if( scrollingDown )
			{
				scrollSpeed += defaultSpeed;
			}

			scrollingDown = true;
		}
		else
		{
			if( listener != null )
			{
				listener.onItemSelected( pair[1], selectedIndex );
			}

			repaintArea( pair[0].getBounds().union( pair[1].getBounds() ) );
		}
		return true;
	}

	private void moveLeft()
	{
		int i = selectedIndex - 1;
		if( i >= 0 )
		{
			UiComponent[] pair = selectIndex( selectedIndex - 1 );

			if( pair[1].getY() + scrollOffset < topMargin )
			{
				pendingScroll = topMargin - (pair[1].getY() + scrollOffset );

				if( scrollingUp )
				{
					scrollSpeed += defaultSpeed;
				}
				scrollingUp = true;
			}
			else
			{
				if( listener != null )
				{
					listener.onItemSelected( pair[1], selectedIndex );
				}
				repaintArea( pair[0].getBounds().union( pair[1].getBounds() ) );
			}
		}
	}

	private void moveRight()
	{
		int i = selectedIndex + 1;
		if( i < items.size() )
		{
			UiComponent[] pair = selectIndex( selectedIndex + 1 );
			int bottom = pair[1].getY() + pair[1].getHeight() + scrollOffset;

			if( bottom > getHeight() - bottomPad )
			{
				pendingScroll = bottom - getHeight() + bottomPad;
				if( scrollingDown )
				{
					scrollSpeed += defaultSpeed;
				}
				scrollingDown = true;
			}
			else
			{
				if( listener != null )
				{
					listener.onItemSelected(  pair[1], selectedIndex );
				}
				repaintArea( pair[0].getBounds().union( pair[1].getBounds() ) );
			}
		}
	}

	/**
	 * A refused row move falls through to return false, while left and right always report the key
	 * as handled.
	 */
	public final boolean onKeyPressed( int keyCode )
	{
		switch( keyCode )
		{
			case -1:
				setActive( true );

				if( selectedIndex == 0 )
				{
					repaint();
					if( moveUpRow() )
					{
						return true;
					}
				}
				else if( moveUpRow() )
				{
					return true;
				}
				break;

			case -2:
				setActive( true );
				if( selectedIndex + columns >= items.size() - 1 )
				{
					repaint();
					if( moveDownRow() )
					{
						return true;
					}
				}
				else if( moveDownRow() )
				{
					return true;
				}
				break;

			case -3:
				moveLeft();
				return true;

			case -4:
				moveRight();
				return true;

			default:
		}
		return false;
	}

	public final boolean onKeyRepeat( int keyCode )
	{
		switch( keyCode )
		{
			case -1:
				rowUpHeld = true;
				return true;

			case -2:
				rowDownHeld = true;
				return true;

			case -3:
				leftHeld = true;
				return true;

			case -4:
				rightHeld = true;
				return true;

			default:
				break;
		}
		return false;
	}

	/**
	 * The list deactivates here only when no eased scroll is running, because the scroll methods
	 * deactivate it themselves when they finish.
	 */
	public final boolean onKeyReleased( int keyCode )
	{
		idleTimer = 0;

		if( !scrollingUp && !scrollingDown )
		{
			setActive( false );
			repaint();
		}

		switch( keyCode )
		{
			case -1:
				rowUpHeld = false;
				return true;

			case -2:
				rowDownHeld = false;
				return true;

			case -3:
				leftHeld = false;
				return true;

			case -4:
				rightHeld = false;
				return true;

			default:
				break;
		}
		return false;
	}
}
