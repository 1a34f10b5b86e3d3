package unnamed;

/**
 * Style of a component: margins, the insets of its content, its font, background fill and
 * border.
 */
public final class Bounds {

    protected int marginLeft;
    protected int marginTop;
    protected int marginRight;
    protected int marginBottom;

    protected int leftInset;
    protected int rightInset;
    protected int topInset;
    protected int bottomInset;
	
	protected BitmapFont font;
	protected GradientFill background;
	
	protected Border border;

	// Creates a default bounds
	public Bounds() {
		this(0, 0, 0, 0, 0, 0, 0, 0);
	}

	// Creates empty bounds; the arguments are ignored
	private Bounds(int marginLeft, int marginTop, int marginRight, int marginBottom, int leftInset, int rightInset, int topInset, int bottomInset) {
		// All arguments are discarded. Every field ends up zero, with a new default fill and
		// border.
		this(0, 0, 0, 0, 0, 0, 0, 0, null, null, null);
	}

	// Creates a bounds with the given font, background and border, and no margins or insets
	public Bounds(BitmapFont font, GradientFill background, Border border) {
		this(0, 0, 0, 0, 0, 0, 0, 0, font, background, border);
	}

	// Creates a bounds with the given margins, insets, font, background and border
	public Bounds(int marginLeft, int marginTop, int marginRight, int marginBottom, int leftInset, int rightInset, int topInset, int bottomInset, BitmapFont font, GradientFill background, Border border) {
		this.marginLeft = marginLeft;
		this.marginTop = marginTop;
		this.marginRight = marginRight;
		this.marginBottom = marginBottom;

		this.leftInset = leftInset;
		this.rightInset = rightInset;
		this.topInset = topInset;
		this.bottomInset = bottomInset;
		this.font = font;
		// A null background or border is replaced with a default, so these fields are never null
		// after construction.
		this.background = (background == null) ? new GradientFill() : background;
		this.border = (border == null) ? new Border() : border;
	}

	// Returns the left inset
	public final int getLeftInset() {
		return this.leftInset;
	}

	// Returns the right inset
	public final int getRightInset() {
		return this.rightInset;
	}

	// Returns the top inset
	public final int getTopInset() {
		return this.topInset;
	}

	// Returns the bottom inset
	public final int getBottomInset() {
		return this.bottomInset;
	}

	// Returns the font
	public final BitmapFont getFont() {
		return this.font;
	}

	// Returns the border
	public final Border getBorder() {
		return this.border;
	}

	// Returns the left inset plus the border thickness
	public final int getContentX() {
		return this.leftInset + (this.border != null ? this.border.getThickness() : 0);
	}

	// Returns the top inset plus the border thickness
	public final int getContentY() {
		return this.topInset + (this.border != null ? this.border.getThickness() : 0);
	}

	// Returns the left and right insets plus the border thickness on both sides
	public final int getHorizontalInsets() {
        // TabPanel uses this sum as the horizontal extra space per tab.
        return this.leftInset + rightInset + (this.border.getThickness() << 1);
	}

	// Returns the top and bottom insets plus the border thickness on both sides
	public final int getVerticalInsets() {
        // TabPanel uses this sum as the vertical extra space of the strip.
        return this.topInset + bottomInset + (this.border.getThickness() << 1);
	}
}
