/*
 * Dispatches touches over the split layout in a fixed priority order. First come the two seek
 * handles, then dragging the floating web panel's edges to resize it, then an optional dead-margin
 * filter, then switching the focused web view on ACTION_DOWN. After that, touches over child views
 * are left to those children, and finally the pane-border grip, the explorer size ratio or the
 * side-by-side divider is dragged. Each stage returns as soon as it consumes the event. The return
 * value tells Android whether this view handled it, and state is shared through AppState and the
 * inherited offset, posX and posY fields.
 */
package myCommon;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import myCom.Explorer999.HistorySource;

import myCommon.settings.WebContainer;

public abstract class SplitterView extends FrameGripView
{
	/**
	 * Read from settings when the view is constructed, defaulting to 40, so AppState.activity must
	 * already exist at that point.
	 */
	int frameResponseWidth = AppState.activity.settings.getInt("Web3_Frame_Response_Wid",40);
	/**
	 * A narrower hit width, used while the web pane is selected.
	 */
	int fallbackResponseWidth = 15;

	public SplitterView(Context context)
	{
		super(context);		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean isSideBySide = MediaUtils.getBooleanPrefValue(
				"Web_Side_by_Side_Mode", false);
		float eventX = event.getX();
		float eventY = event.getY();

		// --- 1. 【最優先】ハンドルの判定 ---

		if (AppState.activity.editorSeekHandle.onTouchEvent(event))
			return true;
		if (AppState.activity.playerSeekHandle.onTouchEvent(event))
			return true;

		// --- 2. Web View 外枠(リサイズ枠)のドラッグ判定 ---
		if (AppState.activity.hasWebView() && !AppState.activity.webPanel.isModeZero())
		{
			// Tolerance around each panel edge, in scaled pixels: 15 while the web pane is
			// selected, otherwise the configured width.
			int rw = ViewUtils.scaleWidth(AppState.activity.webPane.isSelected()
					? fallbackResponseWidth : frameResponseWidth);
			Rect r = ViewUtils.getRelativeRect(AppState.activity.webPanel);
			// Signed distances from the touch to the right, left, bottom and top edges. For
			// example, with left 100, width 400 and a touch at x 495, dx1 is -5, which falls
			// within rw and shrinks the width by 5.
			int dx1 = (int) eventX - (r.left + r.width());
			int dx2 = (int) eventX - r.left;
			int dy1 = (int) eventY - (r.top + r.height());
			int dy2 = (int) eventY - r.top;
			
			// Starts from the panel's current layout bounds; each edge hit below changes only
			// these copies.
			int wwt = AppState.activity.webPanel.getTop(), wwl = AppState.activity.webPanel.getLeft(),
			    www = AppState.activity.webPanel.getWidth(), wwh = AppState.activity.webPanel.getHeight();

			boolean dmg = false;
			// True when the panel's bottom sits within 10 scaled px of bottomLayout's top. Side
			// edges then need the touch strictly inside the vertical span, and a bottom-edge hit
			// alone does not trigger a resize.
			boolean diy = Math.abs(AppState.activity.bottomLayout.getTop() - (wwt + wwh)) < ViewUtils.scaleWidth(10);

			if (Math.abs(dx1) < rw && (diy ? ViewUtils.isInVerticalRange(eventY, r) : ViewUtils.isInVerticalRangeMargin(eventY, r, rw)))
			{
				www += dx1;
				dmg = true;
			}
			if (Math.abs(dx2) < rw && (diy ? ViewUtils.isInVerticalRange(eventY, r) : ViewUtils.isInVerticalRangeMargin(eventY, r, rw)))
			{
				// A left-edge drag keeps the right edge fixed. For example, left 100, width 400
				// and a touch at 90 give dx2 -10, so left becomes 90 and width becomes 410.
				wwl = r.left + dx2;
				www = AppState.activity.webPanel.getWidth() - dx2;
				dmg = true;
			}
			if (Math.abs(dy1) < rw && ViewUtils.isInHorizontalRange(eventX, r, rw))
			{
				wwh += dy1;
				if (!diy)
					dmg = true;
			}
			if (Math.abs(dy2) < rw && ViewUtils.isInHorizontalRange(eventX, r, rw))
			{
				// A top-edge drag likewise keeps the bottom edge fixed while the top moves.
				wwt = r.top + dy2;
				wwh = AppState.activity.webPanel.getHeight() - dy2;
				dmg = true;
			}

		    if(dmg) {
				AppState.activity.setViewBounds(AppState.activity.webPanel, wwl, wwt, www, wwh);
				// Minimum size thresholds as screen fractions; for example, a 1000 px width and a
				// ratio of 0.3 give mw 300.
				int mw = (int)(AppState.activity.getScreenWidth()*WebContainer.getTitleRatio());
				int mh = (int)(AppState.activity.getScreenHeight()*WebContainer.getBarRatio());
				// A panel that is unloaded, or that reaches either threshold, stays in display
				// mode "2" and has its bounds saved; a loaded panel below both thresholds is
				// minimized.
				if(!AppState.activity.webPanel.isWebLoaded() || (www>=mw || wwh>=mh)) {
					AppState.activity.webPanel.displayMode="2";
	        		AppState.activity.webPanel.saveCurrentMiddleBounds();
	        		if(AppState.activity.webPanel.isAlwaysToIcon()) {
		        		AppState.activity.webPanel.saveCurrentHttpBounds();
					}
				} else {
					AppState.activity.minimizeFloat();
				}
				// Redraws so the overlay frame follows the new bounds.
				AppState.mediaList.invalidate();
		    }
			if (dmg)
				return true; // WebViewのリサイズ操作ならここで処理完了
		}

		// --- 3. 無反応マージン ---
		if (AppState.activity.settings.getBoolean("Use_NoReaction_Margin", false))
		{
			// Orientation 0 insets the top and bottom by the margin; any other orientation insets
			// the left and right. The active area is stored in AppState.screenRect, and touches
			// outside it are consumed and ignored.
			int orientation = ViewUtils.getOrientationIndex();
			Rect rect = ViewUtils.getRelativeRect(this);
			int defaultSize = AppState.activity.settings.getInt("NoReaction_Margin_Size",AppState.activity.marginSize);
			int marginWidth = ViewUtils.scaleWidth(defaultSize);
			
			if (orientation == 0)
			{
				AppState.screenRect = new Rect(0, marginWidth, rect.right, rect.bottom - marginWidth);
			}
			else
			{
				AppState.screenRect = new Rect(marginWidth, 0, rect.right - marginWidth, rect.bottom);
			}
			
			// 範囲外なら何もしない
			if (!ViewUtils.containsPoint(event.getX(), event.getY(), AppState.screenRect))
				return true;
		}

		// --- 4. タッチ開始時のWebView切替判定 ---
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			// -1 means the touch is on neither container.
			int touchedPanel = -1;
			try
			{
				Rect r = ViewUtils.getRelativeRect(this);
				// Converts the touch to coordinates relative to the same origin used by
				// containsPoint, and stores them on the activity.
				AppState.activity.touchDownX2 = event.getX() + r.left;
				AppState.activity.touchDownY2 = event.getY() + r.top;
				
				if (AppState.activity.hasWebView())
				{
					if (!AppState.activity.webPanel.containsPoint(AppState.activity.touchDownX2, AppState.activity.touchDownY2))
					{
						if (AppState.activity.isWebMode() && AppState.activity.viewMode != 2)
						{
							if (AppState.activity.container1.containsPoint(AppState.activity.touchDownX2, AppState.activity.touchDownY2))
								touchedPanel = 1;
							// container2 is checked second, so it wins when both containers
							// contain the point.
							if (AppState.activity.container2.containsPoint(AppState.activity.touchDownX2, AppState.activity.touchDownY2))
								touchedPanel = 2;
						}
						else if(AppState.activity.container1.containsPoint(AppState.activity.touchDownX2, AppState.activity.touchDownY2))
						{
							// A touch on container1 outside the web panel, while the web pane has
							// focus, clears that focus; a touch that also falls on explorerBase is
							// consumed.
							if(AppState.activity.hasWebView() && AppState.activity.currentPane==AppState.activity.webPane) {
								AppState.activity.currentPane = null;
								AppState.activity.webPanel.applyDeactivateColor();
								AppState.mediaList.invalidate();
								if(AppState.activity.explorerBase.containsPoint(AppState.activity.touchDownX2, AppState.activity.touchDownY2))
									return true;
							}
						}
					}
				}
				else if (isSideBySide && AppState.activity.isWebMode() && AppState.activity.viewMode != 2)
				{
					if (AppState.activity.container1.containsPoint(AppState.activity.touchDownX2, AppState.activity.touchDownY2))
						touchedPanel = 1;
					if (AppState.activity.container2.containsPoint(AppState.activity.touchDownX2, AppState.activity.touchDownY2))
						touchedPanel = 2;
				}

				// Switches only when the touched container is not already current, and consumes
				// the touch.
				if (touchedPanel == 1 && AppState.activity.isNotCurrentView(1))
				{
					AppState.activity.switchWebView(1);
					AppState.activity.setDisplayMode(HistorySource.WEB_1);
					return true;
				}
				else if (touchedPanel == 2 && AppState.activity.isNotCurrentView(2))
				{
					AppState.activity.switchWebView(2);
					AppState.activity.setDisplayMode(HistorySource.WEB_2);
					return true;
				}
			} catch (Exception e)
			{
			}
		}

