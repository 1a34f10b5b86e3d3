/*
 * Base for drawable parts. Each one holds a position relative to its parent, a size, a normal and
 * a focus Bounds style, and visibility and selection flags. paint clips to the component, draws
 * the current style's background and border, and calls paintContent. Afterwards it restores the
 * caller's clip. Key and pointer events are dispatched by type to overridable handlers that return
 * false by default. repaint and invalidate pass a dirty area up the parent chain, shifted by each
 * position. The topmost component hands it to the ScreenManager.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class UiComponent extends ResponseTarget {

    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected Bounds style;
    protected Bounds focusStyle;
    /**
     * Points at either style or focusStyle; setSelected switches between them.
     */
    protected Bounds currentStyle;
    /**
     * Null for a top-level component, which then sends repaint requests itself.
     */
    protected UiComponent parent;
    protected int contentSize;
    private boolean visible;
    protected boolean selected;

    public UiComponent() {
        this.width = 0;
        this.height = 0;
        this.style = new Bounds();
        this.focusStyle = new Bounds();
        this.currentStyle = this.style;
        this.selected = false;
        this.visible = true;
    }

    public UiComponent(final int width, final int height) {
        this(new Bounds(), width, height);
    }

    /**
     * Sets the same defaults as the no-argument constructor, then replaces both styles with the
     * given Bounds and applies the size through the overridable setSize.
     */
    private UiComponent(final Bounds defaultStyle, final int width, final int height) {
        this.width = 0;
        this.height = 0;
        this.style = new Bounds();
        this.focusStyle = new Bounds();
        this.currentStyle = this.style;
        this.selected = false;
        this.visible = true;
        this.style = defaultStyle;
        this.currentStyle = defaultStyle;
        this.setSize(width, height);
    }

    /**
     * A null argument is ignored. Otherwise currentStyle moves to the new style even while the
     * component is selected, until the next setSelected call.
     */
    public final void setDefaultStyle(final Bounds bounds) {
        if (bounds != null) {
            this.style = bounds;
            this.currentStyle = bounds;
        }
    }

    public final Bounds getCurrentStyle() {
        return this.currentStyle;
    }

    /**
     * Only replaces the focus style; currentStyle picks it up at the next setSelected(true).
     */
    public final void setFocusStyle(final Bounds bounds) {
        this.focusStyle = bounds;
    }

    public final void setPosition(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public void setSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public final int getContentSize() {
        return this.contentSize;
    }

    public final void setParent(final UiComponent parent) {
        this.parent = parent;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
        if (selected) {
            this.currentStyle = this.focusStyle;
        } else {
            this.currentStyle = this.style;
        }
    }

    public final void setVisible(final boolean visible) {
        this.visible = visible;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setContentSize(final int width, final int anchor) {
        this.contentSize = anchor;
    }

    /**
     * Returns a new Rect on each call, in the parent's coordinates, since invalidate treats x and
     * y as offsets within the parent.
     */
    public final Rect getBounds() {
        return new Rect(this.x, this.y, this.width, this.height);
    }

    public void onTick(final int elapsed) {
    }

    public final void paint(final Graphics graphics) {
        // The caller's clip is saved so it can be restored after drawing; clipRect only narrows
        // it, so drawing stays inside both areas unless paintContent changes the clip.
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        graphics.clipRect(0, 0, this.width, this.height);
        final Bounds currentStyle = this.currentStyle;
        currentStyle.background.paint(graphics, 0, 0, this.width, this.height);
        // The border is drawn inside the margins; drawRect covers one pixel more than the width
        // and height it is given, hence the - 1.
        currentStyle.border.paintInside(graphics, currentStyle.marginLeft, currentStyle.marginTop, this.width - currentStyle.marginRight - currentStyle.marginLeft - 1, this.height - currentStyle.marginBottom - currentStyle.marginTop - 1);
        this.paintContent(graphics);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    protected abstract void paintContent(final Graphics g);

    /**
     * Key event types 0, 1 and 2 go to press, release and repeat; any other type returns false.
     */
    public boolean dispatchKeyEvent(final PointerEvent keyEvent) {
        switch (keyEvent.getType()) {
            case 0: {
                return this.onKeyPressed(keyEvent.getKeyCode());
            }
            case 1: {
                return this.onKeyReleased(keyEvent.getKeyCode());
            }
            case 2: {
                return this.onKeyRepeat(keyEvent.getKeyCode());
            }
            default: {
                return false;
            }
        }
    }

    public boolean onKeyPressed(final int keyCode) {
        return false;
    }

    public boolean onKeyReleased(final int keyCode) {
        return false;
    }

    public boolean onKeyRepeat(final int keyCode) {
        return false;
    }

    /**
     * Pointer types are negative: -1 press, -2 release, -3 and -4 gestures that also receive type
     * and delta, -5 a forwarded pointer; others return false.
     */
    public boolean dispatchPointerEvent(final PointerEvent pointerEvent) {
        switch (pointerEvent.getType()) {
            case -5: {
                return this.onPointerForwarded(pointerEvent.getX(), pointerEvent.getY());
            }
            case -4:
            case -3: {
                return this.onPointerGesture(pointerEvent.getX(), pointerEvent.getY(), pointerEvent.getType(), pointerEvent.getDelta());
            }
            case -1: {
                return this.onPointerPressed(pointerEvent.getX(), pointerEvent.getY());
            }
            case -2: {
                return this.onPointerReleased(pointerEvent.getX(), pointerEvent.getY());
            }
            default: {
                return false;
            }
        }
    }

    protected boolean onPointerPressed(final int x, final int y) {
        return false;
    }

    protected boolean onPointerReleased(final int x, final int y) {
        return false;
    }

    protected boolean onPointerGesture(final int x, final int y, final int type, final int delta) {
        return false;
    }

    protected boolean onPointerForwarded(final int x, final int y) {
        return false;
    }

    public final void repaint() {
        this.invalidate(0, 0, this.width, this.height);
    }

    /**
     * Shifts the area by this component's position and clamps it. For example, invalidate(-5, 10,
     * 50, 20) on a component at (30, 40) sized 40 by 25 passes (30, 50, 40, 15) to the parent.
     */
    public void invalidate(final int x, final int y, final int w, final int h) {
        if (this.parent != null) {
            this.parent.invalidate(this.x + ((x < 0) ? 0 : x), this.y + ((y < 0) ? 0 : y), (w > this.width) ? this.width : w, (y + h > this.height) ? (this.height - y) : h);
        } else {
            // top-level component: hand the dirty area to the screen manager
            ScreenManager.requestRepaint(new RepaintRequest(this, new Rect(x, y, w, h)));
        }
    }
}
