package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ChoiceButton extends ButtonPanel {
    
    /**
     * iconNames must be filled before any instance is created: index 0 and 1 are the icon names, 2
     * help, 3 on, 4 off, 5 pressed arrows, 6 normal arrows.
     */
    public static String[] iconNames = new String[ 7 ];
    
    private static int[][] buttonCoords = new int[ 4 ][ 2 ];
    
    /** Image arrays. */
    private static Image[] normalIcons = new Image[ 4 ], pressedIcons = new Image[ 4 ];

    /** Flags for computed button positions and built button images. */
    private static boolean positionsComputed, arrowsBuilt;
    
    /**
     * Keeps track of the selected choice.
     * 
     * <li><code>0</code> = <i>false</i>
     * <li><code>1</code> = <i>true</i>
     */
    private int choice = 0;
    
    /**
     * Flag to determine if help needs to be visualized or not.
     */
    private boolean showHelp = false;   
    
    /**
     * Help icon coordinates.
     */
    private int helpX = 0,
                helpY = 0;
    
    /** On/Off icons for yes/no choice. */
    private static Image offIcon = null, onIcon = null;

    /** help icon. */
    private static Image helpIcon = null;
    
    /**
     * JSON index 4 holds the initial choice and index 5 holds the help flag.
     */
    public ChoiceButton( JsonArray json ) {
        super( json, buttonCoords, iconNames[ 0 ], iconNames[ 1 ] );
        // set default choice
        choice = json.getInt( 4 );
        
        // set boolean flag to show help button
        showHelp = json.getBoolean( 5 );
    }
    
    protected final void initButtons() {
        // The positions are static and shared, so they are computed only once for all instances.
        if ( !positionsComputed ) {
            computeButtons( buttonCoords, 14, 10, true );
            positionsComputed = true;
        }
    }

    protected final void layoutText() {
        super.layoutText();
        
        // The help icon sits at the bottom-right corner of the 48-pixel square.
        helpX =  panelX + 48 - 14;
        helpY =  panelY + 48 - 17;
    }
    
    /**
     * Fills <code>dst</code> with <code>src</code> and its rotations
     * by 90, 180 and 270 degrees.
     */
    private static void splitFrames( Image src, Image[] dst ) {
        final int[] frames = new int[] { Sprite.TRANS_ROT90,
                                         Sprite.TRANS_ROT180,
                                         Sprite.TRANS_ROT270 };
        
        int i = 0;

        // Slot 0 holds the unrotated source; slots 1 to 3 hold the 90, 180 and 270 degree
        // rotations, so dst must have no more than four slots.
        dst[ i++ ] = src;
        
        for ( int j = 1; j < dst.length; ++j, ++i ) {
            dst[ i ] = Image.createImage( src,
                                          0,
                                          0,
                                          src.getWidth(),
                                          src.getHeight(),
                                          frames[ i - 1 ] );
        }
    }
    
    private static Image normalSource = null; 
    private static Image pressedSource = null;

    /**
     * Releases the cached images.
     */
    public static void releaseImages() {
        pressedSource = null; 
        normalSource = null;
        onIcon = null;
        offIcon = null;
    }

    private Image currentIcon;
    
    private boolean drawCurrentIcon( Graphics g ) {
        if ( currentIcon != null ) {
            // The icon is centered in the 48-pixel square, e.g. a 32-pixel icon is offset by 8.
            g.drawImage( currentIcon,
                         panelX + ( 48 - currentIcon.getWidth() >> 1 ),
                         panelY + ( 48 - currentIcon.getHeight() >> 1 ),
                         Graphics.TOP | Graphics.LEFT );
            return true;
        }
        return false;
    }
    
    /**
     * Draw the panel content.
     * 
     * @see ButtonPanel
     */
    protected final void paintContent( Graphics g ) {
        super.paintContent( g );
        
        // Draw icon.
        
        if ( !drawCurrentIcon( g ) ) {
            // The on and off icons are static, so they are loaded once and shared until
            // releaseImages runs.
            onIcon = onIcon == null ? ThemeManager.getImage( iconNames[ 3 ] ) : onIcon;
            offIcon = offIcon == null ? ThemeManager.getImage( iconNames[ 4 ] ) : offIcon;
            
            // currentIcon is cached per instance; setChoice clears it, so it follows the choice
            // on the next paint.
            currentIcon = choice == 1 ? onIcon : offIcon;
            
            drawCurrentIcon( g );
        }
        
        if ( !arrowsBuilt ) {
            normalSource = ThemeManager.getImage( iconNames[ 6 ] );
            pressedSource = ThemeManager.getImage( iconNames[ 5 ] );
            
            // The arrow frames are built only when both sources load, so a failed load is tried
            // again on the next paint.
            if ( normalSource != null && pressedSource != null ) {
                splitFrames( pressedSource, pressedIcons );
                splitFrames( normalSource, normalIcons );
                arrowsBuilt = true;
                paintButtons( g );
            }
        } else {
            paintButtons( g );
        }
        
        if ( showHelp ) {
            helpIcon = drawIcon( g, helpIcon, helpX, helpY, iconNames[ 2 ] );
        }
    }
    
    /**
     * Draws the direction buttons, using the pressed set when the choice is on.
     * 
     * @see ButtonPanel#drawButtons
     */
    private void paintButtons(Graphics g) {
        drawButtons( g, choice != 1 ? normalIcons : pressedIcons );
    }
    
    /**
     * Whether the background image is drawn over the panel.
     */
    protected final boolean showBackground() {
        // The background is hidden whenever focused; otherwise it is hidden only when help is off,
        // fewer than four buttons are enabled and the choice is not on.
        return !showHelp && enabledButtons.length < 4 && choice != 1 || focused ? false : true;
    }
    
    /**
     * Set the choice of the panel.
     */
    public final void setChoice( int choice ) {
        this.choice = choice;
        currentIcon = null;
        repaint();
    }

    /**
     * Set help button visible/invisible.
     */
    public final void setShowHelp( boolean showHelp ) {
        this.showHelp = showHelp;
        repaint();
    }
    
    protected final boolean isInitialized() {
        // The initialized state is shared by all instances, because positionsComputed is static.
        return positionsComputed;
    }
}
