/*
 * Keeps a hand of tiles in a left-to-right row with one selected tile, a list of pinned (raised)
 * tiles, and reordering driven by keys or the pointer. Adding or removing a tile recomputes the
 * spacing from the screen width and re-adds every tile so that positions follow the new spacing.
 * The up and down keys move a tile between the out, down and up states. Up tiles are kept in
 * pinnedTiles, and the listener is told when commands change or the pins run out. A pointer press
 * selects a tile and starts a drag, onKeyCode moves that tile and swaps it past its neighbours,
 * and onFire snaps it back to its slot.
 */
package unnamed;

import java.util.Vector;

public final class TileHand extends TileRow {	
		
	private Vector pinnedTiles = new Vector();
	private int selectedIndex = -1;
	public HandListener listener;
	private Tile draggedTile;
	private int dragX = 0;
	private boolean dragging = false;
	
    public TileHand()
    {
        // Uses the left-to-right orientation with dir 2, so spacing starts at 15, or at 25 on
        // screens at least 320 wide.
        super(1, 2);
    }

	private Tile selectedTile() { return tileAt(selectedIndex); }
		
	private void updateSpacing(boolean add)
	{
		// Spacing fits the tiles into the screen width less 48, capped at 36: 8 tiles on a
		// 240-wide screen give min(36, 192/7) = 27. With one tile or none the spacing stays as it
		// was.
		int total = add ? getChildCount() + 1 : getChildCount() - 1;
		if (total > 1) {
			spacing = Math.min(36, (ScreenManager.screenWidth - 48) / (total-1));
		}
	}
    
    public final void addTile(Tile tile)
    {
    	updateSpacing(true);

		// Clearing and re-adding the tiles moves them to the new spacing, because TileRow.addTile
		// places a tile at its index times spacing and skips any tile the row already holds.
		Tile[] tiles = new Tile[getChildCount()];
		children.copyInto(tiles);
		super.clearTiles();
		for (int i = 0; i < tiles.length; ++i) {
			super.addTile(tiles[i]);
		}
		
    	super.addTile(tile);
        // The first tile added to an empty hand becomes selected and focused.
        if (selectedIndex == -1) {
            selectedIndex = 0;
            selectedTile().setFocused(true);
        }
    }
    
    public final void addTileDirect(Tile tile)
    {
		// Skips the spacing and selection updates; the tile is appended at the current spacing.
		super.addTile(tile);
	}
									
	public final void finishDrag(Tile drop)
	{
		// Selection moves to wherever the tile saved by beginDrag now sits. This needs beginDrag
		// to have run and that tile to be back in children.
		super.addTile(drop);
		this.selectedIndex = this.children.indexOf(this.draggedTile);
		this.selectedTile().setFocused(true);
		this.draggedTile = null;
		this.dragX = this.selectedTile().x;		
	}

	/**
	 * Remember the selected tile and empty the hand
	 */	
	
	public final void beginDrag()
	{
		this.draggedTile = this.selectedTile();
		this.draggedTile.setFocused(false);
		this.children.removeAllElements();
		// Resets to the 0 by 48 empty-row size that TileRow.clearTiles uses for this orientation.
		this.setSize(0, 48);		
	}
    
    public final void insertFirst(Tile tile, int top)
    {
    	updateSpacing(true);

		Tile[] tiles = new Tile[getChildCount()];
		children.copyInto(tiles);
		super.clearTiles();
		for (int i = 0; i < tiles.length; ++i) {
			super.addTile(tiles[i]);
		}
		
		int old = 0;
		// Every existing tile moves right by one spacing, and the new tile goes at x 0 in front of
		// them.
		for (int i = 0; i < children.size(); ++i) {
			Tile curtile = (Tile)children.elementAt(i);
			curtile.setPosition(curtile.x + spacing, curtile.y);
		}
		
		tile.setPosition(old * spacing, 0);
		setSize(width + spacing, height);
		children.insertElementAt(tile, 0);
        // The selection keeps pointing at the same tile, which is now one index later.
        if (selectedIndex >= 0) {
            ++selectedIndex;
        }
    }
    
