/*
 * Builds a video player panel and wires playback around the inherited videoView. The constructor
 * adds, in order, a title label, a bar with a speed menu, two more menus and two buttons, a
 * weighted touch area, a controls row and a seek row. Playback state lives in fields inherited
 * from VideoPlayerView2, which the UI handler, the listeners and a background polling thread all
 * share. When a video is prepared during a load, the prepared listener records the MediaPlayer and
 * its duration and starts a polling thread that moves the seek bar and loops the repeat section.
 * It then restores any saved position, zoom, fit mode and speed, and starts or pauses the player.
 */
package myCommon.settings;

import android.content.Context;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import myCom.Explorer999.ExplorerActivity;
import myCom.Explorer999.R;

import myCommon.MediaUtils;
import myCommon.AppState;
import myCommon.MainActivity;
import myCommon.ThemeColors;
import myCommon.ViewUtils;
import myCommon.FileUtil;
import myCommon.Dialogs;
import myCommon.StringUtil;
import myCommon.TextUtil;
import myCommon.widget.Button2;
import myCommon.widget.Label;
import myCommon.widget.ToggleTextView;

/**
 * Adds swipe detection on the title label and a position polling loop to the layout and state
 * inherited from VideoPlayerView2.
 */
public class VideoPlayerView extends VideoPlayerView2 {
    /**
     * Y position where the current touch on statusLabel began. touchStartX is recorded too, but
     * only the vertical distance decides a swipe.
     */
    float touchStartX;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP, so a swipe is only checked for a touch whose
     * down event was seen.
     */
    boolean isTouching = false;
    float touchStartY = 0.0F;
    /** Milliseconds between two passes of the position polling loop. */
    int pollInterval = 100;

    /**
     * The whole setup runs inside one try block. An exception at any step skips every later step,
     * so views added after that point are missing, and the error goes to
     * AppState.player.handleError at the end.
     */
    public VideoPlayerView(Context context) {
        super(context);
        try {
            setVerticalParams(1, LinearLayout.LayoutParams.MATCH_PARENT, 200);
            orientation = (VERTICAL);
            toggleOrientation();

            settings = new VideoTouchView(AppState.activity);
            settings.setBackgroundColor(ThemeColors.accentColor());

            // The context must be an ExplorerActivity, or the cast throws and the outer catch ends
            // setup. Its handler later carries label and seek bar updates from the polling thread
            // onto the UI thread.
            playbackHelper = (ExplorerActivity) context;
            statusLabel = new Label(playbackHelper, "_");
            statusLabel.setTextSize(14);
            new Label(playbackHelper, "_").setTextSize(14);
            statusBar = MyLayout.newVerticalLayout(-2, 100);

            // Moves the player panel between the main layout and the floating container
            new ToggleTextView(AppState.activity, "Float", -1, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The panel is matched against mainLayout by identity. It is removed from its
                    // current parent before it is added to the other one, because Android lets a
                    // View have only one parent and addView throws if it still has one. On the way
                    // back it is reinserted at index AppState.activity.childCount.
                    ViewParent parent = VideoPlayerView.this.getParent();
                    if (parent == AppState.activity.mainLayout) {
                        AppState.activity.mainLayout.removeView(VideoPlayerView.this);
                        AppState.thumbCache.addChild(VideoPlayerView.this);
                    } else {
                        AppState.thumbCache.removeView(VideoPlayerView.this);
                        AppState.activity.mainLayout.addView(VideoPlayerView.this, AppState.activity.childCount);
                    }
                }
            });

            // Both square buttons use this size. It comes from the Video_Button_Bar_Height
            // preference and defaults to the activity's icon height.
            int buttonHeight = MediaUtils.getIntPrefValue("Video_Button_Bar_Height", AppState.activity.iconHeight);


