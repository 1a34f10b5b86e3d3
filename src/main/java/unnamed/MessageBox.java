/*
 * Single-line notice in the small font whose width follows its text. setText replaces the line,
 * places it at the insets, resizes and sets hasText.
 */
package unnamed;

public final class MessageBox extends TimedNotice {

	/** Fast check to see if text is loaded or not. */
	public boolean hasText;

	{
		hasText = false;
	}

	public MessageBox() {
		setDefaultStyle( new Bounds( 0, 0, 0, 0, 5, 5, 1, 1, ScreenManager.smallFont, null, null ) );
		lines = new Label[ 1 ];

		// Width stays 1 until setText sizes the box to its message.
		setSize( 1, currentStyle.getFont().getLineHeight() + currentStyle.getVerticalInsets() );
	}

	public final void setText( String msg ) {
		lines[ 0 ] = new Label( msg, currentStyle.getFont() );
		lines[ 0 ].setPosition( currentStyle.getLeftInset(), currentStyle.getTopInset() );

		setSize( lines[0].getWidth() + currentStyle.getHorizontalInsets(), height );
		hasText = true;
	}
}
