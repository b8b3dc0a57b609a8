/*
 * Robolectric tests for the favourites combo, folder history arrows, recent-file history and the
 * recent-file chooser activity. Favourites come from a Shortcut.txt written into the app's
 * external files folder before start. History lists are checked in memory and, after a reload or
 * restart, from what was saved. Helpers such as ok, message, menu, find and click are statically
 * imported from SearchJobsTest.
 */
package myCom.Explorer999;

import static myCom.Explorer999.SearchJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import myCommon.FilePair;
import myCommon.Form.CChoice_Dialog;

/** Favourites combo, folder history, recent files, history chooser. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {
    /**
     * Idles the looper once without sleeping, which is enough for this file's synchronous steps.
     */
    static void tap(android.view.View v) {
        v.performClick();
        AppHost.idle();
    }

    /** Opens the favourites dropdown and taps the entry with that title. */
    static void pick(ExplorerActivity app, String title) {
        app.favoriteHandler.labelView.performClick();
        ListView list = app.favoriteHandler.lisKouho;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((FilePair) list.getAdapter().getItem(i)).title.equals(title)) list.performItemClick(null, i, i);
        AppHost.idle();
    }

    @Test
    public void favouritesComboOpensWebPaneDialerOrFolder() throws Exception {
        File folder = Files.createTempDirectory("fav").toFile();
        new File(folder, "Sub").mkdir();
        File files = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // The favourite folder is written as the part of the external files path before "/Android"
        // plus the temp folder's name, the form compared with getCurrentPath later.
        String mounted = files.getPath().split("/Android")[0] + "/" + folder.getName();
        files.mkdirs();
        try (FileWriter w = new FileWriter(new File(files, "Shortcut.txt"))) { // the app's saved favourites
            // Four "title,target" lines: a URL, a tel: link, a bare number and a folder.
            w.write("Site,https://example.com/x\nDial,tel:0123\nNumber,5551234\nFolder," + mounted + "/Sub\n");
        }
        ExplorerActivity app = AppHost.start(folder);
        assertEquals(4, app.favoriteHandler.lisKouho.adapter.items.size());

        pick(app, "Site");
        // A URL favourite loads in a WebView pane.
        assertEquals("https://example.com/x", shadowOf((WebView) app.currentPane).getLastLoadedUrl());
        pick(app, "Dial");
        assertEquals("tel:0123", message());
        ok();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:0123", dial.getAction() + " " + dial.getDataString());
        // A bare number is dialled as tel: plus the number after the prompt.
        pick(app, "Number");
        ok();
        assertEquals("tel:5551234", shadowOf(app).getNextStartedActivity().getDataString());
        pick(app, "Folder");
        assertEquals(mounted + "/Sub", app.getCurrentPath());
    }

    @Test
    public void folderArrowsStepThroughHistoryAndOfferToDropMissing() throws Exception {
        File folder = Files.createTempDirectory("hist").toFile();
        new File(folder, "Gone").mkdir();
        new File(folder, "Sub").mkdir();
        ExplorerActivity app = AppHost.start(folder);
        String root = app.getCurrentPath();
        app.openItem(root + "/Gone", true);
        app.openItem(root + "/Sub", true);
        AppHost.idle();
        new File(root, "Gone").delete();
        // The three entries are root, Gone and Sub, with Gone deleted after it was recorded.
        assertEquals(3, app.folderHistory.items.size());

        tap(app.leftArrowButton); // back to a folder that is gone
        assertTrue(message(), message().contains("Remove from Operation List"));
        ok();
        // Confirming drops the missing entry and leaves the current folder unchanged.
        assertEquals(2, app.folderHistory.items.size());
        // Rereads the saved history file with a limit of 100, so the removal was written out.
        assertEquals(2, new FolderHistory().setup(app.folderHistory.filePath, 100).items.size()); // what the next start reads
        assertEquals(root + "/Sub", app.getCurrentPath());
        tap(app.leftArrowButton);
        assertEquals(root, app.getCurrentPath());
        tap(app.leftArrowButton); // nothing older
        assertEquals(app.getString(R.string.No_Previous_Element), message());
        tap(app.rightArrowButton);
        assertEquals(root + "/Sub", app.getCurrentPath());

        app.settings.putBoolean("Show_Folder_Navi_Button", false); // the lower bar's "Pre +" takes folders
        app.searchButton.onPress();
        AppHost.idle();
        // With the navi buttons hidden, the search button steps back through the folder history.
        assertEquals(root, app.getCurrentPath());

        app.rightArrowButton.performLongClick(); // the list, newest on top; a tap opens the folder
        AppHost.idle();
        ViewGroup rows = app.rootView.contentBox;
        // Rows are root and Sub, newest on top.
        assertEquals(2, rows.getChildCount());
        assertTrue(((TextView) rows.getChildAt(0)).getText().toString().endsWith("Sub"));
        tap(rows.getChildAt(0));
        assertEquals(root + "/Sub", app.getCurrentPath());
        assertFalse(app.searchOpen); // the page closes
    }

    @Test
    public void recentFilesListNewestFirstKeptAcrossRestartAndCleared() throws Exception {
        File folder = Files.createTempDirectory("rec").toFile();
        for (String n : new String[] { "a.txt", "b.txt", "c.txt" }) new File(folder, n).createNewFile();
        new File(folder, "Sub").mkdir(); // a drive whose tree has no folder can't list
        ExplorerActivity app = AppHost.start(folder);
        String root = app.getCurrentPath();
        app.openItem(root + "/a.txt", true);
        app.openItem(root + "/b.txt", true);
        app.openItem(root + "/a.txt", true); // again: moves to the end, no duplicate
        assertEquals(Arrays.asList(root + "/b.txt", root + "/a.txt"), app.fileHistory.items);
        app.fileHistory.maxSize = 2; // File_History_RecentCou
        app.openItem(root + "/c.txt", true); // the oldest goes
        // The list was [b, a]; adding c with a limit of 2 drops the oldest b, leaving [a, c].
        assertEquals(Arrays.asList(root + "/a.txt", root + "/c.txt"), app.fileHistory.items);

        // Ends the activity so the next start reads the history from storage.
        AppHost.controller.pause().stop().destroy();
        app = AppHost.start(folder);
        assertEquals(Arrays.asList(root + "/a.txt", root + "/c.txt"), app.fileHistory.items);

        for (int shown = 0; shown < 2; shown++) { // the File_History command, twice
            menu(app, R.string.File_History);
            ViewGroup rows = app.rootView.contentBox;
            assertEquals(2, rows.getChildCount());
            // Rows are newest first, so c.txt heads the list.
            assertTrue(((TextView) rows.getChildAt(0)).getText().toString().endsWith("c.txt"));
        }
        app.rootView.contentBox.getChildAt(1).performLongClick(); // a long press opens the file
        AppHost.idle();
        // Opening a.txt again moves it to the end: [c, a].
        assertEquals(root + "/a.txt", app.fileHistory.items.get(1));
        assertFalse(app.searchOpen);

        menu(app, R.string.File_History);
        tap(app.rootView.buttonTwo); // "All Clear"
        ok();
        assertTrue(app.fileHistory.items.isEmpty());
    }

    @Test
    public void recentChooserReturnsPickOrClearToTheExplorer() throws Exception {
        File folder = Files.createTempDirectory("cho").toFile();
        new File(folder, "a.txt").createNewFile();
        new File(folder, "b.txt").createNewFile();
        new File(folder, "Sub").mkdir();
        ExplorerActivity app = AppHost.start(folder);
        String root = app.getCurrentPath();
        RoboMenuItem recent = new RoboMenuItem();
        recent.setTitle("RECENT");
        app.onOptionsItemSelected(recent); // empty history: a toast, no chooser
        assertEquals(app.getString(R.string.No_History), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivityForResult());

        app.openItem(root + "/a.txt", true);
        app.openItem(root + "/b.txt", true);
        app.onOptionsItemSelected(recent);
        IntentForResult asked = shadowOf(app).getNextStartedActivityForResult();
        // The chooser is started for a result with request code 2; its extras bundle "000" carries
        // the history under "recent".
        assertEquals(2, asked.requestCode);
        assertEquals(app.fileHistory.items, asked.intent.getBundleExtra("000").getStringArrayList("recent"));
        CChoice_Dialog chooser = Robolectric.buildActivity(CChoice_Dialog.class, asked.intent).setup().get();
        // The chooser's layout root; the list is its second child.
        ViewGroup base = (ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) base.getChildAt(1);
        // The first row is a.txt, the older of the two entries.
        assertEquals("a.txt", StartExample.rows(list).split("\n")[0].trim());
        list.performItemClick(null, 0, 0);
        assertTrue(chooser.isFinishing());
        // Hands the chooser's result back to the explorer as if the chooser had returned.
        shadowOf(app).receiveResult(asked.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        AppHost.idle();
        assertEquals(Arrays.asList(root + "/b.txt", root + "/a.txt"), app.fileHistory.items); // a.txt opened again

        app.onOptionsItemSelected(recent); // OK without a pick: closed as by Cancel
        asked = shadowOf(app).getNextStartedActivityForResult();
        chooser = Robolectric.buildActivity(CChoice_Dialog.class, asked.intent).setup().get();
        click(find(chooser.getWindow().getDecorView(), "OK"));
        assertTrue(chooser.isFinishing());
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());

        app.onOptionsItemSelected(recent);
        asked = shadowOf(app).getNextStartedActivityForResult();
        chooser = Robolectric.buildActivity(CChoice_Dialog.class, asked.intent).setup().get();
        // DelAll returns a result that clears the explorer's history.
        click(find(chooser.getWindow().getDecorView(), "DelAll"));
        shadowOf(app).receiveResult(asked.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertTrue(app.fileHistory.items.isEmpty());
    }
}
