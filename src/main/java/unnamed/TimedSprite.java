package unnamed;

import javax.microedition.lcdui.Graphics;

public class TimedSprite extends Item {

	/** Initial value. */
	protected int startValue;

	/** When this timer will expire. */
	protected int remaining;

	/** Length of the tick phase. */
	private int duration;

	/** Timer status to check. */
	private int phase;

	/** Callback for timer expired event. */
	private ExpiryListener listener;

	/** Internal counter to count time passed. */
	private int elapsed;

	{
		startValue = 0;
		remaining = 0;
		duration = 0;
		phase = 0;
		listener = null;
		elapsed = 0;
	}

	public TimedSprite( String text, int value, int duration, int remaining, ExpiryListener listener ) {
		super( text );

		this.startValue =
			value;
		this.duration =
			duration;
		this.remaining =
			remaining;
		this.listener =
			listener;
		setDefaultStyle( new Bounds( 0, 0, 0, 0,
		                             8, 8, 4, 4,
		                             ScreenManager.largeFont,
		                             null, null ) );
		setSize( currentStyle.getFont().getStringWidth( text ) + currentStyle.getHorizontalInsets(),
		         currentStyle.getFont().getLineHeight() + currentStyle.getVerticalInsets() );
	}

	public final void setListener( ExpiryListener listener ) {
		this.listener = listener;
	}

	/**
	 * @see TimedSprite#canStart
	 * @see TimedSprite#tick
	 * @see TimedSprite#fall
	 *
	 * @param delta
	 */
	public final void onTick( int delta ) {
		elapsed += delta;

		switch ( phase ) {
		case PHASE_START:
			// wait till 'canStart' returns true.
			if ( canStart( delta ) ) {
				phase = PHASE_TICK;
				elapsed = 0;
			}
			break;

		case PHASE_TICK:
			// tick until 'duration' is reached
			tick();
			if ( elapsed >= duration ) {
				phase = PHASE_END;
				elapsed = 0;
			}
			break;

		case PHASE_END:
			// notify listener 'onElapsed' once object has
			// reached its destination
			if ( fall( delta ) ) {
				// The listener must not be null here, and it is called on every update once fall
				// returns true.
				listener.onElapsed( this );
			}
			break;
		}
	}

	/**
	 * Whether timed sprite can start ticking or not.
	 */
	public boolean canStart( int delta ) {
		// by default start at once
		return true;
	}

	/**
	 * Callback for when timer ticks.
	 */
	public void tick() {
		// this is where timer ticks once 'canStart' returns true.
	}

	/**
	 * Callback for when timer has expired.
	 * @param delta
	 * @return <i>true</i> if timer has expired, <i>false</i> otherwise.
	 */
	public boolean fall( int delta ) {
		// decrease remaining value and calculate new position of object.
		remaining -= delta;
		// The rise per update grows with the remaining time, e.g. 1500 remaining moves it 3
		// pixels; below 500 it stops moving.
		int dy = remaining / 500;
		y -= dy;

		// The invalidated height includes dy, so the area the sprite left is repainted too.
		parent.invalidate( x, y, width, height + dy );

		// done once the remaining time has run out
		return remaining <= 0;
	}

	/**
	 * Draws the rounded box and the text.
	 */
	protected void paintContent( Graphics g ) {
		GradientFill.drawRoundedRgb( g, Assets.barRgb, 0, 0, width, height, 2 );

		g.setColor( 0x00ff00 );

		currentStyle.getFont().drawString( g, text, currentStyle.getLeftInset(), currentStyle.getTopInset() );
	}

	private static final int PHASE_START = 0,
	                         PHASE_TICK  = 1,
	                         PHASE_END   = 2;
}
