/*
 * Label row with doubled vertical padding, a gradient focus style and a one-pixel divider on its
 * bottom row. setRightLabel lets subclasses replace the right text and realign it against the
 * current width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SeparatedLabel extends LabelRow {

	public String label;

	private int sideInset;

	public SeparatedLabel( String text, String comment, String username, String points, int inset, int middleX ) {
		super( comment, username, points, inset, middleX );

		label = text;
		// The two styles differ only in the focus style's gradient fill.
		setDefaultStyle( new Bounds( 0, 0, 0, 0, inset, inset, 6 * 2, 6 * 2, ScreenManager.largeFont, null, null ) );
		setFocusStyle( new Bounds( 0, 0, 0, 0, inset, inset, 6 * 2, 6 * 2, ScreenManager.largeFont, new GradientFill( ThemeManager.slotValues[ 10 ], ThemeManager.slotValues[ 11 ], true ), null ) );
		sideInset = inset;
	}

	protected final void setRightLabel( String points, int flags ) {
		rightText = points;
		// The right text keeps sideInset pixels of margin from the right edge.
		rightX = width - sideInset - currentStyle.getFont().getStringWidth( rightText );
	}

	/**
	 * Replaces the full-height bar of LabelRow, so only the bottom pixel row is drawn.
	 */
	public final void drawDivider( Graphics g ) {
		// Item divider border
		GradientFill.drawRgb(g, Assets.dividerRgb, 0, width, 0, height-1, width, 1);
	}
}
