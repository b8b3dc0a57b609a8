/*
 * Converts between design units and pixels with the AppState scale factors and builds LinearLayout
 * params and image buttons. It also measures views relative to AppState.activity.contentFrame,
 * runs inclusive point and range tests, and reads or sets orientation and status-bar state. The
 * layout-param builders all end in createSizedLayoutParams, and the scaled variants scale their
 * sizes first. Most helpers need AppState.activity to be set.
 */
package myCommon;

import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import java.util.List;

import myCommon.settings.MyLayout;

/**
 * Static view helpers. Scaling reads AppState.scaleX and scaleY; a negative factor disables
 * scaling.
 */
public class ViewUtils extends FileLister {
	/**
	 * Adds a leading '#' when it is missing, so "ff0000" is parsed as "#ff0000". An empty string
	 * returns -1 without parsing, and text Color.parseColor cannot read makes it throw
	 * IllegalArgumentException.
	 */
	public static int parseColorString(String value) {
		if (value.equals("")) return -1;
		if (!value.startsWith("#"))
			value = "#" + value;
		return Color.parseColor(value);
	}

	public static void addBlackLayout(MyLayout leftSide) {
		// Builds a black line one scaled unit tall.
		LinearLayout line = MyLayout.newVerticalLayout(unsetFlag, scaleHeight(1));
		line.setBackgroundColor(Color.BLACK);
		leftSide.addViewSafe(line);
	}

	/**
	 * The padding is in raw pixels and is not scaled. A weight above zero selects weighted params,
	 * and each listener is set only when it is non-null.
	 */
	public static ImageButton createImageButton(androidx.appcompat.app.AppCompatActivity act, int bg, int pic, int wid, int hit, double weight, View.OnClickListener clk, View.OnLongClickListener lclk) {
		ImageButton button = new ImageButton(act);
		button.setBackgroundColor(bg);
		button.setPadding(0, 5, 0, 10);
		button.setImageResource(pic);
		button.setScaleType(ImageView.ScaleType.FIT_XY);
		int scaledWid = scaleWidth(wid);
		LayoutParams lp = weight > 0 ? createSizedLayoutParams(scaledWid, scaleHeight(hit), weight) : createDefaultLayoutParams(scaledWid, scaleHeight(hit));
		button.setLayoutParams(lp);

		if (clk != null) {
			button.setOnClickListener(clk);
		}
		if (lclk != null) {
			button.setOnLongClickListener(lclk);
		}
		return button;
	}

	public static LayoutParams createLayoutParams(double wid, double hit) {
		return createDefaultLayoutParams(wid, hit);
	}

	public static LayoutParams createWeightedLayoutParams(double wid, double hit, int weight) {
		return createSizedLayoutParams(wid, hit, weight);
	}
 
	/**
	 * Sizes are scaled before they are wrapped, so width 100 at scaleX 1.5 becomes 150 pixels.
	 */
	public static LayoutParams createScaledLayoutParams(int wid, int hit) {
		return createLayoutParams(scaleWidth(wid), scaleHeight(hit));
	}

	public static LayoutParams createScaledWeightedLayoutParams(int wid, int hit, int weight) {
		return createWeightedLayoutParams(scaleWidth(wid), scaleHeight(hit), weight);
	}

	/**
	 * Sentinel sizes pass through unchanged so that MATCH_PARENT (-1) and WRAP_CONTENT (-2) keep
	 * their meaning. Other values are truncated, so 17 at scale 1.5 gives 25.
	 */
	public static int scaleWidth(int value) {
		if (AppState.scaleX < 0) return value;
		if (value == unsetFlag ||
				value == -1 ||
				value == LayoutParams.MATCH_PARENT ||
				value == LayoutParams.WRAP_CONTENT) {
			return value;
		}
		return (int) (value * AppState.scaleX);
	}

	public static int scaleHeight(int value) {
		if (AppState.scaleY < 0) return value;
		if (value == unsetFlag ||
				value == -1 ||
				value == LayoutParams.MATCH_PARENT ||
				value == LayoutParams.WRAP_CONTENT) {
			return value;
		}
		return (int) (value * AppState.scaleY);
	}

	/**
	 * Returns "V" when the activity reports orientation 1 and "H" for any other value.
	 */
	public static String getOrientationLabel() {
		String suffix;
		if (AppState.activity.getOrientation() == 1)
			suffix = "V";
		else suffix = "H";
		return suffix;
	}
 
	public static int percentOfHeight(int value) {
		// Divides by 100.0, so 33 percent of 1000 gives 330 instead of the 0 that integer division
		// would produce.
		return (int) (AppState.activity.getScreenHeight() * value / 100.0);
	}

	public static double getScreenDiagonalInches() {
		Display display = AppState.activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Converts pixels to inches per axis; 1080/420 ≈ 2.57 and 1920/420 ≈ 4.57 give a diagonal
		// of about 5.24.
		double x = dm.widthPixels / dm.xdpi;
		double y = dm.heightPixels / dm.ydpi;
		return Math.sqrt(x * x + y * y);
	}
 
	/**
	 * For example, a contentFrame at screen (0,72) and a 200×50 view at (100,300) give left 100,
	 * top 228, right 300, bottom 278. A new Rect is returned each time, so callers may change it.
	 */
	public static Rect getRelativeRect(View view) {
		Rect rect = new Rect();
		int[] relativeRootLocation = new int[2];
		AppState.activity.contentFrame.getLocationOnScreen(relativeRootLocation);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int top = location[1] - relativeRootLocation[1];
		int bottom = top + view.getHeight();
		rect.top = top;
		rect.bottom = bottom;
		int left = location[0] - relativeRootLocation[0];
		int right = left + view.getWidth();
		rect.left = left;
		rect.right = right;
		return rect;
	}

