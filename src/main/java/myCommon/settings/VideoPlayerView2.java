/*
 * Builds and drives a video player panel on top of PlayerMenu: a VideoView with an overlay and an
 * error handler, a button bar (play/pause, key-frame-aware rewind and forward, previous/next,
 * repeat and playlist toggles), and the seek-bar strip that marks an A-B or resume section. Size
 * and placement come from preferences and screen or view measures: applyDefaultLayout moves the
 * view into its container and calls applySizePercent, while fitVideoToView scales and centres the
 * video inside the area. Bars are shown by showControlsAutoHide and later hidden by
 * scheduleHideBars, which waits until hideDeadline passes and no seek button is held; every seek
 * press pushes that deadline. Playlist flow shares playState, playlistOn, wrapAround, currentIndex
 * and the loading flag across handleCompletion, the delayed error retry and setPlayState. The
 * rewind and forward handlers share lastKeyFramePos, pendingTimeout and positionOffset, so a
 * rewind press sets the distance that the next forward press uses.
 */
package myCommon.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import java.util.Calendar;

import myCom.Explorer999.R;

import myCommon.AppState;
import myCommon.FileUtil;
import myCommon.MediaUtils;
import myCommon.Dialogs;
import myCommon.StringUtil;
import myCommon.TextUtil;
import myCommon.ThemeColors;
import myCommon.ViewUtils;
import myCommon.widget.Button2;
import myCommon.widget.PressButton;
import myCommon.widget.ToggleTextView;

/**
 * Video variant of PlayerMenu; most of its state (mediaPlayer, videoView, playlist,
 * repeatStart/repeatEnd, bars) is inherited and only used here.
 */
public class VideoPlayerView2 extends PlayerMenu {
    /**
     * Moment before which the auto-hide tasks must not hide the bars; each play/pause, rewind or
     * forward press sets it to now plus barTimeoutMs. While it is null, Calendar.before returns
     * false, so the deadline check never holds the bars up.
     */
    public Calendar hideDeadline;
    /**
     * Length in ms of the hide deadline set by button presses.
     */
    int barTimeoutMs = 3000;
    /**
     * Set by showControlsAutoHide and cleared by updateBarVisibility.
     */
    boolean hidePending = false;
    /**
     * 0 places the player inside explorerBase with the landscape border; any other value moves it
     * into mainLayout with the portrait border (see applyDefaultLayout).
     */
    public int layoutPosition = 0;
    /**
     * Playback rate used while fastForwardToPosition runs; setPlaybackSpeed lowers it by 1 on each
     * failure, never below 1, so the next fast-forward asks for a slower rate.
     */
    public int fastForwardSpeed = 5;
    /**
     * Position where the last key-frame-aware rewind actually landed, read 50 ms after the seek;
     * -1 means unknown. It is reset when it looks stale or 1 s after the last rewind.
     */
    int lastKeyFramePos = -1;
    /**
     * Set while a rewind press is being handled; the 1 s clear task leaves lastKeyFramePos alone
     * if this is still set when it runs.
     */
    boolean seekPending = false;
    /**
     * Keeps at most one pending task that clears lastKeyFramePos.
     */
    boolean clearScheduled = false;
    /**
     * Display width and height worked out by fitVideoToView and fitSquareMode; their ratio to the
     * laid-out target size becomes the VideoView scale.
     */
    int videoWidth = 0;
    int videoHeight = 0;
    /**
     * True during the 2 s wait after a playback error, so further error callbacks for the same
     * file are swallowed.
     */
    boolean errorRetrying = false;
    /** The play/pause button built in createControls. */
    public Button2 playButton;
    /** The duration of the prepared file in ms (the seek bar maximum). */
    int retryLimit = 0;
    /** The video width of the prepared file; retryCount holds its height. */
    int pendingSeek = 0;
    /** -1 stopped, 0 paused, 1 playing (see setPlayState). */
    public int playState = -1;
    /** The PL toggle: at the end of a file, go on to the next playable one. */
    boolean playlistOn = false;
    /** The step of the next rewind or forward press when it is not a key-frame jump. */
    int startOffset = 0;
    /** Added to the forward jump when a seek at normal speed fell back to an earlier key frame. */
    int playingJumpIncrement = 2000;
    /** Added to the slow-speed forward jump when its seek fell short. */
    int minTouchDistance = 500;
    /**
     * Set when playback ends with no further file to play.
     */
    boolean finished = false;
    /**
     * Set to true by applyDefaultLayout just before it restarts playback at the current position.
     */
    boolean reloadRequested = false;
    /** How long pauseBriefly waits for the position polling loop to stop. */
    int sleepDuration = 500;
    /** When set, the stored A-B section of a shortcut is not drawn on the seek bar. */
    boolean abRepeatDisabled = false;

    /**
     * Only forwards the context; controls and the VideoView are built later by createControls and
     * createVideoView.
     */
    public VideoPlayerView2(Context context) {
        super(context);
    }

    /**
     * Full volume at normal speed. At any other speed, slower or faster, the sound is muted unless
     * the Video_Mute_in_Slow preference (default true) is off. For example, at 0.5x with the
     * default the volume becomes 0.0 on both channels.
     */
    public void applyVolume() {
        float targetVol = (playbackSpeed == 1.0f || !MediaUtils.getBooleanPrefValue("Video_Mute_in_Slow", true)) ? 1.0f : 0.0f;
        mediaPlayer.setVolume(targetVol, targetVol);
    }

    /**
     * Exceptions are swallowed so a call made before the bars exist does nothing.
     */
    public void showControlsAutoHide() {
        try {
            hidePending = true;
            showBars();
            scheduleHideBars();
        } catch (Exception ex) {
        }
    }

    /**
     * First-call form of fitVideoToView, so square mode may be applied automatically for any
     * leftX.
     */
    public int fitVideo(int leftX, int topY) {
        return fitVideoToView(leftX, topY, false);
    }

    /**
     * Fits the video (pendingSeek = width, retryCount = height) into the area and applies scale
     * and translation to videoView. leftX picks the fit: -1 keeps the computed one, 0 forces width
     * fit, 1 forces height fit, 2 uses square fit on an orientation mismatch. topY == 2 measures
     * the whole screen; any other value uses the view's visible area. Returns the resulting
     * size-base mode (0 width fit, 1 height fit).
     */
    public int fitVideoToView(int leftX, int topY, boolean isSecondCall) {
        int sourceW = this.retryCount;
        int sourceH = this.pendingSeek;
        // aspectRatio is height over width of the video and inverseRatio width over height; both
        // are used to derive one side from the other.
        double aspectRatio = (sourceW + 0.0) / sourceH;
        double inverseRatio = (sourceH + 0.0) / sourceW;

        int availW;
        int availH;
        // availW holds the usable height from availableHeight and availH the width from
        // totalHeight, both taken from the screen or from the view.
        if (topY == 2) {
            availW = availableHeight(true);
            availH = totalHeight(true);
        } else {
            availW = availableHeight(false);
            availH = totalHeight(false);
        }

        int targetW;
        int targetH;
        // If filling the width would make the video taller than the room, fit to height instead.
        // Example: video 1920x1080 (ratio 0.5625), width 2000, height 1000: 2000*0.5625 = 1125 >
        // 1000, so targetW = 1000*1.777 = 1777, targetH = 1000, mode 1. With width 1080 and height
        // 1500, 607 < 1500 gives 1080x607, mode 0.
        if (availH * aspectRatio > availW) {
            targetW = (int) (availW * inverseRatio);
            this.setSizeBaseMode(1);
            targetH = availW;
        } else {
            this.setSizeBaseMode(0);
            targetW = availH;
            targetH = (int) (availH * aspectRatio);
        }

        // The target is the laid-out size; the overrides below only change the display size, which
        // later turns into a scale factor.
        videoWidth = targetW;
        videoHeight = targetH;

        // leftX 2 uses square fit only when the area and video orientations differ; 0 and 1 force
        // a side regardless of which one fits.
        if (leftX != -1) {
            if (leftX == 2) {
                if (isAspectMismatch(availH, availW)) {
                    fitSquareMode(availH, availW);
                }
            } else if (leftX == 0) {
                videoWidth = availH;
                videoHeight = (int) (availH * aspectRatio);
                this.setSizeBaseMode(0);
            } else if (leftX == 1) {
                videoHeight = availW;
                videoWidth = (int) (availW * inverseRatio);
                this.setSizeBaseMode(1);
            }
        }

        // Automatic square fit when square mode is on and orientations differ. On a second call
        // this happens only for leftX -1 or 2, so an explicit width or height fit chosen then is
        // kept. sizeMode 2 records the square fit.
        if (this.isSquareModeEnabled() && isAspectMismatch(availH, availW) && (!isSecondCall || (isSecondCall && (leftX == -1 || leftX == 2)))) {
            fitSquareMode(availH, availW);
            this.settings.sizeMode = 2;
        }

        // Scale is display size over target size; e.g. videoWidth 1200 over targetW 1000 gives
        // scaleX 1.2. An equal size resets the scale to 1 so that no factor from a previous file
        // carries over.
        double scaleX;
        if (videoWidth != targetW) {
            scaleX = (float) (videoWidth + 0.0) / targetW;
            this.videoView.setScaleX((float) scaleX);
        } else {
            scaleX = 1.0F;
            this.videoView.setScaleX((float) scaleX);
        }

        double scaleY;
        if (videoHeight != targetH) {
            scaleY = (float) (videoHeight + 0.0) / targetH;
            this.videoView.setScaleY((float) scaleY);
        } else {
            scaleY = 1.0F;
            this.videoView.setScaleY((float) scaleY);
        }

        // Offset is half the spare room in the area plus half of what scaling added. Example: area
        // width 1080, videoWidth 1200, targetW 1000: (1080-1200)/2 = -60, plus 100 = 40 px. The
        // first term uses integer division.
        double offsetX = (availH - videoWidth) / 2 + ((videoWidth - targetW) / 2.0);
        double offsetY = (availW - videoHeight) / 2 + ((videoHeight - targetH) / 2.0);
        this.videoView.setTranslationX((float) offsetX);
        this.videoView.setTranslationY((float) offsetY);
        return this.getSizeBaseMode();
    }