            maxButton = new Button2() {
                @Override
                public void onAction(Button2 target) {
                    // Switches between 100 percent and the saved middle size percent, and records
                    // the choice in Video_Last_Size_Max. fitVideo runs only in size-base modes 0
                    // and 1. Its second argument is 2 when maximized and 0 otherwise, the same
                    // convention the prepared listener uses with isMaximized().
                    if (!VideoPlayerView.this.isMaximized()) {
                        VideoPlayerView.this.applySizePercent(100);
                        MediaUtils.setBooleanPref("Video_Last_Size_Max", true);
                        if (VideoPlayerView.this.getSizeBaseMode() == 0 || VideoPlayerView.this.getSizeBaseMode() == 1) {
                            VideoPlayerView.this.fitVideo(VideoPlayerView.this.getSizeBaseMode(), 2);
                        }
                    } else {
                        VideoPlayerView.this.applySizePercent(VideoPlayerView.this.getSavedMiddleSizePercent());
                        MediaUtils.setBooleanPref("Video_Last_Size_Max", false);

                        // When shrinking, the refit waits 300 ms on the activity handler so it
                        // runs after the new size from applySizePercent has been laid out. A
                        // failure shows a toast instead of reaching the button's caller.
                        AppState.activity.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (VideoPlayerView.this.getSizeBaseMode() == 0 || VideoPlayerView.this.getSizeBaseMode() == 1) {
                                        VideoPlayerView.this.fitVideo(VideoPlayerView.this.getSizeBaseMode(), 0);
                                    }
                                } catch (Exception e) {
                                    Dialogs.showToast("postDelayed:Err");
                                }
                            }
                        }, 300);


                    }
                    // Redraws the media list after either size change.
                    AppState.mediaList.invalidate();
                }
            };
            maxButton.setText("---");
            maxButton.setSize(buttonHeight, buttonHeight);
            maxButton.setBackColor(ViewUtils.parseColorString(ThemeColors.buttonColor));
            maxButton.setIcon(ThemeColors.iconColor, R.drawable.checkbox_false_2, ImageView.ScaleType.CENTER_INSIDE);


            stopButton = new Button2() {
                @Override
                public void onAction(Button2 target) {
                    try {

                        // Stops the current video. Errors while reactivating the media list and
                        // showing the tree view are ignored, so the remaining steps still run.
                        VideoPlayerView.this.pauseBriefly();
                        try {
                            AppState.mediaList.setActive(true);
                            AppState.activity.Visible(AppState.activity.treeView);
                        } catch (Exception e) {

                        }


                        // The videoView is set GONE and then VISIBLE again, and it stays in its
                        // place in the layout.
                        VideoPlayerView.this.videoView.setVisibility(GONE);
                        VideoPlayerView.this.videoView.setVisibility(VISIBLE);

                        AppState.activity.setVideoMode(false);

                        // Clearing loading matters: the prepared listener returns early when
                        // loading is false. A prepare that arrives after Stop therefore neither
                        // starts playback nor starts the polling loop.
                        VideoPlayerView.this.loading = false;


                    } catch (Exception e) {
                        Dialogs.logError("", AppState.player.formatError(e));
                    }
                }
            };
            stopButton.setText("---");
            stopButton.setSize(buttonHeight, buttonHeight);
            stopButton.setBackColor(ViewUtils.parseColorString(ThemeColors.buttonColor));
            stopButton.setIcon(ThemeColors.iconColor, R.drawable.ic_baseline_clear_24, ImageView.ScaleType.CENTER_INSIDE);

            // Speed menu with eight preset speeds from 0.1 to 3.0. Its width of 100 is narrower
            // than the 230 used by the other two menus.
            seekListener = new PlayerMenu.SpeedMenu();
            seekListener.setItems(FileUtil.splitToItems("0.1,0.3,0.5,0.7,1.0,1.5,2.0,3.0"), 100, 40, AppState.activity.menuFontSize, "Spd", true, "F0FFFF");
            seekListener.tag = "Cmb_spd";

            // With Show_01_Increments_All set, all eight speeds are visible at once; otherwise
            // five rows show.
            if (MediaUtils.getBooleanPrefValue("Show_01_Increments_All", false)) {
                seekListener.setVisibleRows(8);
            } else {
                seekListener.setVisibleRows(5);
            }
            // Starts with a single placeholder item labelled "dummy", and shows up to ten rows.
            touchListener = new PlayerMenu.RepeatMenu();
            touchListener.setItems(FileUtil.splitToItems("dummy"), 230, 40, AppState.activity.menuFontSize, "Op", false, "F0FFFF");
            touchListener.tag = "Cmb_Op";
            touchListener.setVisibleRows(10);

            gestureHandler = new PlayerMenu.AutoHideMenu();
            gestureHandler.setItems(FileUtil.splitToItems("dummy"), 230, 40, AppState.activity.menuFontSize, "BAR", false, "F0FFFF");
            gestureHandler.tag = "Cmb_Video_Bar";
            gestureHandler.setVisibleRows(10);

            // The three menus go into statusBar first and the two buttons after them, so this
            // order is their order in the bar.
            statusBar.addViewAt(seekListener, -2, -2);
            statusBar.addViewAt(touchListener, -2, -2);
            statusBar.addViewAt(gestureHandler, -2, -2);

            statusBar.addViewSafe(maxButton);
            statusBar.addViewSafe(stopButton);



            statusLabel.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Swipe detection works only while the panel is maximized. Otherwise the
                    // method returns false and the event goes on to other handlers.
                    float x = event.getX();
                    float y = event.getY();
                    if (!VideoPlayerView.this.isMaximized()) return false;
                    switch (event.getActionMasked()) {

                        case MotionEvent.ACTION_DOWN: // 1つ目が押された
                        {
                            // Returning true for ACTION_DOWN is what makes Android deliver the
                            // later MOVE and UP events of this gesture to this listener.
                            isTouching = true;

                            touchStartX = x;
                            touchStartY = y;
                            break;
                        }
                        case MotionEvent.ACTION_POINTER_DOWN: // 2つ目が押された
                        {
                            // Second-finger down and up events are only logged and play no part in
                            // the swipe.
                            Log.e("*****touch Rela *****", "2Fin_Down");
                            break;
                        }
                        case MotionEvent.ACTION_POINTER_UP: // 2つ目が離された
                        {
                            Log.e("*****touch Rela *****", "2Fin_UP");

                            break;
                        }
                        case MotionEvent.ACTION_UP: // 最後の1つが離された
                        {
                            if (isTouching == true) {
                                // A downward swipe longer than 50 units, scaled by
                                // ViewUtils.scaleWidth, shows the controls. For example, at scale
                                // 1 a touch from y=100 to y=180 gives diffY 80, which is more than
                                // 50, so showControlsAutoHide runs. An upward swipe gives a
                                // negative diffY and never triggers.
                                int swipeRequiredHeightPx = 50;
                                float diffY = (y - touchStartY);
                                int swipeRequiredHeight = ViewUtils.scaleWidth(swipeRequiredHeightPx);
                                if (((int) (diffY)) > swipeRequiredHeight) {

                                    showControlsAutoHide();
                                }
                                isTouching = false;
                            }
                            break;
                        }
                    }
                    // Every event is consumed while maximized.
                    return true;
                }
            });


            // The videoView is created here only if the superclass has not already made one. Later
            // steps call methods on it directly.
            if (videoView == null) {
                createVideoView();
            }

            // The seek bar's progress is in milliseconds, because onPrepared sets its max to the
            // video duration.
            seekBar = new SeekBar(AppState.activity);

            repeatSection = new Label();
            // repeatSection is added to thumbCache, not to this layout.
            AppState.thumbCache.addChild(repeatSection);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar target, int progress, boolean fromUser) {
                    // Only user drags act here. The polling thread's own setProgress calls arrive
                    // with fromUser false, so they do not seek again in a loop.
                    if (fromUser) {
                        try {
                            // Each drag pushes hideDeadline barTimeoutMs into the future, so the
                            // bars stay visible while the user is seeking.
                            VideoPlayerView.this.hideDeadline = TextUtil.nowPlusMillis(VideoPlayerView.this.barTimeoutMs);
                            VideoPlayerView.this.seekBar.setProgress(progress);
                            // The progress is passed straight to seekTo because it is already in
                            // milliseconds. Before the first prepare mediaPlayer is unset, and the
                            // exception this causes is swallowed.
                            VideoPlayerView.this.mediaPlayer.seekTo(progress);

                            VideoPlayerView.this.updateProgress();
                        } catch (Exception ignored) {
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar target) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar target) {
                }
            });

            // bottomBar is created before createControls runs and is added to this panel further
            // down, between the two accent-coloured divider rows.
            bottomBar = MyLayout.newHorizontalLayout(1, -2);

            createControls();


            // Children are stacked in this order: title label, status bar, the touch area taking
            // the remaining space with weight 1.0, a divider, bottomBar, another divider, and the
            // seek row.
            addViewAt(statusLabel, -1, -2);


            addViewAt(statusBar, -1, ViewUtils.scaleHeight(-2));
            addViewWeighted(settings, -1, 1, 1.0);

            // Seek row layout: durationLabel on the left, 40 scaled units wide; the seek bar takes
            // the remaining width by weight; volumeLabel is on the right. During playback
            // durationLabel shows the current position and volumeLabel the total length.
            seekBarRow = MyLayout.newVerticalLayout(-1, 10);


            durationLabel = new Label(AppState.activity, "");
            volumeLabel = new Label(AppState.activity, "");
            durationLabel.setTextSize(14);
            volumeLabel.setTextSize(14);
            durationLabel.setGravity(Gravity.CENTER);
            volumeLabel.setGravity(Gravity.CENTER);

            seekBarRow.addView(durationLabel, ViewUtils.scaleWidth(40), -1);
            seekBarRow.addViewWeighted(seekBar, 100, -1, 1.0);

            seekBar.setBackgroundColor(ThemeColors.backgroundColor());
            // SRC_ATOP tints the progress drawable's pixels with the accent colour and keeps the
            // drawable's shape.
            seekBar.getProgressDrawable().setColorFilter(ThemeColors.accentColor(), PorterDuff.Mode.SRC_ATOP);

            seekBarRow.addViewAt(volumeLabel, ViewUtils.scaleWidth(40), -1);

            addViewSafe(MyLayout.newRowWithColor(2, ThemeColors.accentColor()));

            addViewAt(bottomBar, -1, -2);

            addViewSafe(MyLayout.newRowWithColor(2, ThemeColors.accentColor()));

            // The seek row height comes from the Video_SeekBar_Height preference, default 30,
            // scaled by scaleHeight.
            addViewAt(seekBarRow, -1, ViewUtils.scaleHeight(MediaUtils.getIntPrefValue("Video_SeekBar_Height", 30)));

            setControlTextSize(MediaUtils.getIntPrefValue("Video_Button_Bar_Font", AppState.activity.menuFontSize));

            // Completion handling is left to handleCompletion.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer target) {
                    VideoPlayerView.this.handleCompletion();
                }
            });
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {

                    // The repeat section is shown on every prepare, even one that the loading
                    // check below ignores.
                    VideoPlayerView.this.showRepeatSection(500);

                    Log.e("**** VideoPlayer *****", "onPrepared() :IN Cur Indx=" + StringUtil.toStr(currentIndex));
                    // Only a prepare that arrives during a load continues. A stale prepare after
                    // Stop ends here, before the MediaPlayer is recorded.
                    if (!VideoPlayerView.this.loading) {
                        return;
                    }
                    // The recorded player is shared with the polling thread and the seek bar
                    // listener. delayPending is cleared so the new polling loop does not stop on
                    // its first pass.
                    VideoPlayerView.this.mediaPlayer = mediaPlayer;
                    VideoPlayerView.this.delayPending = false;
                    // retryLimit holds the duration in milliseconds and becomes the seek bar max.
                    // For a 90000 ms video, progress runs from 0 to 90000.
                    VideoPlayerView.this.retryLimit = mediaPlayer.getDuration();
                    VideoPlayerView.this.seekBar.setMax(VideoPlayerView.this.retryLimit);
                    final String text = getItemName(VideoPlayerView.this.retryLimit, true);
                    // A duration text longer than five characters widens both time labels to 60;
                    // otherwise they are 45 wide.
                    VideoPlayerView.this.playbackHelper.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            VideoPlayerView.this.volumeLabel.setText(text);
                            VideoPlayerView.this.durationLabel.setSize(text.length() > 5 ? 60 : 45, -1);
                            VideoPlayerView.this.volumeLabel.setSize(text.length() > 5 ? 60 : 45, -1);
                        }
                    });

                    // ProgressBar.setMin exists only from API 26 (O), so the call is guarded.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        AppState.activity.progressBar.setMin(0);
                    }

                    // repeatStart and repeatEnd are reset to -1, which turns the repeat section
                    // off, unless preScaleSaved asks to keep them. That flag keeps them for one
                    // prepare only and is then cleared.
                    if (!VideoPlayerView.this.preScaleSaved) {
                        VideoPlayerView.this.repeatStart = -1;
                        VideoPlayerView.this.repeatEnd = -1;
                    } else {

                        VideoPlayerView.this.preScaleSaved = false;
                    }


                    // Polls the playback position, updates the seek bar and enforces the repeat section
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // loopEnabled stays true while the loop runs. It is reset only after
                            // the delayPending break; the null-player return skips the reset.
                            VideoPlayerView.this.loopEnabled = true;
                            while (true) {

                                if (VideoPlayerView.this.mediaPlayer == null) {
                                    return;
                                }
                                if (VideoPlayerView.this.delayPending) {
                                    break;
                                }
                                try {
                                    // The position is read and pushed to the UI only while
                                    // playing. lastError holds that position in milliseconds.
                                    if (VideoPlayerView.this.mediaPlayer.isPlaying()) {
                                        VideoPlayerView.this.lastError = VideoPlayerView.this.mediaPlayer.getCurrentPosition();
                                        final String text = VideoPlayerView.this.getItemName(VideoPlayerView.this.lastError, true);


                                        // Seek bar and label changes are posted to the UI handler
                                        // because this loop runs on a background thread.
                                        VideoPlayerView.this.playbackHelper.handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                VideoPlayerView.this.seekBar.setProgress(VideoPlayerView.this.lastError);
                                                VideoPlayerView.this.durationLabel.setText(text);
                                            }
                                        });



                                        // The repeat section is active only when both bounds are
                                        // set, that is, not -1.
                                        if (VideoPlayerView.this.repeatStart != -1) {
                                            if (VideoPlayerView.this.repeatEnd != -1) {
                                                // Outside "NONE" mode, a position more than 200 ms
                                                // before repeatStart fast-forwards to it on another
                                                // thread, but only if it is within 20000 ms of
                                                // repeatStart. For example, with repeatStart 60000:
                                                // position 45000 fast-forwards, position 30000 is
                                                // left alone, and positions from 59800 up to 60000
                                                // match neither branch.
                                                if (!VideoPlayerView.this.screenMode.equals("NONE")) {

                                                    if (VideoPlayerView.this.mediaPlayer.getCurrentPosition() < VideoPlayerView.this.repeatStart - 200) {

                                                        if (VideoPlayerView.this.repeatStart - 20000 < VideoPlayerView.this.mediaPlayer.getCurrentPosition()) {
                                                            new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    VideoPlayerView.this.onPlaybackStarted(true);
                                                                    VideoPlayerView.this.fastForwardTo(VideoPlayerView.this.repeatStart);

                                                                }
                                                            }).start();
                                                        }
                                                    } else if (VideoPlayerView.this.mediaPlayer.getCurrentPosition() >= VideoPlayerView.this.repeatStart) {
                                                        // Once the position reaches repeatStart,
                                                        // onPlaybackStarted(false) is called and applyVolume
                                                        // runs. In "NONE" mode both always run.
                                                        VideoPlayerView.this.onPlaybackStarted(false);
                                                        VideoPlayerView.this.applyVolume();
                                                    }
                                                } else {
                                                    VideoPlayerView.this.onPlaybackStarted(false);
                                                    VideoPlayerView.this.applyVolume();
                                                }

                                                // At or past repeatEnd the player is muted for a 100
                                                // ms pause. It then either asks for the next
                                                // playlist item on the UI thread, pausing if
                                                // playNext returns false, or seeks back to
                                                // repeatStart. With bounds 60000 to 75000, a poll at
                                                // 75050 seeks to 60000. Because of the poll
                                                // interval, the overshoot can be up to about
                                                // pollInterval ms.
                                                if (VideoPlayerView.this.lastError >= VideoPlayerView.this.repeatEnd) {
                                                    VideoPlayerView.this.onPlaybackStarted(true);
                                                    VideoPlayerView.this.mediaPlayer.setVolume(0, 0);
                                                    VideoPlayerView.this.sleepMs(100);
                                                    if (VideoPlayerView.this.supportsSizeBase()) {
                                                        // The playlist branch applies only when
                                                        // supportsSizeBase() is true and Video_PlaylistOn is
                                                        // set. In every other case the loop seeks back to
                                                        // repeatStart.
                                                        if (MediaUtils.getBooleanPrefValue("Video_PlaylistOn", false)) {
                                                            VideoPlayerView.this.playbackHelper.handler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (!VideoPlayerView.this.playNext()) {
                                                                        VideoPlayerView.this.pausePlayback(false);
                                                                    }
                                                                }
                                                            });
                                                        } else {
                                                            VideoPlayerView.this.mediaPlayer.seekTo(VideoPlayerView.this.repeatStart);
                                                        }
                                                    } else {
                                                        VideoPlayerView.this.mediaPlayer.seekTo(VideoPlayerView.this.repeatStart);
                                                    }
                                                }
                                            }

                                        }


                                    }
                                    // An interrupt is swallowed and the loop keeps going. The loop
                                    // ends only on a null mediaPlayer or on delayPending.
                                    Thread.sleep(VideoPlayerView.this.pollInterval);
                                } catch (InterruptedException e) {
                                }


                            }
                            VideoPlayerView.this.loopEnabled = false;
                        }
                    }).start();
                    mediaPlayer.getTrackInfo();
                    // The video's pixel width and height are stored in pendingSeek and retryCount.
                    VideoPlayerView.this.pendingSeek = mediaPlayer.getVideoWidth();
                    VideoPlayerView.this.retryCount = mediaPlayer.getVideoHeight();


                    // When there is saved state, playback resumes at seekPoint. Under
                    // supportsRepeat the player is muted for 100 ms first. Both flags are then
                    // cleared, so the restore runs once per saved state.
                    if (VideoPlayerView.this.hasSavedState) {


                        if (VideoPlayerView.this.supportsRepeat()) {
                            VideoPlayerView.this.onPlaybackStarted(true);
                            VideoPlayerView.this.mediaPlayer.setVolume(0, 0);
                            VideoPlayerView.this.sleepMs(100);
                        }

                        VideoPlayerView.this.videoView.seekTo(VideoPlayerView.this.seekPoint);

                        if (VideoPlayerView.this.supportsSizeBase()) {
                            VideoPlayerView.this.showTitle(VideoPlayerView.this.seeking);

                        }

                        VideoPlayerView.this.seeking = false;
                        VideoPlayerView.this.hasSavedState = false;

                    } else {
                        // With no saved state, a toast shows the path of the new item.
                        Dialogs.showToastWithDuration("Now Playing: " + VideoPlayerView.this.getCurrentPath(true), false);
                    }

                    // A saved zoom and pan is reapplied in steps. First the video is fitted at
                    // once. After 500 ms the saved scale and translation are restored, followed by
                    // a posted 1-pixel shift on each axis. The size-base mode then becomes -2 and
                    // scaleSet is cleared.
                    if (VideoPlayerView.this.scaleSet) {
                        VideoPlayerView.this.overlay.setVisibility(VISIBLE);

                        VideoPlayerView.this.fitVideo(-1, VideoPlayerView.this.isMaximized() ? 2 : 0);

                        AppState.activity.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VideoPlayerView.this.videoView.setScaleX(VideoPlayerView.this.preScaleX);
                                VideoPlayerView.this.videoView.setScaleY(VideoPlayerView.this.preScaleY);
                                VideoPlayerView.this.videoView.setTranslationX(VideoPlayerView.this.preTransX);
                                VideoPlayerView.this.videoView.setTranslationY(VideoPlayerView.this.preTransY);

                                VideoPlayerView.this.playbackHelper.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        VideoPlayerView.this.videoView.setTranslationX(VideoPlayerView.this.videoView.getTranslationX() + (float) 1);
                                        VideoPlayerView.this.videoView.setTranslationY(VideoPlayerView.this.videoView.getTranslationY() + (float) 1);
                                    }
                                });

                            }
                        }, 500);

                        VideoPlayerView.this.setSizeBaseMode(-2);
                        Log.e("***", "Do_Zoom_Pan End) Set_Size_Base_mode = -2");
                        VideoPlayerView.this.scaleSet = false;
                    } else if (VideoPlayerView.this.sizeBaseModeSet && !VideoPlayerView.this.fitToScreen) {
                        VideoPlayerView.this.fitVideo(VideoPlayerView.this.getSizeBaseMode(), VideoPlayerView.this.isMaximized() ? 2 : 0);

                        VideoPlayerView.this.playbackHelper.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                VideoPlayerView.this.videoView.setTranslationX(VideoPlayerView.this.videoView.getTranslationX() + (float) 1);
                                VideoPlayerView.this.videoView.setTranslationY(VideoPlayerView.this.videoView.getTranslationY() + (float) 1);
                            }
                        });

                        VideoPlayerView.this.sizeBaseModeSet = false;
                    }
                    if (VideoPlayerView.this.fitToScreen) {
                        VideoPlayerView.this.setSizeBaseMode(-2);
                    }
                    // The title shows only the file name, taken from lastPath, or from currentFile
                    // when lastPath is empty.
                    VideoPlayerView.this.statusLabel.setText(FileUtil.getFileName(VideoPlayerView.this.lastPath.equals("") ? VideoPlayerView.this.currentFile : VideoPlayerView.this.lastPath));
                    if (VideoPlayerView.this.speedSet) {
                        // Any speed other than 1, slow or fast, mutes the player when
                        // Video_Mute_in_Slow is on, which is the default.
                        if (VideoPlayerView.this.playbackSpeed != 1) {
                            if (MediaUtils.getBooleanPrefValue("Video_Mute_in_Slow", true)) {
                                VideoPlayerView.this.mediaPlayer.setVolume(0.0f, 0.0f);
                            }
                        }
                        // PlaybackParams needs API 23. On older devices the requested speed is not
                        // applied and the speed label is not updated.
                        if (Build.VERSION.SDK_INT >= 23) {
                            PlaybackParams params = new PlaybackParams();
                            params.setSpeed(VideoPlayerView.this.playbackSpeed);
                            mediaPlayer.setPlaybackParams(params);

                            if (VideoPlayerView.this.playbackSpeed != 1) {
                                VideoPlayerView.this.showToast("x" + String.valueOf(VideoPlayerView.this.playbackSpeed), false);
                            }
                            // The speed label uses one decimal place in the default locale, so 1.5
                            // is shown as "1.5".
                            VideoPlayerView.this.seekListener.labelView.setText(String.format("%.1f", VideoPlayerView.this.playbackSpeed));
                        }
                        VideoPlayerView.this.speedSet = false;
                        // After the speed is applied the player is paused and speedSet is cleared.
                        // The start logic below may then start it again.
                        VideoPlayerView.this.videoView.pause();
                    } else {
                        // With no saved speed only the label is reset to "1.0"; the player's speed
                        // itself is not changed here.
                        VideoPlayerView.this.seekListener.labelView.setText("1.0");
                    }

                    // startedFromUri is one-shot. Otherwise playState 1 starts playback and hides
                    // the overlay after 500 ms, 0 pauses, and any other value leaves the player as
                    // prepared.
                    if (VideoPlayerView.this.startedFromUri) {

                        // Under supportsRepeat playback starts muted and applyVolume is not
                        // called. Otherwise it starts with onPlaybackStarted(false) and
                        // applyVolume.
                        if (VideoPlayerView.this.supportsRepeat()) {
                            VideoPlayerView.this.muteVideo();
                            VideoPlayerView.this.videoView.start();

                        } else {
                            VideoPlayerView.this.videoView.start();
                            VideoPlayerView.this.onPlaybackStarted(false);
                            VideoPlayerView.this.applyVolume();
                        }


                        VideoPlayerView.this.startedFromUri = false;
                    } else if (VideoPlayerView.this.playState == 1) {
                        VideoPlayerView.this.videoView.start();

                        // Blocks the calling thread for 50 ms after start. applyVolume then runs,
                        // and the overlay is hidden 500 ms later on the activity handler.
                        VideoPlayerView.this.sleepMs(50);

                        AppState.activity.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    VideoPlayerView.this.setOverlayVisible(false);
                                } catch (Exception e) {
                                    Dialogs.showToast("postDelayed:Err");
                                }
                            }
                        }, 500);

                        VideoPlayerView.this.applyVolume();
                    } else if (VideoPlayerView.this.playState == 0) {
                        // playState 0 pauses. Any other value besides 1 leaves the player as
                        // prepared.
                        VideoPlayerView.this.videoView.pause();
                    }
                }
            });
        } catch (Exception e) {
            // A failure anywhere in setup is reported here. The panel keeps whatever children were
            // added before the failure.
            AppState.player.handleError(e);
        }

    }
}
