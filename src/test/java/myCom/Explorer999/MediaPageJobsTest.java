/*
 * Robolectric test of the file item menu's Play Sequentially and Play Repeatedly entries over a
 * temp folder of videos, audio, pictures, a text file and a subfolder. Each entry is chosen after
 * a long press on a row, and the HTML page written to playlistPath or loopPagePath is read back
 * and its URL checked as loaded in currentPane. The playlist page holds a script array of the
 * folder's playable files of the pressed kind with a count index for the pressed file; pictures
 * give a slideshow with an img element and no STOP button.
 */
package myCom.Explorer999;

import static myCom.Explorer999.WebJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The generated HTML media pages, from the file item menu. */
@RunWith(RobolectricTestRunner.class)
public class MediaPageJobsTest {
    @Test
    public void playMenuWritesPlaylistSlideshowAndLoopPagesAndOpensThem() throws Exception {
        File folder = Files.createTempDirectory("media").toFile();
        new File(folder, "Sub").mkdir();
        // it's.mp4 holds a quote; the asserted array ends at c.mp3, without it.
        for (String n : new String[] { "a.mp4", "b.mkv", "c.mp3", "it's.mp4", "p1.jpg", "p2.png", "notes.txt" })
            new File(folder, n).createNewFile();
        ExplorerActivity app = AppHost.start(folder);
        String dir = app.getCurrentPath() + "/";
        longPressRow(app, "b.mkv");
        choose("Play Sequentially");
        String list = read(new File(app.playlistPath));
        // Videos and audio share one list, a.mp4, b.mkv, c.mp3 in name order, and count 1 points
        // at the pressed b.mkv.
        assertTrue(list, list.contains("['" + dir + "a.mp4','" + dir + "b.mkv','" + dir + "c.mp3'];var count=1;"));
        assertTrue(list, list.contains("value='PREV'") && list.contains("value='STOP'") && list.contains("value='NEXT'"));
        assertEquals("file://" + app.playlistPath, shadowOf((WebView) app.currentPane).getLastLoadedUrl());
        longPressRow(app, "it's.mp4"); // left out as the last playable file: start at the first
        choose("Play Sequentially");
        String first = read(new File(app.playlistPath));
        assertTrue(first, first.contains("'" + dir + "c.mp3'];var count=0;"));
        longPressRow(app, "p2.png");
        choose("Play Sequentially");
        String show = read(new File(app.playlistPath));
        assertTrue(show, show.contains("['" + dir + "p1.jpg','" + dir + "p2.png'];var count=1;") && show.contains("<img id='myPicture'"));
        assertFalse(show, show.contains("STOP"));
        longPressRow(app, "b.mkv");
        choose("Play Repeatedly");
        String loop = read(new File(app.loopPagePath));
        // The asserted source tag for b.mkv carries type='video/mp4', while the one for a.mp4
        // carries no type.
        assertTrue(loop, loop.contains(" loop ") && loop.contains("<source src='" + dir + "b.mkv' type='video/mp4' >"));
        longPressRow(app, "a.mp4");
        choose("Play Repeatedly");
        assertTrue(read(new File(app.loopPagePath)).contains("<source src='" + dir + "a.mp4' >"));
        assertEquals("file://" + app.loopPagePath, shadowOf((WebView) app.currentPane).getLastLoadedUrl());
    }
}
