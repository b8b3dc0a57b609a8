/*
 * Robolectric tests that drive the explorer's sort combo, sort type dialog, type and name filters,
 * file attribute toggle and thumbnail settings, then read the file list back as a comma-joined
 * string of names. start builds a temp folder with one subfolder and three files whose name, size,
 * age and extension orders differ, so each key under test yields its own order. pick opens a
 * SortComboBox and clicks the entry whose title holds a label, and assertNames retries settle
 * until the list matches, because a background thread fills it. saved reloads the settings file,
 * so the tests check what reached disk and not only what is on screen.
 */
package myCom.Explorer999;

import static myCom.Explorer999.DriveTreeJobsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import myCommon.AppState;
import myCommon.FilePair;
import myCommon.PreferenceStore;
import myCommon.settings.SortComboBox;

/** Jobs: file list sort and filter, file attributes, thumbnails. */
@RunWith(RobolectricTestRunner.class)
public class ListSortFilterJobsTest {
    /**
     * The temp folder built by start; file and the filter test add more files to it after the
     * activity is running.
     */
    File folder;

    /** Dir, and three files whose name, size, date and extension orders all differ. */
    ExplorerActivity start() throws Exception {
        folder = Files.createTempDirectory("list").toFile();
        new File(folder, "Dir").mkdir();
        // Sizes 300, 100, 200 and ages 3000, 1000, 2000 seconds: by name a, b, c; by size largest
        // first b, c, a; newest first a, c, b; by extension (jpg, mp3, txt) c, a, b.
        long now = System.currentTimeMillis();
        file("b.txt", 300, now - 3_000_000);
        file("a.mp3", 100, now - 1_000_000);
        file("c.jpg", 200, now - 2_000_000);
        // AppHost.start opens the activity on the folder, and the list may still be empty when it
        // returns, hence assertNames' retries.
        return AppHost.start(folder);
    }

    void file(String name, int size, long time) throws Exception {
        Files.write(new File(folder, name).toPath(), new byte[size]);
        // The time is set after the write because writing the bytes would move the modification
        // time to now.
        new File(folder, name).setLastModified(time);
    }

    static String names(ExplorerActivity app) {
        // The regex keeps the first non-space token of each row and drops the rest up to the
        // newline, adding a comma: a row starting "  a.mp3" followed by its size and date becomes
        // "a.mp3,". A name holding a space would be cut at that space.
        return StartExample.rows(app.fileList).replaceAll("\\s*(\\S+)[^\\n]*\\n", "$1,");
    }

    /** The list is filled by a background thread: a slow machine may need more than one settle. */
    static void assertNames(String expected, ExplorerActivity app) throws Exception {
        // Up to 20 settles, stopping as soon as the names match; the assertEquals that follows
        // reports the last list seen if they still differ.
        for (int i = 0; i < 20 && !expected.equals(names(app)); i++) settle();
        assertEquals(expected, names(app));
    }

    /** Opens the combo and returns the items it shows. */
    static String open(SortComboBox combo) {
        // Clicking the label shows the candidate list; its adapter holds FilePair entries whose
        // title is the text the user reads.
        combo.labelView.performClick();
        String s = "";
        for (int i = 0; i < combo.lisKouho.getAdapter().getCount(); i++)
            s += ((FilePair) combo.lisKouho.getAdapter().getItem(i)).title + ",";
        return s;
    }

    static void pick(SortComboBox combo, String label) throws Exception {
        // Every entry whose title contains the label is clicked, not just the first, so each label
        // passed in must match a single title.
        String[] items = open(combo).split(",");
        for (int i = 0; i < items.length; i++)
            if (items[i].contains(label)) combo.lisKouho.performItemClick(null, i, i);
        settle();
    }

    static PreferenceStore saved() throws Exception {
        // The settings file lies in the folder held by AppState.lastError; a new store is loaded
        // on each call, so values come from the file on disk.
        PreferenceStore ini = new PreferenceStore(AppState.lastError + "/ini.txt");
        ini.load();
        return ini;
    }

