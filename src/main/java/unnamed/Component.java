package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Component extends ResponseTarget {

	public int width;

	public int height;

	public int x;

	public int y;

	/**
	 * The parent of this component, null for root components.
	 */
	public Component parent;

	/**
	 * Whether or not the component is draw focused.
	 */
	public boolean focused;

	{
		width =
		height = 0;
		focused = false;
	}

	public final void setPosition( int x, int y ) {
		this.x = x;
		this.y = y;
	}

	public final void setSize( int w, int h ) {
		width = w;
		height = h;
	}

	public void setFocused( boolean focused ) {
		this.focused = focused;
	}

	public final Rect getBounds() {
		return new Rect( x, y, width, height );
	}

	public void paint( Graphics g ) {
		// store translation and reset after paint
		final int trX = g.getTranslateX(), trY = g.getTranslateY();

		g.translate( x, y );
		paintContent( g );
		// This translates back by the difference, not by absolute values, since Graphics has only
		// relative translate.
		g.translate( trX - g.getTranslateX(), trY - g.getTranslateY() );
	}

	protected abstract void paintContent( Graphics g );

	/**
	 * Dispatches a generic <code>byKey</code> <code>PointerEvent</code>.
	 *
	 * @param pe the <code>PointerEvent</code> fired, to handle
	 * @return <i>true</i> if event was consumed,
	 * <br><i>false</i> otherwise
	 */
	public boolean handleEvent( PointerEvent pe ) {
		boolean consumed = false;

		// Kind 0 means a key press.
		switch ( pe.getType() ) {
		case 0:
			consumed = handleKey( pe.getKeyCode() );
			break;

		default:
		}

		return consumed;
	}

	/**
	 * Call back for handing key events.
	 */
	public boolean handleKey( int keyCode ) {
		return false;
	}

	/**
	 * Dispatches a generic <code>byPointer</code> <code>PointerEvent</code>.
	 *
	 * @param pe the <code>PointerEvent</code> fired, to handle
	 * @return <i>true</i> if event was consumed,
	 * <br><i>false</i> otherwise
	 */
	public boolean handlePointer( final PointerEvent pe ) {
		final int eventType = pe.getType();

		// Pointer coordinates are local, so the hit test uses the component's own origin.
		boolean hit = new Rect( 0, 0, width, height ).contains( pe.getX(), pe.getY() );

		if ( !hit ) {
			// A touch outside the bounds is treated as a fire action, not ignored.
			return onFire();
		}

		switch ( eventType ) {
		case -1:
			return handlePress( pe.getX(), pe.getY() );

		case -5:
			return onFire();

		case -2:
			return onCancel();

		case -3:
			return onKeyCode( pe.getKeyCode() );

		default:
		}

		return false;
	}

	protected boolean handlePress( int x, int y ) {
		return false;
	}

	protected boolean onCancel() {
		return false;
	}

	protected boolean onKeyCode( int keyCode ) {
		return false;
	}

	protected boolean onFire() {
		return false;
	}

	public void layout() {
		clipBounds( 0, 0, width, height );

	}

	private void clipBounds( int x, int y, int w, int h ) {
		Component c = this;
		int tx = x, ty = y, tw = w, th = h;

		// The walk climbs to the root and narrows the rectangle to each parent in turn; the result
		// is not stored.
		while ( c.parent != null ) {
			// restrict drawing area to parent bounds

			tx = c.x + ( x < 0 ? 0 : x );
			ty = c.y + ( y < 0 ? 0 : y );
			tw = w > c.width ? c.width : w;
			th = y + h > c.height ? c.height - y : h;

			c = c.parent;
			x = tx;
			y = ty;
			w = tw;
			h = th;
		}
	}
}
