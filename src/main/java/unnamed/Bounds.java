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
    protected int width;
    protected int height;
	
	protected BitmapFont renderer;
	protected GradientFill background;
	
	protected Border padding;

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
		this.width = topInset;
		this.height = bottomInset;
		this.renderer = font;
		// A null background or border is replaced with a default, so these fields are never null
		// after construction.
		this.background = (background == null) ? new GradientFill() : background;
		this.padding = (border == null) ? new Border() : border;
	}

	// Returns the left inset
	public final int getX() {
		return this.leftInset;
	}

	// Returns the right inset
	public final int getRightInset() {
		return this.rightInset;
	}

	// Returns the top inset
	public final int getWidth() {
		return this.width;
	}

	// Returns the bottom inset
	public final int getBottomInset() {
		return this.height;
	}

	// Returns the font
	public final BitmapFont getContent() {
		return this.renderer;
	}

	// Returns the border
	public final Border getBorder() {
		return this.padding;
	}

	// Returns the left inset plus the border thickness
	public final int getContentX() {
		return this.leftInset + (this.padding != null ? this.padding.getThickness() : 0);
	}

	// Returns the top inset plus the border thickness
	public final int getContentY() {
		return this.width + (this.padding != null ? this.padding.getThickness() : 0);
	}

	// Returns the left and right insets plus the border thickness on both sides
	public final int getFullWidth() {
        // TabPanel uses this sum as the horizontal extra space per tab.
        return this.leftInset + rightInset + (this.padding.getThickness() << 1);
	}

	// Returns the top and bottom insets plus the border thickness on both sides
	public final int getFullHeight() {
        // TabPanel uses this sum as the vertical extra space of the strip.
        return this.width + height + (this.padding.getThickness() << 1);
	}
}
