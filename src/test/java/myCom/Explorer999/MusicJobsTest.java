package myCom.Explorer999;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import myCommon.AppState;

/** The music player service, from the file list, the music bar and the menu. */
@RunWith(RobolectricTestRunner.class)
public class MusicJobsTest {
    ExplorerActivity app;
    ServiceController<PlayerService_OnCompletion> service;

    @Before
    public void start() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(3000, 0)); // every title 3 s
        // A device's new player reports duration 0 before it has a file; the stand-in needs an info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("none"), new MediaInfo(0, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("none")));
        File folder = Files.createTempDirectory("music").toFile();
        // Sub: a start on a folder without subfolders lists nothing yet (TreeBrowser "Tree Pane is Empty")
        for (String name : new String[] { "b.mp3", "a.mp3", "c.mp3", "clip.mp4", "notes.txt", "Sub/" })
            if (name.endsWith("/")) new File(folder, name).mkdir(); else new File(folder, name).createNewFile();
        app = startOn(folder);
    }

    /** The start, and the file list's rows, which a thread of the explorer posts. */
    static ExplorerActivity startOn(File folder) throws Exception {
        ExplorerActivity app = AppHost.start(folder);
        for (int i = 0; i < 100 && app.fileList.getAdapter() == null; i++) settle();
        return app;
    }

    /** Lets a button's posted action and the broadcasts it causes run. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) { Thread.sleep(30); AppHost.idle(); }
    }

    static void tap(View v) throws InterruptedException { v.performClick(); settle(); }

    static void later(int ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /** A finger on the file list row that shows name. */
    static void tapFile(ExplorerActivity app, String name) throws InterruptedException {
        for (int i = 0; i < app.fileList.getAdapter().getCount(); i++) {
            View row = app.fileList.getAdapter().getView(i, null, app.fileList);
            if (StartExample.text(row).contains(name)) { app.fileList.performItemClick(row, i, i); settle(); return; }
        }
        throw new AssertionError(name + " not listed");
    }

    /** The system's start of the service for the activity's last start request. */
    PlayerService_OnCompletion deliverStart() {
        Intent start;
        do start = shadowOf(app.getApplication()).getNextStartedService(); // the billing bind is listed too
        while (start.getComponent() == null);
        assertEquals(PlayerService_OnCompletion.class.getName(), start.getComponent().getClassName());
        if (service == null) service = Robolectric.buildService(PlayerService_OnCompletion.class, start).create();
        service.withIntent(start).startCommand(0, 1);
        AppHost.idle();
        return service.get();
    }

    String playing() { return new File(service.get().getCurrentPath()).getName(); }

    @Test
    public void aTappedSongPlaysInAForegroundServiceThatTheMusicBarDrives() throws Exception {
        tapFile(app, "b.mp3");
        PlayerService_OnCompletion s = deliverStart();
        assertTrue(app.isMusicMode());
        Notification n = shadowOf(s).getLastForegroundNotification();
        assertEquals("Prev Play Next", n.actions[0].title + " " + n.actions[1].title + " " + n.actions[2].title);
        assertEquals("b.mp3", playing());
        assertTrue(s.mediaPlayer.isPlaying());
        assertEquals("b.mp3", app.statusText.getText().toString());
        assertEquals(1, app.playState);
        assertEquals(3000, app.progressBar.getMax());

        tap(app.nextButton);
        assertEquals("c.mp3", playing());
        assertEquals("c.mp3", app.statusText.getText().toString());
        tap(app.repeatButton);
        tap(app.repeatButton);
        assertEquals("a.mp3", playing());

        later(1200);
        assertTrue(app.progressBar.getProgress() > 0); // the service's one-second position report
        assertEquals("Music+  [0:00/0:03]", app.toolbar.getText().toString());
        shadowOf(app.progressBar).getOnSeekBarChangeListener().onProgressChanged(app.progressBar, 2500, true);
        settle();
        assertEquals(2500, s.mediaPlayer.getCurrentPosition());

        tap(app.slideshowButton);
        assertFalse(s.mediaPlayer.isPlaying());
        assertEquals(0, app.playState);
        assertTrue(app.prefs.getString("Cur_Title_Path", "").endsWith("/a.mp3"));

        tap(app.resetButton);
        assertEquals(0, s.playlist.size());
        assertEquals(-1, app.playState);
        assertEquals("", app.prefs.getString("Folder_to_Play_s", "x"));
        assertEquals("Music List Cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theListPlaysInNameOrderAndItsEndFollowsPlaylistAndRepeat() throws Exception {
        tap(app.leftPanel); // PL on before the service runs: it learns it from the start handshake
        tapFile(app, "c.mp3");
        PlayerService_OnCompletion s = deliverStart();
        assertEquals("[a.mp3, b.mp3, c.mp3, clip.mp4]", s.playlist.toString().replace(s.currentFolder + "/", ""));
        later(3100);
        assertEquals("clip.mp4", playing());
        later(3100); // PL without REP stops after the last title
        assertFalse(s.mediaPlayer.isPlaying());
        assertEquals(0, app.playState);
        assertEquals("Playback finished", ShadowToast.getTextOfLatestToast());

        tap(app.rightPanel); // PL and REP: past the end the list starts again
        tap(app.slideshowButton);
        later(3100);
        assertEquals("a.mp3", playing());
        tap(app.repeatButton); // Prev at the top wraps too
        assertEquals("clip.mp4", playing());

        tap(app.leftPanel); // REP alone: the title repeats
        later(3100);
        assertEquals("clip.mp4", playing());
        assertTrue(s.mediaPlayer.isPlaying());
        tap(app.rightPanel); // neither: one title, then stop
        later(3100);
        assertEquals(0, app.playState);

        tap(app.leftPanel); // PL alone: Nxt at the end says so; a long press offers the first title
        tap(app.nextButton);
        assertEquals("No more File", ShadowToast.getTextOfLatestToast());
        app.nextButton.performLongClick();
        settle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Like to Play from first file?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("a.mp3", playing());
    }

    @Test
    public void afterAPauseAndResumeEachServiceMessageIsHandledOnce() throws Exception {
        tapFile(app, "b.mp3");
        deliverStart();
        AppHost.controller.pause().resume();
        settle();
        int shown = ShadowToast.shownToastCount();
        tap(app.resetButton);
        assertEquals("Music List Cleared", ShadowToast.getTextOfLatestToast());
        assertEquals(shown + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void focusLossPausesTheNextStartRestoresTheTitleAndTheMenuEndsIt() throws Exception {
        tapFile(app, "b.mp3");
        PlayerService_OnCompletion s = deliverStart();
        AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        AppHost.idle();
        assertFalse(s.mediaPlayer.isPlaying());
        assertEquals(0, app.playState);
        assertTrue(app.prefs.getString("Suspended_Playing_File_Path", "").endsWith("/b.mp3"));

        app.prefs.putBool("Playlist_Include_Movie", false);
        service.destroy();
        service = null;
        AppHost.controller.recreate(); // the next start: Music_Mode is saved on
        AppHost.idle();
        app = (ExplorerActivity) AppState.activity;
        s = deliverStart();
        assertEquals("b.mp3", playing());
        assertEquals(3, s.playlist.size()); // no clip.mp4 now
        assertFalse(s.mediaPlayer.isPlaying());
        assertEquals("b.mp3", app.statusText.getText().toString());

        tap(app.menuButton); // Menu +, "Music Mode: Off"
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++)
            if (items.getItemAtPosition(i).equals("Music Mode: Off")) items.performItemClick(null, i, i);
        settle();
        assertFalse(app.isMusicMode());
        assertEquals(PlayerService_OnCompletion.class.getName(), shadowOf(app.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.GONE, app.musicButtonBar.getVisibility());
    }
}