    @Test
    public void sortMenuSortsFoldersFirstAndTheSameKeyAgainFlipsTheOrder() throws Exception {
        ExplorerActivity app = start();
        // The starting order is name A to Z with the folder first.
        assertNames("Dir,a.mp3,b.txt,c.jpg,", app);

        pick(app.sortHandler, "Size"); // a new key: Size starts largest first
        assertNames("Dir,b.txt,c.jpg,a.mp3,", app);
        pick(app.sortHandler, "Size");
        // The same key again flips Size to smallest first: a 100, c 200, b 300, with the folder
        // still first.
        assertNames("Dir,a.mp3,c.jpg,b.txt,", app);

        pick(app.sortHandler, "Date"); // newest first
        // Newest first: a is 1000 s old, c 2000 s, b 3000 s.
        assertNames("Dir,a.mp3,c.jpg,b.txt,", app);
        pick(app.sortHandler, "Extension"); // JPG, MP3, TXT
        assertNames("Dir,c.jpg,a.mp3,b.txt,", app);

        pick(app.sortHandler, "Name"); // a new key: Name starts A to Z
        assertNames("Dir,a.mp3,b.txt,c.jpg,", app);
        pick(app.sortHandler, "Name"); // Z to A turns the whole list, folders last
        assertNames("c.jpg,b.txt,a.mp3,Dir,", app);

        // The drive keeps its sort in the settings file, so the next start lists the same way.
        assertEquals(1, saved().items.get(0).sortIndex);
        assertTrue(saved().items.get(0).ascending);
    }

