package unnamed;

import java.util.Vector;

/**
 * A scrollable vertical list of items of which one is selected. Selection
 * changes are reported to the listener.
 *
 * @see Widget
 */
public abstract class ButtonBar extends Widget {

    ItemListener listener;

    protected int selectedIndex;
    protected Vector items;


    public ButtonBar(final int w, final int h) {
        super(w, h);

        selectedIndex = -1;
        items = new Vector();

        setExtent(h, contentSize);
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


    public final void setListener(final ItemListener listener) {
        this.listener = listener;

        // An item that was already selected is reported to a new listener at once.
        if (selectedIndex != -1)
            listener.onItemSelected(getItem(selectedIndex), selectedIndex);
    }


    public final int getCount() {
        return items.size();
    }


    public final void setSelection(final int index) {
        focus(getItem(index));
    }


    public final int getSelectedIndex() {
        return selectedIndex;
    }


    public final boolean isEmpty() {
        return items.isEmpty();
    }


    public final UiComponent getItem(final int index) {
        if (index < 0 || index >= items.size())
            return null;
        else
            return (UiComponent) items.elementAt(index);
    }


    public final int indexOf(final UiComponent item) {
        return items.indexOf(item);
    }


    /**
     * Selects the given item.
     *
     * @param select item to find and select
     */
    public final void focus(final UiComponent select) {
        final int index = indexOf(select);

        if (index == -1 || index == selectedIndex)
            return;

        // With nothing selected yet (-1) there is no previous item to clear.
        if (selectedIndex != -1)
            getItem(selectedIndex).setSelected(false);
        selectedIndex = index;
        final UiComponent item = getItem(selectedIndex);
        item.setSelected(true);

        if (listener != null)
            listener.onItemSelected(item, selectedIndex);

        repaint();
    }


    /**
     * Returns the previously selected item and the newly selected one, so the caller can repaint
     * just their union; with nothing selected before, the new item stands in for the previous one.
     */
    protected final UiComponent[] selectIndex(final int index) {
        final UiComponent previous = getItem(selectedIndex != -1 ? selectedIndex : index);
        previous.setSelected(false);
        selectedIndex = index;
        final UiComponent current = getItem(selectedIndex);
        current.setSelected(true);

        return new UiComponent[] { previous, current }; // diffs
    }


    protected final void repaintArea(final Rect area) {
        invalidate(area.getLeft(), area.getTop(), area.getWidth(), area.getHeight());
    }


    public boolean dispatchKeyEvent(final PointerEvent event) {
        final UiComponent item = getItem(selectedIndex);
        return (item != null && item.dispatchKeyEvent(event)) ? true : super.dispatchKeyEvent(event);
    }


    public boolean onKeyPressed(final int key) {
        switch (key) {
            case -2:

                UiComponent item = getItem(selectedIndex);
                int offset;
                // The current item sticks out below the view, so the list first scrolls to show it
                // in full and leaves the selection where it is; with nothing selected the first
                // item is selected.
                if (item != null && (offset = (item.getY() + item.getHeight() + scrollOffset)) > getHeight()) {
                    scrollOffset -= offset - getHeight();
                    scrollBar.setPosition(scrollOffset);
                    repaint();
                } else if (selectedIndex + 1 < items.size()) {
                    final UiComponent[] diffs;
                    // The selection stops at the last item.
                    if ((offset = (diffs = selectIndex(selectedIndex + 1))[1].getY() + diffs[1].getHeight() + scrollOffset) > getHeight()) {
                        scrollOffset -= offset - getHeight();
                        scrollBar.setPosition(scrollOffset);
                        repaint();
                    } else {
                        repaintArea(diffs[0].getBounds().union(diffs[1].getBounds()));
                    }
                }

                return true;

            case -1:

                // The selection stops at the first item.
                if (selectedIndex <= 0)
                    return true;
                final UiComponent[] diffs;
                // The list scrolls up just enough to bring the item's top edge to 0.
                if ((diffs = selectIndex(selectedIndex - 1))[1].getY() + scrollOffset < 0) {
                    scrollOffset -= diffs[1].getY() + scrollOffset;
                    scrollBar.setPosition(scrollOffset);
                    repaint();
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
        setActive(false);
        repaint();
        return super.onKeyReleased(key);
    }


    public final boolean dispatchPointerEvent(final PointerEvent event) {
        super.dispatchPointerEvent(event);

        final UiComponent item = getItem(selectedIndex);
        if (item != null)
            item.dispatchPointerEvent(event.translate(item.getX(), scrollOffset + item.getY()));

        return true;
    }


    protected boolean onPointerPressed(final int eventX, final int eventY) {
        /* Select new item */
        for (int i = 0; i < items.size(); ++i) {
            final UiComponent item = getItem(i);
            // Bounds are in content coordinates, so the scroll offset is taken off the pointer y.
            if (item.getBounds().contains(eventX, eventY - scrollOffset)) {
                final UiComponent diffs[] = selectIndex(i);
                repaintArea(diffs[0].getBounds().union(diffs[1].getBounds()));

                if (listener != null)
                    listener.onItemSelected(diffs[1], selectedIndex);

                return true;
            }
        }

        return false;
    }

}
