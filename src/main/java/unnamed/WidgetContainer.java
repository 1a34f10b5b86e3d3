/*
 * Base for components that hold an ordered list of children. It paints only the children that
 * overlap the clip and offers add, insert, remove and lookup by index. Each child added through
 * addChild or insertChild gets this container as its parent. Key events are passed to the
 * superclass only when there is at least one child.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class WidgetContainer extends UiComponent {
	protected Vector children = new Vector();
	
	public boolean isEmpty(){
		return children.isEmpty();
	}
	
	public final int childCount() {
		return children.size();
	}
	
	protected void paintContent(Graphics g){
		// Children whose bounds do not overlap the clip rectangle are skipped.
		Rect clip = new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
		for (int i = 0; i < children.size(); i++) {
			UiComponent child = (UiComponent)children.elementAt(i);
			if (child.getBounds().overlaps(clip)) {
				paintChild(g, child);
			}
		}
	}
	
	public static void paintChild(Graphics g, UiComponent child){
		if (child == null)
			return;
		int ox = g.getTranslateX();
		int oy = g.getTranslateY();
		g.translate(child.x, child.y);
		child.paint(g);
		
		// translate is relative, so applying the difference to the saved origin undoes both this
		// shift and any shift the child left behind.
		g.translate(ox - g.getTranslateX(), oy - g.getTranslateY());
	}
	
	public final boolean containsChild(UiComponent child) {
		return children.contains(child);
	}

	protected final void addChild(UiComponent component) {
		// Adding a child that is already present does nothing, so no child appears twice.
		if (children.contains(component))
			return;

		children.addElement(component);
		component.parent = this;
	}
	
	// the index argument is not used; the child always goes to the front
	final void insertChild(UiComponent child, int index){
		if (children.size() <= 0) {
			addChild(child);
			return;
		}

		if (0 <= children.size()) {
			int newIndex = 0;
			// A child that is already present is moved to the front rather than duplicated.
			if (children.contains(child)) {
				if (children.indexOf(child) < newIndex)
					newIndex--;
				children.removeElement(child);
			}
			children.insertElementAt(child, newIndex);
			child.parent = this;
		}
	}

	final void removeChild(UiComponent component) {
		if (children.isEmpty())
			return;

		children.removeElement(component);
	}

	final void removeChildAt(int i) {
		// Out-of-range indexes are ignored, and getChild returns null for them.
		if (i < 0 || i >= children.size())
			return;

		children.removeElementAt(i);
	}
	
	final void removeAllChildren() {
		if (children.isEmpty())
			return;

		children.removeAllElements();
	}

	final UiComponent getChild(int i) {
		if (i < 0 || i >= children.size())
			return null;

		return (UiComponent)children.elementAt(i);
	}
	
	public boolean dispatchKeyEvent(PointerEvent event) {
		if(isEmpty()){
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
}
