package unnamed;

import java.util.Vector;

/**
 * A scrollable vertical list of items of which one is selected. Selection
 * changes are reported to the listener.
 *
 * @see Widget
 */
public abstract class ButtonBar extends Widget {

    Listener listener;

    protected int selected;
    protected Vector items;


    public ButtonBar(final int l, final int w) {
        super(l, w);

        selected = -1;
        items = new Vector();

        setContentSize(w, contentHeight);
    }


    /**
     * Passes the tick on to every item.
     */
    public void onTick(final int delta) {
        super.onTick(delta);
        for (int i = 0; i < items.size(); ++i)
            getItem(i).onTick(delta);
    }


    protected void layout() {}


    protected void updateLayout() {}


    public final void setListener(final Listener listener) {
        this.listener = listener;

        // An item that was already selected is reported to a new listener at once.
        if (selected != -1)
            listener.onSelected(getItem(selected), selected);
    }


    public final int getSelectedIndex() {
        return selected;
    }


    public final boolean isEmpty() {
        return items.isEmpty();
    }


    public final ListItem getItem(final int index) {
        if (index < 0 || index >= items.size())
            return null;
        else
            return (ListItem) items.elementAt(index);
    }


    public final int indexOf(final Component item) {
        return items.indexOf(item);
    }


    /**
     * Selects the given item.
     *
     * @param select item to find and select
     */
    public final void select(final Component select) {
        final int index = indexOf(select);

        if (index == -1 || index == selected)
            return;

        // getItem(-1) returns null, so this line needs an item to be selected already.
        getItem(selected).setSelected(false);
        selected = index;
        final ListItem item = getItem(selected);
        item.setSelected(true);

        if (listener != null)
            listener.onSelected(item, selected);

        invalidate();
    }


    /**
     * Returns the previously selected item and the newly selected one, so the caller can repaint
     * just their union.
     */
    protected final ListItem[] selectIndex(final int index) {
        final ListItem previous = getItem(selected);
        previous.setSelected(false);
        selected = index;
        final ListItem current = getItem(selected);
        current.setSelected(true);

        return new ListItem[] { previous, current }; // diffs
    }


    protected final void repaintArea(final Rect area) {
        repaint(area.getX(), area.getY(), area.getWidth(), area.getHeight());
    }


    public boolean dispatchKeyEvent(final KeyEvent event) {
        final ListItem item = getItem(selected);
        return (item != null && item.dispatchKeyEvent(event)) ? true : super.dispatchKeyEvent(event);
    }


    public boolean onKeyPressed(final int key) {
        switch (key) {
            case -2:

                ListItem item = getItem(selected);
                int offset;
                // The current item sticks out below the view, so the list first scrolls to show it
                // in full and leaves the selection where it is.
                if ((offset = (item.getY() + item.getHeight() + offsetY)) > getHeight()) {
                    offsetY -= offset - getHeight();
                    scrollBar.scrollTo(offsetY);
                    invalidate();
                } else {
                    final ListItem[] diffs;
                    // Moving past the last item gives a null current item; there is no bounds
                    // check here.
                    if ((offset = (diffs = selectIndex(selected + 1))[1].getY() + diffs[1].getHeight() + offsetY) > getHeight()) {
                        offsetY -= offset - getHeight();
                        scrollBar.scrollTo(offsetY);
                        invalidate();
                    } else {
                        repaintArea(diffs[0].getBounds().union(diffs[1].getBounds()));
                    }
                }

                return true;

            case -1:

                final ListItem[] diffs;
                // The list scrolls up just enough to bring the item's top edge to 0.
                if ((diffs = selectIndex(selected - 1))[1].getY() + offsetY < 0) {
                    offsetY -= diffs[1].getY() + offsetY;
                    scrollBar.scrollTo(offsetY);
                    invalidate();
                } else {
                    repaintArea(diffs[0].getBounds().union(diffs[1].getBounds()));
                }

                return true;
        }

        return false;
    }


    public boolean onKeyRepeat(final int key) {
        return onKeyPressed(key);
    }


    public boolean onKeyReleased(final int key) {
        setFocused(false);
        invalidate();
        return super.onKeyReleased(key);
    }


    public final boolean dispatchPointerEvent(final PointerEvent event) {
        super.dispatchPointerEvent(event);

        final ListItem item = getItem(selected);
        if (item != null)
            item.dispatchPointerEvent(event.translate(item.getX(), offsetY + item.getY()));

        return true;
    }


    protected boolean onPointerReleased(final int eventX, final int eventY) {
        /* Select new item */
        for (int i = 0; i < items.size(); ++i) {
            final ListItem item = getItem(i);
            // Bounds are in content coordinates, so the scroll offset is taken off the pointer y.
            if (item.getBounds().contains(eventX, eventY - offsetY)) {
                final ListItem diffs[] = selectIndex(i);
                repaintArea(diffs[0].getBounds().union(diffs[1].getBounds()));

                if (listener != null)
                    listener.onSelected(diffs[1], selected);

                return true;
            }
        }

        return false;
    }

}
