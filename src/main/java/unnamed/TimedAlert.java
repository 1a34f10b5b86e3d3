package unnamed;

import app.ResourceCache;

import javax.microedition.lcdui.Graphics;

/**
 * Self-dismissing alert.
 */
public class TimedAlert extends BaseScreen implements ResultListener {

	// Accent color per alert type
	private int accentColor = 0;

	// Button to dismiss the alert
	private Button okButton = new Button(ResourceCache.getLabel(17), -1, 0);

	// Time before automatic dismissal
	private int timeout = 3000;

	// Where to return after the alert is dismissed
	protected BaseScreen returnScreen;

	// Time remaining before automatic dismissal
	private int remaining = timeout;

	/**
	 * Uses the default three-second timeout and no blinking.
	 */
	public TimedAlert(String text, int type) {
		this(text, type, 3000, false);
	}

	public TimedAlert(String text, int type, int timeout) {
		this(text, type, timeout, false);
	}

	public TimedAlert(String text, int type, int timeout, boolean blinking) {
		super(null);

		// Type 101 gives red, 104 orange, and every other type the default blue.
		accentColor = (type == 101)
				? 0xFF0000
				: (type == 104)
						? 0xFF6600
						: 0x0098FF;

		// The label is 4 pixels narrower than the screen so it keeps a 2-pixel margin on each
		// side.
		current = new BlinkingLabel(this, text, (width - 4), height, blinking);
		layoutContent();

		addChild(current);

		// A negative timeout becomes Integer.MAX_VALUE, so the alert in effect never dismisses
		// itself.
		this.timeout = (timeout < 0)
				? Integer.MAX_VALUE
				: timeout;

		remaining = this.timeout;

		addButton(okButton);
		setListener(this);
	}

	// Show the alert only if it has text
	public static void showIfText(TimedAlert alert) {
		// Whitespace-only text counts as empty, so such an alert is never shown.
		if (((BlinkingLabel)alert.current).text != null &&
				((BlinkingLabel)alert.current).text.trim().length() > 0) {

			alert.setShown(true);
		}
	}

	// Show from a specific screen
	public static void showFrom(BaseScreen screen, TimedAlert alert) {
		alert.returnScreen = screen;
		alert.setShown(true);
	}

	// Static dismiss
	public static void dismissStatic(TimedAlert alert) {
		alert.dismiss();
	}

	// Dismiss alert and return
	public void dismiss() {
		setShown(false);
		// Restoring the countdown here lets the same alert be shown again with its full timeout.
		remaining = timeout;

		if (returnScreen != null) {
			// All screens are cleared before the return screen is shown, so it ends up as the only
			// one.
			ScreenManager.clearScreens();
			returnScreen.setShown(true);
		}
	}

	// Count down the timeout
	public void onTick(int delta) {
		remaining -= delta;

		// Expiry is checked before the label is ticked, so the label gets no tick on the final
		// frame.
		if (remaining <= 0) {
			onExpired();
		} else {
			current.onTick(delta);
		}
	}

	// Auto-dismiss when time expires
	protected void onExpired() {
		dismiss();
	}

	// Sizes the content and places it above the title bar
	public final void layoutContent() {
		// The content height is capped at 100 pixels.
		current.setSize(current.width, Math.min(current.getContentSize(), 100));

		((BlinkingLabel)current).setExtent(current.height, current.contentSize);
		// The content sits 2 pixels above the title bar, with its bottom edge at the top of the
		// bar.
		current.setPosition(2, height - titleBar.height - 2 - current.height);
	}

	// Dims the content area
	protected void paintBackground(Graphics g) {
		for (int i = 0; i < contentHeight; i++) {
			GradientFill.drawRgb(g, Assets.fillPixels, 0, width, 0, i, width, 1);
		}
	}

	// Handle OK button presses
	public void onResult(Button button) {
		if (button == okButton) {
			dismiss();
		}
	}

	// Return accent color
	static int getAccentColor(TimedAlert alert) {
		return alert.accentColor;
	}
}
