/*
 * Represents a tile that draws itself from images cut out of theme sheets the first time any tile
 * is built, or from one prepared picture in image-only mode. getTile hands out one shared instance
 * per value, suit and style. State set on a tile (raised, focused, highlighted) therefore shows
 * wherever that instance is placed, and resetAll puts every cached tile back down. State changes
 * only move the tile's y offset. Image-only tiles come from createBackTile and createFaceTile and
 * are not cached.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Tile extends Component {
    // -- Tile states --
    public static final int DOWN = 0;
    public static final int UP = 1;
    public static final int OUT = -1;

    // Tile size
    private static final int W = 36;
    private static final int H = 48;

    private static Image[] faces = new Image[13],
						   backs = new Image[13];

    private static Image[] symbols = new Image[4], 
						   greyed = new Image[4];

    private static boolean loaded = false;

    public int value = 0;
    public int suit = 0;
    public boolean highlight = false;   
						  
    private int iconX = 0,
	    		iconY = 0,
	    		valueX = 0,
	    		valueY = 0,
	    		suitX = 0, suitY = 0;

    private Image[] frames = faces;

    private static Hashtable cache = new Hashtable();

    // Set when the tile only shows a single prepared image
    public boolean imageOnly = false;
    public int state = DOWN;
    private Image pic;
    private static Image face, 
                         back;

    private static void sliceFrames(Image[] imgs, Image source, 
    		int w, int h, int row)
    {
        for (int i = 0; i < imgs.length; ++i) {
            int[] buf = new int[w * h];
            // Frame i is read from sheet column i + row. The backs therefore come from the same
            // sheet after the faces: with 13 faces they start at column 13, which is x 117.
            source.getRGB(buf, 0, w, (i + row) * w, 0, w, h);
            imgs[i] = Image.createRGBImage(buf, w, h, true);
        }
	}

    private Tile(int val, int s, int style) {
    	// The sheets are sliced once, into static arrays shared by every tile, and loaded keeps
    	// later constructions from slicing again.
    	if (!loaded) {
            Image valueSheet = ThemeManager.getImage(TableImages.cardSheets[0]);
            sliceFrames(faces, valueSheet, 9, 12, 0);
            sliceFrames(backs, valueSheet, 9, 12, faces.length);
    		Image symbolSheet = ThemeManager.getImage(TableImages.cardSheets[2]);
            sliceFrames(symbols, symbolSheet, 16, 16, 0);
            Image smallSheet = ThemeManager.getImage(TableImages.cardSheets[1]);

            // Builds alpha masks from the brightness of the small symbols
            int mask = 0x00FF0000;
            for (int i = 0; i < greyed.length; ++i) {
                int[] rgb = new int[56];
                // Each small symbol is 7 by 8 pixels, 56 values, read from column i of the sheet.
                smallSheet.getRGB(rgb, 0, 7, i * 7, 0, 7, 8);
                byte[] brightness = new byte[56];
                for (int r = 0; r < rgb.length; ++r) {
                    brightness[r] = (byte)(((rgb[r] >> 16 & 0xff) 
                            + (rgb[r] >> 8 & 0xff) 
                            + (rgb[r] & 0xff)) / 3);
                    // The pixel's averaged brightness becomes its alpha and its colour comes from
                    // mask, so bright pixels show the mask colour strongly and dark pixels fade
                    // out.
                    rgb[r] = mask & 0x00ffffff | brightness[r]<<24;
                }
                greyed[i] = Image.createRGBImage(rgb, 7, 8, true);
                // The first two symbols use the non-zero mask colour. The update after the second
                // symbol sets the colour to zero for the rest.
                mask = i > 0 ? 0x00000000 : 0x00FF0000;
            }
            loaded = true;
        }
        
		setSize(W, H);
        value = val;
        suit = s;
        // Suits 0 and 1 take their value frames from backs, and every other suit from faces.
        frames = s != 0 && s != 1 ? faces : backs;

        if (style == 3) {
            valueX = 25;
            layoutSlots(4);
            iconX = 4;
            
        } else if (style == 2) {
            valueX = 25;
            suitX = valueX + 1;
            suitY = 38;
            // Style 2 example: valueY = 38 - 1 - 12 = 25, placing the value just above the small
            // symbol.
            valueY = suitY - 1 - H / 4;
            iconY = 4;
            iconX = 4;
                        
        } else {
            valueX = 2;
            layoutSlots(4);
            // The icon is right-aligned: with the 16-wide symbols this gives x = 36 - 16 - 4 = 16.
            iconX = W - symbols[s].getWidth() - 4;
        }
    }
    
    /**
     * Puts the value at y 2, the small symbol below it at y 2 + 12 + 1 = 15, and the icon at y 28.
     * suitX is derived from valueX, so valueX must be set before this is called.
     */
    private void layoutSlots(int inset)
    {
		valueY = 2;
		suitX = valueX + 1;
		suitY = valueY + H / 4 + 1;
		iconY = 28;
    }
    
    public final void setState(int state)
    {        
        this.state = state;
        // Raise or lower the tile according to its state
        if (state == UP) {
            y = -10;
        } else if (state == DOWN) {
            // A focused tile in the down state is lifted 2 pixels; the up and out states ignore
            // focus.
            y = focused ? -2 : 0;
        } else {
            y = 8;
        }
    }
    
    public final void setFocused(boolean on)
    {
        focused = on;
        // Focus only changes the offset of down tiles, so raised or dropped tiles keep their
        // place.
        if (this.state == DOWN) {
			y = focused ? -2 : 0;
		}
    }
    
    public final void setHighlighted(boolean on)
    {
        highlight = on;
    }

    public final void paintContent(Graphics g)
    {
        if (!imageOnly) {
            int border = 0x808080;		   
            if (!focused) {
                g.setColor(0xffffff);
            } else {
                border = 0xFF0000;
                g.setColor(0xFFF000);
            }
            g.fillRoundRect(0, 0, W-1, H-1, 7, 7);
            g.setColor(border);
            g.drawRoundRect(0, 0, W-1, H-1, 7, 7);

            // Draw the card
            g.drawImage(symbols[suit], iconX, iconY, Graphics.TOP | Graphics.LEFT);
            // Values are 1-based and must fit the 13 frames: value 1 draws frame 0.
            g.drawImage(frames[value - 1], valueX, valueY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(greyed[suit], suitX, suitY, Graphics.TOP | Graphics.LEFT);
            if (highlight) {
                // The gradient is drawn 9 pixels below the small symbol's top, just under its
                // 8-pixel height.
                GradientFill.fillRoundGradient(g, 
						0xa0a0a0, 0x505050, suitX, suitY+9, 7, 4, 0);
            }

        } else {
            // Image mode
            g.drawImage(pic, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    public static Tile getTile(int value, int suit, int style)
    {
        // Key example: value 5, suit 2 and style 3 give "5:2:3". The same three numbers return the
        // same object until clearCache empties the map.
        String key = value + ":" + suit + ":" + style;
        
        Tile tile = (Tile)cache.get(key);
        if (tile == null) {
            tile = new Tile(value, suit, style);
            cache.put(key, tile);
        }
        return tile;
    }
    
    private Tile(Image img)
    {
        pic = img;
        setSize(img.getWidth(), img.getHeight());
        imageOnly = true;
    }
    
    public static Tile createBackTile() {
        if (back == null) back = ThemeManager.getImage(TableImages.cardBack);
        return new Tile(back);
    }
     
    public static Tile createFaceTile(boolean upright) {
    	if (face == null) face = ThemeManager.getImage(TableImages.cardHidden);
        if (upright) {
			return new Tile(face);
		} else {
	        // This copy is turned sideways.
	        return new Tile(Image.createImage(face, 0, 0, face.getWidth(), 
		   			face.getHeight(), Sprite.TRANS_ROT90));
		}
    }
    
    public static void resetAll()
    {
		Tile cur;
		for (Enumeration e = cache.elements(); e.hasMoreElements(); ) {
		    cur = (Tile)e.nextElement();
		    cur.highlight = false;
		    // Focus is cleared before setState(DOWN), so the down state picks the unfocused offset
		    // of 0.
		    cur.setFocused(false);
		    cur.setState(Tile.DOWN);
		}
	}
    
	public static void clearCache()
	{
		cache.clear();
	}

    public final Tile copyTile()
    {
        // The copy is a new, uncached tile with style 0. It uses the default layout whatever this
        // tile's style is, and it shares no state with this tile.
        return new Tile(value,suit,0);
    }

}