    @Test
    public void sortTypeDialogTakesTheFirstTickedKeyDescending() throws Exception {
        ExplorerActivity app = start();
        // Resets the recorded dialogs so getLatestDialog returns the one this command opens.
        ShadowDialog.reset();
        // This command code opens the multi-choice sort type dialog that the next lines tick.
        app.handleCommand("15");
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1); // Size_Param
        dialog.getListView().performItemClick(null, 0, 0); // Date wins over Size_Param
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Date descending gives newest first, a, c, b; Size descending would have given b, c, a,
        // so the order shows which key was taken.
        assertNames("Dir,a.mp3,c.jpg,b.txt,", app);
        assertEquals(myCommon.SortField.DATE, app.sortKey);
    }

    @Test
    public void typeFilterKeepsOneKindAndLongPressOrAnotherFolderClearsIt() throws Exception {
        ExplorerActivity app = start();
        // Added after start with a zero timestamp; the lists asserted below include them, so each
        // filter pick reads the folder again.
        file("m.mp4", 10, 0);
        file("v.vlnk", 10, 0);
        // d.jpg inside Dir appears only once Dir is opened at the end.
        new File(folder, "Dir/d.jpg").createNewFile();
        pick(app.filterHandler, "Picture");
        // The Picture filter drops the folder Dir as well as the other kinds.
        assertNames("c.jpg,", app);
        pick(app.filterHandler, "Video");
        assertNames("m.mp4,", app);
        pick(app.filterHandler, "VLNK");
        assertNames("v.vlnk,", app);

        // A long press on the filter label clears the filter, and filterMode -1 marks that no
        // filter is active.
        app.filterHandler.labelView.performLongClick();
        settle();
        assertEquals(-1, app.filterMode);
        assertNames("Dir,a.mp3,b.txt,c.jpg,m.mp4,v.vlnk,", app);

        pick(app.filterHandler, "Video");
        DriveTreeJobsTest.treeRow(app, 0, 2).performClick(); // Dir opens: the filter is reset
        settle();
        assertEquals(-1, app.filterMode);
        // Only d.jpg is listed although Video was picked before opening Dir, which shows the
        // filter no longer applies.
        assertNames("d.jpg,", app);
    }

    @Test
    public void nameFilterKeepsNamesHoldingTheTextAndClearingShowsAllAgain() throws Exception {
        ExplorerActivity app = start();
        app.sortHandler.labelView.performLongClick(); // shows the filter row
        assertEquals(View.VISIBLE, app.searchContainer.getVisibility());
        app.searchInput.setText("MP");
        settle();
        assertNames("Dir,a.mp3,b.txt,c.jpg,", app); // still typing: not yet filtered
        // A real sleep of 1.1 s lets the input's delay run out; the match then ignores case, since
        // "MP" keeps a.mp3 and drops Dir.
        Thread.sleep(1100);
        settle();
        assertNames("a.mp3,", app);

        // Child 2 of the search row is taken as the clear button, so reordering that row's
        // children changes what this clicks.
        View clear = ((ViewGroup) app.searchContainer).getChildAt(2);
        clear.performClick();
        Thread.sleep(1100);
        settle();
        assertEquals("", app.searchInput.getText().toString());
        assertNames("Dir,a.mp3,b.txt,c.jpg,", app);
    }

    @Test
    public void menuFileAttributeToggleHidesAndShowsSizeAndDate() throws Exception {
        ExplorerActivity app = start();
        // Round 0 hides the attributes and round 1 shows them again, starting from the shown
        // default.
        for (int round = 0; round < 2; round++) {
            ShadowDialog.reset();
            // A MENU key-up opens the main menu dialog whose entries are searched below.
            app.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
            settle();
            ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            for (int i = 0; i < menu.getCount(); i++)
                if (menu.getAdapter().getItem(i).equals(app.getString(R.string.File_Attribute_Show_Hide)))
                    menu.performItemClick(null, i, i);
            settle();
            boolean shown = round == 1;
            // The default true passed to getBoolean means round 0's false can only come from a
            // saved write.
            assertEquals(shown, saved().getBoolean("Show_File_Attribute", true));
            // Row 1 in name order is a.mp3; child 4 of its row has width 0 while attributes are
            // hidden.
            ViewGroup row = (ViewGroup) app.fileList.getAdapter().getView(1, null, app.fileList);
            assertEquals(shown, row.getChildAt(4).getLayoutParams().width != 0);
        }
    }

    @Test
    public void thumbnailToggleAndSizeAreSavedAndImagesAreDecoded() throws Exception {
        ExplorerActivity app = start();
        // Replaces the empty c.jpg with a real 64 by 48 JPEG so the thumbnail task has an image to
        // decode.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(folder, "c.jpg"));

        // The size is chosen while thumbnails are off: saved, but the list stays without them.
        app.thumbnailLabel.performLongClick();
        settle();
        // Radio child 2 (Large) is saved as size 3, as the next assertion checks against the
        // default 2.
        app.rootView.radioGroup.getChildAt(2).performClick(); // Large
        app.rootView.buttonOne.performClick();
        settle();
        assertEquals(3, saved().getInt("Thumbnail_Show_Size", 2));
        // thumbMode 0: the list still shows no thumbnails.
        assertEquals(0, app.fileAdapter.thumbMode);

        app.thumbnailLabel.performClick();
        settle();
        assertTrue(saved().getBoolean("Thumbnail_Visibility", false));
        assertEquals(3, app.fileList.getFileAdapter().thumbMode);
        // Mode 3 selects largeSize as the thumbnail size.
        assertEquals(app.fileAdapter.largeSize, app.fileAdapter.thumbSize);

        // Drawing the first row starts the thumbnail task over the rows around it.
        app.fileAdapter.getView(0, null, app.fileList);
        // Waits up to 5 s for the worker thread that fills the thumbnail array.
        app.fileListTask.worker.join(5000);
        // Index 3 in the order Dir, a.mp3, b.txt, c.jpg is c.jpg; its bitmap keeps the source
        // width of 64 pixels.
        assertEquals("c.jpg", app.fileAdapter.items.get(3).fileName);
        assertNotNull(app.fileAdapter.thumbnails[3]);
        assertEquals(64, app.fileAdapter.thumbnails[3].getWidth());
        assertNull(app.fileAdapter.thumbnails[2]); // b.txt

        app.thumbnailLabel.performClick();
        settle();
        assertFalse(saved().getBoolean("Thumbnail_Visibility", true));
        assertEquals(0, app.fileList.getFileAdapter().thumbMode);
    }
}
