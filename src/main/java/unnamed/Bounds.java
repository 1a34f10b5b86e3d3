package unnamed;

/**
 * Represents a bounded content area.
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
	protected GradientFill border;
	
	protected Border padding;

	// Creates a default bounds
	public Bounds() {
		this(0, 0, 0, 0, 0, 0, 0, 0);
	}

	// Creates empty bounds; the arguments are ignored
	private Bounds(int marginLeft, int marginTop, int marginRight, int marginBottom, int x, int y, int width, int height) {
		// All arguments are discarded. Every field ends up zero, with a new default fill and
		// border.
		this(0, 0, 0, 0, 0, 0, 0, 0, null, null, null);
	}

	// Creates a bounds with the given content by default
	public Bounds(BitmapFont content, GradientFill border, Border padding) {
		this(0, 0, 0, 0, 0, 0, 0, 0, content, border, padding);
	}

	// Creates a bounds with the given content and size
	public Bounds(int marginLeft, int marginTop, int marginRight, int marginBottom, int x, int y, int width, int height, BitmapFont content, GradientFill border, Border padding) {
		this.marginLeft = marginLeft;
		this.marginTop = marginTop;
		this.marginRight = marginRight;
		this.marginBottom = marginBottom;

		this.leftInset = x;
		this.rightInset = y;
		this.width = width;
		this.height = height;
		this.renderer = content;
		// A null border or padding is replaced with a default, so these fields are never null
		// after construction.
		this.border = (border == null) ? new GradientFill() : border;
		this.padding = (padding == null) ? new Border() : padding;
	}

	// Returns the x position
	public final int getX() {
		return this.leftInset;
	}

	// Returns the y position
	public final int getY() {
		return this.rightInset;
	}

	// Returns the bounds width
	public final int getWidth() {
		return this.width;
	}

	// Returns the bounds height
	public final int getHeight() {
		return this.height;
	}

	// Returns the embedded content
	public final BitmapFont getContent() {
		return this.renderer;
	}

	// Returns the padding around content
	public final Border getPadding() {
		return this.padding;
	}

	// Returns the outer width
	public final int getOuterWidth() {
		// Adds the padding thickness to x, not to the width.
		return this.leftInset + (this.padding != null ? this.padding.getThickness() : 0);
	}

	// Returns the outer height
	public final int getOuterHeight() {
		// Adds the padding thickness to the width, not to the height.
		return this.width + (this.padding != null ? this.padding.getThickness() : 0);
	}

	// Returns the full width including padding
	public final int getFullWidth() {
        // Adds x and y, plus the padding thickness on both sides. TabPanel uses this sum as the
        // horizontal extra space per tab.
        return this.leftInset + rightInset + (this.padding.getThickness() << 1);
	}

	// Returns the full height including padding
	public final int getFullHeight() {
        // Adds width and height, plus the padding thickness on both sides. TabPanel uses this sum
        // as the vertical extra space of the strip.
        return this.width + height + (this.padding.getThickness() << 1);
	}
}