		// --- 5. 通常のフレーム操作 ---

		// 子ビューがある場合、子ビュー上のタッチは子ビューに譲る
		if (this.children.size() > 0)
		{
			// A touch on any child is left unhandled so that the child receives it. Otherwise the
			// result comes from isActive, which in BackHandlerView closes the back handler.
			List<Rect> list = new ArrayList<>();
			for (View view : children)
			{
				list.add(ViewUtils.getRelativeRect(view));
			}
			if (ViewUtils.containsAnyRect(eventX, eventY, list))
			{
				return false;
			}
			else
			{
				return this.isActive();
			}
		}

		// Set by the grip drag (A) and the divider drag (C); the ratio touch (B) returns directly.
		boolean frameUsed = false;

		// A. 境界線の位置調整
		if (frameVisible && AppState.activity.getBorderPosition()-ViewUtils.scaleWidth(35) < eventX && eventX < AppState.activity.getBorderPosition()+ViewUtils.scaleWidth(35)
				&& Math.abs(offset - eventY) < ViewUtils.scaleWidth(50))
		{
			// The border may move only between 5 scaled px from each screen edge. In side-by-side
			// mode with the landscape pane showing, the left limit is pushed right by container1's
			// visible width.
			int leftLimit = ViewUtils.scaleWidth(5);
			int rightLimit = AppState.activity.getScreenWidth() - ViewUtils.scaleWidth(5);

			if (isSideBySide && AppState.activity.landscapePane.visible)
			{
				leftLimit += AppState.activity.container1.visibleWidth();
			}

			if (isBetween(AppState.activity.getBorderPosition(), leftLimit, rightLimit, eventX))
			{
				AppState.activity.setBorder((int) eventX, true);
			}
			else if (!(eventX < leftLimit) && rightLimit < eventX && eventX < AppState.activity.getBorderPosition())
			{
				// A touch past rightLimit but still left of the current border snaps the border to
				// rightLimit.
				AppState.activity.setBorder(rightLimit, true);
			}

			if (isSideBySide && AppState.activity.portraitPane.visible)
			{
				// Centres the grip's x in the portrait pane.
				posX = AppState.activity.portraitPane.visibleWidth() / 2;
			}

			// 縦位置制限
			int top = ViewUtils.getRelativeRect(AppState.activity.explorerBase).top;
			int bottom = ViewUtils.getRelativeRect(AppState.activity.explorerBase).bottom;

			// The grip follows the touch inside explorerBase. Outside it, the grip snaps to top or
			// bottom only when the touch lies between the grip and that limit; otherwise it stays
			// put.
			if (top < eventY && eventY < bottom)
			{
				offset = eventY;
			}
			else if (eventY < top)
			{
				if (offset < eventY)
					offset = top;
			}
			else
			{
				if (bottom < eventY && eventY < offset)
					offset = bottom;
			}
			
			// Redraws so the grip circle moves.
			this.invalidate();
			frameUsed = true;
		}

