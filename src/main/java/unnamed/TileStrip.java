package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Shows a row of identical tiles,
 * allowing the count to be changed over time
 */

public final class TileStrip extends Component {
    
    public int count = 0;
    private int capacity = 0;
    
    public TileStrip(int capacity)
    {
        this.capacity = capacity;
        setSize(0, 26);
    }
    
    public final int getCountWidth()
    {
        // Half the tile count rounded up, times 20: capacity 5 gives 20*6/2 = 60.
        return 20 * (capacity+1)/2;
    }
    
    public final void reset()
    {
        count = 0;
        setSize(0, 26);
    }
    
    protected final void paintContent(Graphics g)
    {
        Component tile;
        for (int i = 0; i < count; ++i) {
            (tile = Tile.createFaceTile(true)).setPosition(i * 10, 0);
            tile.paint(g);
        }
    }
}
