/*
 * Shows a server array's heading (element 0) and body text (element 1), then continues to login.
 * Continue opens a direct-mode LoginForm with auto-login on and no parent, then hides this form.
 */
package unnamed;

import app.ResourceCache;

import javax.microedition.lcdui.Graphics;

/**
 * Shows a server-provided title and message, then continues to the login screen.
 */
public final class WelcomeForm extends BaseScreen implements ResultListener {

    private Button continueCommand = new Button(ResourceCache.getLabel(20), 0, 0);

    public WelcomeForm(JsonArray data, BaseScreen parent) {
        super(null);
        TextBlock headingText = new TextBlock(width, 1, data.getString(0));
        headingText.setPosition(0, 10);
        addChild(headingText);
        int xOffset = ScreenManager.screenWidth >= 320 ? 30 : 5;
        // The body starts right under the heading. For example, a heading 20 high at y 10 gives
        // yOffset 30 and a body of contentHeight minus 30.
        int yOffset = headingText.getY() + headingText.getHeight();
        LabelWidget welcomeText = new LabelWidget(data.getString(1), width - (xOffset << 1), contentHeight - yOffset);
        welcomeText.setExtent(welcomeText.getHeight(), welcomeText.getContentSize());
        setCurrent(welcomeText, xOffset, yOffset);
        addButton(continueCommand);
        setListener(this);
    }

    public final void onResult(Button btn) {
        if (btn == continueCommand) {
            (new LoginForm(true, 0, null)).setShown(true);
            setShown(false);
        }
    }

    protected final void paintBackground(Graphics graphics) {
        graphics.setColor(ThemeManager.slotValues[2]);
        graphics.fillRect(0, 0, this.width, this.bottom);
        // The overlay image is drawn over the filled background at the form's offset.
        graphics.drawImage(ThemeManager.overlayImage, this.offsetX, this.offsetY, Graphics.TOP | Graphics.LEFT);
    }
}