		// B. 境界付近のタッチで表示割合を設定
		if (AppState.activity.isVideoMode() && AppState.settings.layoutPosition == 0)
		{
			Rect relRect = ViewUtils.getRelativeRect(AppState.activity.explorerBase);
			// Triggers within 30 scaled px of the explorer pane's left edge, and at least 60
			// scaled px below explorerBase's top.
			if (MediaUtils.isNear((int) eventX, ViewUtils.getRelativeRect(AppState.explorerPane).left, ViewUtils.scaleWidth(30))
					&& MediaUtils.inRange((int) eventY, relRect.top + ViewUtils.scaleWidth(60), relRect.bottom))
			{
				// For example, a touch at x 540 on a 1080 px screen gives 50 percent.
				int percent = (int) ((eventX / AppState.activity.getScreenWidth()) * 100.0);
				AppState.settings.applySizePercent(percent);
				// Size base modes 0 and 1 refit the video after the ratio changes.
				if (AppState.settings.getSizeBaseMode() == 0
						|| AppState.settings.getSizeBaseMode() == 1)
					AppState.settings.fitVideo(AppState.settings.getSizeBaseMode(), 0);
				// Caps the explorer at 95% of the screen; for example, a 1080 px width gives 1026.
				if (ViewUtils.getRelativeRect(AppState.explorerPane).right > AppState.activity.getScreenWidth() * 0.95)
				{
					AppState.activity.updateStatus((int) (AppState.activity.getScreenWidth() * 0.95), true, (int) eventX);
				}
				AppState.activity.videoPlayer.showRepeatSection(0);
				AppState.mediaList.invalidate();
				return true;
			}
		}

