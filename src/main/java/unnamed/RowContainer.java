/*
 * Builds rows of tiles for the owning BalloonMenu from JSON lists of [value, suit] pairs, and
 * sizes and places each row according to owner.mode. In modes 1 and 3 rows stack downward. In mode
 * 2 each new row goes at the left and pushes the existing rows right. In any other mode a new row
 * goes at the right edge. Tiles placed in a row are taken out of the owner's side panel or, in the
 * default mode, out of the owner's hand. replaceTile later grows one row and shifts its neighbours
 * by the amount gained.
 */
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
	
	/**
	 * Index 0 of each pair is the value and index 1 the suit. Tile.getTile returns the cached
	 * instance for that key, so removing it from the side panel moves that same object into this
	 * row.
	 */
	private void fillRow(JsonArray tiles, TileRow row, int mode)
	{
		for (int i = 0; i < tiles.size(); ++i) {
			Tile tile = Tile.getTile((int)tiles.getArray(i).getLong(0), (int)tiles.getArray(i).getLong(1), mode);						
			row.addTile(tile);
			owner.sidePanel.removeTile(tile);
		}
	}
		
	/**
	 * Construct a tilerow from a list of [value, suit] pairs
	 */
	
	public final void addRow(JsonArray tiles)
	{		
		TileRow row;
		switch (owner.mode) {
			case 1:
			case 3:
				row = new TileRow(0, 1);
				fillRow(tiles, row, owner.mode);
				if (hasNoChildren()) {
					setSize(row.width, row.height);
				} else {
					// Each later row overlaps the previous bottom by gap: a 100-high container
					// plus a 60-high row becomes 140 high, and the row is placed at y 80.
					setSize(width, height - gap + row.height);
				}
				row.setPosition(0, height - row.height);
				break;
			case 2:
				row = new TileRow(2, 1);
				fillRow(tiles, row, 2);
				if (hasNoChildren()) {
					setSize(row.width, row.height);
				} else {
					setSize(width - startOffset + row.width, height);
				}
				for (int i = 0; i < getChildCount(); ++i) {
					TileRow other = (TileRow)children.elementAt(i);
					// Existing rows move right by the new row's width less startOffset, so the new
					// row at x 0 overlaps its neighbour by 15 pixels.
					other.setPosition(other.x + row.width - startOffset, other.y);
				}
				row.setPosition(0, 0);
				break;
			default:
				row = new TileRow();
				for (int i = 0; i < tiles.size(); ++i) {
					Tile tile = Tile.getTile((int)tiles.getArray(i).getLong(0), (int)tiles.getArray(i).getLong(1), owner.mode);						
					tile.setFocused(false);
					row.addTile(tile);
					((TileHand)owner.button).removeAndReflow(tile);
				}
				if (hasNoChildren()) {
					setSize(row.width, row.height);
				} else {
					setSize(width - startOffset + row.width, height);
				}
				// After the resize, width minus row.width puts the new row flush with the right
				// edge, overlapping the previous row by startOffset.
				row.setPosition(width - row.width, 0);
				break;
		}
		children.addElement(row);
	}
	
	public final void clearRows()
	{
		children.removeAllElements();
	}
	
	public final void replaceTile(Tile tile, int rowIndex)
	{
		TileRow row = (TileRow)children.elementAt(rowIndex);
		switch (owner.mode) {
			case 1:
			case 3: {
				// Only the grown row's change in height is applied. Later rows move down by that
				// amount, and y moves up by half of it, so the container's middle stays where it
				// was.
				int old = row.height;
				row.addTile(tile);
				setSize(width, height + row.height - old);
				for (int i = rowIndex + 1; i < children.size(); ++i) {
					TileRow other = (TileRow)children.elementAt(i);
					other.setPosition(other.x, other.y + row.height - old);
				}
				y -= (row.height - old) >> 1;
				break;
				}
			case 2: {
				int old = row.width;
				row.addTile(tile);
				setSize(width + row.width - old, height);
				// In mode 2 the rows before rowIndex sit to the right, so those are the ones that
				// shift.
				for (int i = 0; i < rowIndex; ++i) {
					TileRow other = (TileRow)children.elementAt(i);
					other.setPosition(other.x + row.width - old, other.y);
				}
				x -= (row.width - old) >> 1;
				break;
				}
			default: {
				int old = row.width;
				row.addTile(tile);
				setSize(width + row.width - old, height);
				// In the default mode later rows sit to the right of the grown row, so they move
				// right by the width it gained.
				for (int i = rowIndex + 1; i < children.size(); ++i) {
					TileRow other = (TileRow)children.elementAt(i);
					other.setPosition(other.x + row.width - old, other.y);
				}
				x -= (row.width - old) >> 1;	
				break;
				}							
		}
	}
}