    public final void removeAndReflow(Tile t)
    {
    	updateSpacing(false);
        
        int oldPos;
		if ((oldPos = children.indexOf(t)) >= 0) {
            t.setFocused(false);
		    removeTileAt(oldPos);
		    pinnedTiles.removeElement(t);
            // If the removed tile was at or before the selection, the selection steps back one
            // (but no lower than 0), or becomes -1 when the hand is empty. Example: with selection
            // 3, removing index 1 gives 2. The new selection is then focused.
            if (selectedIndex >= oldPos) {
          		if (hasNoChildren()) selectedIndex = -1;
		      	else selectedIndex = (selectedIndex > 0) ? selectedIndex - 1 : 0;
		      	if (selectedIndex >= 0) {
 	                selectedTile().setFocused(true);
 	            }
	        }
			
			Tile[] tiles = new Tile[getChildCount()];
			children.copyInto(tiles);
			super.clearTiles();
			for (int i = 0; i < tiles.length; ++i) {
				super.addTile(tiles[i]);
			}
		
	    }    	
	}
	
	public final void clearTiles()
	{
		super.clearTiles();
		// -1 means no selection; the next addTile selects and focuses index 0.
		selectedIndex = -1;
		pinnedTiles.removeAllElements();
	}
    
    public final Tile[] getPinnedTiles()
	{
		Tile[] p = new Tile[pinnedTiles.size()];
		pinnedTiles.copyInto(p);
		return p;
	}
    
    public final void clearPinned()
    {
        pinnedTiles.removeAllElements();
    }
	
	public final void pinTile(Tile t)
	{
		t.setState(Tile.UP);
		pinnedTiles.addElement(t);
	}
    
    public final void notifyPinsChanged()
    {
        // Lowers every pinned tile before the list is emptied, so no tile stays raised while
        // unpinned.
        for (int i = 0; i < pinnedTiles.size(); ++i) {
            ((Tile)pinnedTiles.elementAt(i)).setState(Tile.DOWN);
        }
        pinnedTiles.removeAllElements();
        if (listener != null) listener.onPinsEmptied();        
    }
	
	public final boolean handleKey(int keyCode)
	{
		Tile oldTile;
		switch (keyCode) {
			case -4: // right
				// Needs a current selection. An out tile is carried one place right by swapping it
				// with its neighbour. Otherwise focus moves right, wrapping from the last tile to
				// index 0.
				if ((oldTile = selectedTile()).state == Tile.OUT && selectedIndex < getChildCount() - 1) {
					moveTileTo(oldTile, selectedIndex + 1);
					layout();
				} else {
					oldTile.setFocused(false);
					selectedIndex = selectedIndex < getChildCount() - 1 ? selectedIndex + 1 : 0;
					selectedTile().setFocused(true);
					layout();
				}
				return true;
			case -3: // left
				if ((oldTile = selectedTile()).state == Tile.OUT && selectedIndex > 0) {
					moveTileTo(oldTile, selectedIndex - 1);
					layout();
				} else {
					oldTile.setFocused(false);
					selectedIndex = selectedIndex > 0 ? selectedIndex - 1 : getChildCount() - 1;
					selectedTile().setFocused(true);
					layout();
				}
				
				return true;
			case -2: // down
				// Down lowers an up tile and unpins it, or drops a down tile to out; an out tile
				// stays as it is.
				if ((oldTile = selectedTile()).state != Tile.OUT) {
					if (oldTile.state == Tile.UP) {
						oldTile.setState(Tile.DOWN);
						pinnedTiles.removeElement(oldTile);
                        if (listener != null && pinnedTiles.isEmpty()) {
                            listener.onPinsEmptied();        
                        }
					} else {
						oldTile.setState(Tile.OUT);
					}
					layout();
				}
				return true;
			case -1: // up
				// Up returns an out tile to down, or pins a down tile; an up tile stays as it is.
				if ((oldTile = selectedTile()).state != Tile.UP) {					
					if (oldTile.state == Tile.OUT) {
						oldTile.setState(Tile.DOWN);
					} else {
						pinTile(oldTile);
						if (listener != null) listener.updateCommands();
					}
					layout();
				}
				return true;
		}
		return false;
	}
	
