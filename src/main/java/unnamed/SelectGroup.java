/*
 * Page in a PagedMenu: a banded header with a title, then a stacked list of items with a cursor on
 * one of them. The cursor moves with key codes -1 and -2 or by pointer. Whenever the cursor item
 * would leave the view, the group asks its owner to scroll by the exact overshoot, using the
 * static scrollOffset and viewHeight that the owner keeps current.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class SelectGroup extends Item
{
	/**
	 * Offset and view height of the owning menu, shared by every group; a position on screen is
	 * item y + group y + scrollOffset.
	 */
	public static int scrollOffset = 0;
	public static int viewHeight = 0;
	private Vector items = new Vector();
	/**
	 * Index of the highlighted item; it stays -1 until the first item is added.
	 */
	public int cursor = -1;
	IndexListener owner;

	public SelectGroup( int w, String name )
	{
		super( name );
		setDefaultStyle( new Bounds( 0, 0, 0, 0, 10, 10, 5, 5, ScreenManager.largeFont, null, null ) );
		setFocusStyle( new Bounds( 0, 0, 0, 0, 10, 10, 5, 5, ScreenManager.largeFont, null, null ) );
		// contentSize holds only the header height, which is used when painting the header; height
		// then grows with each added item.
		setContentSize( w, currentStyle.getVerticalInsets() + currentStyle.font.getLineHeight() );
		setSize( w, contentSize );
	}
	
	public final int getCursor()
	{
		return cursor;
	}

	protected final void addItem( Item item )
	{
		// Items stack below whatever is already there, so the first item sits right under the
		// header.
		item.setPosition( 0, getHeight() );
		items.addElement( item );
		item.parent = this;
		setSize( width, height + item.getHeight() );
		if( cursor == -1 )
		{
			cursor = 0;
		}
	}

	public final Item getItem( int i )
	{
		return ((Item)items.elementAt( i ));
	}

	protected void paintContent( Graphics g )
	{
		// Fills the header band one pixel row at a time, with a divider as its last row; children
		// are painted only where they overlap the current clip.
		for( int i = 0; i < contentSize - 1; i++ )
		{
			GradientFill.drawRgb(g, Assets.bandRow, 0, width, 0, i, width, 1);
		}
		GradientFill.drawRgb(g, Assets.dividerRow, 0, width, 0, contentSize - 1, width, 1);
		g.setColor( 0xFFDE00 );

		currentStyle.font.drawString( g, text, currentStyle.leftInset, (contentSize - currentStyle.font.getLineHeight()) >> 1 );
		Rect clip = new Rect( g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() );

		for( int i = 0; i < items.size(); i++ )
		{
			UiComponent child;
			if( (child = ( UiComponent)items.elementAt( i )).getBounds().overlaps( clip ) )
			{
				WidgetContainer.paintChild( g, child );
			}
		}
	}

	/**
	 * Gaining focus needs at least one item and an owner; it highlights the cursor item and
	 * scrolls so the item is visible, aligning a single-item group to its own top. Example: group
	 * y 300, scrollOffset -200, item y 40, height 30 and viewHeight 160 put the item's bottom at
	 * 170, so onIndex(-10) is called.
	 */
	public final void setSelected( boolean b )
	{
		selected = b;
		if( b )
		{
			UiComponent current;
			( current = ( Item)items.elementAt( cursor)).setSelected( true );
			if( items.size() == 1  &&  y + scrollOffset < 0 )
			{
				owner.onIndex( -( y + scrollOffset ) );
			}
			else if( current.y + y + scrollOffset < 0 )
			{
				owner.onIndex( -( current.y + y + scrollOffset ) );
			}
			else if( current.y + current.height + y + scrollOffset > viewHeight )
			{
				owner.onIndex( viewHeight - ( current.y + current.height + y + scrollOffset ) );
			}
		}
		else
		{
			( ( Item)items.elementAt( cursor)).setSelected( false );
		}
	}

	public final boolean dispatchKeyEvent( PointerEvent event )
	{
		if( !items.isEmpty() )
		{
			return super.dispatchKeyEvent( event );
		}
		return false;
	}

	public final boolean onKeyPressed( int keyCode )
	{
		Item prev, next;
		Rect area;
		switch( keyCode )
		{
			case -1:
				if( cursor > 0 )
				{
					( prev = ( Item)items.elementAt( cursor )).setSelected( false );
					( next = ( Item)items.elementAt( --cursor )).setSelected( true );
					// Reaching the first item scrolls far enough to show the group's header as
					// well as the item.
					if( cursor == 0 && y + scrollOffset < 0 )
					{
						owner.onIndex( -( y + scrollOffset ) );
					}
					else if( next.getY() + y + scrollOffset < 0 )
					{
						owner.onIndex( -( next.getY() +  y + scrollOffset ) );
					}
					else
					{
						area = prev.getBounds().union( next.getBounds() );
						invalidate( area.width, area.height, area.left, area.top );
					}
					return true;
				}
				break;

			case -2:
				if( cursor < items.size() - 1 )
				{
					( prev = ( Item)items.elementAt( cursor )).setSelected( false );
					( next = ( Item)items.elementAt( ++cursor )).setSelected( true );
					if( next.getY() + next.getHeight() + y + scrollOffset > viewHeight )
					{
						owner.onIndex( viewHeight - ( next.getY() + next.getHeight()  +  y + scrollOffset ) );
					}
					else
					{
						area = prev.getBounds().union( next.getBounds() );
						invalidate( area.width, area.height, area.left, area.top );
					}
					return true;
				}
				break;

			default:
				return false;
		}
		return false;
	}

	public final boolean onKeyRepeat( int keyCode )
	{
		return onKeyPressed( keyCode );
	}


	public final void unfocus()
	{
		selected = false;
		( (Item)items.elementAt( cursor ) ).setSelected( false );
		repaint();
	}

	/**
	 * Clears the old highlight, then highlights the item under the point; py is in content
	 * coordinates, so the group's y is subtracted. A press on the header leaves the cursor where
	 * it was, but unhighlighted.
	 */
	public final void pointerPressed( int px, int py )
	{
		selected = true;
		UiComponent previous;
		previous = ( UiComponent)items.elementAt( cursor );
		previous.setSelected( false );

		for( int i = 0; i < items.size(); i++ )
		{
			Item item = ( Item)items.elementAt( i );
			if( item.getBounds().contains( px, py - y ) )
			{
				previous.setSelected( false );
				item.setSelected( true );
				cursor = i;
				break;
			}
		}
		repaint();
	}
}
