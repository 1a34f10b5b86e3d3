package unnamed;

/**
 * A group of Tile objects that can be
 * laid out vertically or horizontally
 */

public class TileRow extends ComponentGroup {
	
	// 0 stacks tiles downwards, 1 lines them up left to right,
	// any other value puts each new tile in front at the left
	private int orientation = 1;
	/**
	 * spacing is the horizontal step for rows and stepSize the vertical step for stacks; both are
	 * set by dir.
	 */
	public int spacing = 16;	
	private int stepSize = 20;
	
	public TileRow(int orient, int dir)
	{
		super();
		orientation = orient;
		if (orient == 0) {
			width = 36;
			switch (dir) {
				case -1:
				case 0:
					stepSize = 26;
					break;
				case 1:
				case 2:
					stepSize = 23;
					break;				
			}
		} else {
			height = 48;
			switch (dir) {
				case 0:
					spacing = 14;
					break;
				case 1:
					spacing = 15;
					break;
				case 3:
					spacing = 13;
					break;
				case -1:
				case 2:
					spacing = 15;
					// Only dir 2 widens its spacing on screens 320 pixels wide or more.
					if (dir == 2 && ScreenManager.screenWidth >= 320) {
						spacing = 25;
					}
					break;
			}
		}
	}
	
	public TileRow()
	{
		orientation = 1;
		height = 48;
	}
	
	public void addTile(Tile t)
	{
		if (children.contains(t)) return;
		if (orientation == 1) {
			t.setPosition(children.size() * spacing, 0);
			// Reapplies the state so the vertical offset stays right after setPosition has
			// overwritten y.
			t.setState(t.state);
		} else if (orientation == 0) {
			t.setPosition(0, children.size() * stepSize);
		} else {
			t.setPosition(0, 0);
		}
		if (orientation == 1) {
			if (children.isEmpty()) {
				// The first tile adds its full width of 36 and each later tile adds only the
				// overlap step, so n tiles take 36 + (n-1)*spacing.
				setSize(width + 36, height);
			} else {
				setSize(width + spacing, height);
			}
		} else if (orientation == 0) {
			if (children.isEmpty()) {
				setSize(width, height + 48);
			} else {
				setSize(width, height + stepSize);
			}
		} else {
			if (children.isEmpty()) {
				setSize(36, height);
			} else {
				// In front mode every existing tile is pushed right by one step and the new one
				// takes x 0.
				for (int i = 0; i < children.size(); ++i) {
					Tile cur = (Tile)children.elementAt(i);
					cur.setPosition(cur.x + spacing, 0);
				}
				setSize(width + spacing, height);	
			}			
		}
		children.addElement(t);
	}
	
	public final Tile tileAt(int n)
	{
		if (n >= 0 && n < getChildCount()) {
			return (Tile)children.elementAt(n);
		}
		return null;
	}

	public final void layout()
	{
		// Let the parent do the math
		if (parent != null) parent.layout();
	}
		
	public void clearTiles()
	{
		children.removeAllElements();
		if (orientation != 0) {
			setSize(0, 48);
		} else {
			setSize(36, 0);
		}
	}
	
	/**
	 * Remove a tile at an arbitrary position
	 * shifting other tiles toward the beginning
	 */
	
	protected final Tile removeTileAt(int n)
	{
		// A negative n is not checked here, so callers must pass an index from indexOf or one
		// known to be in range.
		if (n < getChildCount()) {
			Tile old = (Tile)children.elementAt(n);
			children.removeElement(old);
			if (orientation == 0) {
				if (children.isEmpty()) {
					setSize(width, 0);
				} else {
					for (int i = n; i < children.size(); ++i) {
						Tile cur = (Tile)children.elementAt(i);
						cur.setPosition(cur.x, cur.y - stepSize);
					}
					setSize(width, height - stepSize);	
				}
			} else {
				if (children.isEmpty()) {
					setSize(0, height);
				} else {
					if (orientation == 1) {
						for (int i = n; i < children.size(); ++i) {
							Tile cur = (Tile)children.elementAt(i);
							cur.setPosition(cur.x - spacing, cur.y);
						}		
					} else {
						// In front mode the tiles before the removed slot sit further right, so
						// they shift left; the tiles after it stay where they are.
						for (int i = n - 1; i >= 0; --i) {
							Tile cur = (Tile)children.elementAt(i);
							cur.setPosition(cur.x - spacing, cur.y);
						}						
					}
					setSize(width - spacing, height);	
				}			
			}
			return old;
		}
		return null;
	}
	
	/**
	 * Remove a tile and shift other tiles back
	 */
	
	public final boolean removeTile(Tile t)
	{
		int pos;
		if ((pos = children.indexOf(t)) >= 0) {
			removeTileAt(pos);
			return true;
		}
		return false;
	}

}