	private void moveTileTo(Tile tile, int pos)
	{
		Tile curtile = tileAt(pos);
		// The two tiles swap x positions and the moved tile takes index pos, so the children stay
		// in x order.
		int oldx = curtile.x;
		curtile.setPosition(tile.x, curtile.y);
		children.removeElement(tile);
		children.insertElementAt(tile, pos);
		tile.setPosition(oldx, tile.y);
		selectedIndex = pos;
	}

    public final boolean handlePointer(PointerEvent e)
    {
        Rect r = 
			new Rect(0, 0, width, height);
        // A press outside the hand's bounds ends any drag through onFire.
        if (r.contains(e.getX(), e.getY())) 
            return super.handlePointer(e);
        else return onFire();
    }
    
    public final boolean handlePress(int x, int y)
    {
        // Find tile under stylus
        for (int i = children.size() - 1; i >= 0; --i) {
            Tile curTile = tileAt(i);
            if (curTile.getBounds().contains(x, y)) {
                selectedTile().setFocused(false);
                selectedIndex = i;
                selectedTile().setFocused(true);
                layout();
                dragX = selectedTile().x;
                dragging = true;
                break;
            }
        }
        return true;
    }
	
	public final boolean onCancel()
	{
		Tile oldTile = selectedTile();
		// Toggles between up and down, keeping pinnedTiles and the listener in step with the new
		// state.
		oldTile.setState(oldTile.state == Tile.UP ? Tile.DOWN : Tile.UP);
		if (oldTile.state == Tile.UP) {
			pinnedTiles.addElement(oldTile);
            if (listener != null) {
                listener.updateCommands();        
            }
        } else {
		    pinnedTiles.removeElement(oldTile);
            if (listener != null && pinnedTiles.isEmpty()) {
                listener.onPinsEmptied();        
            }
        }
		layout();
		return true;
	}
	
	public final boolean onKeyCode(int dx)
	{
        if (dragging) {
            Tile drop = selectedTile();
            drop.setPosition(drop.x + dx, drop.y);
            if (dx < 0) {
                // Moving left, each earlier tile that the dragged tile has reached or passed is
                // swapped with it. swapTiles updates selectedIndex and dragX after every swap.
                for (int i = selectedIndex - 1; i >= 0; --i) {
                    Tile curTile = tileAt(i);
                    if (drop.x <= curTile.x) {
                        swapTiles(drop, curTile, i);
                    }
                }
            } else {
                for (int i = selectedIndex + 1; i < getChildCount(); ++i) {
                    Tile curTile = tileAt(i);
                    if (drop.x >= curTile.x) {
                        swapTiles(drop, curTile, i);
                    }
                }
            }
            layout();
        }
        return true;
	}
    
    private void swapTiles(Tile drop, Tile passed, int pos)
    {
        int oldx = passed.x;
        // The passed tile takes the dragged tile's slot at dragX. dragX then becomes the slot the
        // passed tile left, which is where onFire will snap the dragged tile.
        passed.setPosition(dragX, passed.y);
        children.removeElement(drop);
        children.insertElementAt(drop, pos);
        drop.setPosition(oldx, drop.y);
        this.selectedIndex = pos;
        this.dragX = drop.x;
    }
	
    public final boolean onFire()
    {
        Tile tile;
        if (dragging) {
            (tile = selectedTile()).setPosition(dragX, tile.y);
            layout();
            dragging = false;
        }
        return true;
    }

}
