/*
 * A selectable labelled item used as a soft key or list entry. It paints a gradient line and
 * vertically centred text. When fired, it hands control to the first selected child action widget,
 * or otherwise to its result listener. Screens in this package match the Button they receive in
 * onResult by identity, or by its type.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Button extends Item {
    /**
     * Shared by all buttons: every Button construction overwrites it with 35, so the initial 25
     * holds only until the first button is built.
     */
    public static int defaultHeight = 25;

    int type;
    int index;
    boolean pressed;
    ResultListener listener;
    Vector children;

    /**
     * @param label Display text
     * @param type Button type (1, -1, 0 or 2; anything else becomes 0)
     */
    private Button(String label, int type) {
        this.type = 1;
        this.index = 0;
        this.pressed = false;
        this.children = new Vector();
        defaultHeight = 35;
        this.text = label;

        if (type != 1 && type != -1 && type != 0 && type != 2) {
            type = 0;
        }

        this.type = type;
        setDefaultStyle(new Bounds(-1, 1, 0, 0, 5, 5, 0, 0, ScreenManager.largeFont, null, null));
        // The focus style differs from the default only in its gradient fill, built from theme
        // slots 10 and 11.
        setFocusStyle(new Bounds(-1, 1, 0, 0, 5, 5, 0, 0, ScreenManager.largeFont, new GradientFill(ThemeManager.slotValues[10], ThemeManager.slotValues[11], true), null));
    }

    public Button(String label, int type, int index) {
        this(label, type);
        this.index = index;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int newType) {
        // Type 2, once set, can't be changed, since only types 1, -1 and 0 accept a new value.
        if (this.type == 1 || this.type == -1 || this.type == 0) {
            this.type = newType;
        }
    }

    public final void setListener(ResultListener listener) {
        this.listener = listener;
    }

    protected final void paintContent(Graphics g) {
        GradientFill.drawRgb(g, Assets.gradientRow, 0, this.width, 0, this.height - 1, this.width, 1);
        g.setColor(this.selected ? ThemeManager.slotValues[14] : ThemeManager.slotValues[15]);
        // The shift binds after the subtraction: a height of 35 and a line height of 15 give textY
        // = (35 - 15) >> 1 = 10.
        int textY = this.height - currentStyle.font.getLineHeight() >> 1;
        currentStyle.font.drawString(g, this.text, currentStyle.leftInset, textY);
    }

    public final void fire() {
        // Delegate to selected child
        for (int i = 0; i < this.children.size(); i++) {
            ActionWidget child = (ActionWidget) this.children.elementAt(i);
            if (child.isSelected()) {
                child.notifyOwner();
                return;
            }
        }
        if (this.listener != null) {
            this.listener.onResult(this);
        }
    }

    public final Button copy() {
        // The constructor sets neither a listener nor children, so the copy starts without them.
        return new Button(this.text, this.type, this.index);
    }
}
