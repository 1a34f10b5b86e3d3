package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ProgressBar extends UiComponent {

	/**
	 * Maximum value of the bar.
	 */
	private int max;

	/**
	 * Current value of the bar.
	 */
	public int value;

	/**
	 * Current progress fill width.
	 */
	protected int fillWidth;

	/**
	 * Current progress fill color.
	 */
	protected int fillColor;

	/**
	 * Fill color while the progress is at most half and above a quarter.
	 */
	private int warnColor;

	/**
	 * Fill color once the progress is at most a quarter.
	 */
	private int dangerColor;

	/**
	 * Current progress bar color.
	 */
	protected int currentColor;

	/** Blink interval timer. */
	private int blinkTimer;

	/**
	 * Whether the progress bar should be visible or not.
	 */
	protected boolean blinkOn;

	/**
	 * Progress bar icon.
	 */
	public Image icon;

	{
		max =
		value = 0;

		fillWidth = 360;
		fillColor = 0x00ff00;
		warnColor = 0xffff20;
		dangerColor = 0xff0000;
		currentColor = fillColor;

		blinkTimer = 200;
		blinkOn = true;
	}

	public ProgressBar() {

	}

	public ProgressBar( UiComponent parent, int value ) {
		this.parent = parent;
		this.value = value;
		this.max = value;

		layout();
	}

	protected void layout() {}

	public final void setMax( int max ) {
		this.max = max;

		setValue( max );
	}

	public final boolean setValue( int value ) {
		this.value = value;

		// With max at 0, the float division gives NaN or infinity, not an exception.
		float progress = (float)this.value / max;

		fillWidth = toWidth( progress );

		// Above half the bar is fill color, above a quarter it is warning color, and otherwise
		// danger.
		if ( progress > 0.5 ) {
			currentColor = fillColor;
		} else if ( progress <= 0.5 && progress > 0.25 ) {
			currentColor = warnColor;
		} else {
			currentColor = dangerColor;

			// signals a critically low value
			return true;
		}

		return false;
	}

	protected int toWidth( float progress ) {
		// Two pixels are taken off to fit inside the one-pixel border.
		return (int)( width * progress ) - 2;
	}

	public final void setIcon( Image icon ) {
		reset();

		this.icon = icon;
	}

	public final void onTick( int delta ) {
		if ( value <= 0 ) return;

		// decrease progress value
		if ( setValue( value > delta ? value - delta : 0 ) ) {
			blinkTimer -= delta;
			if ( blinkTimer <= 0 ) {
				blinkTimer = 200;
				blinkOn = !blinkOn;
			}
		}
	}

	protected void paintContent( Graphics g ) {
		g.setColor( 0 );
		g.fillRoundRect( 0, 0, width, height, 0, 0 );
		if ( blinkOn ) {
			g.setColor( currentColor );
			g.fillRoundRect( 1, 1, fillWidth, height - 2, 0, 0 );
		}
	}

	public final void reset() {
		setValue( max );
		blinkTimer = 200;
		blinkOn = true;
	}

}
