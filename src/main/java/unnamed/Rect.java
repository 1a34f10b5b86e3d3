/*
 * An integer rectangle from left, top, width and height, with hit tests, overlap, intersection and
 * bounding union.
 */
package unnamed;

public final class Rect
{
	protected int left;
	protected int top;
	protected int width;
	protected int height;
	
	public Rect(int left, int top, int width, int height)
	{
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}
	
	public final void setPosition(int x, int y)
	{
		this.left = x;
		this.top = y;
	}
	
	public final int getLeft() { return left; }
	public final int getTop() { return top; }
	public final int getWidth() { return width; }
	public final int getHeight() { return height; }
	
	/**
	 * Left edge excluded from nothing, top edge excluded, right and bottom included: for
	 * (0,0,10,10), (10,5) is inside but (5,0) is not.
	 */
	public final boolean contains(int x, int y)
	{
		if(x < left) return false;
		if(x > (left + width)) return false;
		if(y <= top) return false;
		if(y > (top + height)) return false;
		
		return true;
	}
	
	public final boolean overlaps(Rect other)
	{
		// Rectangles that only share an edge do not overlap.
		if((left + width) <= other.left) return false;
		if((top + height) <= other.top) return false;
		if((other.left + other.width) <= left) return false;
		if((other.top + other.height) <= top) return false;
		
		return true;
	}
	
	/**
	 * Disjoint inputs give a negative width or height, which isEmpty reports; (0,0,10,10) and
	 * (5,5,10,10) give (5,5,5,5).
	 */
	public final Rect intersect(Rect other)
	{
		int x1 = this.left < other.left ? other.left : this.left;
		int y1 = this.top < other.top ? other.top : this.top;
		int x2 = this.left + this.width;
		int y2 = this.top + this.height;
		int x2_ = other.left + other.width;
		int y2_ = other.top + other.height;
		x2 = x2 <= x2_ ? x2 : x2_;
		y2 = y2 <= y2_ ? y2 : y2_;
		
		return new Rect(x1, y1, x2-x1, y2-y1);
	}
	
	/**
	 * The smallest rectangle covering both; (0,0,2,2) and (5,5,1,1) give (0,0,6,6).
	 */
	public final Rect union(Rect other)
	{
		int x1 = Math.min(this.left, other.left);
		int y1 = Math.min(this.top, other.top);
		int x2 = this.left + this.width;
		int y2 = this.top + this.height;
		int x2_ = other.left + other.width;
		int y2_ = other.top + other.height;
		x2 = Math.max(x2, x2_);
		y2 = Math.max(y2, y2_);
		
		return new Rect(x1, y1, x2-x1, y2-y1);
	}
	
	public final boolean isEmpty()
	{
		if(width <= 0 || height <= 0)
			return true;
		return false;
	}
}
