/*
 * A checkbox with a text label that always starts unchecked, with black text and keyboard focus
 * turned off; its size setters return this for chaining and replace the layout params built by
 * ViewUtils.
 */
package myCommon.widget;

import android.content.Context;

import myCommon.ViewUtils;

/**
 * Provides simple checkable label (with checkbox).
 */
public class CheckLabel extends androidx.appcompat.widget.AppCompatCheckBox {

	public int spacing;
	
	public CheckLabel(Context context, String text) {
		super(context);

		// Passes false, so a new label is never checked; callers tick it later with setChecked.
		initView(context, text, false);
	}
	
	public CheckLabel setSizeDp(int width, int height){
		//same as setSize
		setSize(width, height);
		return this;
	}
	
	public void setTextColorHex(String color) {
		this.setTextColor(ViewUtils.parseColorString(color));
	}
	
	public CheckLabel resize(int width, int height) { return setSize(width, height); }

	public CheckLabel setSize(int width, int height) {
		setLayoutParams(ViewUtils.createDefaultLayoutParams(width, height));
		return this;
	}
	
	public void initView(Context context, String text, boolean checked) {
		setText(text);
		setChecked(checked);

		setFocusableInTouchMode(true);
		setFocusable(false);
		setTextColorHex("000000");
	}
}
