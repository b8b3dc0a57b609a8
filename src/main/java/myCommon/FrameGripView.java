/*
 * Provides an abstract custom View that keeps grip and frame settings read from preferences at
 * construction, a list of child views, a position, an offset and a ConfirmDialog that it creates
 * and attaches to AppState.thumbCache. The methods postTitleAndText, postPair, postSingle,
 * postLongPair, postCancelableLater and refreshAsync queue work on AppState.activity.mainHandler,
 * mostly against the shared AppState.mediaList rather than this instance, and print any exception
 * instead of letting it escape. reload and postCancelable put the dialog into a mode, position it
 * in the visible window and record it in children. drawFrame and drawFrameFor outline panes in
 * contentFrame coordinates through drawViewFrame and drawStrokeRect. The constructor needs
 * AppState.activity, its settings and AppState.thumbCache to exist already.
 */
package myCommon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myCommon.settings.ConfirmDialog;
import myCommon.settings.WebContainer;

abstract public class FrameGripView extends View {
	/**
	 * Holds the views passed to addChild, including the dialog after each reload or
	 * postCancelable. clearChildren empties it, and setChildren swaps in the caller's own list.
	 */
	public List<View> children = new ArrayList<View>();
	public boolean frameVisible = true;
	public boolean multiSelectMode = false;
	public float offset = 0;
	/**
	 * Both are 700 until one of the position setters runs; the setters take ints and store them as
	 * floats.
	 */
	public float posX = 700, posY = 700;
	/**
	 * The value -1 means not yet set, and the constructor fills these in. For example, a
	 * Grip_Ball_Size of 10 with scaleX 1.5 makes gripSize and ballSize both 15 pixels.
	 */
	public int ballSize = -1, gripSize = -1, gripMargin = -1, ballColor, borderWidthV,
			borderWidthH;
	/**
	 * The constructor creates this once, so it is non-null for the life of the view.
	 */
	public ConfirmDialog contentView = null;
	public String debugText, statusText;
	int panelWidth;

	public abstract boolean isActive();

	public FrameGripView(Context context) {
		super(context);
		Map enabledTab = new HashMap<Integer, Boolean>();
		// Constructing the view forces the activity's toolbar flag on as a side effect.
		AppState.activity.toolbarVisible = true;
		{
			String gripColor = ""; {
				float scale = AppState.scaleX;
				panelWidth = ViewUtils.scaleWidth(90);
				int handleWidth = ViewUtils.scaleWidth(17);
				gripSize = ballSize = ViewUtils.scaleWidth(AppState.activity.settings.getInt("Grip_Ball_Size", 10));
				gripMargin = ViewUtils.scaleWidth(10);
				gripColor = MediaUtils.getStringPref("SxS_Grip_Color", ThemeColors.defaultGripColor);
			}
			{ // grip colors
				ballColor = ViewUtils.parseColorString(AppState.activity.settings.getString("Grip_Ball_Color", "#0000cd"));
				int ballColor2 = ViewUtils.parseColorString(AppState.activity.settings.getString("Grip_Ball_Color_2", "#ff0000"));
			}
			// When these settings are absent, they fall back to the activity's shadowSize and
			// animationDuration values.
			borderWidthV = AppState.activity.settings.getInt("SxS_Border_Sense_Wid_V ", AppState.activity.shadowSize);
			borderWidthH = AppState.activity.settings.getInt("SxS_Border_Sense_Wid_H ", AppState.activity.animationDuration);
			// The dialog joins thumbCache at margins 0,0 at this point; reload and postCancelable
			// move it later.
			contentView = new ConfirmDialog(AppState.activity);
			AppState.thumbCache.addChild(contentView);
			AppState.thumbCache.setMarginsView(contentView, 0, 0);
		}
	}

