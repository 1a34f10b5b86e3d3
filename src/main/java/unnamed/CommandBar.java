package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import app.ResourceCache;

import javax.microedition.lcdui.Graphics;

/**
 * Screen menu button bar.
 */
public final class CommandBar extends UiComponent {

	// Max width of the buttons
	private static int buttonWidth = ScreenManager.getCanvas().getWidth() / 3;

	// Button of type -1, right-aligned on the bar
	private Button leftItem = null;

	// Button of type 1, centered on the bar
	private Button rightItem = null;

	// X offset of the leftItem label
	private int leftX = -1;

	// X offset of the rightItem label
	private int rightX = -1;

	// Additional command panels
	private Hashtable menuItems = new Hashtable();

	// Panel holding the menu commands
	private ScrollPanel defaultView;

	// Current active view of commands
	private ScrollPanel activeView;

	// Whether to force the bar to show the menu label
	private boolean forceTitle = false;

	// Callback to notify when softkeys are pressed
	private ResultListener listener = null;

	// Height of the bar
	public static final int barHeight = ThemeManager.barBottomImage.getHeight();

	// Whether the menu is open or not
	private boolean menuOpen = false;

	// Whether left softkey is pressed
	private boolean leftPressed = false;

	// Whether right softkey is pressed
	private boolean rightPressed = false;

	// Whether menu button is pressed
	private boolean menuPressed = false;

	// Creates a default command bar with specified width
	public CommandBar(int width) {
		setSize(width, barHeight);
		setDefaultStyle(new Bounds(ScreenManager.largeFont, null, null));
		
		defaultView = new ScrollPanel(132, this);
		activeView = defaultView;
	}

	// Adds an item to the command bar
	public final void setItem(Button item) {
		item.setListener(listener);

		if (item.type == -1 && leftItem == null) {
			leftItem = item;

			if (menuOpen == false) {
				// The label is right-aligned 5 pixels from the edge. Its width is capped at a
				// third of the screen.
				leftX = getWidth() - 5 - Math.min(buttonWidth, style.font.getStringWidth(item.text));
			}
		} else if (item.type == 1 && rightItem == null) {
			rightItem = item;
			// The shift happens after the subtraction, giving (barWidth - labelWidth) / 2.
			rightX = getWidth() - (style.font.getStringWidth(item.text)) >> 1;
		} else if (leftItem != item && rightItem != item) {
			// Anything that is not the first left or right button goes into the menu panel.
			defaultView.addItem(item);
		}
	}

	// Replaces the left item
	public final void setLeftItem(Button item) {
		leftItem = item;
		item.listener = listener;
		leftX = getWidth() - 5 - Math.min(buttonWidth, style.font.getStringWidth(item.text));
	}

	// Clears all items buttons
	public final void clearItems() {
		leftItem = null;
		rightItem = null;

		if (menuOpen) {
			closeMenu();
		}

		defaultView.reset();
	}

	// Removes an item from the command bar
	public final void removeItem(Button item) {
		if (leftItem == item) {
			leftItem = null;
		} else if (rightItem == item) {
			rightItem = null;
		} else {
			defaultView.removeItem(item);
		}
	}

	// Sets the result listener for the command bar
	public final void setListener(ResultListener listener) {
		this.listener = listener;

		if (leftItem != null) {
			leftItem.setListener(listener);
		}

		if (rightItem != null) {
			rightItem.setListener(listener);
		}

		defaultView.setListener(this.listener);

		ScrollPanel menu = null;

		// The listener is also passed on to every extra menu panel.
		for (Enumeration enumeration = menuItems.elements(); enumeration.hasMoreElements();) {
			menu = (ScrollPanel) enumeration.nextElement();
			menu.setListener(this.listener);
		}
	}

	// Returns the height of the command bar
	public final int getHeight() {
		if (ThemeManager.barBottomImage != null) {
			return ThemeManager.barBottomImage.getHeight();
		} else {
			return barHeight;
		}
	}

	// Draws a label in the button bar
	private void drawLabel(Graphics g, String label, int type) {
		int labelX = 5;

		if (type == -1) {
			labelX = leftX;
		} else if (type == 1) {
			labelX = rightX;
		}

		g.setColor(0xFFFFFF);
		style.font.drawString(g, label, labelX, (getHeight() - style.font.getLineHeight()) >> 1);
	}

	// Paints the command bar
	public final void paintContent(Graphics g) {
		if (ThemeManager.barBottomImage != null) {
			// Tiles the image one pixel apart across the full width.
			for (int i = 0; i < width; i++) {
				g.drawImage(ThemeManager.barBottomImage, i, 0, Graphics.TOP | Graphics.LEFT);
			}
		}

		// With a single menu item, its label is drawn directly instead of a menu label.
		if (activeView.childCount() == 1 && !forceTitle) {
			drawLabel(g, defaultView.getSelectedItem().getText(), 0);
		} else if (activeView.childCount() > 1 || forceTitle) {
			if (menuOpen) {
				drawLabel(g, ResourceCache.getLabel(2), 0);
				drawLabel(g, ResourceCache.getLabel(4), -1);
				// While the menu is open, the right and left button labels are not drawn.
				return;
			} else {
				drawLabel(g, ResourceCache.getLabel(3), 0);
			}
		}

		if (rightItem != null) {
			drawLabel(g, rightItem.getText(), 1);
		}

		if (leftItem != null) {
			drawLabel(g, leftItem.getText(), -1);
		}
	}

