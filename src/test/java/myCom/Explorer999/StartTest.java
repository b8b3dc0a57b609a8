/*
 * Checks that starting the explorer on a temp folder with a text file, an mp3 and a subfolder
 * lists all three, shows the subfolder in the tree, ends the path label with the folder's name,
 * draws a first frame and creates the app's files. A second test sends the download-complete
 * broadcast with no activity set and expects the receiver still to show its toast.
 */
package myCom.Explorer999;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DownloadManager;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import myCommon.AppState;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsTheFolderInTreeAndList() throws Exception {
        File folder = Files.createTempDirectory("start").toFile();
        new File(folder, "notes.txt").createNewFile();
        new File(folder, "song.mp3").createNewFile();
        new File(folder, "Photos").mkdir();
        ExplorerActivity app = AppHost.start(folder);
        String list = StartExample.rows(app.fileList), tree = StartExample.rows(app.treeView);
        assertTrue(list, list.contains("notes.txt") && list.contains("song.mp3") && list.contains("Photos"));
        assertTrue(tree, tree.contains("Photos"));
        assertTrue(app.nameView.getText().toString(), app.nameView.getText().toString().endsWith(folder.getName()));
        // The app's files folder is the directory AppState.lastError holds; ini.txt, temp, history
        // and Shortcut.txt must exist there after start.
        File files = new File(AppState.lastError);
        StartExample.draw(app.getWindow().getDecorView()); // the first frame draws without a throw
        for (String made : new String[] { "ini.txt", "temp", "history", "Shortcut.txt" })
            assertTrue(made, new File(files, made).exists());
    }

    @Test
    public void aDownloadFinishingWithNoExplorerThrowsNothing() {
        AppState.activity = null; // the system starts the process for the manifest's receiver alone
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        AppHost.idle();
        assertEquals("Download Completed", ShadowToast.getTextOfLatestToast());
    }
}
