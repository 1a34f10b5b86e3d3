package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Screen with a title bar.
 */
public class BaseScreen extends ActivatableScreen {

	// Offsets that center a 240-pixel area on the screen
	protected int offsetX = 0;
	protected int offsetY = 0;

	// Bottom edge of content area
	protected int bottom = 0;

	// Soft key bar, docked to the bottom of the screen
	protected CommandBar titleBar;

	// Current child widget
	protected UiComponent current = null;

	// Height of displayable content
	protected int contentHeight = 0;

	// Whether input should be blocked
	private boolean blocking = false;

	// Parent screen
	public BaseScreen parentScreen = null;

	// Whether this screen was opened as a popup
	private boolean popupMode = false;

	// Creates a new base screen with the given parent
	public BaseScreen(BaseScreen parent) {
		setSize(ScreenManager.screenWidth, ScreenManager.screenHeight);
		setPosition(0, 0);

		titleBar = new CommandBar(width);

		// The content area is everything above the title bar, which is docked to the bottom.
		contentHeight = height - titleBar.height;
		bottom = contentHeight;

		titleBar.setPosition(0, contentHeight);
		addChild(titleBar);

		parentScreen = parent;

		// Shifting right by one halves the difference. When the screen is smaller than 240 the
		// offset is negative.
		offsetX = (width - 240) >> 1;
		offsetY = (bottom - 240) >> 1;
	}

	// Creates a popup screen
	public BaseScreen(BaseScreen parent, boolean isPopup) {
		this(parent);
		popupMode = true;
	}

	// Returns the available content height
	public final int getContentHeight() {
		return contentHeight;
	}

	// Updates current screen widgets
	public void onTick(int delta) {
		try {
			// Throws NullPointerException when current is null, and the catch below absorbs it.
			current.onTick(delta);
		} catch (Exception ex) {
			// Tick errors are ignored
			return;
		}
	}

	// Sets the current screen widget
	public final void setCurrent(UiComponent component, int x, int y) {
		if (current != null) {
			removeChild(current);
		}

		current = component;
		current.setPosition(x, y);
		// Index 0 places the content before the title bar among the children.
		insertChild(current, 0);

		if (shown) {
			current.repaint();
		}
	}

	// Shows the loading popup over this screen
	public final void showLoading(boolean cancellable) {
		LoadingScreen.show(this, cancellable);
	}

	// Drops the replies still due to this screen
	public void cancelRequests() {
		GameRequestSender.forget(this);
	}

	// Hides the loading popup for this screen
	public void hideLoading() {
		LoadingScreen.hide(this);
	}

	// Removes the title bar items
	public final void clearButtons() {
		titleBar.clearItems();
	}

	// Sets whether screen input should be blocked
	public final void setBlocking(boolean blocked) {
		blocking = blocked;
	}

	// Adds a button to the screen
	public final void addButton(Button button) {
		titleBar.setItem(button);

		if (shown) {
			titleBar.repaint();
		}
	}

	// Replaces the title bar's left item
	public final void setLeftButton(Button button) {
		titleBar.setLeftItem(button);

		if (shown) {
			titleBar.repaint();
		}
	}

	// Removes a button from the title bar
	public final void removeButton(Button button) {
		titleBar.removeItem(button);

		if (shown) {
			titleBar.repaint();
		}
	}

	// Sets the button listener
	public final void setListener(ResultListener listener) {
		titleBar.setListener(listener);
	}

	// Paints under the children (override in subclasses)
	protected void paintBackground(Graphics g) {
	}

	// Paints the screen contents
	protected final void paintContent(Graphics g) {
		paintBackground(g);
		super.paintContent(g);

		if (blocking) {
			// Dims the area above the title bar row by row, so the bar itself stays undimmed.
			for (int y = 0; y < height - titleBar.height; y++) {
				GradientFill.drawRgb(g, Assets.fillPixels, 0, width, 0, y, width, 1);
			}
		}
	}

	// Requests a screen repaint region
	public final void invalidate(int x, int y, int w, int h) {
		Rect region = new Rect(x, y, w, h);
		// Popup screens send a null screen in the request.
		ScreenManager.requestRepaint(new RepaintRequest(popupMode ? null : this, region));
	}

	// Handles keyboard key events
	public final boolean dispatchKeyEvent(PointerEvent event) {
		// Keys go to the title bar first. While blocking, nothing reaches the content.
		if (titleBar.dispatchKeyEvent(event) || blocking) {
			return true;
		}

		if (current != null) {
			current.dispatchKeyEvent(event);
		}

		return true;
	}

	// Handles touch/mouse events
	public boolean dispatchPointerEvent(PointerEvent event) {
		if (titleBar.dispatchPointerEvent(event) || blocking) {
			return true;
		}

		if (current != null) {
			if (current.getBounds().contains(event.getX(), event.getY())) {
				// The event is shifted by the child's position before it is passed on.
				current.dispatchPointerEvent(
						event.translate(current.x, current.y)
						);
			}
		}

		return true;
	}
}
