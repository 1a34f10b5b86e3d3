/*
 * Lets the user edit a date in three side-by-side DatePartField boxes placed under a title:
 * parts[0] holds the day, parts[1] the month and parts[2] the year. Key, key-event and
 * pointer-release input goes to the part at activePart. Two key codes and pointer presses move the
 * selection between parts. getDate fills empty parts with defaults and joins them as
 * year-month-day. It also runs when the field loses focus, so those defaults are written back into
 * the boxes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The form component that works like input boxes, except the user may
 * enter a day, month or year in three separate boxes.
 */
public final class DateField extends Item {
	private String title;
	/**
	 * Index 0 is the day, 1 the month and 2 the year; the date constructor and getDate both rely
	 * on this order.
	 */
	private DatePartField[] parts = new DatePartField[3];
	private int activePart = 0;

	public DateField(int width) {
		title = app.ResourceCache.getLabel(54);
		setDefaultStyle(new Bounds(0, 0, 0, 0, 0, 0, 5, 5, ScreenManager.largeFont, null, null));
		setFocusStyle(currentStyle);
		// The three boxes leave two 5-pixel gaps. For example, width 100 gives pieceW 30, with
		// boxes at x 0, 35 and 70.
		int pieceW = (width - 10) / 3;
		// The boxes start below the title line plus twice the top inset.
		int pieceY = (currentStyle.topInset << 1) + currentStyle.font.getLineHeight();
		for (int i = 0; i < parts.length; i++) {
			parts[i] = new DatePartField(pieceW, i);
			parts[i].setPosition(i * (pieceW + 5), pieceY);
			parts[i].setParent(this);
		}
		// The total height is the box offset plus the first box's height plus the bottom inset.
		setSize(width, pieceY + parts[0].getHeight() + currentStyle.bottomInset);
	}

	public DateField(int width, String date) {
		this(width);
		// Expects year, month and day joined by two separators. If the text has fewer than two,
		// indexOf returns -1 and substring throws. Empty text leaves all boxes blank.
		if (date.length() > 0) {
			// A single "/" anywhere in the text picks "/" as the separator; otherwise "-" is used.
			String sep = date.indexOf("/") >= 0 ? "/" : "-";
			String month;
			int separatorIndex = date.indexOf(sep);
			String year = date.substring(0, separatorIndex);
			int monthStart = separatorIndex + 1;
			separatorIndex = date.indexOf(sep, monthStart);
			month = date.substring(monthStart, separatorIndex);
			String day = date.substring(separatorIndex + 1);
			parts[0].setText(day);
			parts[1].setText(month);
			parts[2].setText(year);
		}
	}

	/**
	 * @return yyyy-MM-dd
	 */
	public final String getDate() {
		// Empty parts get defaults. With a day set, a missing month becomes 01 and a missing year
		// 1950. With only a month, for example 05, the result is 1950-05-01. With only a year, the
		// day and month become 01. The defaults are stored in the boxes through setText.
		if (parts[0].getValidatedText().length() == 0) {
			// Only month
			if (parts[1].getValidatedText().length() != 0) {
				parts[0].setText("01");
				if (parts[2].getValidatedText().length() == 0) {
					parts[2].setText("1950");
				}
			}
			// Only year
			else
			if (parts[2].getValidatedText().length() == 0) {
				// When all three parts are empty, the result is empty and no box is changed.
				return "";
			} else {
				parts[0].setText("01");
				parts[1].setText("01");
			}
		} else {
			// Day and month
			if (parts[1].getValidatedText().length() == 0) {
				parts[1].setText("01");
			}
			// No year
			if (parts[2].getValidatedText().length() == 0) {
				parts[2].setText("1950");
			}
		}
		// The output always uses "-" whatever separator the input used. No padding is added here,
		// so the digits are whatever getValidatedText returns.
		return new StringBuffer().append(parts[2].getValidatedText()).append("-").append(parts[1].getValidatedText()).append("-").append(parts[0].getValidatedText()).toString();
	}

	public final void activate() {
		// Only the selected box is cleared.
		parts[activePart].clearText();
	}

	public final void setSelected(boolean selected) {
		super.setSelected(selected);
		parts[activePart].setSelected(selected);
		// Process the date on losing focus
		if (!selected) getDate();
	}

	public final void onKey(int keyCode) {
		parts[activePart].onKeyPressed(keyCode);
	}

	protected final void paintContent(Graphics g) {
		g.setColor(0xffffff);
		currentStyle.font.drawString(g, title, currentStyle.leftInset, currentStyle.topInset);
		Rect aabb = new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].getBounds().overlaps(aabb))
				WidgetContainer.paintChild(g, parts[i]);
		}
	}

	public final boolean dispatchKeyEvent(PointerEvent event) {
		// The selected box sees the event first; the Item default runs only if the box does not
		// handle it.
		if (parts[activePart].dispatchKeyEvent(event)) return true;
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Moves the focus to the next or the previous part.
	 * @param key the key code
	 * @return whether the key was handled
	 */
	public final boolean onKeyPressed(int key) {
		switch (key) {
		// Moves the selection cyclically 0→1→2→0. The old part is deselected before the index
		// changes, so only one part shows as selected.
		case -4:
			parts[activePart].setSelected(false);
			activePart = activePart == 0 ? 1 : (activePart == 1 ? 2 : 0);
			parts[activePart].setSelected(true);
			repaint();
			break;
		// Moves the selection the other way round, 0→2→1→0.
		case -3:
			parts[activePart].setSelected(false);
			activePart = activePart == 0 ? 2 : (activePart == 1 ? 0 : 1);
			parts[activePart].setSelected(true);
			repaint();
			break;
		default:
			// Other keys return false so the caller can handle them.
			return false;
		}
		return true;
	}

	/**
	 * Selects the box whose bounds hold the point, or leaves the selection as is when no box is
	 * hit. The result is false in both cases.
	 */
	protected final boolean onPointerPressed(int x, int y) {
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].getBounds().contains(x, y)) {
				parts[activePart].setSelected(false);
				activePart = i;
				parts[activePart].setSelected(true);
				repaint();
				break;
			}
		}
		return false;
	}

	protected final boolean onPointerReleased(int x, int y) {
		// The release goes to the selected box, which is the one a preceding press selected if
		// that press hit a box.
		parts[activePart].onPointerReleased(x, y);
		return true;
	}
}
