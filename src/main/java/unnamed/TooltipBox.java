package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TooltipBox extends TimedNotice {

    private Image icon;

    /** Offsets for text box dimensions. */ 
    private int iconX,
                baseY,
                boxWidth,
                boxHeight,
                textX,
                textY,
                textWidth,
                textHeight;

    
    {
        iconX =
        baseY =
        boxWidth =
        boxHeight =
        textX =
        textY =
        textWidth =
        textHeight = 0;
    }


    public TooltipBox( Image icon, String text, int iconAlignment, NoticeListener listener ) {
        this.text = text;
        this.icon = icon;
        this.listener = listener;
        
        // set minimum size of icon spot and text lines
        setDefaultStyle( new Bounds( 0, 0, 0, 0, 5, 5, 3, 3, ScreenManager.smallFont, null, null ) );
        // Without an icon the box falls back to a 32 by 18 spot, so the tooltip keeps a fixed
        // minimum size; padding from the style is added to either size.
        boxWidth = ( icon == null ? 32 : icon.getWidth() ) + currentStyle.getHorizontalInsets();
        textWidth = currentStyle.getFont().getStringWidth( this.text ) + currentStyle.getHorizontalInsets();
        boxHeight = ( icon == null ? 18 : icon.getHeight() ) + currentStyle.getVerticalInsets();
        textHeight = currentStyle.getFont().getLineHeight() + currentStyle.getVerticalInsets();
        
        // calculate coordinates to draw box and text lines
        baseY = 0;
        // The text panel starts one pixel below the icon box, so the two rounded panels never
        // touch.
        textY = boxHeight + 1;
        setSize( Math.max( boxWidth, textWidth ), textY + textHeight );
        // Integer.MAX_VALUE keeps the notice from expiring on its own timer.
        remaining = Integer.MAX_VALUE;
        
        switch ( iconAlignment ) {
            case 0:
            case 2:
                // Cases 0 and 2 center both panels; the shift halves the spare width, e.g. width
                // 60 and box 40 gives iconX 10. Any alignment other than 0 to 3 leaves both
                // offsets at 0.
                iconX = width - boxWidth >> 1;
                textX = width - textWidth >> 1;
            break;
            
            case 1:
                // Case 1 aligns both panels to the right edge.
                iconX = width - boxWidth;
                textX = width - textWidth;
            break;
            
            case 3:
                iconX = textX = 0;
            break;
        }
    }
    
    
    /**
     * Draws the rounded panels behind the icon and the text.
     */
    protected final void drawBackground( Graphics g ) {

        GradientFill.drawRoundedRgb( g, Assets.panelRgb , iconX, 0, boxWidth, boxHeight, 0x01 );

        // With empty text only the icon panel is drawn.
        if ( text.length() > 0 )
            GradientFill.drawRoundedRgb( g, Assets.panelRgb, textX, textY, textWidth, textHeight, 0x01 );
    }
   

    public final void paintContent( Graphics g ) {
        drawBackground( g );
        
        if ( icon != null )
            g.drawImage( icon, iconX + currentStyle.getLeftInset(), baseY + currentStyle.getTopInset(), Graphics.TOP | Graphics.LEFT );
        
        g.setColor( 0xffffff );
        
        // The text origin is the text panel offset plus the style's left and top insets; getWidth
        // is used here as the vertical inset, as for the icon.
        currentStyle.getFont().drawString( g, text, textX + currentStyle.getLeftInset(), textY + currentStyle.getTopInset() );
    }

}
