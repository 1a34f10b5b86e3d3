package unnamed;

public final class RowContainer extends ComponentGroup {	

	private BalloonMenu owner = null;
	private static int startOffset = 15;
	private static int gap = 20;

	public RowContainer(BalloonMenu o)
	{
		owner = o;
	}
	
	public final boolean hasRows()
	{
		return getChildCount() > 0;
	}
	
	private void fillRow(JsonArray tiles, TileRow trs, int style)
	{
		for (int i = 0; i < tiles.size(); ++i) {
			// Each entry is a [value, suit] pair; a tile placed here is taken out of the side
			// panel.
			Tile t = Tile.getTile((int)tiles.getArray(i).getLong(0), (int)tiles.getArray(i).getLong(1), style);						
			trs.addTile(t);
			owner.sidePanel.removeTile(t);
		}
	}
		
	/**
	 * Construct a tilerow from a list of [value, suit] pairs
	 */
	
	public final void addRow(JsonArray tiles)
	{		
		TileRow trs;
		switch (owner.mode) {
			case 1:
			case 3:
				trs = new TileRow(0, 1);
				fillRow(tiles, trs, owner.mode);
				if (hasNoChildren()) {
					setSize(trs.width, trs.height);
				} else {
					// Stacked rows overlap by gap pixels, and the new row goes at the bottom.
					setSize(width, height - gap + trs.height);
				}
				trs.setPosition(0, height - trs.height);
				break;
			case 2:
				trs = new TileRow(2, 1);
				fillRow(tiles, trs, 2);
				if (hasNoChildren()) {
					setSize(trs.width, trs.height);
				} else {
					// Rows overlap by startOffset pixels; the new row goes at the left and the
					// existing rows move right.
					setSize(width - startOffset + trs.width, height);
				}
				for (int i = 0; i < getChildCount(); ++i) {
					TileRow cur = (TileRow)children.elementAt(i);
					cur.setPosition(cur.x + trs.width - startOffset, cur.y);
				}
				trs.setPosition(0, 0);
				break;
			default:
				trs = new TileRow();
				for (int i = 0; i < tiles.size(); ++i) {
					Tile t = Tile.getTile((int)tiles.getArray(i).getLong(0), (int)tiles.getArray(i).getLong(1), owner.mode);						
					t.setFocused(false);
					trs.addTile(t);
					((TileHand)owner.button).removeAndReflow(t);
				}
				if (hasNoChildren()) {
					setSize(trs.width, trs.height);
				} else {
					setSize(width - startOffset + trs.width, height);
				}
				// Placed after setSize, so the new row lines up with the right edge.
				trs.setPosition(width - trs.width, 0);
				break;
		}
		children.addElement(trs);
	}
	
	public final void clearRows()
	{
		children.removeAllElements();
	}
	
	public final void replaceTile(Tile dropME, int too)
	{
		TileRow trs = (TileRow)children.elementAt(too);
		switch (owner.mode) {
			case 1:
			case 3: {
				int old = trs.height;
				trs.addTile(dropME);
				setSize(width, height + trs.height - old);
				for (int i = too + 1; i < children.size(); ++i) {
					TileRow curtrs = (TileRow)children.elementAt(i);
					curtrs.setPosition(curtrs.x, curtrs.y + trs.height - old);
				}
				// Moves up by half the growth so the container stays centred; rows after the grown
				// one shift down.
				y -= (trs.height - old) >> 1;
				break;
				}
			case 2: {
				int old = trs.width;
				trs.addTile(dropME);
				setSize(width + trs.width - old, height);
				// In mode 2 the rows before index too sit to the right, so those are the ones that
				// shift.
				for (int i = 0; i < too; ++i) {
					TileRow curtrs = (TileRow)children.elementAt(i);
					curtrs.setPosition(curtrs.x + trs.width - old, curtrs.y);
				}
				x -= (trs.width - old) >> 1;
				break;
				}
			default: {
				int old = trs.width;
				trs.addTile(dropME);
				setSize(width + trs.width - old, height);
				for (int i = too + 1; i < children.size(); ++i) {
					TileRow curtrs = (TileRow)children.elementAt(i);
					curtrs.setPosition(curtrs.x + trs.width - old, curtrs.y);
				}
				x -= (trs.width - old) >> 1;	
				break;
				}							
		}
	}
}