	public static int getOrientationIndex() {
		int index;
		// Only width strictly greater than height counts as landscape, so a square screen gives
		// index 1.
		boolean landScape = AppState.appContext.getScreenWidth() > AppState.appContext.getScreenHeight();
		if (landScape)
			index = 0;
		else
			index = 1;
		return index;
	}

	public static int getTopOffset() {
		int[] relativeRootLocation = new int[2];
		AppState.activity.contentFrame.getLocationOnScreen(relativeRootLocation);
		int[] location = new int[2];
		AppState.explorerPane.getLocationOnScreen(location);
		// Gives how far explorerPane's top sits below contentFrame's top, in pixels.
		int offsetTop = location[1] - relativeRootLocation[1];
		return offsetTop;
	}

	/**
	 * Edges are inclusive and widened by h1 on each side. With left 100, width 50 and h1 10, x
	 * values from 90 to 160 pass.
	 */
	public static boolean isInHorizontalRange(float kx, Rect bounds, int h1) {
		int left = bounds.left;

		if (kx < left - h1 ||
				left + bounds.width() + h1 < kx)
			return false;
		return true;
	}

	public static boolean isInVerticalRange(float ky, Rect bounds) {
		return isInVerticalRangeMargin(ky, bounds, 0);
	}

	public static boolean isInVerticalRangeMargin(float ky, Rect bounds, int margin) {
		int top = bounds.top;

		if (ky < top - margin ||
				top + bounds.height() + margin < ky)
			return false;
		return true;
	}

	/**
	 * Returns false for an empty list and stops at the first rect that contains the point.
	 */
	public static boolean containsAnyRect(float x, float y, List<Rect> list) {
		for (Rect rect : list) {
			if (containsPoint(x, y, rect))
				return true;
		}
		return false;
	}

	/**
	 * All four edges count as inside, whereas Rect.contains excludes the right and bottom edges.
	 */
	public static boolean containsPoint(float x, float y, Rect rect) {
		if (x < rect.left ||
				rect.right < x ||
				y < rect.top ||
				rect.bottom < y) {
			return false;
		} else
			return true;
	}

	public static boolean viewContainsPoint(float x, float y, View view) {
		Rect rect = ViewUtils.getRelativeRect(view);
		return containsPoint(x, y, rect);
	}

	/**
	 * Truncates as well, so a round trip can lose a unit: 17 scales to 25 at 1.5, and 25 unscales
	 * to 16.
	 */
	public static int unscaleWidth(int value) {
		if (AppState.scaleX < 0) return value;
		if (value == unsetFlag ||
				value == -1 ||
				value == LayoutParams.MATCH_PARENT ||
				value == LayoutParams.WRAP_CONTENT) {
			return value;
		}
		return (int) (value / AppState.scaleX);
	}

	public static int unscaleHeight(int value) {
		if (AppState.scaleY < 0) return value;
		if (value == unsetFlag ||
				value == -1 ||
				value == LayoutParams.MATCH_PARENT ||
				value == LayoutParams.WRAP_CONTENT) {
			return value;
		}
		return (int) (value / AppState.scaleY);
	}

	/**
	 * Maps 2 to 0 and 1 to 1; any other index gives -1.
	 */
	public static int toOrientation(int index) {
		int value;
		if (index == 2) {
			value = 0;
		} else if (index == 1) {
			value = 1;
		} else
			value = -1;
		return value;
	}

	public static void setSquareSize(View view, int size) {
		// The size is applied as given, without scaling.
		view.setLayoutParams(ViewUtils.createDefaultLayoutParams(size, size));
	}

	/**
	 * true clears FLAG_FULLSCREEN and shows the status bar; false sets both to full screen. Returns
	 * the argument unchanged.
	 */
	public static boolean setStatusBarVisible(boolean visible) {
		Window win = AppState.activity.getWindow();
		LinearLayout v = AppState.activity.mainLayout;
		if (visible) {
			win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}
		else {
			win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
		return visible;
	}

	public static LayoutParams createDefaultLayoutParams(double sizeX, double sizeY) {
		return createSizedLayoutParams(sizeX, sizeY, 0);
	}

	// a height of -10 gives no params; a width of -10 gives a weighted 800px width
	public static LayoutParams createSizedLayoutParams(double sizeX, double sizeY, double weight) {
		if (sizeY == -10) return null;
		else if (sizeX == -10) {
			return new LayoutParams(800, (int) sizeY, 1);
		} else {
			// Only an exact weight of 0 picks the two-argument constructor; 0.5, for example,
			// yields a weighted param.
			if (weight == 0)
				return new LayoutParams((int) sizeX, (int) sizeY);
			else
				return new LayoutParams((int) sizeX, (int) sizeY, (float) weight);
		}
	}
	// Other names callers use for the helpers above.
	public static LayoutParams createIntWeightedLayoutParams(int wid, int hit, int weight) { return createWeightedLayoutParams(wid, hit, weight); }
	public static LayoutParams newWeightedLayout(double wid, double hit, int weight) { return createWeightedLayoutParams(wid, hit, weight); }
	/**
	 * Uses the horizontal scale factor, not display density.
	 */
	public static int dipToPx(int value) { return scaleWidth(value); }
	public static int pxToDip(int value) { return unscaleWidth(value); }

}
