package unnamed;

public abstract class ActionWidget extends Item {
	/**
	 * The parent listener.
	 */
	private ActionListener owner;

	/**
	 * Default constructor.
	 */
	protected ActionWidget() {}

	/**
	 * Creates an {@link ActionWidget}.
	 */
	public ActionWidget( String text ) {
		super( text );
	}

	/**
	 * Attach the action widget to the <code>listener</code> and to <code>group</code>.
	 */
	public final void attach( ActionListener listener, Button group ) {
		owner = listener;
		// A null group only sets the listener; the widget is not added to any group.
		if ( group != null ) group.children.addElement( this );
	}

	/**
	 * Notifies the parent action listener.
	 */
	public final void notifyOwner() {
		// Unfocused widgets never notify their owner, even on fire.
		if ( owner != null && focused ) owner.onSelect( this );
	}

	/**
	 * Fires the action scheduled when <i>OK</i> key is pressed.
	 * @param pe
	 * @return <i>true</i> if event was consumed,
	 * <br><i>false</i> otherwise.
	 *
	 * @see ActionWidget#notifyOwner()
	 */
	public final boolean dispatchKeyEvent( PointerEvent pe ) {
		boolean consumed;

		// notify owner if handle fire
		switch ( pe.getType() ) {
		case 0:
			consumed = onKeyPressed( pe.getKeyCode() );
			break;

		default:
			consumed = false;
		}

		return consumed;
	}

	/**
	 * Fires the action scheduled when <i>OK</i> key is pressed.
	 * @return <i>true</i> if event consumed,
	 * <br><i>false</i> otherwise.
	 *
	 * @see ActionWidget#notifyOwner()
	 */
	public final boolean onKeyPressed( int keyCode ) {
		boolean consumed = false;

		switch ( keyCode ) {
		// Key codes -5 and 10 are both treated as OK.
		case -5:
		case 10:
			notifyOwner();
			consumed = true;
			break;
		}

		return consumed;
	}

	/**
	 * Fires the action scheduled when a <code>byPointer</code> Event is captured.
	 * @return <i>true</i> if event was consumed,
	 * <br><i>false</i> otherwise.
	 *
	 * @see ActionWidget#notifyOwner()
	 */
	protected final boolean onPointerPressed( int x, int y ) {
		notifyOwner();

		return true;
	}
}