	/**
	 * Posts to the main handler, so any thread may call this. An exception inside is printed and
	 * dropped so it cannot escape the handler. The work runs on AppState.mediaList, not
	 * necessarily on this instance.
	 */
	public void postTitleAndText(final String property, final String value) {
		AppState.activity.mainHandler.post(new Runnable() {
            public void run() {
                try {
                    AppState.mediaList.reload(property, value);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
	}

	/**
	 * Runs on the calling thread, while postCancelableLater reaches it through the main handler.
	 * The order matters: layoutContent sets margins 0,0 and a wrap-content height, then
	 * centerOnScreen overwrites those margins. Each call appends the dialog to children again.
	 */
	public void postCancelable(String message, ToggleFlag flag) {
		setFrameVisible(false);
		contentView.showCancelable(message, flag);
		layoutContent(contentView, 0, 0);
		centerOnScreen();
		invalidate();
		addChild(contentView);
	}

	/**
	 * Runs postCancelable on AppState.mediaList, not on this instance.
	 */
	public void postCancelableLater(final String message, final String detail, final ToggleFlag flag) {
		AppState.activity.mainHandler.post(new Runnable() {
            public void run() {
                try {
                    AppState.mediaList.postCancelable(message, flag);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
	}

	/**
	 * Tests alpha against the closed range, so min 0, max 10 and alpha 10.0 gives true.
	 */
	public boolean isBetween(int value, int min, int max, float alpha) {
		return min <= alpha && alpha <= max;
	}

	/**
	 * The branches are tested in order, and Max2 is only ever compared with Min1. For example,
	 * Min1 0, Max1 10 and Max2 -1 fails the first test and reaches the second, which returns false
	 * because -1 < 0.
	 */
	public boolean isOverlapping(int Min1, int Max1, int Min2, float Max2) {
		if (Max1 <= Min1 && Min1 <= Min2)
			return true;
		if (Min1 < Max1)
			return !(Max2 < Min1);
		if (Min2 < Min1) {
			return !(Min1 < Max2);
		} else {
			return false;
		}
	}

	/**
	 * Only empties the list; the views stay attached to their parent layouts.
	 */
	public void clearChildren() {
		children.clear();
	}

	/**
	 * Sends the pair to Dialogs.logWarning on the main thread.
	 */
	public void postPair(final String property, final String value) {
		AppState.activity.mainHandler.post(new Runnable() {
            public void run() {
                try {
                    Dialogs.logWarning(property, value);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
	}

	/**
	 * Sends the message to Dialogs.showToast on the main thread.
	 */
	public void postSingle(final String message) {
		AppState.activity.mainHandler.post(new Runnable() {
            public void run() {
                try {
                    Dialogs.showToast(message);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
	}

	public void refresh() {
		refreshAsync(true);
	}

	/**
	 * Works on AppState.mediaList. A false argument still clears and re-lays out, but leaves
	 * frameVisible as it was; true shows the frame afterward.
	 */
	public void refreshAsync(final boolean doRefresh) {
		AppState.activity.mainHandler.post(new Runnable() {
            public void run() {
                try {
                    AppState.mediaList.clearChildren();
                    AppState.mediaList.refreshLayout();
                    if (doRefresh)
                        setFrameVisible(doRefresh);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
	}

	public void refreshLayout() {
		{
			int childCount = AppState.thumbCache.getChildCount();
			for (int i = 0; i < AppState.thumbCache.getChildCount(); i++) {
				View child = AppState.thumbCache.getChildAt(i);
				// Splitter views and children not yet measured (height zero or less) are skipped.
				// The cast below expects each remaining child to have RelativeLayout params.
				if (child instanceof SplitterDrawView)
					continue;
				if (child.getHeight() <= 0)
					continue;
				int width = ((RelativeLayout.LayoutParams) child.getLayoutParams()).width;
			}
		}
		contentView.toggleOrientation();
		AppState.mediaList.invalidate();
		// The dialog's count is reset only after its orientation has been toggled.
		contentView.count = 0;
	}

    public void postLongPair(final long size, final String property, final String value) {
		AppState.activity.mainHandler.post(new Runnable() {
            public void run() {
                try {
                    // Forwards to the dialog owned by AppState.mediaList, not to this view's
                    // contentView.
                    AppState.mediaList.contentView.updateCount(size, property, value);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
	}

	/**
	 * The casts truncate toward zero, so (12.9, -3.7) is stored as (12, -3).
	 */
	public void setPosition(double x, double y) {
		setPositionInt((int) x, (int) y);
	}

	public void setPositionInt(int x, int y) {
		posX = x;
		posY = y;
		invalidate();
	}

	public void setFixedPosition(int x, int y) {
		posX = x;
		posY = y;
		invalidate();
	}

	/**
	 * Truncates before storing, so 4.8 becomes an offset of 4.0.
	 */
	public void setOffsetD(double value) {
		setOffset((int) value);
	}

	public void setOffset(int value) {
		offset = value;
		invalidate();
	}

	/**
	 * Picks the active color preference when the current pane is webPane and the inactive one
	 * otherwise. Both strokes sit outside the panel. With a frame width of 3 and scaleX 2 the
	 * stroke is 6 pixels and covers 0–6 pixels outside; the 1-unit border is grown by 6, then
	 * drawn 2 pixels wide over 6–8 pixels out.
	 */
	public void drawFrame(Canvas canvas) {
		String colorValue;
		if (AppState.activity.currentPane == AppState.activity.webPane) {
			String key = "Float_Activate_Color";
			colorValue = ThemeColors.activeColor;
			colorValue = MediaUtils.getStringPref(key, colorValue);
		} else {
			String key = "Float_Deactivate_Color";
			colorValue = ThemeColors.inactiveColor;
			colorValue = MediaUtils.getStringPref(key, colorValue);
		}
		int frameSize = MediaUtils.getIntPrefValue("Web3_FixedFrame_Width", 3);
		drawViewFrame(canvas, AppState.activity.webPanel, colorValue, frameSize, false);

		Rect r = ViewUtils.getRelativeRect(AppState.activity.webPanel);
		int frameWidth = ViewUtils.scaleWidth(frameSize);
		r.set(r.left - frameWidth, r.top - frameWidth, r.right + frameWidth, r.bottom + frameWidth);
		drawStrokeRect(canvas, r, ThemeColors.frameColor, 1, false);
	}

	/**
	 * Keeps the view's current width, forces a wrap-content height and expects RelativeLayout
	 * params.
	 */
	public void layoutContent(View view, int sizeX, int sizeY) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		AppState.thumbCache.setSizedMargins(view, sizeX, sizeY, lp.width, RelativeLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * The left and right web views get their containers outlined inset, with adjust set to true.
	 * webPane is outlined outside webPanel only while WebContainer.sFirstRun is set; any other
	 * pane, or a null pane, draws nothing.
	 */
	public void drawFrameFor(Canvas canvas, String colorValue, int frameSize) {
		{
			WebContainer view = null;
			if (AppState.activity.currentPane != null) {
				if (AppState.activity.currentPane == AppState.activity.leftWebView) {
					view = AppState.activity.container1;
				} else if (AppState.activity.currentPane == AppState.activity.rightWebView) {
					view = AppState.activity.container2;
				} else {
					if (AppState.activity.currentPane == AppState.activity.webPane && WebContainer.sFirstRun) {
						Rect r = ViewUtils.getRelativeRect(AppState.activity.webPanel);
						int frameWidth = ViewUtils.scaleWidth(MediaUtils.getIntPrefValue("Web3_FixedFrame_Width", 3));
						r.set(r.left - frameWidth, r.top - frameWidth, r.right + frameWidth, r.bottom + frameWidth);
						// With the preference at its default of true, a panel in mode three or one
						// without loaded web content gets no frame.
						if (!AppState.activity.webPanel.isModeThree() && (AppState.activity.webPanel.isWebLoaded() || !MediaUtils.getBooleanPrefValue("FloatNoFrameForLocalFile", true)))
							drawStrokeRect(canvas, r, colorValue, frameSize, false);
					}
					return;
				}
				drawViewFrame(canvas, view, colorValue, frameSize, true);
			}
		}
	}

	/**
	 * Does not check for duplicates, so the same view can appear more than once.
	 */
	public void addChild(View child) {
		children.add(child);
	}

	public void setChildren(List<View> value) {
		// Keeps a reference to the caller's list rather than a copy, so later addChild calls also
		// change that list.
		children = value;
	}

	/**
	 * For example, a visible width of 1080 and a box of 300 units at scale 2 (600 pixels) gives kx
	 * 240, and a height of 1920 gives ky 960. At scale 2 these are passed as 120 and 480 units. ky
	 * puts the dialog's top edge at mid-height.
	 */
	public void centerOnScreen() {
		Rect rect = new Rect();
		Window win = AppState.activity.getWindow();
		win.getDecorView().getWindowVisibleDisplayFrame(rect);
		int boxWidth = ViewUtils.scaleWidth(ConfirmDialog.boxWidth);
		int winWid = rect.width();
		int kx = (winWid - boxWidth) / 2;
		int ky = rect.height() / 2;
		AppState.thumbCache.setMarginsView(contentView, ViewUtils.unscaleWidth(kx), ViewUtils.unscaleHeight(ky));
	}

	/**
	 * Changes bounds in place. A stroke is centered on the rect edge, so shifting by half its
	 * width puts it wholly inside (adjust true) or outside (false). With a width of 5 the shift is
	 * 2, because of integer division.
	 */
	public void drawStrokeRect(Canvas canvas, Rect bounds, String colorValue, int frameSize, boolean adjust) {
		int frameWidth = ViewUtils.scaleWidth(frameSize);
		if (adjust) {
			bounds.set(bounds.left + frameWidth / 2, bounds.top + frameWidth / 2, bounds.right - frameWidth / 2, bounds.bottom - frameWidth / 2);
		} else
			bounds.set(bounds.left - frameWidth / 2, bounds.top - frameWidth / 2, bounds.right + frameWidth / 2, bounds.bottom + frameWidth / 2);
		Paint p = new Paint();
		int color = ViewUtils.parseColorString(colorValue);
		p.setColor(color);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(frameWidth);
		canvas.drawRect(bounds, p);
	}

	public void drawViewFrame(Canvas canvas, View view, String colorValue, int frameSize, boolean adjust) {
		// getRelativeRect returns a new Rect, so the in-place change in drawStrokeRect does not
		// affect the view.
		Rect bounds = ViewUtils.getRelativeRect(view);
		android.util.Log.e("*********", "rect.left = " + bounds.left);
		android.util.Log.e("*********", "rect.right = " + bounds.right);
		android.util.Log.e("*********", "wid = " + (bounds.right - bounds.left));
		drawStrokeRect(canvas, bounds, colorValue, frameSize, adjust);
	}

	public void setFrameVisible(boolean value) {
		frameVisible = value;
		invalidate();
	}

	/**
	 * Follows the same sequence as postCancelable but shows a confirm dialog and refreshes it;
	 * there is no layoutContent step.
	 */
	public void reload(String property, String value) {
		setFrameVisible(false);
		contentView.showConfirm(property, value);
		contentView.refresh();
		centerOnScreen();
		invalidate();
		addChild(contentView);
	}

	public void postTitle(String property) {
		// The property is sent as an empty string and the message as the value.
		postTitleAndText("", property);
	}

	// Other names callers use for the methods above.
	public void setBusy(boolean doRefresh) { refreshAsync(doRefresh); }
	public void hideProgress() { refresh(); }
	public void finish() { refresh(); }
	public void closeDialog() { clearChildren(); }
	public void restoreView() { refresh(); }
	public void setNormalMode(boolean value) { setFrameVisible(value); }
	public void setVisible(boolean value) { setFrameVisible(value); }
	public void setScrollEnabled(boolean value) { setFrameVisible(value); }
	public void setTouchEnabled(boolean value) { setFrameVisible(value); }
	public void setInteractive(boolean value) { setFrameVisible(value); }
	public void setListVisible(boolean value) { setFrameVisible(value); }
	public void setActive(boolean value) { setFrameVisible(value); }
	public void setCompact(boolean value) { setFrameVisible(value); }
	public void showProgress(String message, String detail, ToggleFlag flag) { postCancelableLater(message, detail, flag); }
	public void start(String message, String detail, ToggleFlag flag) { postCancelableLater(message, detail, flag); }
	public void updateProgress(long size, String property, String value) { postLongPair(size, property, value); }
	public void update(String property, String value) { postTitleAndText(property, value); }
	public void showAlert(String property, String value) { postPair(property, value); }
	public void showError(String message) { postTitle(message); }
	public void showErrorMessage(String message) { postTitle(message); }
	public void fail(String message) { postTitle(message); }
	public void log(String message) { postTitle(message); }
	public void showMessage(String message) { postSingle(message); }
	public void stop(String message) { postSingle(message); }
	public void styleViews(List<View> views) { setChildren(views); }
	public void registerViews(List<View> views) { setChildren(views); }
	/**
	 * This overload sets offset, not posX and posY, unlike setPosition(double, double).
	 */
	public void setPosition(int value) { setOffset(value); }
	/**
	 * Truncates the value into offset; panelWidth is left unchanged.
	 */
	public void setPanelWidth(double value) { setOffsetD(value); }
}
