package myCommon;

import android.content.Context;
import android.widget.ImageView;

/**
 * The icon or thumbnail of a list row. slot holds the position of the row it is bound to.
 */
public class SizedView extends ImageView {
	public int slot;

	public SizedView(Context context) {
		super(context);
	}

	/**
	 * The size is given in dip and scaled to pixels.
	 */
	public SizedView setSize(int width, int height) {
		setLayoutParams(ViewUtils.createDefaultLayoutParams(ViewUtils.scaleWidth(width), ViewUtils.scaleHeight(height)));
		return this;
	}
}
