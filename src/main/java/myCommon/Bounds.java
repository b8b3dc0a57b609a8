package myCommon;

/**
 * A rectangle given as position and size. x and y hold the same values as left and top.
 */
public class Bounds {
	public int left;
	public int top;
	public int width;
	public int height;
	public int x;
	public int y;

	public Bounds(int left, int top, int width, int height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.x = left;
		this.y = top;
	}
}
