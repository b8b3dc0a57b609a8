/*
 * Turns touches on the video area into pan, pinch-zoom, tap and double-tap actions on the
 * activity's video player. onTouchEvent passes each event to a scale detector and a double-tap
 * detector first, then handles one-finger down, move and up itself. Shared flags link these paths:
 * scaling blocks the drag and tap logic until 500 ms after a pinch ends, and doubleTapping makes a
 * pending single-tap action exit. sizeMode remembers which fit the last double tap applied, so the
 * next double tap moves to the following fit.
 */
package myCommon.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Calendar;

import myCom.Explorer999.ExplorerActivity;

import myCommon.TextUtil;
import myCommon.MediaUtils;
import myCommon.AppState;
import myCommon.Dialogs;
import myCommon.ViewUtils;

public class VideoTouchView extends FrameLayout {
	public VideoTouchView(Context context) {
		super(context);
		doubleTapDetector = new GestureDetector(AppState.activity, simpleOnGestureListener);
		scaleDetector = new ScaleGestureDetector(context, scaleListener);
		GestureDetector flingDetector = new GestureDetector(context, flingListener);
	}


	private ScaleGestureDetector scaleDetector;
	private  GestureDetector doubleTapDetector;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see the event before the checks below, so a pinch in progress sets
		// scaling and the one-finger logic is skipped for that event.
		scaleDetector.onTouchEvent(event);
		doubleTapDetector.onTouchEvent(event);
		if (scaling) {
			return true;
		}

		float x = event.getX();
		float y = event.getY();