		// C. サイドバイサイド表示時のパネル位置調整
		if (AppState.activity.editorVisible)
		{
			AppState.activity.settings.getInt("Editor_Position", 0);
		}
		if (!AppState.activity.isLocked && AppState.activity.viewMode != 2 && !AppState.activity.settingsOpen && !AppState.activity.searchOpen && AppState.activity.isWebMode() && isSideBySide)
		{
			// The left bound for the divider is the settings width when getNoIndex is 0, otherwise
			// 0.
			int rL = AppState.settings.getNoIndex() == 0 ? AppState.settings.getWidth() : 0;

			if (AppState.activity.portraitPane.visible)
			{
				Rect fR = ViewUtils.getRelativeRect(AppState.activity.container2);
				// In portrait, triggers between rL and 35 scaled px left of the border, and within
				// borderWidthV of container2's top; a hit sets container1's height to eventY minus
				// the top offset.
				if (MediaUtils.inRange((int) eventX, rL, AppState.activity.getBorderPosition() - ViewUtils.scaleWidth(35))
						&& MediaUtils.isNear((int) eventY, fR.top, ViewUtils.scaleWidth(borderWidthV)))
				{
					posX = eventX;
					posY = eventY;
					int topOffset = ViewUtils.getTopOffset();
					if (isOverlapping(ViewUtils.getRelativeRect(AppState.activity.container1).bottom, 
							topOffset + AppState.activity.topOffset, 
							ViewUtils.getRelativeRect(AppState.activity.container2).bottom - AppState.activity.bottomOffset, 
							eventY))
					{
						AppState.activity.container1.setLayoutSize(-1, eventY - topOffset);
					}
					this.invalidate();
					frameUsed = true;
				}
			}
			else if (AppState.activity.landscapePane.visible)
			{
				int topOffset = ViewUtils.getTopOffset();
				// In landscape, triggers within borderWidthH of container1's right edge, and at
				// least a quarter of panelWidth away from the explorer's top and bottom.
				if (Math.abs(eventX - ViewUtils.getRelativeRect(AppState.activity.container1).right) < ViewUtils.scaleWidth(borderWidthH))
				{
					if (eventY > topOffset + panelWidth / 4 
							&& eventY < topOffset + AppState.explorerPane.getHeight() - panelWidth / 4)
					{
						int margin = ViewUtils.scaleWidth(30);
						// Sets container1's width to eventX minus rL. Inside the margin band near
						// either end, the width snaps instead; for example, rL 0, margin 30 and a
						// touch at 20 give a width of 30.
						if (isBetween(ViewUtils.getRelativeRect(AppState.activity.container1).right, rL + margin, AppState.activity.getBorderPosition() - margin, eventX))
						{
							AppState.activity.container1.setLayoutSize(eventX - rL, -1);
						}
						else if (MediaUtils.inRange((int) eventX, rL, rL + margin))
						{
							AppState.activity.container1.setLayoutSize(margin, -1);
						}
						else if (MediaUtils.inRange((int) eventX, AppState.activity.getBorderPosition() - margin, AppState.activity.getBorderPosition()))
						{
							AppState.activity.container1.setLayoutSize(AppState.explorerPane.getWidth() - margin, -1);
						}
						this.invalidate();
						frameUsed = true;
					}
				}
			}
		}

		// False when nothing was dragged, so the event can go to other handlers.
		return frameUsed;
	}
}
