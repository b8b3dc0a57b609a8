package myCom.Explorer999;

import static myCom.Explorer999.MusicJobsTest.later;
import static myCom.Explorer999.MusicJobsTest.settle;
import static myCom.Explorer999.MusicJobsTest.tap;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import myCommon.FilePair;
import myCommon.settings.SortComboBox;
import myCommon.settings.VideoPlayerView;

/** The embedded video player, the simple video activity, the download receiver. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
    ExplorerActivity app;
    VideoPlayerView vp;
    File folder;

    @Before
    public void start() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
        folder = Files.createTempDirectory("video").toFile();
        for (String name : new String[] { "b.mp4", "a.mp4", "c.mp4", "notes.txt" })
            new File(folder, name).createNewFile();
        new File(folder, "Sub").mkdir();
        Files.write(new File(folder, "page.html").toPath(), "<title>Page</title>".getBytes());
        vp = (app = MusicJobsTest.startOn(folder)).videoPlayer;
    }

    @After
    public void stop() {
        vp.delayPending = true; // ends the position polling thread
    }

    void open(String file) throws InterruptedException {
        MusicJobsTest.tapFile(app, file);
        later(600); // the pane opens first, the file 500 ms later
    }

    /** Opens a player combo (Cmb_spd, Cmb_Op, Cmb_Video_Bar) and picks the entry starting with label. */
    void pick(String combo, String label) throws InterruptedException {
        for (int c = 0; c < vp.statusBar.getChildCount(); c++) {
            View v = vp.statusBar.getChildAt(c);
            if (!(v instanceof SortComboBox) || !combo.equals(((SortComboBox) v).tag)) continue;
            SortComboBox box = (SortComboBox) v;
            box.labelView.performClick();
            for (int i = 0; i < box.lisKouho.getAdapter().getCount(); i++)
                if (((FilePair) box.lisKouho.getAdapter().getItem(i)).title.startsWith(label)) {
                    box.lisKouho.performItemClick(null, i, i);
                    settle();
                    return;
                }
        }
        throw new AssertionError(combo + ": " + label);
    }

    String speedLabel() { return ((SortComboBox) vp.statusBar.getChildAt(0)).labelView.getText().toString(); }

    /**
     * The device's VideoView has the file ready: its prepared listener gets the view's player, which
     * is at the view's position and plays if the view was started (the stand-in view has no player).
     */
    MediaPlayer prepared() throws Exception {
        ShadowVideoView view = shadowOf(vp.videoView);
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(view.getVideoURIString().replace("file://", ""));
        mp.prepare();
        view.getOnPreparedListener().onPrepared(mp);
        mp.seekTo(vp.videoView.getCurrentPosition());
        if (view.getCurrentVideoState() == ShadowVideoView.START) mp.start();
        settle();
        return mp;
    }

    String current() { return new File(vp.currentFile).getName(); }

    void awaitPosition(int ms) throws InterruptedException { // the player's polling thread reports it
        for (int i = 0; i < 50 && vp.lastError < ms; i++) settle();
    }

    long downTime;

    /** One finger, or with span two fingers span apart around x 500, on the picture. */
    void touch(int action, float x, float span) {
        int n = span == 0 || action == ACTION_DOWN || action == ACTION_UP ? 1 : 2;
        if (action == ACTION_DOWN) downTime = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            (ids[i] = new MotionEvent.PointerProperties()).id = i;
            (at[i] = new MotionEvent.PointerCoords()).x = span == 0 ? x : 500 + (i - 0.5f) * span;
            at[i].y = span == 0 ? x / 2 : 500;
        }
        vp.settings.onTouchEvent(obtain(downTime, SystemClock.uptimeMillis(), action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        AppHost.idle();
        later(20);
    }

    @Test
    public void aTappedVideoPlaysInThePaneWithSpeedRepeatBarsAndGestures() throws Exception {
        open("b.mp4");
        assertTrue(app.isVideoMode());
        assertEquals("b.mp4", current());
        assertEquals(3, vp.playlist.size());
        MediaPlayer mp = prepared();
        assertEquals(1, vp.playState);
        assertEquals("b.mp4", vp.statusLabel.getText().toString());
        assertEquals(ShadowVideoView.START, shadowOf(vp.videoView).getCurrentVideoState());

        mp.seekTo(10000); // A-B repeat from the Op menu, at the positions the player reports
        awaitPosition(10000);
        pick("Cmb_Op", "Repeat: A");
        assertEquals("A Selected", ShadowToast.getTextOfLatestToast());
        later(5000);
        awaitPosition(15000);
        pick("Cmb_Op", "Repeat: B");
        assertEquals(10000, vp.repeatStart);
        later(1000); // past B the player goes back to A
        for (int i = 0; i < 50 && mp.getCurrentPosition() >= 12000; i++) settle(); // its seek ends on the main looper
        assertTrue("" + mp.getCurrentPosition(), mp.getCurrentPosition() < 12000);

        pick("Cmb_spd", "0.5"); // the file is reloaded slower, and muted
        mp = prepared();
        assertEquals("0.5", speedLabel());
        assertEquals(0f, shadowOf(mp).getLeftVolume(), 0);

        pick("Cmb_Op", "Create Playback Shortcut");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        File link = folder.listFiles((d, n) -> n.startsWith("b_(") && n.endsWith(".vlnk"))[0];
        String kept = new String(Files.readAllBytes(link.toPath()));
        assertTrue(kept, kept.contains("/b.mp4\nm_seek_point=0\nm_spd=0.5\n") && kept.contains("m_Repeat_A=10000\n"));

        pick("Cmb_Video_Bar", "TitleBar:");
        assertEquals(View.GONE, vp.statusLabel.getVisibility());

        float x0 = vp.videoView.getTranslationX(); // drag, pinch, double tap
        touch(ACTION_DOWN, 100, 0);
        later(40);
        touch(ACTION_MOVE, 300, 0);
        touch(ACTION_UP, 300, 0);
        assertEquals(x0 + 200, vp.videoView.getTranslationX(), 0.5);
        assertEquals(-2, vp.getSizeBaseMode());
        int second = ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT);
        touch(ACTION_DOWN, 0, 200);
        touch(second, 0, 200);
        touch(ACTION_MOVE, 0, 300);
        touch(ACTION_MOVE, 0, 600); // twice the span the pinch began with
        assertEquals(2f, vp.videoView.getScaleX(), 0.01); // keeping the ratio
        assertEquals(2f, vp.videoView.getScaleY(), 0.01);
        touch(second + 1, 0, 600);
        touch(ACTION_UP, 0, 600);
        later(600);
        for (int tap = 0; tap < 2; tap++) {
            touch(ACTION_DOWN, 500, 0);
            touch(ACTION_UP, 500, 0);
            later(100);
        }
        assertTrue(vp.getSizeBaseMode() != -2);
        assertEquals(1f, vp.videoView.getScaleX(), 0.01);

        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY)); // headphones out
        AppHost.idle();
        assertFalse(mp.isPlaying());
        assertEquals(0, vp.playState);

        open(link.getName()); // the shortcut plays b from A at 0.5
        assertEquals("b.mp4", current());
        mp = prepared();
        assertTrue("" + mp.getCurrentPosition(), mp.getCurrentPosition() >= 10000 && mp.getCurrentPosition() < 10500);
        assertEquals("0.5", speedLabel());
    }

    void completes(MediaPlayer mp) throws InterruptedException {
        shadowOf(vp.videoView).getOnCompletionListener().onCompletion(mp);
        settle();
    }

    @Test
    public void theEndOfATitleFollowsPlaylistAndRepeatAndSkipsTitlesThatFailed() throws Exception {
        open("a.mp4");
        MediaPlayer mp = prepared();
        tap(vp.playlistButton); // PL: on to the next title in name order
        completes(mp);
        assertEquals("b.mp4", current());
        shadowOf(vp.videoView).getOnErrorListener().onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        later(2100); // b never started: it is marked unplayable and c follows
        assertEquals("c.mp4", current());
        mp = prepared();
        completes(mp); // the last title with PL alone: finished
        assertEquals("Playback finished", ShadowToast.getTextOfLatestToast());
        assertEquals(0, vp.playState);

        tap(vp.repeatButton); // PL and REP: the list starts again
        completes(mp);
        assertEquals("a.mp4", current());
        mp = prepared();
        tap(vp.nextButton); // Nxt passes over the failed b
        assertEquals("c.mp4", current());
        mp = prepared();

        tap(vp.playlistButton); // REP alone: the same title again
        completes(mp);
        assertEquals("c.mp4", current());
        assertEquals(1, vp.playState);
        tap(vp.repeatButton); // neither: finished
        completes(mp);
        assertEquals(0, vp.playState);
    }

    @Test
    public void theVideoRepeatToggleKeepsItsStateOverARestartApartFromTheMusicBars() throws Exception {
        tap(app.rightPanel);
        open("a.mp4");
        tap(vp.repeatButton);
        vp.delayPending = true;
        app = SettingsJobsTest.restart();
        vp = app.videoPlayer;
        open("a.mp4");
        MediaPlayer mp = prepared();
        completes(mp);
        assertEquals(1, vp.playState);
        tap(vp.repeatButton);
        completes(mp);
        assertEquals(0, vp.playState);
        tap(app.rightPanel); // the music bar kept its own REP (on): one tap turns it off
        assertFalse(app.settings.getBool("RepaetOn", true));
    }

    @Test
    public void theSimpleVideoActivityPlaysTheSetFileAndKeepsItsPosition() throws Exception {
        app.prefs.putString("Simple_Video_Path", app.getCurrentPath() + "/c.mp4"); // a file of this machine
        open("a.mp4");
        pick("Cmb_Op", "SimpleVideo(fragment)");
        ActivityController<Activity_SimpleVideoView> simple = Robolectric.buildActivity(Activity_SimpleVideoView.class, shadowOf(app).getNextStartedActivity()).setup();
        VideoView view = simple.get().findViewById(R.id.videoview);
        assertTrue(shadowOf(view).getVideoURIString().endsWith("/c.mp4"));
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        assertEquals(View.INVISIBLE, simple.get().findViewById(R.id.buffering_textview).getVisibility());
        view.seekTo(7000);
        simple.recreate(); // rotated: play_time brings the new view back to 7 s
        view = simple.get().findViewById(R.id.videoview);
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        assertEquals(7000, view.getCurrentPosition());
        simple.pause().stop();
        assertEquals(ShadowVideoView.STOP, shadowOf(view).getCurrentVideoState());
    }

    @Test
    public void aFinishedDownloadIsAnnouncedOnTheWebLabel() throws Exception {
        MusicJobsTest.tapFile(app, "page.html"); // a web pane, where downloads start
        later(500);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        AppHost.idle();
        assertEquals("Download Completed", ShadowToast.getTextOfLatestToast());
        assertEquals(app.currentPane.getTitle(), app.artistView.getText().toString());
    }
}
