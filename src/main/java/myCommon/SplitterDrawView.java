/*
 * Paints overlays above the splitter on each frame: both seek handles, a grip circle on the pane
 * border, a focus frame around the web area, and outlines around FileListView and ConfirmDialog
 * children of the thumb cache. The same pass hides the player's repeat section while the activity
 * is locked, in viewMode 2, or has settings or search open. For three combo-filter lists it resets
 * the scroll instead of outlining them while the status bar is gone. Every input comes from shared
 * AppState fields.
 */
package myCommon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.view.View;

import myCommon.widget.FileListView;
import myCommon.settings.ConfirmDialog;

public abstract class SplitterDrawView extends SplitterView
{
	public SplitterDrawView(Context context)
	{
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		AppState.activity.editorSeekHandle.draw(canvas);
		AppState.activity.playerSeekHandle.drawAt(canvas, 5);
		
		if (frameVisible)
		{
			Rect relRect = ViewUtils.getRelativeRect(AppState.activity.container1);
			// Keeps the grip inside container1's vertical span; if it has drifted out, it is
			// recentered, e.g. top 100 and bottom 500 give an offset of 300.
			if (!MediaUtils.inRange((int) offset, relRect.top, relRect.bottom))
			{
				offset = (int) ((relRect.top + relRect.bottom) / 2.0);
			}
			Paint paint = new Paint();
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(ballColor);
			canvas.drawCircle(AppState.activity.getBorderPosition(), offset, gripSize, paint);
			
		}

		if (AppState.activity.isLocked || AppState.activity.viewMode == 2 || AppState.activity.settingsOpen
				|| AppState.activity.searchOpen)
		{
			AppState.activity.videoPlayer.repeatSection.setVisibility(View.GONE);
		}
		
		if(AppState.activity.hasWebView() && !AppState.activity.webPanel.isModeZero())
		{
			drawFrame(canvas);
		}
		// The focus frame is drawn only in the unlocked, normal-view state, and only when a web
		// view is on screen, either side by side in web mode or as a panel.
		if (!AppState.activity.isLocked && AppState.activity.viewMode != 2 && !AppState.activity.settingsOpen
				&& !AppState.activity.searchOpen
				&& ((AppState.activity.isWebMode() && AppState.activity.isSideBySideMode())
						||(AppState.activity.isWebMode() &&  !AppState.activity.isSideBySideMode() && AppState.activity.hasWebView())
						||(!AppState.activity.isWebMode() && AppState.activity.hasWebView())))
		{
			// The colour preference defaults to the theme focus colour without its leading hash,
			// and the width defaults to 3.
			String colorString = MediaUtils.getStringPref("Browser_Focus_Color",
					StringUtil.stripLeadingHash(ThemeColors.focusColor));
			int focusPaneWidth = MediaUtils.getIntPrefValue(
					"Browser_Focus_Width", 3);
			drawFrameFor(canvas, colorString, focusPaneWidth);
		}
		int childCount = AppState.thumbCache.getChildCount();
		for(int i = 0; i < AppState.thumbCache.getChildCount(); i++)
		{
			View view = AppState.thumbCache.getChildAt(i);
			if(view instanceof FileListView) {
				int height = view.getHeight();
				if(view.getHeight()>0) {
					Rect relRect = ViewUtils.getRelativeRect(view);
					Paint paint = new Paint();
					paint.setColor(Color.BLACK);
					paint.setStyle(Style.STROKE);
					paint.setStrokeWidth(ViewUtils.scaleWidth(3));
					FileListView filelistView = (FileListView)view;
					// These three filter lists get their scroll reset instead of an outline, but
					// only while the status bar is hidden and the list is taller than 5 px.
					if((filelistView.filter.equals("Cmb_spd")
							||filelistView.filter.equals("Cmb_Op")
							||filelistView.filter.equals("Cmb_Video_Bar"))
							&&AppState.activity.videoPlayer.statusBar.getVisibility()==View.GONE
							&& Math.abs(relRect.bottom - relRect.top)>5) {
						filelistView.resetScroll();
					} else {
						canvas.drawRect(relRect, paint);
					}
				}
			}
			if(view instanceof ConfirmDialog) {
				int height = view.getHeight();
				if(view.getHeight()>0) {
					Rect relRect = ViewUtils.getRelativeRect(view);
					Paint paint = new Paint();
					paint.setColor(Color.BLACK);
					paint.setStyle(Style.STROKE);
					paint.setStrokeWidth(ViewUtils.scaleWidth(1));
					canvas.drawRect(relRect, paint);
				}
			}
		}
	}

}
