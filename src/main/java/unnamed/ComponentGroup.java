package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class ComponentGroup extends Component {

	/**
	 * The group children.
	 */
	protected Vector children;

	{
		children = new Vector();
	}

	/**
	 * Returns the number of children in the group.
	 */
	public final int getChildCount() {
		return children.size();
	}

	/**
	 * Returns true if the group has no children.
	 */
	public final boolean hasNoChildren() {
		return children.isEmpty();
	}

	protected final void paintContent( Graphics g ) {
		// Children are painted in insertion order, so a later child draws over an earlier one.
		for ( int i = 0; i < children.size(); ++i ) {
			final Component c = (Component) children.elementAt( i );

			c.paint( g );
		}

	}


}
