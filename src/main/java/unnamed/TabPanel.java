package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Panel that arranges child widgets across multiple tabs.
 */
public final class TabPanel extends UiComponent {

	// Selection listener
	private SelectionListener listener;

	// Ordered tab titles
	private Vector titles = new Vector();

	// Rendered widths for each tab
	private Vector titleWidths = new Vector();

	// Text widths for each title
	private Vector textWidths = new Vector();

	// X positions of tab regions
	private Vector tabOffsets = new Vector();

	// X positions of tab text
	private Vector textOffsets = new Vector();

	// Horizontal tab scroll offset
	private int scrollX = 0;

	// Widgets keyed by title
	private Hashtable itemsByName = new Hashtable();

	// Currently selected tab
	private int selectedTab = -1;

	// Height of tab strip
	private int tabHeight;

	// Vertical offset of tab labels
	private int textY;

	// Whether the tab strip has focus
	private boolean stripFocused = true;

	// Creates a tab panel with default height
	public TabPanel(int height) {
		this(ScreenManager.screenWidth, height);
	}

	// Creates a tab panel with specific dimensions
	private TabPanel(int width, int height) {
		super(width, height);

		// x, y, width and height are all 5 here. That makes getHorizontalInsets and getVerticalInsets
		// each equal 10 plus twice the border thickness.
		setDefaultStyle(new Bounds(0, 0, 0, 0, 5, 5, 5, 5, ScreenManager.largeFont, null, null));

		// The strip holds one line of text plus the style's full height plus 2 pixels.
		tabHeight = style.font.getLineHeight() + style.getVerticalInsets() + 2;
		textY = (tabHeight - style.font.getLineHeight()) >> 1;
	}

	// Sets the selection listener
	public final void setListener(SelectionListener listener) {
		this.listener = listener;
	}

	// Finds a widget for the given title
	public final UiComponent getItem(String title) {
		return (UiComponent) itemsByName.get(title);
	}

	// Returns the selected tab title
	public final String getSelectedTitle() {
		// Throws when no tab exists, because selectedTab is then -1.
		return (String) titles.elementAt(selectedTab);
	}

	// Returns true if the tab is selected
	public final boolean isSelected(String title) {
		// A missing title gives -1 from indexOf, so it counts as selected while no tab is
		// selected.
		if (titles.indexOf(title) != selectedTab) {
			return false;
		}

		return true;
	}

	// Adds a new tab
	public final boolean addTab(String title, UiComponent item) {
		// Duplicate titles are rejected and the method returns false.
		if (!titles.contains(title)) {
			titles.addElement(title);
			itemsByName.put(title, item);
			// Each tab's widget fills the panel below the strip.
			item.setSize(width, height - tabHeight);
			item.setPosition(0, tabHeight);
			item.parent = this;

			// The first tab added becomes selected.
			if (selectedTab == -1) {
				selectedTab = 0;
			}

			int labelWidth = style.font.getStringWidth(title);
			textWidths.addElement(new Integer(labelWidth));
			labelWidth += style.getHorizontalInsets();
			titleWidths.addElement(new Integer(labelWidth));
			return true;
		}

		return false;
	}