    /**
     * Sizes the panel to a percentage of the screen: layout position 0 sets the width from screen
     * width, any other value sets the height from screen height. It then updates toolbar, media
     * list, saved preferences, bar visibility and button sizes, and returns the layout position
     * used.
     */
    public int applySizePercent(int percent) {
        int layoutMode;
        if (AppState.activity.getOrientation() == 0) {
            layoutMode = MediaUtils.getIntPrefValue("Video_Position_Landscape", 0);
        } else {
            layoutMode = MediaUtils.getIntPrefValue("Video_Position_Portrait", 1);
        }

        int mainHeight;
        if (layoutMode == 0) {
            // Side-by-side layout: 100% hides the toolbar and upper bar, and the media list is
            // deactivated for every percentage.
            mainHeight = (int) (AppState.activity.getScreenWidth() * percent / 100.0);
            this.setLayoutSize(mainHeight, -1.0);

            if (AppState.activity.isVideoMode()) {
                AppState.mediaList.setActive(false);
                try {
                    if (percent == 100) {
                        AppState.activity.toolbar.setShown(false);
                        AppState.activity.Gone(AppState.activity.upperBar);
                    } else {
                        AppState.activity.toolbar.setShown(true);
                        AppState.activity.Visible(AppState.activity.upperBar);
                    }
                } catch (Exception ex) {
                    // Ignore UI update errors
                }
            }
        } else {
            // Stacked layout: the media list stays active unless the video takes the whole height.
            // Its position is the middle of the leftover space; e.g. screen height 2000 at 40%
            // gives mainHeight 800 and listPosition 800 + 600 = 1400.
            mainHeight = (int) (AppState.activity.getScreenHeight() * percent / 100.0);
            this.setLayoutSize(-1.0, mainHeight);

            if (AppState.activity.isVideoMode()) {
                if (percent == 100) {
                    AppState.mediaList.setActive(false);
                } else {
                    AppState.mediaList.setActive(true);
                }

                AppState.activity.playerSeekHandle.setRatio(0.5);
                int listPosition = mainHeight + (AppState.activity.getScreenHeight() - mainHeight) / 2;
                AppState.mediaList.setPosition(listPosition);
            }

            try {
                AppState.activity.toolbar.setShown(true);
                AppState.activity.Visible(AppState.activity.upperBar);
            } catch (Exception ex) {
                // Ignore UI update errors
            }

            // In this layout the panel spans the full width, so the button sizing below receives
            // the screen width.
            mainHeight = AppState.activity.getScreenWidth();
        }

        // 100% is not stored, so leaving maximized mode returns to the last middle size (read back
        // with default 40).
        if (percent != 100) {
            MediaUtils.setIntPref("Video_Last_Middle_Size_Percent_" + ViewUtils.getOrientationLabel(), percent);
        }

        // The maximized flag must be written before updateBarVisibility, which picks its auto-hide
        // preferences by isMaximized.
        MediaUtils.setBooleanPref("Video_Maximized_", percent == 100);
        updateBarVisibility();

        // At 0% the player is hidden, so the A-B strip is removed and the list redrawn.
        if (percent == 0) {
            this.repeatSection.setVisibility(View.GONE);
            AppState.mediaList.invalidate();
        }

        if (AppState.activity.isVideoMode()) {
            if (percent == 100) {
                AppState.mediaList.setCompact(false);
            } else {
                AppState.mediaList.setCompact(true);
            }
        }

        // mainHeight here is a width (screen or computed panel width) that the two sizing calls
        // divide among the controls.
        int barHeight = MediaUtils.getIntPrefValue("Video_Button_Bar_Height", AppState.activity.iconHeight);
        this.sizeControlsForWidth(barHeight, mainHeight);
        this.layoutButtons(barHeight, mainHeight);
        return layoutMode;
    }