		if (event.getPointerCount() == 1) {
			switch (event.getActionMasked()) {

				case MotionEvent.ACTION_DOWN:
					pressed=true;
					// Dragging only starts if the finger is still down after a short delay
					AppState.activity.mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								if (pressed) {
									dragging = true;
								}
								// Clearing pressed means the runnable arms dragging at most once
								// per press; an ACTION_UP within 30 ms clears pressed first, so no
								// drag starts.
								pressed = false;
							} catch (Exception e) {

							}
						}
					}, 30);
					// Tap deadline: an ACTION_UP counts as a tap only if it arrives before this
					// moment, 700 ms after the press.
					lastPressTime = TextUtil.nowPlusMillis(700);
					downX = x;
					startTranslationX = AppState.activity.videoPlayer.videoView.getTranslationX();
					downY = y;
					startTranslationY = AppState.activity.videoPlayer.videoView.getTranslationY();
					break;

				case MotionEvent.ACTION_MOVE:
					if (dragging) {
						Log.e("*****touch *****", "MOVE diff=" + (x - downX));
						// The absolute offsets pass through ViewUtils.unscaleWidth and
						// unscaleHeight before the 15-unit check below.
						int X_Diff_dip = ViewUtils.unscaleWidth((int) Math.abs(x - downX));
						int Y_Diff_dip = ViewUtils.unscaleHeight((int) Math.abs(y - downY));
						Log.e("***", "X_Diff_dip=" + X_Diff_dip+" YX_Diff_dip="+Y_Diff_dip);
						// The video follows the finger on every move, even a small one; only the
						// size-mode change below waits until either offset reaches 15, e.g.
						// offsets of 10 and 20 still set mode -2.
						AppState.activity.videoPlayer.videoView.setTranslationX(startTranslationX + (x - downX));
						AppState.activity.videoPlayer.videoView.setTranslationY(startTranslationY + (y - downY));
						Log.e("***", "Set_Size_Base_mode: -2");
						if (X_Diff_dip < 15 && Y_Diff_dip < 15) {
							Log.e("***", "Diff dip Small : move cancel");
							break;
						}
						// The pinch handler sets this same -2 value after resizing.
						AppState.activity.videoPlayer.setSizeBaseMode(-2);
					}
					break;
				case MotionEvent.ACTION_UP:
					// Resetting both flags ends any drag and stops a still-pending 30 ms runnable
					// from arming one.
					pressed = false;
					dragging = false;
					// A short tap without movement toggles the controls
					if (Math.abs(x - downX) < ViewUtils.scaleWidth(15) && Math.abs(y - downY) < ViewUtils.scaleWidth(15) &&

							MediaUtils.getCurrentCalendar().before(lastPressTime)) {
						// The controls action waits 200 ms and then runs on the main handler; a
						// double tap in that window sets doubleTapping for 700 ms, so the action
						// returns and a double tap does not also toggle the controls.
						AppState.activity.delayHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								AppState.activity.mainHandler.post(new Runnable() {
									@Override
									public void run() {
										try {
											if (doubleTapping) {
												return;
											}
											// hidePending chooses between showing the controls
											// with auto-hide and only refreshing the bars.
											if (!AppState.activity.videoPlayer.hidePending) {
												AppState.activity.videoPlayer.showControlsAutoHide();
											} else {
												AppState.activity.videoPlayer.updateBarVisibility();
											}
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}
								});
							}
						}, 200);
					}
					break;
			}
		} else if (event.getPointerCount() == 2) {  // 两点触控
			double currentAspect = (AppState.activity.videoPlayer.pendingSeek + 0.0) / AppState.activity.videoPlayer.retryCount;  // 获取视频宽高比
		}

		return true;
	}
	Calendar lastPressTime;
	boolean doubleTapping=false;
	float downX = 0, startTranslationX = 0;
	float downY = 0, startTranslationY = 0;
	/**
	 * scaling is true from the first onScale until 500 ms after onScaleEnd.
	 */
	boolean dragging = false, scaling = false;
	/**
	 * Captured in onScaleBegin and multiplied by the detector's scale factor in each onScale.
	 */
	float baseScaleX = 0, baseScaleY = 0;
	boolean pressed=false;
	private final GestureDetector.SimpleOnGestureListener flingListener =
			new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					return false;
				}
			};

	private ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			scaling = true;
			double spanRatio = detector.getCurrentSpanY() / detector.getCurrentSpanX();
			/*
			spanRatio > 1: 缩放的焦点更多在垂直轴上，通常我们认为这是一个“竖向拉伸”或“竖向缩放”的操作。
			spanRatio < 1: 缩放的焦点更多在水平轴上，通常我们认为这是一个“横向拉伸”或“横向缩放”的操作。

			 */
			boolean keepRatio= MediaUtils.getBooleanPrefValue("Video_Keep_Ratio",true);
			// With the ratio kept, both axes get the same factor; otherwise only one axis changes.
			if(keepRatio) {
				AppState.activity.videoPlayer.setVideoScale(baseScaleX * detector.getScaleFactor(), baseScaleY * detector.getScaleFactor());
			}else {
				// E.g. spans of 300 vertical and 100 horizontal give 3.0, so only Y scales; a zero
				// horizontal span gives infinity (Y scales), and 0/0 gives NaN, which fails this
				// test, so X scales.
				if (spanRatio > 1.0) {
					AppState.activity.videoPlayer.setVideoScale(baseScaleX, baseScaleY * detector.getScaleFactor());
				} else {
					AppState.activity.videoPlayer.setVideoScale(baseScaleX * detector.getScaleFactor(), baseScaleY);
				}
			}
			AppState.activity.videoPlayer.setSizeBaseMode(-2);

			return super.onScale(detector);
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector){

			baseScaleX = AppState.activity.videoPlayer.videoView.getScaleX();
			baseScaleY = AppState.activity.videoPlayer.videoView.getScaleY();

			float cx=detector.getFocusX();
			float cy=detector.getFocusY();

			return super.onScaleBegin(detector);
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector){
			// Clearing scaling only after a delay keeps the fingers that remain down from being
			// read as a drag or tap right after the pinch.
			AppState.activity.mainHandler.postDelayed(new Runnable(){
				@Override
				public void run(){
					scaling = false;
					Log.e("**** Touch","Zoom End");
				}
			},500);
			// Stops a drag left over from before the pinch from panning the video.
			dragging = false;
			super.onScaleEnd(detector);
		}
	};

	/**
	 * Holds the fit mode from the last double tap.
	 */
	int sizeMode = -1;//或 0 width-base 1 : height-base 2 : square

	private GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDoubleTap(MotionEvent event) {
			ExplorerActivity activity = AppState.activity;
			// When fitToScreen is true, a double tap only offers a dialog to unlock and does not
			// resize.
			if (activity.videoPlayer.fitToScreen) {
				Dialogs.showWarningDialog("Auto Resize Disabled on This Video(Shortcut)", "Unlock ?",activity, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int which) {
						try {
							AppState.activity.videoPlayer.fitToScreen = false;
						} catch (Exception ex) {
						}
					}
				});
				return true;
			}


			// doubleTapping stays true for 700 ms, longer than the 200 ms single-tap delay, so
			// that pending action is suppressed.
			AppState.activity.delayHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						doubleTapping=false;
					} catch (Exception e) {
						Dialogs.showToast("postDelayed:Err");
					}
				}
			}, 700);
			doubleTapping=true;

			// fitMode is 2 when maximized, otherwise 0, and goes to every fitVideoToView call
			// below.
			int fitMode=-1;
			boolean isMax= AppState.settings.isMaximized();
			if(isMax){
				fitMode=2;
			}else{
				fitMode=0;
			}

			// Without a manual resize (-2), double taps cycle: 1 goes to 0; 0 goes to 2 if square
			// mode is enabled and isAspectMismatch holds, otherwise to 1; 2 goes to 1; the
			// starting -1 returns without change.
			if (AppState.settings.getSizeBaseMode() != -2) {

				if (sizeMode == 1) {
					AppState.settings.fitVideoToView(0,fitMode, true);  // Width-That[No Fit]
					sizeMode =0;
					Dialogs.queueToast("Width-Base");
				} else {
					if(sizeMode ==0){
						if (AppState.settings.isSquareModeEnabled()) {
							int sqrW= AppState.settings.totalHeight(AppState.settings.isMaximized());
							int horW= AppState.settings.availableHeight(AppState.settings.isMaximized());
							if(AppState.settings.isAspectMismatch(sqrW,horW)) {

								AppState.settings.fitVideoToView(2, fitMode,true);  // Square[In]
								sizeMode = 2;
								Dialogs.queueToast("Square");
								return true;
							}
						}

					}else if(sizeMode !=2){
						return true;
					}
					AppState.settings.fitVideoToView(1,fitMode, true);       // Height-Fit[Out]
					sizeMode = 1;
					Dialogs.queueToast("Heihgt-Base");
				}
			}else {//to show on screen.


				// After a manual resize, fitVideoToView(-1) refits and its return value becomes
				// sizeMode, which square mode may replace with 2.
				sizeMode = AppState.settings.fitVideoToView(-1,fitMode,  true);  // Width-Fit[In]


				// 如果是 SQUARE 固定比例，则 MODE:2
				if (AppState.settings.isSquareModeEnabled()) {
					int sqrW= AppState.settings.totalHeight(AppState.settings.isMaximized());
					int horW= AppState.settings.availableHeight(AppState.settings.isMaximized());
					if(AppState.settings.isAspectMismatch(sqrW,horW))
						{sizeMode =2;
					}
				}

			}
			return true;
		}
	};

}