	// Lays out tab offsets
	public final void layoutTabs() {
		for (int i = 0; i < titles.size(); i++) {
			int titleWidth = ((Integer) titleWidths.elementAt(i)).intValue();
			int textWidth = ((Integer) textWidths.elementAt(i)).intValue();
			// Centers the text within its tab. contentSize is the running x position, and each tab is
			// followed by a 2-pixel gap.
			int textOffset = contentSize + ((titleWidth - textWidth) >> 1);

			textOffsets.addElement(new Integer(textOffset));
			// The offsets are appended, so calling this more than once adds extra entries and
			// contentSize keeps growing.
			tabOffsets.addElement(new Integer(contentSize));
			contentSize += titleWidth + 2;
		}

		// When the tabs are narrower than the panel, the width is spread evenly across them. No
		// tab becomes narrower than its text plus padding.
		if (contentSize - 2 < width) {
			// Reserves the 2-pixel gap after each tab. For example, 3 tabs on a 240-pixel panel
			// give (240-6)/3 = 78 pixels each.
			int gap = (titles.size() << 1);
			// Divides by zero when there are no tabs.
			int adjustedWidth = (width - gap) / titles.size();
			contentSize = 0;

			for (int i = 0; i < titles.size(); i++) {
				int titleWidth = adjustedWidth;
				int textWidth = ((Integer) textWidths.elementAt(i)).intValue();

				if (titleWidth < textWidth + style.getHorizontalInsets()) {
					titleWidth = textWidth + style.getHorizontalInsets();
				}

				int textOffset = contentSize + ((titleWidth - textWidth) >> 1);
				textOffsets.setElementAt(new Integer(textOffset), i);
				tabOffsets.setElementAt(new Integer(contentSize), i);
				titleWidths.setElementAt(new Integer(titleWidth), i);
				contentSize += titleWidth + 2;
			}
		}
	}

	// Updates the active tab
	public final void onTick(int delta) {
		if (selectedTab != -1) {
			((UiComponent) itemsByName.get(titles.elementAt(selectedTab))).onTick(delta);
		}
	}

	// Paints the tab strip and active child
	protected final void paintContent(Graphics g) {
		Rect clip = new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
		Rect tabStrip = new Rect(0, 0, width, tabHeight);

		if (tabStrip.overlaps(clip)) {
			g.setColor(0x139949);
			g.drawLine(0, 0, width, 0);
			g.setColor(ThemeManager.slotValues[11]);
			g.drawLine(0, tabHeight - 1, width, tabHeight - 1);

			GradientFill.fillRoundGradient(g, 0x086700, 0x032D01, x, 1, width, tabHeight - 2, 0);

			for (int i = 0; i < titles.size(); i++) {
				int tabX = scrollX + ((Integer) tabOffsets.elementAt(i)).intValue();
				int tabWidth = ((Integer) titleWidths.elementAt(i)).intValue();

				if (i == selectedTab) {
					GradientFill.fillRoundGradient(g, ThemeManager.slotValues[10], ThemeManager.slotValues[11], tabX, 1, tabWidth, tabHeight - 2, 0);
				}

				// A 1-pixel fill line and a 1-pixel edge line separate each tab from the next.
				GradientFill.drawRgb(g, Assets.fillPixels, 0, 1, tabX + tabWidth, 1, 1, tabHeight - 2);
				GradientFill.drawRgb(g, Assets.edgePixels, 0, 1, tabX + tabWidth + 1, 1, 1, tabHeight - 2);
				g.setColor(ThemeManager.slotValues[4]);

				style.font.drawString(g, (String) titles.elementAt(i), scrollX + ((Integer) textOffsets.elementAt(i)).intValue(), textY);
			}

			if (stripFocused) {
				int tabX = ((Integer) tabOffsets.elementAt(selectedTab)).intValue();
				// Saves the stroke style and restores it after the dotted focus rectangle is
				// drawn.
				int strokeStyle = g.getStrokeStyle();
				g.setStrokeStyle(Graphics.DOTTED);
				g.setColor(0x808080);
				g.drawRect(scrollX + tabX + 2, 3, ((Integer) titleWidths.elementAt(selectedTab)).intValue() - 5, tabHeight - 7);
				g.setStrokeStyle(strokeStyle);
			}
		}

		// The active tab's widget is painted even when the strip lies outside the clip.
		WidgetContainer.paintChild(g, (UiComponent) itemsByName.get(titles.elementAt(selectedTab)));
	}

