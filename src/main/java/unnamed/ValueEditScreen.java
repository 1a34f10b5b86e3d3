/*
 * A slider screen for choosing an integer. OK hides it and passes the slider value to the
 * callback. Max moves the slider to its maximum and repaints. Back sets the value to 0 and hides
 * the screen without calling back.
 */
package unnamed;

import app.ResourceCache;

public class ValueEditScreen extends BaseScreen implements ResultListener {
    private Button maxButton;
    private Button okButton;
    private Button backButton;
    private SliderItem editor;
    private ValueCallback callback;

    public ValueEditScreen(String title, int min, int max, int value, int step, ValueCallback callback, String maxText, String okText) {
        // Builds the screen, then relabels the max and OK buttons with the given texts.
        this(title, min, max, value, step, callback);
        this.maxButton.setText(maxText);
        this.okButton.setText(okText);
    }

    private ValueEditScreen(String title, int min, int max, int value, int step, ValueCallback callback) {
        super(null, true);
        this.maxButton = new Button(ResourceCache.getLabel(126), 0, 0);
        this.okButton = new Button(ResourceCache.getLabel(116), 1, 0);
        this.backButton = new Button(ResourceCache.getLabel(4), -1, 0);
        this.callback = callback;
        // The slider is stored as current and added as a child, with its bottom at the bottom of
        // the content area.
        this.current = this.editor = new SliderItem(this.width, title, min, max, value, step);
        this.editor.setPosition(0, this.contentHeight - this.editor.getHeight());
        addChild(this.editor);
        addButton(this.okButton);
        addButton(this.maxButton);
        addButton(this.backButton);
        setListener(this);
    }

    public final void onResult(Button resultButton) {
        if (resultButton == this.okButton) {
            setShown(false);
            this.callback.onValue(this.editor.value);
        } else if (resultButton == this.backButton) {
            this.editor.value = 0;
            setShown(false);
        } else if (resultButton == this.maxButton) {
            this.editor.setValue(this.editor.max);
            this.editor.repaint();
        }
    }
}