    /**
     * The overlay is added after the VideoView so it draws on top, covering the video in the
     * background colour until onPlaybackStarted hides it. The error listener always returns true;
     * by MediaPlayer's contract that counts as handled, so the completion listener is not called
     * for an error.
     */
    public void createVideoView() {
        Log.e("***", "Create_VideoView()");
        this.videoView = new VideoView(host);
        this.settings.addView(this.videoView, -1, -1);
        this.overlay = new MyLayout(AppState.activity);
        this.settings.addView(this.overlay, -1, -1);
        this.overlay.setBackgroundColor(ThemeColors.background());
        this.overlay.setVisibility(View.VISIBLE);
        this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int j) {
                Log.e("******  onError ******", "ERROR: IN　： Cur Indx=" + StringUtil.toText(VideoPlayerView2.this.currentIndex) + "(Play Size=" + StringUtil.toText(VideoPlayerView2.this.playlist.size()) + ")");
                // Errors while no file load is in progress are ignored.
                if (!VideoPlayerView2.this.loading) {
                    return true;
                }
                // A retry is already waiting; the callback does nothing more.
                if (VideoPlayerView2.this.errorRetrying) {
                    return true;
                } else if (VideoPlayerView2.this.getCurrentName() == null) {
                    Dialogs.toast("Failed to Play");
                    return true;
                } else {
                    Log.e("******  onError ******", "ERROR:  Set Invalid: Cur Indx=" + StringUtil.toText(VideoPlayerView2.this.currentIndex) + "(Play Size=" + StringUtil.toText(VideoPlayerView2.this.playlist.size()) + ")");

                    // The extension is taken now because the delayed task runs after currentIndex
                    // may have changed elsewhere.
                    final String ext = FileUtil.getExtension(VideoPlayerView2.this.getCurrentName()).toUpperCase();
                    VideoPlayerView2.this.errorRetrying = true;
                    // After 2 s, a position other than 0 means the file did start, so the error is
                    // dropped. Otherwise the current entry loses its selected flag, except for
                    // VLNK shortcuts, before the next entry is tried.
                    AppState.activity.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("******  onError ******", "ERROR:  Delay Start：Cur Indx=" + StringUtil.toText(VideoPlayerView2.this.currentIndex));
                            VideoPlayerView2.this.errorRetrying = false;
                            try {
                                long pos = VideoPlayerView2.this.videoView.getCurrentPosition();
                                Log.e("******  onError ******", "ERROR: pos=" + pos);
                                if (pos != 0) {
                                    return;
                                }
                                if (!ext.equals("VLNK")) {
                                    VideoPlayerView2.this.playlist.get(VideoPlayerView2.this.currentIndex).selected = false;
                                }
                            } catch (Exception ex) {
                                if (!ext.equals("VLNK")) {
                                    VideoPlayerView2.this.playlist.get(VideoPlayerView2.this.currentIndex).selected = false;
                                }
                            }
                            Log.e("******  onError ******", "ERROR:  正式エラー処理：Cur Indx=" + StringUtil.toText(VideoPlayerView2.this.currentIndex));
                            try {
                                Dialogs.toast("failed to playback: " + VideoPlayerView2.this.getCurrentPath(true));
                                // With the playlist toggle off, the failure ends playback. With it
                                // on, the search starts at the next index (wrapping when repeat is
                                // on); the -1 argument to playFile keeps the size mode only when
                                // Keep_Centering_Mode is set.
                                if (!VideoPlayerView2.this.playlistOn) {
                                    Dialogs.toast("Playback finished");
                                } else {
                                    int idx = VideoPlayerView2.this.findNextChecked(VideoPlayerView2.this.currentIndex + 1, VideoPlayerView2.this.wrapAround);
                                    if (idx != -1) {
                                        VideoPlayerView2.this.currentIndex = idx;
                                        boolean started = VideoPlayerView2.this.playFile(-1, false, false, MediaUtils.getBooleanPrefValue("Keep_Centering_Mode", false) ? VideoPlayerView2.this.getSizeBaseMode() : -1, VideoPlayerView2.this.getCurrentName());
                                        if (started) {
                                            VideoPlayerView2.this.setPlayState(1);
                                        }
                                    } else {
                                        Dialogs.toast("No more Playable Title");
                                    }
                                }
                            } catch (Exception ex) {
                                Dialogs.toast("postDelayed:Err");
                            }
                        }
                    }, 2000L);
                    return true;
                }
            }
        });
    }

    /**
     * Toasts the A-B range as "start - end" when both points are set, or "seek point - " for a
     * file opened from a URI with a saved seek point; otherwise nothing is shown. Times use
     * getItemName with hours omitted under one hour.
     */
    public void showTitle(boolean isBackgroundPlayback) {
        if (isBackgroundPlayback) {
            return;
        }

        String title;

        if (supportsRepeat()) {
            title = getItemName(repeatStart, true) + " - " + getItemName(repeatEnd, true);
        } else if (savedSeekPoint != -1) {
            if (startedFromUri) {
                title = getItemName(savedSeekPoint, true) + " - ";
            } else {
                return;
            }
        } else {
            return;
        }

        Dialogs.toastTitle(title, true);
    }

    /**
     * Only API 23 and higher can change the rate; on older versions the call does nothing. The
     * failing request is not retried; only the next fast-forward uses the lowered
     * fastForwardSpeed.
     */
    public void setPlaybackSpeed(float speed) {
        try {
            Log.e("****", "speed = " + speed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PlaybackParams playbackParams = new PlaybackParams();
                playbackParams.setSpeed(speed);
                this.mediaPlayer.setPlaybackParams(playbackParams);
            }
        } catch (Exception ex) {
            if (fastForwardSpeed > 1) {
                fastForwardSpeed -= 1;
                Log.e("****", "Exception: m_FF_Speed_temp = " + fastForwardSpeed);
            }
        }
    }

    /**
     * Runs fastForwardToPosition with a 50 ms polling step.
     */
    public void fastForwardTo(int targetPos) {
        long sleepMs = 50L;
        fastForwardToPosition(targetPos, sleepMs);
    }

    /**
     * Blocks the calling thread, polling every sleepMs, until the position passes targetPos or
     * playback stops. There is no timeout.
     */
    public void fastForwardToPosition(int targetPos, long sleepMs) {
        // Sound is cut while racing ahead. The loop ends once the position passes targetPos or the
        // player stops; afterwards the normal speed and its volume rule are restored and the
        // thread sleeps a further 100 ms.
        mediaPlayer.setVolume(0f, 0);
        setPlaybackSpeed(fastForwardSpeed);
        while (true) {
            Log.e("************", "Fast_Forward_To_Destination:While:" + StringUtil.toText(mediaPlayer.getCurrentPosition()) + "( " + StringUtil.toText(targetPos));
            if (mediaPlayer.getCurrentPosition() <= targetPos && mediaPlayer.isPlaying()) {
                sleepMs(sleepMs);
            } else {
                break;
            }
        }
        Log.e("************", "Fast_Forward_To_Destination:While:Satisfied" + StringUtil.toText(mediaPlayer.getCurrentPosition()) + "( " + StringUtil.toText(targetPos));
        setPlaybackSpeed(this.playbackSpeed);
        applyVolume();
        sleepMs(100);
    }

    /**
     * Picks currentFolder when its parent is the default theme path; only when currentFolder is
     * empty is lastPath tested the same way. The fileHub mode is 2 only for a prepared file with a
     * chosen path, otherwise -1.
     */
    public void playPendingFile(boolean isPrepared) {
        String tempPath = "";

        if (!currentFolder.equals("")) {
            if (FileUtil.getParentPath(currentFolder).equals(AppState.activity.getDefaultTheme())) {
                tempPath = currentFolder;
            }
        } else if (!lastPath.equals("") && FileUtil.getParentPath(lastPath).equals(AppState.activity.getDefaultTheme())) {
            tempPath = lastPath;
        }

        AppState.activity.fileHub.open(tempPath, (isPrepared && !tempPath.equals("")) ? 2 : -1, 2);
    }

    /**
     * Default is 40% when nothing has been stored for this orientation.
     */
    public int getSavedMiddleSizePercent() {
        return MediaUtils.getIntPrefValue("Video_Last_Middle_Size_Percent_" + ViewUtils.getOrientationLabel(), 40);
    }

    /**
     * Height left for the video after the bars that stay visible. square measures the whole screen
     * with the maximized auto-hide preferences (default hidden, so nothing is subtracted);
     * otherwise the view height with the normal ones (default shown). The button height counts
     * twice because statusBar and bottomBar share that setting. Example: view height 1000, title
     * 40, buttons 50, seek 30, defaults: 1000 - 40 - 100 - 30 = 830.
     */
    public int availableHeight(boolean square) {
        int titleHeight = ViewUtils.scaleHeight(MediaUtils.getIntPrefValue("Video_Title_Bar_Height", AppState.activity.menuHeight));
        int buttonHeight = ViewUtils.scaleHeight(MediaUtils.getIntPrefValue("Video_Button_Bar_Height", AppState.activity.iconHeight));
        int seekHeight = ViewUtils.scaleHeight(MediaUtils.getIntPrefValue("Video_SeekBar_Height", 30));
        int totalHeight;

        if (square) {
            totalHeight = AppState.activity.getScreenHeight();
            if (!MediaUtils.getBooleanPrefValue("Video_TitleBar_Auto_Hide_on_Maximized", true)) {
                totalHeight -= titleHeight;
            }
            if (!MediaUtils.getBooleanPrefValue("Video_ButtonBar_Auto_Hide_on_Maximized", true)) {
                totalHeight -= buttonHeight * 2;
            }
            if (!MediaUtils.getBooleanPrefValue("Video_SeekBar_Auto_Hide_on_Maximized", true)) {
                totalHeight -= seekHeight;
            }
        } else {
            totalHeight = this.visibleHeight();
            if (!MediaUtils.getBooleanPrefValue("Video_TitleBar_Auto_Hide", false)) {
                totalHeight -= titleHeight;
            }
            if (!MediaUtils.getBooleanPrefValue("Video_ButtonBar_Auto_Hide", false)) {
                totalHeight -= buttonHeight * 2;
            }
            if (!MediaUtils.getBooleanPrefValue("Video_SeekBar_Auto_Hide", false)) {
                totalHeight -= seekHeight;
            }
        }

        return totalHeight;
    }

    /**
     * Returns a width despite its name: the screen width for square, else the view's visible
     * width.
     */
    public int totalHeight(boolean square) {
        return square ? AppState.activity.getScreenWidth() : this.visibleWidth();
    }

    /**
     * Reads the flag that applySizePercent writes.
     */
    public boolean isMaximized() {
        return MediaUtils.getBooleanPrefValue("Video_Maximized_", false);
    }

    /**
     * True when an A point is marked but no B point yet; handleCompletion asks before moving on in
     * that case.
     */
    public boolean hasRepeatStartOnly() {
        return this.repeatStart != -1 && this.repeatEnd == -1;
    }

    /**
     * Called once the media is prepared; opens the pending path in the file hub.
     */
    @Override
    public void onPrepared2() {
        this.playPendingFile(true);
    }

    /**
     * True when the area and the video differ in orientation: an area with width >= height holding
     * a taller-than-wide video, or a taller area holding a wider video. Example: area 1080x1920
     * with video 1920x1080 returns TRUE. A square video never mismatches.
     */
    public Boolean isAspectMismatch(int width, int height) {
        try {
            if (width >= height) {
                if (this.pendingSeek < this.retryCount) {
                    return Boolean.TRUE;
                }
            } else if (this.pendingSeek > this.retryCount) {
                return Boolean.TRUE;
            }

            return Boolean.FALSE;
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }

    /**
     * Mutes without changing playbackSpeed, so a later applyVolume restores the usual rule.
     */
    public void muteVideo() {
        this.mediaPlayer.setVolume(0.0F, 0.0F);
    }

    /**
     * Builds the seven bar controls and adds them to bottomBar in the order PL, Prev, rewind,
     * spacer, play/pause, spacer, forward, Next, REP. The repeat and playlist toggles restore
     * wrapAround and playlistOn from stored preferences.
     */
    void createControls() {
        int buttonTextSize = MediaUtils.getIntPrefValue("Music_Button_Bar_font", 11);
        ViewUtils.parseColorString(MediaUtils.getStringPref("Bt_New_BackColor", AppState.activity.defaultNewBackColor));
        Button2 playPauseBtn = new Button2() {
            @Override
            public void onPress(Button2 b) {
                // While playing, a press pushes the hide deadline so the bars stay up.
                if (playState == 1) {
                    try {
                        hideDeadline = TextUtil.calendarAfter(barTimeoutMs);
                    } catch (Exception ex) {
                        AppState.player.report(ex);
                    }
                }

                try {
                    // Stopped or paused starts the playlist; playing pauses. Other states do
                    // nothing.
                    if (playState == -1 || playState == 0) {
                        startPlaylist();
                    } else if (playState == 1) {
                        pausePlayback(true);
                    }
                } catch (Exception ex) {
                    AppState.player.report(ex);
                }
            }
        };
        playPauseBtn.setLabel("---");
        playPauseBtn.setSize(90, -1);
        playPauseBtn.useIconMode();
        playPauseBtn.setImage(MediaUtils.getStringPref("Bt_Fol_Up_BackColor", ThemeColors.buttonBackground), R.drawable.play_pause_trans, ImageView.ScaleType.CENTER_INSIDE);
        this.playButton = playPauseBtn;
        // A long press is passed to the label view's click handler.
        playPauseBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    VideoPlayerView2.this.touchListener.labelView.performClick();
                    return true;
                } catch (Exception e) {
                    AppState.player.print(e);
                    return true;
                }
            }
        });

        // Rewind has three paths. Playing at 1x or faster jumps back past the last key frame it
        // landed on, at least 7 s. Not playing steps back by startOffset. Playing below 1x uses
        // the same key-frame scheme with a 2 s minimum. Each press ends by refreshing the seek bar
        // and time label.
        Button2 rewindButton = new Button2() {
            @Override
            public void onPress(Button2 b) {
                VideoPlayerView2.this.seekPending = true;
                VideoPlayerView2.this.hideDeadline = TextUtil.calendarAfter(VideoPlayerView2.this.barTimeoutMs);
                // paused is true only when the player is running below normal speed; it selects
                // the slow-speed path.
                boolean paused = VideoPlayerView2.this.mediaPlayer.isPlaying() && VideoPlayerView2.this.playbackSpeed < 1.0f;

                // Faster than 1x stores -controlsTimeout and not playing stores -swipeDelay;
                // playing at 1x or slower leaves startOffset unchanged.
                if (VideoPlayerView2.this.mediaPlayer.isPlaying()) {
                    if (VideoPlayerView2.this.playbackSpeed > 1.0f) {
                        VideoPlayerView2.this.startOffset = -VideoPlayerView2.this.controlsTimeout;
                    }
                } else {
                    VideoPlayerView2.this.startOffset = -VideoPlayerView2.this.swipeDelay;
                }

                // The button repeats at tapDelay while playing and at repeatInterval otherwise.
                b.repeatInterval = VideoPlayerView2.this.mediaPlayer.isPlaying() ? VideoPlayerView2.this.tapDelay : VideoPlayerView2.this.repeatInterval;

                if (VideoPlayerView2.this.mediaPlayer.isPlaying() && VideoPlayerView2.this.playbackSpeed >= 1.0f) {
                    int previousPosition = VideoPlayerView2.this.mediaPlayer.getCurrentPosition();
                    Log.e("****** jump ********", "old_pos= " + previousPosition);

                    // The remembered key frame is dropped when the position is now before it or
                    // more than 20 s past it, since it no longer lies just behind the current
                    // frame.
                    if (previousPosition < VideoPlayerView2.this.lastKeyFramePos || previousPosition - VideoPlayerView2.this.lastKeyFramePos > 20000) {
                        VideoPlayerView2.this.lastKeyFramePos = -1;
                        Log.e("****** jump ********", "Reset for abnormal");
                    }

                    // The jump is the distance back to the last landing plus 100 ms, so the seek
                    // clears that key frame, with 7 s as the minimum. Example: position 30000,
                    // lastKeyFramePos 22000 gives 8100 and target 21900; with -1 the jump is 7100.
                    // A landing at 27000 gives 3100, which is raised to 7000. Forward reuses this
                    // value as its own jump.
                    VideoPlayerView2.this.pendingTimeout = VideoPlayerView2.this.lastKeyFramePos == -1 ? 7000 : previousPosition - VideoPlayerView2.this.lastKeyFramePos;
                    VideoPlayerView2.this.pendingTimeout += 100;
                    Log.e("****** jump ********", "disp_to Jump= [" + VideoPlayerView2.this.pendingTimeout + "]");

                    if (VideoPlayerView2.this.pendingTimeout < 7000) {
                        VideoPlayerView2.this.pendingTimeout = 7000;
                    }

                    int targetPos = VideoPlayerView2.this.mediaPlayer.getCurrentPosition() - VideoPlayerView2.this.pendingTimeout;
                    Log.e("****** jump ********", " new_pos= " + targetPos);

                    // Seeks only when the target lies within 0..retryLimit as MediaUtils.inRange
                    // judges; otherwise nothing moves and no landing is recorded.
                    if (MediaUtils.inRange(targetPos, 0, VideoPlayerView2.this.retryLimit)) {
                        VideoPlayerView2.this.mediaPlayer.seekTo(targetPos);
                        // 50 ms later the landing is recorded. If it is within 500 ms of the
                        // previous landing, the seek snapped back to the same key frame, and
                        // hasSavedState marks that.
                        AppState.activity.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int now = VideoPlayerView2.this.mediaPlayer.getCurrentPosition();
                                    Log.e("****** jump ********", "cur_pos =Key Frame= <" + now + ">");
                                    if (VideoPlayerView2.this.lastKeyFramePos != -1 && Math.abs(VideoPlayerView2.this.lastKeyFramePos - now) < 500) {
                                        VideoPlayerView2.this.hasSavedState = true;
                                        Log.e("****** jump ********", "jump failed");
                                    } else {
                                        VideoPlayerView2.this.hasSavedState = false;
                                    }

                                    VideoPlayerView2.this.lastKeyFramePos = now;
                                } catch (Exception ex) {
                                    Dialogs.toast("postDelayed:Err");
                                }
                            }
                        }, 50L);
                        // One clear task per second at most; it forgets the landing 1 s after the
                        // last press unless seekPending is set again when it runs.
                        VideoPlayerView2.this.seekPending = false;
                        if (!VideoPlayerView2.this.clearScheduled) {
                            VideoPlayerView2.this.clearScheduled = true;
                            AppState.activity.mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (!VideoPlayerView2.this.seekPending) {
                                            Log.e("****** jump ********", "**** KeyFrame : Clear *****");
                                            VideoPlayerView2.this.lastKeyFramePos = -1;
                                        }

                                        VideoPlayerView2.this.clearScheduled = false;
                                    } catch (Exception ex) {
                                        Dialogs.toast("postDelayed:Err");
                                    }
                                }
                            }, 1000L);
                        }
                    }
                } else if (!paused) {
                    // Not playing: a plain step by startOffset, with no key-frame tracking.
                    int targetPos = VideoPlayerView2.this.mediaPlayer.getCurrentPosition() + VideoPlayerView2.this.startOffset;
                    if (MediaUtils.inRange(targetPos, 0, VideoPlayerView2.this.retryLimit)) {
                        VideoPlayerView2.this.mediaPlayer.seekTo(targetPos);
                    }
                } else {
                    // Slow playback: the same key-frame scheme with a 10 s staleness limit and a 2
                    // s minimum, kept in positionOffset, which the slow forward path also uses.
                    int previousPosition = VideoPlayerView2.this.mediaPlayer.getCurrentPosition();
                    Log.e("****** jump ********", "old_pos= " + previousPosition);

                    if (previousPosition < VideoPlayerView2.this.lastKeyFramePos || previousPosition - VideoPlayerView2.this.lastKeyFramePos > 10000) {
                        VideoPlayerView2.this.lastKeyFramePos = -1;
                        Log.e("****** jump ********", "Reset for abnormal");
                    }

                    VideoPlayerView2.this.positionOffset = VideoPlayerView2.this.lastKeyFramePos == -1 ? 2000 : previousPosition - VideoPlayerView2.this.lastKeyFramePos;
                    VideoPlayerView2.this.positionOffset += 100;
                    Log.e("****** jump ********", "disp_to Jump= [" + VideoPlayerView2.this.positionOffset + "]");

                    if (VideoPlayerView2.this.positionOffset < 2000) {
                        VideoPlayerView2.this.positionOffset = 2000;
                    }

                    int targetPos = VideoPlayerView2.this.mediaPlayer.getCurrentPosition() - VideoPlayerView2.this.positionOffset;
                    Log.e("****** jump ********", " new_pos= " + targetPos);

                    if (MediaUtils.inRange(targetPos, 0, VideoPlayerView2.this.retryLimit)) {
                        VideoPlayerView2.this.mediaPlayer.seekTo(targetPos);
                        AppState.activity.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int now = VideoPlayerView2.this.mediaPlayer.getCurrentPosition();
                                    Log.e("****** jump ********", "cur_pos =Key Frame= <" + now + ">");
                                    if (VideoPlayerView2.this.lastKeyFramePos != -1 && Math.abs(VideoPlayerView2.this.lastKeyFramePos - now) < 500) {
                                        VideoPlayerView2.this.hasSavedState = true;
                                        Log.e("****** jump ********", "jump failed");
                                    } else {
                                        VideoPlayerView2.this.hasSavedState = false;
                                    }

                                    VideoPlayerView2.this.lastKeyFramePos = now;
                                } catch (Exception ex) {
                                    Dialogs.toast("postDelayed:Err");
                                }
                            }
                        }, 50L);
                        VideoPlayerView2.this.seekPending = false;
                        if (!VideoPlayerView2.this.clearScheduled) {
                            VideoPlayerView2.this.clearScheduled = true;
                            AppState.activity.mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (!VideoPlayerView2.this.seekPending) {
                                            Log.e("****** jump ********", "**** KeyFrame : Clear *****");
                                            VideoPlayerView2.this.lastKeyFramePos = -1;
                                        }

                                        VideoPlayerView2.this.clearScheduled = false;
                                    } catch (Exception ex) {
                                        Dialogs.toast("postDelayed:Err");
                                    }
                                }
                            }, 1000L);
                        }
                    }
                }

                VideoPlayerView2.this.updateProgress();
            }

            @Override
            public void onRelease(Button2 b) {
            }
        };
        rewindButton.setLabel("---");
        // Rewind waits 200 ms before repeating; forward waits 100 ms.
        rewindButton.setInitialDelay(200);
        rewindButton.setSize(90, -1);
        rewindButton.setPressedColor(ViewUtils.parseColorString(ThemeColors.highlightColor));
        rewindButton.setImage(MediaUtils.getStringPref("Bt_Fol_Up_BackColor", ThemeColors.buttonBackground), R.drawable.ff_solid_left_trans, ImageView.ScaleType.CENTER_INSIDE);
        this.rewindButton = rewindButton;

        // Forward mirrors rewind's three paths but tracks no key frames. At 1x or faster it jumps
        // by pendingTimeout; below 1x by positionOffset. When the seek falls short it widens that
        // distance for the next press.
        Button2 forwardButton = new Button2() {
            @Override
            public void onPress(Button2 b) {
                VideoPlayerView2.this.hideDeadline = TextUtil.calendarAfter(VideoPlayerView2.this.barTimeoutMs);
                boolean paused = VideoPlayerView2.this.mediaPlayer.isPlaying() && VideoPlayerView2.this.playbackSpeed < 1.0f;

                if (VideoPlayerView2.this.mediaPlayer.isPlaying()) {
                    if (VideoPlayerView2.this.playbackSpeed > 1.0f) {
                        VideoPlayerView2.this.startOffset = VideoPlayerView2.this.controlsTimeout;
                    }
                } else {
                    VideoPlayerView2.this.startOffset = VideoPlayerView2.this.swipeDelay;
                }

                // Same repeat interval choice as rewind.
                b.repeatInterval = VideoPlayerView2.this.mediaPlayer.isPlaying() ? VideoPlayerView2.this.tapDelay : VideoPlayerView2.this.repeatInterval;

                if (VideoPlayerView2.this.mediaPlayer.isPlaying() && VideoPlayerView2.this.playbackSpeed >= 1.0f) {
                    int originalPos = VideoPlayerView2.this.mediaPlayer.getCurrentPosition();

                    // Example: pendingTimeout 7100 at position 10000 seeks to 17100. If after
                    // swipeThreshold ms the position is still below 10000 + swipeThreshold, the
                    // next forward jump becomes 9100.
                    int targetPos = VideoPlayerView2.this.mediaPlayer.getCurrentPosition() + VideoPlayerView2.this.pendingTimeout;
                    if (MediaUtils.inRange(targetPos, 0, VideoPlayerView2.this.retryLimit)) {
                        VideoPlayerView2.this.mediaPlayer.seekTo(targetPos);
                        AppState.activity.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Widen the jump when the seek did not move far enough
                                    if (VideoPlayerView2.this.mediaPlayer.getCurrentPosition() < originalPos + VideoPlayerView2.this.swipeThreshold) {
                                        VideoPlayerView2.this.pendingTimeout += VideoPlayerView2.this.playingJumpIncrement;
                                    }

                                } catch (Exception ex) {
                                    Dialogs.toast("postDelayed:Err");
                                }
                            }
                        }, VideoPlayerView2.this.swipeThreshold);
                    }
                } else if (!paused) {
                    // Not playing: a plain step by startOffset, set just above to +swipeDelay.
                    int targetPos = VideoPlayerView2.this.mediaPlayer.getCurrentPosition() + VideoPlayerView2.this.startOffset;
                    if (MediaUtils.inRange(targetPos, 0, VideoPlayerView2.this.retryLimit)) {
                        VideoPlayerView2.this.mediaPlayer.seekTo(targetPos);
                    }
                } else {
                    // Slow playback: a shortfall after swipeThreshold ms adds minTouchDistance
                    // (500) to positionOffset, so the next jump is longer.
                    int originalPos = VideoPlayerView2.this.mediaPlayer.getCurrentPosition();
                    int targetPos = VideoPlayerView2.this.mediaPlayer.getCurrentPosition() + VideoPlayerView2.this.positionOffset;
                    if (MediaUtils.inRange(targetPos, 0, VideoPlayerView2.this.retryLimit)) {
                        VideoPlayerView2.this.mediaPlayer.seekTo(targetPos);
                        AppState.activity.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int now = VideoPlayerView2.this.mediaPlayer.getCurrentPosition();
                                    if (now < originalPos + VideoPlayerView2.this.swipeThreshold) {
                                        Log.e("****** jump ********", "changed: pos_now=" + now + ", expected =" + targetPos);
                                        VideoPlayerView2.this.positionOffset += VideoPlayerView2.this.minTouchDistance;
                                        Log.e("****** jump ********", "changed: jump_dis_tmp =" + VideoPlayerView2.this.positionOffset);
                                    } else {
                                        Log.e("****** jump ********", "Jump_dis_tmp =" + VideoPlayerView2.this.positionOffset);
                                    }

                                } catch (Exception ex) {
                                    Dialogs.toast("postDelayed:Err");
                                }
                            }
                        }, VideoPlayerView2.this.swipeThreshold);
                    }
                }
                VideoPlayerView2.this.updateProgress();
            }

            @Override
            public void onRelease(Button2 b) {
            }
        };
        forwardButton.setLabel("---");
        forwardButton.setInitialDelay(100);
        forwardButton.setSize(90, -1);
        forwardButton.setPressedColor(ViewUtils.parseColorString(ThemeColors.highlightColor));
        forwardButton.setImage(MediaUtils.getStringPref("Bt_Fol_Up_BackColor", ThemeColors.buttonBackground), R.drawable.ff_solid_right_trans, ImageView.ScaleType.CENTER_INSIDE);
        this.forwardButton = forwardButton;

        // Prev and Next only delegate to the inherited playlist navigation.
        PressButton prevBtn = new PressButton() {
            @Override
            public void onPressed() {
                VideoPlayerView2.this.playPrevious();
            }
        };
        prevBtn.applyStyle();
        prevBtn.setTextOnly("Prev");
        prevBtn.setSizeDp(90, panelHeight);
        prevBtn.setFontSize(buttonTextSize);
        prevBtn.setBackColor(ViewUtils.parseColorString(MediaUtils.getStringPref("Bt_New_BackColor", AppState.activity.defaultNewBackColor)));
        this.prevButton = prevBtn;

        PressButton nextBtn = new PressButton() {
            @Override
            public void onPressed() {
                VideoPlayerView2.this.playNext();
            }
        };
        nextBtn.applyStyle();
        nextBtn.setTextOnly("Nxt");
        nextBtn.setSizeDp(90, panelHeight);
        nextBtn.setFontSize(buttonTextSize);
        nextBtn.setBackColor(ViewUtils.parseColorString(MediaUtils.getStringPref("Bt_New_BackColor", AppState.activity.defaultNewBackColor)));
        this.nextButton = nextBtn;

        // REP toggle: turning it on sets wrapAround, so searches for the next entry wrap to the
        // start and a finished file repeats. The key "Video_RepaetOn" is written here and read
        // back below; both places must use the same string.
        ToggleTextView repeatToggle = new ToggleTextView(AppState.activity, "REP", -1, null);
        repeatToggle.setSize(90, panelHeight);
        repeatToggle.setFontSize(buttonTextSize);
        repeatToggle.bindWithStore(AppState.activity.settings, "Video_RepaetOn", false, Color.BLACK, Color.CYAN, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayerView2.this.wrapAround = true;
                MediaUtils.setBooleanPref("Video_RepaetOn", true);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayerView2.this.wrapAround = false;
                MediaUtils.setBooleanPref("Video_RepaetOn", false);
            }
        });
        repeatToggle.setDefaultColor(ThemeColors.neutralColor());
        this.repeatButton = repeatToggle;
        // Only the true case is restored; a false preference leaves wrapAround as it was.
        if (MediaUtils.getBooleanPrefValue("Video_RepaetOn", false)) {
            this.wrapAround = true;
        }

        // PL toggle: playlistOn makes handleCompletion and the error handler move to the next
        // entry instead of stopping.
        ToggleTextView shuffleToggle = new ToggleTextView(AppState.activity, "PL", -1, null);
        shuffleToggle.setSize(90, panelHeight);
        shuffleToggle.setFontSize(buttonTextSize);
        shuffleToggle.bindWithStore(AppState.activity.settings, "Video_PlaylistOn", false, Color.BLACK, Color.CYAN, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayerView2.this.playlistOn = true;
                MediaUtils.setBooleanPref("Video_PlaylistOn", true);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayerView2.this.playlistOn = false;
                MediaUtils.setBooleanPref("Video_PlaylistOn", false);
            }
        });
        shuffleToggle.setDefaultColor(ThemeColors.neutralColor());
        this.playlistButton = shuffleToggle;
        // As with REP, only the true case is restored.
        if (MediaUtils.getBooleanPrefValue("Video_PlaylistOn", false)) {
            this.playlistOn = true;
        }

        // The two one-unit columns frame the play/pause button; layoutButtons sizes the seven
        // buttons only.
        this.bottomBar.addButton(this.playlistButton);
        this.bottomBar.addButton(this.prevButton);
        this.bottomBar.addButton(this.rewindButton);
        this.bottomBar.addView(MyLayout.newColumn(1));
        this.bottomBar.addButton(this.playButton);
        this.bottomBar.addView(MyLayout.newColumn(1));
        this.bottomBar.addButton(this.forwardButton);
        this.bottomBar.addButton(this.nextButton);
        this.bottomBar.addButton(this.repeatButton);
    }

    /**
     * Blocks the calling thread for sleepDuration ms (500 by default).
     */
    public void pauseBriefly() {
        try {
            // delayPending stops the position polling loop; it is not cleared here. Interruption is ignored.
            this.delayPending = true;
            Thread.sleep(this.sleepDuration);
        } catch (Exception ex) {
        }
    }

    /**
     * Layout position for the current orientation: landscape defaults to 0 and portrait to 1, the
     * same values applySizePercent and applyDefaultLayout read.
     */
    @Override
    public int getNoIndex() {
        int defaultIndex = 0;
        String prefName = "Video_Position_Landscape";

        if (AppState.activity.getOrientation() != 0) {
            defaultIndex = 1;
            prefName = "Video_Position_Portrait";
        }

        return MediaUtils.getIntPrefValue(prefName, defaultIndex);
    }

    /**
     * Reads "m_seek_point" from the shortcut lines; a positive value means a resume point is
     * stored. A non-numeric value makes Integer.parseInt throw NumberFormatException to the
     * caller.
     */
    public boolean hasSeekPoint() {
        int currentKeyFrame = Integer.parseInt(findValue(playlistLines, "m_seek_point"));
        return currentKeyFrame > 0;
    }

    /**
     * Returns the bars to their resting state: the maximized preferences hide by default, the
     * normal ones show by default. The button setting governs both statusBar and bottomBar. A
     * visible seek row redraws the A-B strip after 100 ms; a hidden one hides the strip. Open
     * back-handler popups are then closed.
     */
    public void updateBarVisibility() {
        int visibility;
        int fullscreenvisibility;

        hidePending = false;
        if (isMaximized()) {
            visibility = MediaUtils.getBooleanPrefValue("Video_TitleBar_Auto_Hide_on_Maximized", true) ? View.GONE : View.VISIBLE;
            statusLabel.setVisibility(visibility);
            fullscreenvisibility = MediaUtils.getBooleanPrefValue("Video_ButtonBar_Auto_Hide_on_Maximized", true) ? View.GONE : View.VISIBLE;
            statusBar.setVisibility(fullscreenvisibility);
            bottomBar.setVisibility(fullscreenvisibility);
            if (!MediaUtils.getBooleanPrefValue("Video_SeekBar_Auto_Hide_on_Maximized", true)) {
                seekBarRow.setVisibility(View.VISIBLE);
                showRepeatSection(100);

            } else {
                seekBarRow.setVisibility(View.GONE);
                repeatSection.setVisibility(View.GONE);
            }

        } else {
            if (MediaUtils.getBooleanPrefValue("Video_TitleBar_Auto_Hide", false)) {
                visibility = View.GONE;
            } else {
                visibility = View.VISIBLE;
            }
            statusLabel.setVisibility(visibility);
            if (MediaUtils.getBooleanPrefValue("Video_ButtonBar_Auto_Hide", false)) {
                fullscreenvisibility = View.GONE;
            } else {
                fullscreenvisibility = View.VISIBLE;
            }
            statusBar.setVisibility(fullscreenvisibility);
            bottomBar.setVisibility(fullscreenvisibility);
            if (!MediaUtils.getBooleanPrefValue("Video_SeekBar_Auto_Hide", false)) {
                seekBarRow.setVisibility(View.VISIBLE);
                showRepeatSection(100);
            } else {
                seekBarRow.setVisibility(View.GONE);
                repeatSection.setVisibility(View.GONE);
            }
        }

        statusBar.getVisibility();

        try {
            host.backHandler.closeAll();
        } catch (Exception ex) {
        }
    }

    /**
     * Applies one text size to the dropdowns and text buttons; the icon-only rewind and forward
     * buttons are left unchanged.
     */
    public void setControlTextSize(int sp) {
        touchListener.setDropdownTextSize(sp);
        seekListener.setDropdownTextSize(sp);
        prevButton.setFontSize(sp);
        nextButton.setFontSize(sp);
        playButton.setFontSize(sp);
        repeatButton.setFontSize(sp);
        playlistButton.setFontSize(sp);
    }

    /**
     * loading is set after setPlayState because setPlayState(0) and setPlayState(-1) clear it.
     */
    public void setPlayState(int playState, boolean isIndexPlay) {
        setPlayState(playState);
        if (isIndexPlay) {
            loading = true;
        }
    }

    /**
     * True only when both A and B points of a live A-B repeat are set.
     */
    @Override
    public boolean supportsRepeat() {
        return this.repeatStart != -1 && this.repeatEnd != -1;
    }

    /**
     * lastError holds the current playback position here; the seek bar and time label show it,
     * with hours omitted under one hour.
     */
    public void updateProgress() {
        this.lastError = this.videoView.getCurrentPosition();
        String timeText = this.getItemName(this.lastError, true);
        this.seekBar.setProgress(this.lastError);
        this.durationLabel.setTime(timeText);
    }

    /**
     * True when the shortcut stores both m_Repeat_A and m_Repeat_B as values other than -1; a
     * non-numeric entry throws NumberFormatException.
     */
    @Override
    public boolean supportsShuffle() {
        return Integer.parseInt(findValue(playlistLines, "m_Repeat_A")) != -1 && Integer.parseInt(findValue(playlistLines, "m_Repeat_B")) != -1;
    }

    /**
     * The second argument is a width in px; each of the seven buttons gets a seventh of it, passed
     * through a dp round trip. Example: width 1080 gives 154 px per button. The first argument,
     * the bar height, is converted from dp to px for the height.
     */
    void layoutButtons(int buttonHeightPx, int panelBackgroundColor) {
        int iconSizeDp = ViewUtils.dipToPx(ViewUtils.pxToDip(panelBackgroundColor / 7));
        int panelWidth = ViewUtils.dipToPx(buttonHeightPx);

        repeatButton.setSizeDp(iconSizeDp, panelWidth);
        playlistButton.setSizeDp(iconSizeDp, panelWidth);
        prevButton.setSizeDp(iconSizeDp, panelWidth);
        playButton.setButtonSize(iconSizeDp, panelWidth);
        nextButton.setSizeDp(iconSizeDp, panelWidth);
        rewindButton.setButtonSize(iconSizeDp, panelWidth);
        forwardButton.setButtonSize(iconSizeDp, panelWidth);
    }

    /**
     * True when lastPath is non-empty, meaning a shortcut is being played.
     */
    public boolean supportsSizeBase() {
        return !lastPath.equals(""); // playing a .vlnk shortcut (lastPath is the link)
    }

    /**
     * The scale is also stored in preScaleX/preScaleY, the fields handleCompletion fills from the
     * view.
     */
    public void setVideoScale(double scaleX, double scaleY) {
        this.videoView.setScaleX((float) scaleX);
        this.videoView.setScaleY((float) scaleY);
        this.preScaleX = (float) scaleX;
        this.preScaleY = (float) scaleY;
    }

    /**
     * Square fit: the video's shorter side is tied to the area size, adjusted by the
     * Square_Mode_H_Ratio_to_W preference (default "1.0"; a non-numeric value throws). Example:
     * video 1920x1080 in an area 1080 wide, ratio 1.0: v1 = 1080/1080 = 1, giving 1920x1080 with
     * the height equal to the area width. A portrait video instead gets its width equal to
     * dimensionPx / ratio.
     */
    public void fitSquareMode(int squareSizePx, int dimensionPx) {
        if (this.isAspectMismatch(squareSizePx, dimensionPx)) {
            double ratio = Double.parseDouble(MediaUtils.getStringPref("Square_Mode_H_Ratio_to_W", "1.0"));
            double v1;

            // Fit Square Screen
            if (this.pendingSeek >= this.retryCount) {
                v1 = squareSizePx / (this.retryCount + 0.0) * ratio;
            } else {
                v1 = dimensionPx / (this.pendingSeek + 0.0) / ratio;
            }

            this.videoWidth = (int) (this.pendingSeek * v1);
            this.videoHeight = (int) (this.retryCount * v1);
        }
    }

    /**
     * Each control's width is the total width split by the number of statusBar children, converted
     * to dp; e.g. 1080 px over 5 children is 216 px before conversion. The first argument is
     * passed through as the height.
     */
    void sizeControlsForWidth(int availableWidthPx, int totalWidthPx) {
        int barHeightPx = totalWidthPx / this.statusBar.getChildCount();
        barHeightPx = ViewUtils.pxToDip(barHeightPx);
        ViewUtils.dipToPx(barHeightPx);
        ViewUtils.dipToPx(availableWidthPx);

        this.touchListener.setSize(barHeightPx, availableWidthPx);
        this.seekListener.setSize(barHeightPx, availableWidthPx);
        this.gestureHandler.setSize(barHeightPx, availableWidthPx);
        this.maxButton.setSize(barHeightPx, availableWidthPx);
        this.stopButton.setSize(barHeightPx, availableWidthPx);
    }

    /**
     * Hides the A-B strip, then redraws it after delayMs only when in video mode,
     * Video_Repeat_Section_Show is on, and the seek bar is not auto-hidden. Without a shortcut a
     * live A-B pair is needed. With one, a stored A-B pair is drawn unless abRepeatDisabled is
     * set; otherwise a stored seek point is required.
     */
    public void showRepeatSection(int delayMs) {
        if (!AppState.activity.isVideoMode()) {
            return;
        }

        this.repeatSection.setVisibility(View.GONE);
        boolean behindBars = MediaUtils.getBooleanPrefValue("Video_Repeat_Section_Show", true);

        if (!behindBars) {
            return;
        }

        if (this.isMaximized()) {
            if (MediaUtils.getBooleanPrefValue("Video_SeekBar_Auto_Hide_on_Maximized", true)) {
                return;
            }
        } else if (MediaUtils.getBooleanPrefValue("Video_SeekBar_Auto_Hide", false)) {
            return;
        }

        if (!this.supportsSizeBase()) {
            if (!this.supportsRepeat()) {
                return;
            }
        } else {
            if (this.supportsShuffle()) {
                if (this.abRepeatDisabled) {
                    return;
                }
            } else {
                if (!this.hasSeekPoint()) {
                    return;
                }
            }
        }

        AppState.activity.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int startFrac;
                int endFrac;

                // A live A-B pair wins; otherwise the strip runs from the saved seek point to the
                // end, and a point of 0 or less draws nothing.
                if (VideoPlayerView2.this.supportsRepeat()) {
                    startFrac = VideoPlayerView2.this.repeatStart;
                    endFrac = VideoPlayerView2.this.repeatEnd;
                } else {
                    startFrac = VideoPlayerView2.this.savedSeekPoint;
                    if (startFrac <= 0) {
                        return;
                    }

                    endFrac = VideoPlayerView2.this.retryLimit;
                }

                Rect barRect = ViewUtils.getRelativeRect(VideoPlayerView2.this.seekBar);
                Rect progressRect = VideoPlayerView2.this.seekBar.getProgressDrawable().getBounds();
                // The progress drawable can be narrower than the bar, so the strip starts at the
                // bar's left edge plus half the difference. Example: bar 1000 px, progress 960 px
                // gives an offset of 20. With retryLimit 600000, start 150000 and end 300000: x =
                // 240, width = 240.
                int seekBarLeftOffset = (barRect.width() - progressRect.width()) / 2;
                int progressWidth = progressRect.width();
                int absoluteProgressStart = barRect.left + seekBarLeftOffset;
                int xPosition = (int) ((startFrac + 0.0) * progressWidth / VideoPlayerView2.this.retryLimit);
                int widthPx = (int) (progressWidth * ((endFrac - startFrac + 0.0) / VideoPlayerView2.this.retryLimit));
                Log.e("***", "rep_AB_wid(dip) = " + ViewUtils.pxToDip(widthPx));

                int minWidthPx;
                // Very short sections are widened to 3 dp so they stay visible.
                if (ViewUtils.pxToDip(widthPx) < 3) {
                    minWidthPx = ViewUtils.dipToPx(3);
                } else {
                    minWidthPx = widthPx;
                }

                String sectionColor = MediaUtils.getStringPref("Video_Repeat_Section_Color", "2E8B57");
                VideoPlayerView2.this.repeatSection.setBackColor(sectionColor);

                // The strip fills the bottom quarter of the bar; e.g. a bar 40 px high gives a
                // strip 10 px high starting 30 px from its top.
                int sectionHeight = (int) (barRect.height() / 4.0);
                AppState.thumbCache.setSizeAndMargins(VideoPlayerView2.this.repeatSection, absoluteProgressStart + xPosition, barRect.top + sectionHeight * 3, minWidthPx, sectionHeight);
                VideoPlayerView2.this.repeatSection.setVisibility(View.VISIBLE);
                AppState.mediaList.invalidate();
            }
        }, (long) delayMs);
    }

    /**
     * Re-applies the layout for the current mode and orientation. The size is 100% when maximized,
     * the saved middle percent otherwise (a stored value of 0 or less is repaired to 50 and
     * saved), and 0 outside video mode. In video mode playback restarts at the current position
     * before the view is moved and resized. Returns the chosen percent.
     */
    public int applyDefaultLayout() {
        this.loading = true;
        int sizePercent;
        if (AppState.activity.isVideoMode()) {
            if (this.isMaximized()) {
                sizePercent = 100;
            } else {
                sizePercent = MediaUtils.getIntPrefValue("Video_Last_Middle_Size_Percent_" + ViewUtils.getOrientationLabel(), 40);
                if (sizePercent <= 0) {
                    sizePercent = 50;
                    MediaUtils.setIntPref("Video_Last_Middle_Size_Percent_" + ViewUtils.getOrientationLabel(), sizePercent);
                }
            }
        } else {
            sizePercent = 0;
        }

        int currentPosMs;
        if (AppState.activity.isVideoMode()) {
            this.reloadRequested = true;
            currentPosMs = this.videoView.getCurrentPosition();
            this.startPlayback(currentPosMs, true, false, this.getSizeBaseMode(), null, true);
        }

        // Landscape defaults to position 0 and portrait to 1, as in getNoIndex.
        if (AppState.activity.getOrientation() != 0) {
            this.layoutPosition = MediaUtils.getIntPrefValue("Video_Position_Portrait", 1);
        } else {
            this.layoutPosition = MediaUtils.getIntPrefValue("Video_Position_Landscape", 0);
        }

        if (!AppState.activity.isVideoMode()) {
            AppState.activity.landscapeVideoBorder.setVisibility(View.GONE);
            AppState.activity.portraitVideoBorder.setVisibility(View.GONE);
        } else if (this.layoutPosition != 0) {
            AppState.activity.landscapeVideoBorder.setVisibility(View.GONE);
            AppState.activity.portraitVideoBorder.setVisibility(View.VISIBLE);
        } else {
            AppState.activity.landscapeVideoBorder.setVisibility(View.VISIBLE);
            AppState.activity.portraitVideoBorder.setVisibility(View.GONE);
        }

        // The view is moved only when it already has a parent other than the target: into
        // mainLayout at index 2 for a nonzero position, else into explorerBase at index 0,
        // followed by a relayout.
        if (this.layoutPosition != 0) {
            if (this.getParent() != null && this.getParent() != AppState.activity.mainLayout) {
                AppState.activity.explorerBase.removeView(this);
                AppState.activity.mainLayout.addView(this, 2);
                AppState.activity.mainLayout.relayout();
            }
        } else if (this.getParent() != null && this.getParent() != AppState.activity.explorerBase) {
            AppState.activity.mainLayout.removeView(this);
            AppState.activity.explorerBase.addView(this, 0);
            AppState.activity.mainLayout.relayout();
        }

        // Must follow the move, because applySizePercent reads the same position preference to
        // choose width or height.
        this.applySizePercent(sizePercent);

        if (AppState.activity.isVideoMode()) {
            MediaUtils.setBooleanPref("Video_Last_Size_Max", sizePercent == 100);
        }

        if (AppState.activity.isVideoMode()) {
            this.readSavedPath(lastPath);
        }

        return sizePercent;
    }

    /**
     * Errors, e.g. before createVideoView has run, are only printed.
     */
    public void setOverlayVisible(boolean visible) {
        try {
            this.overlay.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Interruption is swallowed, so the sleep may end early.
     */
    public void sleepMs(long ms) {
        try {
            Thread.sleep(ms);
        } catch (Exception ex) {
        }
    }

    /**
     * Posted to bottomLayout so it may be called from any thread; the toast itself runs on the UI
     * thread.
     */
    public void showToast(final String text, final boolean longShow) {
        AppState.activity.bottomLayout.post(new Runnable() {
            @Override
            public void run() {
                Context context = AppState.appContext;
                String message = text;
                int duration = longShow ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
                Toast.makeText(context, message, duration).show();
            }
        });
    }

    /**
     * After Video_Time_to_Bar_Hide seconds (default 3, i.e. 3000 ms) it checks that no
     * back-handler popup is active, neither seek button is held and hideDeadline has passed. If
     * any check fails it schedules itself again, so it keeps polling. When all pass, a second
     * check 500 ms later re-tests the deadline before updateBarVisibility hides the bars; if the
     * deadline moved during that wait, the task ends without scheduling another.
     */
    public void scheduleHideBars() {
        int delayMs = MediaUtils.getIntPrefValue("Video_Time_to_Bar_Hide", 3) * 1000;
        AppState.activity.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Calendar now = MediaUtils.getCalendar();
                try {
                    if (!AppState.appContext.backHandler.active && !VideoPlayerView2.this.rewindButton.pressed && !VideoPlayerView2.this.forwardButton.pressed && !now.before(VideoPlayerView2.this.hideDeadline)) {
                        AppState.activity.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Calendar now2 = MediaUtils.getCalendar();
                                if (now2.before(VideoPlayerView2.this.hideDeadline)) {
                                    return;
                                }
                                VideoPlayerView2.this.updateBarVisibility();
                            }
                        }, 500);
                    } else {
                        VideoPlayerView2.this.scheduleHideBars();
                    }
                } catch (Exception ex) {
                }
            }
        }, delayMs);
    }

    /**
     * Shows all four bar views; the A-B strip is not redrawn here.
     */
    public void showBars() {
        this.statusBar.setVisibility(View.VISIBLE);
        this.bottomBar.setVisibility(View.VISIBLE);
        this.seekBarRow.setVisibility(View.VISIBLE);
        this.statusLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Called at the end of a file. The current transform is kept for the next file. With the
     * playlist toggle on it moves to the next entry; with only repeat on it replays the current
     * entry if it is selected; otherwise playback ends. An empty playlist returns before any state
     * changes.
     */
    public void handleCompletion() {
        Log.e("******  Completion **", "  Cur Indx=" + StringUtil.toText(this.currentIndex));
        getCurrentName();
        this.preTransX = this.videoView.getTranslationX();
        this.preTransY = this.videoView.getTranslationY();
        this.preScaleX = this.videoView.getScaleX();
        this.preScaleY = this.videoView.getScaleY();
        if (this.playlist.size() == 0) {
            return;
        }

        if (this.playlistOn) {
            int nextIndex = findNextChecked(this.currentIndex + 1, this.wrapAround);

            if (nextIndex == -1) {
                Dialogs.toast("Playback finished");
                this.finished = true;
            } else {
                this.currentIndex = nextIndex;
                // With only an A point marked, the user is asked first; the positive button plays
                // the next entry and the negative one ends playback. The method returns at once,
                // and the state is set in the dialog callbacks.
                if (hasRepeatStartOnly()) {
                    Dialogs.confirm("A-B Repeat Setting",
                            "A position Selected, \n Cancel Repeat Setting ?",
                            AppState.activity,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        boolean started = VideoPlayerView2.this.playFile(-1, false, false, MediaUtils.getBooleanPrefValue("Keep_Centering_Mode", false) ? VideoPlayerView2.this.getSizeBaseMode() : -1, VideoPlayerView2.this.getCurrentName());
                                        if (!started) {
                                            Dialogs.toast("Playback finished");
                                            VideoPlayerView2.this.setPlayState(0);
                                        } else {
                                            VideoPlayerView2.this.setPlayState(1);
                                        }

                                    } catch (Exception ex) {
                                        Dialogs.alert("", AppState.player.describe(ex));
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        Dialogs.toast("Playback finished");
                                        VideoPlayerView2.this.finished = true;
                                        VideoPlayerView2.this.setPlayState(0);
                                    } catch (Exception ex) {
                                        Dialogs.alert("", AppState.player.describe(ex));
                                    }
                                }
                            });
                    return;
                } else {
                    // A failed start falls through to setPlayState(0) at the end.
                    boolean started = this.playFile(-1, false, false, MediaUtils.getBooleanPrefValue("Keep_Centering_Mode", false) ? this.getSizeBaseMode() : -1, this.getCurrentName());
                    if (!started) {
                        Dialogs.toast("Playback finished");
                    } else {
                        this.setPlayState(1);
                        return;
                    }
                }
            }
        } else if (!this.wrapAround) {
            Dialogs.toast("Playback finished");
            this.finished = true;
        } else {
            if (this.playlist.get(this.currentIndex).selected) {
                if (hasRepeatStartOnly()) {
                    Dialogs.confirm("A-B Repeat Setting",
                            "A position Selected, \n Cancel Repeat Setting ?",
                            AppState.activity,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        // Replays the current entry; the third argument is true
                                        // when the size-base mode is -2.
                                        boolean started = VideoPlayerView2.this.playFile(-1, true, VideoPlayerView2.this.getSizeBaseMode() == -2, VideoPlayerView2.this.getSizeBaseMode(), VideoPlayerView2.this.getCurrentName());
                                        if (!started) {
                                            Dialogs.toast("Playback finished");
                                            VideoPlayerView2.this.setPlayState(0);
                                        } else {
                                            VideoPlayerView2.this.setPlayState(1);
                                        }

                                    } catch (Exception ex) {
                                        Dialogs.alert("", AppState.player.describe(ex));
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        Dialogs.toast("Playback finished");
                                        VideoPlayerView2.this.finished = true;
                                        VideoPlayerView2.this.setPlayState(0);
                                    } catch (Exception ex) {
                                        Dialogs.alert("", AppState.player.describe(ex));
                                    }
                                }
                            });
                    return;
                } else {
                    boolean started = this.playFile(-1, true, this.getSizeBaseMode() == -2, this.getSizeBaseMode(), this.getCurrentName());
                    if (!started) {
                        Dialogs.toast("Playback finished");
                    } else {
                        this.setPlayState(1);
                        return;
                    }
                }
            } else {
                // An unselected entry is not repeated.
                Dialogs.toast("Playback finished");
            }
        }

        // Reached whenever nothing new started: the player is marked paused.
        this.setPlayState(0);
    }

    /**
     * 0 (paused) and -1 (stopped) clear loading. 0 and 1 colour the play button and label
     * Prev/Next as PREV/NXT, while -1 resets the captions to "Play" and "--". Any other value is
     * stored but changes nothing on screen.
     */
    @Override
    public void setPlayState(int state) {
        if (state == 0 || state == -1) {
            this.loading = false;
        }
        this.playState = state;
        if (state == 0) {
            this.playButton.setBackColor(ThemeColors.parse("deb887"));
        } else if (state == 1) {
            this.playButton.setBackColor(ThemeColors.activeColor());
        } else if (state == -1) {
            this.playButton.setBackColor(ThemeColors.neutralColor());
            this.playButton.setCaption("Play");
            this.prevButton.setText("--");
            this.nextButton.setText("--");
            return;
        } else {
            return;
        }

        this.prevButton.setText("PREV");
        this.nextButton.setText("NXT");
    }

    /**
     * true disables Prev and Next; false enables them.
     */
    @Override
    public void onSingleItemChanged(boolean isAllowed) {
        if (isAllowed) {
            this.prevButton.setEnabledState(false);
            this.nextButton.setEnabledState(false);
        } else {
            this.prevButton.setEnabledState(true);
            this.nextButton.setEnabledState(true);
        }
    }

    /**
     * Posted to the main handler so it may be called from the playback thread; 0 and 8 are
     * View.VISIBLE and View.GONE.
     */
    @Override
    public void onPlaybackStarted(final boolean overlayVisible) {
        AppState.activity.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    VideoPlayerView2.this.overlay.setVisibility(overlayVisible ? 0 : 8);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Formats a position in ms as mm:ss when flag is set and the time is under an hour, otherwise
     * as hh:mm:ss. Example: 3725000 ms gives 3725 s, 62 min, 1 h, so "01:02:05"; 125000 with flag
     * gives "02:05". Hours are not wrapped.
     */
    @Override
    public String getItemName(int pos, boolean flag) {
        int sec = pos / 1000;
        int minute = sec / 60;
        int hours = minute / 60;

        sec = sec % 60;
        minute = minute % 60;
        String timeText;
        if (flag && hours == 0) {
            timeText = String.format("%1$02d:%2$02d", minute, sec);
        } else {
            timeText = String.format("%1$02d:%2$02d:%3$02d", hours, minute, sec);
        }
        return timeText;
    }
}