	// Handles key input
	public final boolean dispatchKeyEvent(PointerEvent event) {
		// Only key presses are handled.
		if (event.getType() == 0) {
			if (stripFocused) {
				boolean handled = super.dispatchKeyEvent(event);

				// -2 moves focus from the strip down into the content.
				if (!handled && event.getKeyCode() == -2) {
					stripFocused = !stripFocused;
					repaint();
				}

				return handled;
			} else {
				UiComponent selectedItem = (UiComponent) itemsByName.get(titles.elementAt(selectedTab));
				boolean handled = selectedItem.dispatchKeyEvent(event);

				if (!handled) {
					// -1 moves focus back up to the strip. -3 and -4 switch tabs when the content
					// did not handle them.
					if (event.getKeyCode() == -1) {
						stripFocused = !stripFocused;
						repaint();
					} else if (event.getKeyCode() == -3 || event.getKeyCode() == -4) {
						onKeyPressed(event.getKeyCode());
					}
				}

				return handled;
			}
		} else {
			return false;
		}
	}

	// Selects a tab via arrow keys
	public final boolean onKeyPressed(int key) {
		if (key == -2) {
			return false;
		}
		
		if (key == -3) {
			if (selectedTab > 0) {
				selectedTab--;
			} else {
				return false;
			}

			int tabX = ((Integer) tabOffsets.elementAt(selectedTab)).intValue();

			// Scrolls right just far enough to bring the newly selected tab's left edge into view.
			if (tabX + scrollX < 0) {
				scrollX -= tabX + scrollX;
			}

			repaint();

			if (listener != null) {
				listener.onSelectionChanged(selectedTab);
			}

			return true;
		}

		if (key == -4) {
			if (selectedTab < titles.size() - 1) {
				selectedTab++;
			} else {
				return false;
			}

			int tabX = ((Integer) tabOffsets.elementAt(selectedTab)).intValue();
			int tabWidth = ((Integer) titleWidths.elementAt(selectedTab)).intValue();

			// Scrolls left just far enough to bring the selected tab's right edge into view.
			if (tabX + scrollX + tabWidth > width) {
				scrollX -= tabX + scrollX + tabWidth - width;
			}

			repaint();

			if (listener != null) {
				listener.onSelectionChanged(selectedTab);
			}

			return true;
		}

		return super.onKeyPressed(key);
	}

	// Handles repeat input
	public final boolean onKeyRepeat(int key) {
		return onKeyPressed(key);
	}

	// Handles pointer events
	public final boolean dispatchPointerEvent(PointerEvent event) {
		Rect tabStrip = new Rect(0, 0, width, tabHeight);

		if (tabStrip.contains(event.getX(), event.getY())) {
			super.dispatchPointerEvent(event);
		} else {
			UiComponent activeItem = (UiComponent) itemsByName.get(titles.elementAt(selectedTab));
			return activeItem.dispatchPointerEvent(
					event.translate(0, tabHeight)
					);
		}

		return true;
	}

	// Selects the tab under the pointer
	protected final boolean onPointerReleased(int x, int y) {
		for (int i = 0; i < titles.size(); i++) {
			int tabX = ((Integer) tabOffsets.elementAt(i)).intValue();
			int tabWidth = ((Integer) titleWidths.elementAt(i)).intValue();

			// Tab hit areas are tested in scrolled coordinates. The whole tab is scrolled into
			// view before it is selected.
			if (new Rect(scrollX + tabX, 0, tabWidth, tabHeight).contains(x, y)) {
				if (scrollX + tabX < 0) {
					scrollX -= tabX + scrollX;
				} else if (scrollX + tabX + tabWidth > width) {
					scrollX -= tabX + scrollX + tabWidth - width;
				}

				selectedTab = i;

				if (listener != null) {
					listener.onSelectionChanged(selectedTab);
				}

				repaint();
				return true;
			}
		}

		return super.onPointerReleased(x, y);
	}

	// Handles pointer gestures on the tab strip
	protected final boolean onPointerGesture(int x, int y, int direction, int steps) {
		if (direction == -3) {
			// The scroll is clamped so it never goes past the first tab or leaves empty space
			// after the last one.
			scrollX += steps;

			if (scrollX > 0) {
				scrollX = 0;
			} else if (scrollX + contentSize < width) {
				scrollX = width - contentSize;
			}

			repaint();
			return true;
		}

		return super.onPointerGesture(x, y, direction, steps);
	}
}