	// Closes the menu
	private void closeMenu() {
		if (leftItem != null) {
			leftX = getWidth() - 5 - Math.min(buttonWidth, style.font.getStringWidth(leftItem.text));
		}

		menuOpen = false;
		((BaseScreen) parent).setBlocking(false);
		forceTitle = false;
		activeView.setShown(false);
	}

	// Handles a key press
	public final boolean onKeyPressed(int key) {
		if (key == ScreenManager.leftSoftKey) {
			leftPressed = true;
			return true;
		}

		if (key == ScreenManager.rightSoftKey) {
			rightPressed = true;
			return true;
		}

		// -5 and 10 both act as the center key. The press is consumed when the menu is closed only
		// if there is a center button.
		if (key == -5 || key == 10) {
			if (menuOpen) {
				return true;
			} else {
				menuPressed = true;

				if (rightItem != null) {
					return true;
				}
			}
		}

		// While the menu is open, every key is consumed so it never reaches the content.
		return menuOpen;
	}

	// Handles a key release
	public final boolean onKeyReleased(int key) {
		if (key == ScreenManager.leftSoftKey) {
			// Acting only when a matching press was recorded stops a stray release from firing.
			if (leftPressed) {
				leftPressed = false;

				if (activeView.childCount() == 1 && !forceTitle) {
					activeView.getSelectedItem();
					defaultView.getSelectedItem().fire();

					return true;
				} else if (activeView.childCount() > 1 && !menuOpen) {
					// Opening the menu blocks the parent screen. This assumes the parent is a
					// BaseScreen.
					menuOpen = !menuOpen;
					((BaseScreen) parent).setBlocking(true);

					leftX = getWidth() - 5 - Math.min(buttonWidth, style.font.getStringWidth(ResourceCache.getLabel(4)));

					// The menu panel is placed so its bottom edge meets the top of the bar.
					activeView.setPosition(0, y - activeView.getHeight());
					activeView.setShown(true);
					return true;
				} else if (menuOpen) {
					Button selected = activeView.getSelectedItem();
					// The selection is read before the menu closes, and the button fires after the
					// view is reset.
					closeMenu();

					activeView = defaultView;
					selected.fire();
					
					return true;
				}
			}

			return true;
		}

		if (key == ScreenManager.rightSoftKey) {
			if (rightPressed) {
				rightPressed = false;

				if (!menuOpen) {
					if (leftItem != null) {
						leftItem.fire();
					}
				} else {
					closeMenu();
					activeView = defaultView;
				}
			}

			return true;
		}

		if (key == -5 || key == 10) {
			if (menuOpen) {
				Button selected = activeView.getSelectedItem();
				closeMenu();

				activeView = defaultView;
				selected.fire();

				return true;
			} else if (menuPressed) {
				menuPressed = false;

				if (rightItem != null) {
					rightItem.fire();
				} else {
					// With no center button, a type-2 button with no label is fired so the
					// listener still gets a center-key result.
					Button dummy = new Button(null, 2, 0);
					dummy.setListener(listener);

					dummy.fire();
				}

				return true;
			}
		}

		return menuOpen;
	}

	// Handles a key that is still held down
	public final boolean onKeyRepeat(int key) {
		return menuOpen;
	}

	// Handles a click event
	public final boolean dispatchPointerEvent(PointerEvent event) {
		if (getBounds().contains(event.getX(), event.getY())) {
			return super.dispatchPointerEvent(
					event.translate(x, y)
					);
		} else if (menuOpen) {
			closeMenu();
			return true;
		}

		return false;
	}

	// Maps the pointer position to a soft key press
	public final boolean onPointerPressed(int x, int y) {
		// The bar is split into left, middle and right hit zones, each a third of the screen wide.
		if (new Rect(0, 0, buttonWidth, height).contains(x, y)) {
			return onKeyPressed(ScreenManager.leftSoftKey);
		} else if (new Rect(buttonWidth, 0, buttonWidth, height).contains(x, y)) {
			return onKeyPressed(-5);
		} else if (new Rect(getWidth() - buttonWidth, 0, buttonWidth, height).contains(x, y)) {
			return onKeyPressed(ScreenManager.rightSoftKey);
		} else {
			return menuOpen;
		}
	}

	// Maps the pointer position to a soft key release
	public final boolean onPointerReleased(int x, int y) {
		if (new Rect(0, 0, buttonWidth, height).contains(x, y)) {
			return onKeyReleased(ScreenManager.leftSoftKey);
		} else if (new Rect(buttonWidth, 0, buttonWidth, height).contains(x, y)) {
			return onKeyReleased(-5);
		} else if (new Rect(getWidth() - buttonWidth, 0, buttonWidth, height).contains(x, y)) {
			return onKeyReleased(ScreenManager.rightSoftKey);
		} else if (menuOpen) {
			return onKeyReleased(ScreenManager.rightSoftKey);
		}

		return false;
	}

	// Handles pointer gesture
	protected final boolean onPointerGesture(int x, int y, int direction, int offset) {
		return menuOpen;
	}
}
