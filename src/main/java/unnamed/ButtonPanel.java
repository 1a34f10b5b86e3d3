/*
 * Base for a focusable panel that shows an icon, a value text that can scroll and a set of
 * direction buttons, built from a JSON array: entry 0 is the label, 2 the enabled button indices
 * and 3 the value text. setSize stores the size and recomputes the static panelX/panelY shared by
 * all panels. It builds the static background image once, then calls the subclass initButtons and
 * layoutText, so both read the new position. onTick moves the text left while focused and too
 * wide, and paintContent draws it twice in a clipped row so it loops. Subclasses supply
 * initButtons, isInitialized and the icon array passed to drawButtons.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ButtonPanel extends ActionWidget {

    /** Position of panel buttons. */
    protected static int panelX, panelY;
    
    /** Image to draw the background of the panel */
    private static Image background;
    
    /** Names of the icons in the resource file. */
    private String iconName = "",
                   altIconName = "";

    /** Icons images. */
    private Image icon, altIcon;

    /**
     * Holds {x, y} per direction; the constructor replaces it with the array passed in, which a
     * subclass may share between instances.
     */
    private int[][] buttonPositions = new int[ 4 ][ 2 ];
    
    /**
     * Panel text label
     */
    public String label = "";
    
    /**
     *  Panel content text
     */
    private String valueText = "";
    
    /**
     *  Indicates if the text is wider than the panel and scrolls. 
     */
    private boolean valueScrolls = false;
    
    /**
     *  Coordinates and dimensions for text label
     */
    private int valueX = 0;
    private int valueY = 0;
    private int valueWidth = 0;
   
    /** Table of which direction buttons are currently available. */
    protected int[] enabledButtons = null;
    
    
    public ButtonPanel( JsonArray json, int[][] buttonPositions, String iconName, String  altIconName ) {
        setDefaultStyle( new Bounds( ScreenManager.largeFont, null, null ) );
        setFocusStyle( getCurrentStyle() );
        
        label = json.getString( 0 );
        
        // create the array of enabled buttons
        JsonArray buttonArray = json.getArray( 2 );
        // Each stored value is later used as an index into both buttonPositions and the icons
        // array in drawButtons, so it must be valid for both.
        enabledButtons = new int[ buttonArray.size() ];
        for ( int i = 0; i < buttonArray.size(); ++i ) {
            enabledButtons[ i ] = buttonArray.getInt( i );
        }
        
        valueText = json.getString( 3 );
        
        this.buttonPositions = buttonPositions;        
        
        this.iconName = iconName;
        this.altIconName = altIconName;
    }
    
    /**
     * compute the buttons position.
     */
    protected abstract void initButtons();

    protected void layoutText() {
        valueWidth = currentStyle.getFont().getStringWidth( valueText );
        // Text scrolls once it leaves at most 1 px free on each side; with width 100 a 98 px text
        // scrolls from x 2, and a 90 px text is centred at (100 - 90) >> 1 = 5.
        if ( width <= valueWidth + 2 ) {
            valueX = 2;
            valueScrolls = true;
        } else {
            valueX = width - valueWidth >> 1;
            valueScrolls = false;
        }
        // The text row is placed at panelY + 53, e.g. 57 with panelY 4.
        valueY = panelY + 48 + 5;
    }

    public final void setSize( int w, int h ) {
        super.setSize( w, h );
        panelY = 4;
        
        // The position is static, so the last panel sized sets it for every instance; w 240 gives
        // panelX 96.
        panelX = w - 48 >> 1;

        // Built only for the first width seen; later panels of another width reuse that image.
        if ( background == null ) {
            background = CodecUtils.createBackground( w,
                                                      1,
                                                      ThemeManager.slotValues[ 2 ],
                                                      64 );
        }

        initButtons();

        layoutText();
    }

    /**
     * compute the coordinates of the buttons.
     */
    protected static void computeButtons( int[][] buttonPositions,
                                          int horizontalPadding,
                                          int verticalPadding,
                                          boolean centered ) {
        int buttonX, buttonY = 0;
        for ( int i = 0; i < buttonPositions.length; ++i ) {

            // Every button starts at (panelX + 17, panelY + 17), and one coordinate then moves by
            // index: 0 to y panelY + 33, 1 to x panelX + 33, 3 to x panelX + 5, 2 to y panelY + 5.
            buttonX = panelX + 17;
            buttonY = panelY + 17;
            
            if ( i == 0 ) buttonY = panelY + 48 - 10 - 5;
            else if ( i == 1 ) buttonX = panelX + 33;
            else if ( i == 3 ) buttonX = panelX + 5;
            else if ( i == 2 ) buttonY = panelY + 5;
            
            buttonPositions[ i ] = new int[] { buttonX, buttonY };
        }
    }

    public final void setSelected( boolean s ) {
        super.setSelected( s );
        // Resets the text to its start position whenever selection changes, so scrolling restarts.
        valueX = valueScrolls ? 2 : width - valueWidth >> 1; 
    }
    
    /**
     * Scrolls the text while focused and too wide.
     */
    public final void onTick( int delta ) {
        if ( focused && valueScrolls ) {
            --valueX;
            // The text moves 1 px per tick from 2, so it reaches 1 - valueWidth exactly and then
            // jumps forward by valueWidth + 10, the offset of the second copy; a 120 px text runs
            // from 2 to -119, then to 11.
            if ( valueX == 1 - valueWidth ) {
                valueX += valueWidth + 10;
            }
            repaint();
        }
    }
    
    /**
     * Draw the panel content.
     */
    protected void paintContent( Graphics g ) {
        // Draw icon.
        if ( focused && ( icon != null || ( icon = ThemeManager.getImage( iconName ) ) != null ) ) {
            // While focused, and once the main icon is loaded, the alternate icon is drawn at the
            // panel origin before the main icon.
            altIcon = drawIcon( g, altIcon, 0, 0, altIconName );
        }
            
        icon = drawIcon( g, icon, panelX, panelY, iconName );
            
        // Draw text label.
        g.setColor( ThemeManager.slotValues[ focused ? 4 : 5 ] );
        // Saves the clip so the value text can be cut to its row, 2 px in from each side, and the
        // clip restored afterwards.
        int[] lastClip = new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() };
        g.clipRect( 2, valueY, width - 4, currentStyle.getFont().getLineHeight() );
        currentStyle.getFont().drawString( g, valueText, valueX, valueY );
        if ( valueScrolls ) {
            // The second copy trails by the text width plus 10 px, filling the gap as the first
            // copy leaves.
            currentStyle.getFont().drawString( g, valueText, valueX + valueWidth + 10, valueY );
        }
        g.setClip( lastClip[ 0 ], lastClip[ 1 ], lastClip[ 2 ], lastClip[ 3 ] );
        
        if ( showBackground() ) {
            
            // draw the background of the panel
            for ( int i = 0; i < height; ++i ) {
                g.drawImage( background, 0, i, Graphics.TOP | Graphics.LEFT );
            }
        }

    }
    
    /**
     * Icon draw utility method.
     * Loads the icon from <code>res</code> when not yet loaded.
     */
    public static Image drawIcon( Graphics g, Image icon, int x, int y, String res ) {
        
        // Returns the image drawn, or null when neither the given nor the loaded image exists, so
        // callers store the result and stop reloading after a load succeeds.
        if ( icon != null ) {
            g.drawImage( icon, x, y, Graphics.TOP | Graphics.LEFT );
        } else if ( ( icon = ThemeManager.getImage( res ) ) != null ) {
            g.drawImage( icon, x, y, Graphics.TOP | Graphics.LEFT );
        }
        
        return icon;
    }
    
    /**
     * Panel buttons drawing routine.
     */
    protected final void drawButtons( Graphics g, Image[] icons ) {

        
        for ( int i = 0; i < enabledButtons.length; ++i ) {
            g.drawImage( icons[ enabledButtons[ i ] ],
                         buttonPositions[ enabledButtons[ i ] ][ 0 ],
                         buttonPositions[ enabledButtons[ i ] ][ 1 ],
                         Graphics.TOP | Graphics.LEFT );
        }
    }
    
    /**
     * Whether the background image is drawn over the panel.
     */
    protected boolean showBackground() {
        // Precedence makes this (focused || length < 4) ? false : true: the background is shown
        // only when unfocused with at least four buttons enabled.
        return focused || enabledButtons.length < 4 ? false : true;
    }
    
    /**
     * Adds a button for the given direction.
     */
    public final void addButton( int button ) {
        final int[] buf = enabledButtons;
        enabledButtons = new int[ buf.length + 1 ];
        System.arraycopy( buf, 0, enabledButtons, 0, buf.length );
        // The value is appended without checking, so an existing direction gets a second entry and
        // is drawn twice.
        enabledButtons[ buf.length ] = button;

        if ( isInitialized() )
            repaint();
    }

    /**
     * Removes a button direction from those visible.
     */
    public final void removeButton( int button ) {
        // The result is always one element shorter, so the button must appear exactly once; {0, 1,
        // 3} without 1 gives {0, 3}.
        final int[] buf = new int[ enabledButtons.length - 1 ];

        for ( int i = 0, j = 0; i < enabledButtons.length; ++i )
            if ( enabledButtons[ i ] != button )
                buf[ j++ ] = enabledButtons[ i ];

        enabledButtons = buf;

        if ( isInitialized() )
            repaint();
    }
    
    protected abstract boolean isInitialized();
}
