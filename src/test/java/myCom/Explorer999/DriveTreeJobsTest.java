package myCom.Explorer999;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;

import myCommon.AppState;
import myCommon.FileItem;

/** Jobs: drives and SD-card access (Select Drive, OPEN_DOCUMENT_TREE), folder tree. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DriveTreeJobsTest.CardSlot.class)
public class DriveTreeJobsTest {
    /** A device with a removable card: the system lists the card's app folder after the primary one. */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class CardSlot extends ShadowContextImpl {
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            File[] dirs = super.getExternalFilesDirs(type);
            return SD == null ? dirs : new File[] { dirs[0], new File(SD, "Android/data/myCom.Explorer999/files") };
        }
    }

    static File SD;

    @After
    public void removeCard() {
        SD = null;
    }

    /** Runs the main looper (its delayed posts too) until the list's worker threads stop posting. */
    static void settle() throws Exception {
        for (int i = 0, quiet = 0; i < 60 && quiet < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(40);
            quiet = i > 3 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    /** Starts on a temporary folder, with a card holding the given paths (folders end in /) if any. */
    static ExplorerActivity startWithCard(String... paths) throws Exception {
        if (paths.length > 0) SD = new File(Files.createTempDirectory("card").toFile(), "7E3A-1C20");
        for (String p : paths)
            if (p.endsWith("/")) new File(SD, p).mkdirs();
            else new File(SD, p).createNewFile();
        File folder = Files.createTempDirectory("drv").toFile();
        new File(folder, "Docs").mkdir();
        new File(folder, "home.txt").createNewFile();
        return AppHost.start(folder);
    }

    static String dialogText(Dialog d) {
        TextView t = d.findViewById(android.R.id.message);
        return t == null ? "" : t.getText().toString();
    }

    static AlertDialog tapPathLabel(ExplorerActivity app) throws Exception {
        ShadowDialog.reset();
        app.nameView.performClick();
        settle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void chooseDrive(ExplorerActivity app, String path) throws Exception {
        ListView drives = tapPathLabel(app).getListView();
        int i = 0;
        while (!drives.getAdapter().getItem(i).toString().startsWith(path + " [")) i++;
        drives.performItemClick(null, i, i);
        settle();
    }

    /** A tree row's part: 0 the +/- mark (arrow), 2 the folder icon (the row itself). */
    static View treeRow(ExplorerActivity app, int row, int part) {
        return ((ViewGroup) app.treeView.getAdapter().getView(row, null, app.treeView)).getChildAt(part);
    }

    static String tree(ExplorerActivity app) {
        return StartExample.rows(app.treeView).replaceAll("[ +-]*(\\S+)\\s*\\n", "$1,");
    }

    @Test
    public void selectDriveListsDrivesWithSpaceAndOpensTheChosenRoot() throws Exception {
        ExplorerActivity app = startWithCard("Camera/", "card.txt");

        AlertDialog select = tapPathLabel(app);
        assertEquals("Select Drive", ((TextView) select.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ListView drives = select.getListView();
        assertEquals(2, drives.getCount());
        String card = drives.getAdapter().getItem(1).toString();
        assertTrue(card, card.matches(SD.getPath() + " \\[ free \\d+[.,]\\d GB /\\d+[.,]\\d GB \\]"));

        drives.performItemClick(null, 1, 1);
        settle();
        assertEquals(SD.getPath(), AppState.currentDrive.path);
        assertEquals(1, AppState.lastSelection);
        assertEquals(SD.getPath(), app.getCurrentPath());
        assertEquals("Camera,", tree(app));
        String list = StartExample.rows(app.fileList);
        assertTrue(list, list.contains("card.txt") && !list.contains("home.txt"));
        assertEquals(SD.getPath(), app.settings.getString("Last_Drive_Name", ""));

        // The drive already open is chosen again: nothing is reloaded. The list's filter, which
        // the drive change scheduled a second (of real time) ahead, has run first.
        Thread.sleep(1000);
        settle();
        app.treeView.getTreeState().nodes.clear();
        chooseDrive(app, SD.getPath());
        assertEquals(0, app.treeView.getTreeState().nodes.size());
        // Back to the first drive: the folder it last showed opens again, with its tree.
        chooseDrive(app, AppState.lastError.split("/Android")[0]);
        assertEquals(0, AppState.lastSelection);
        assertTrue(StartExample.rows(app.fileList).contains("home.txt"));
        assertEquals("Docs,", tree(app));
    }

    @Test
    public void onlyOneDriveShowsItAsCurrentInsteadOfAChooser() throws Exception {
        String shown = dialogText(tapPathLabel(startWithCard()));
        assertTrue(shown, shown.startsWith("(Current)\n") && shown.contains("[ free "));
    }

    @Test
    public void writingToTheCardAsksForItsTreeAndKeepsThePermission() throws Exception {
        ExplorerActivity app = startWithCard("Music/");
        chooseDrive(app, SD.getPath());
        assertEquals(0, AppState.currentDrive.state);

        // A folder made on the card needs document access first: the user is asked for it.
        ShadowDialog.reset();
        assertFalse(app.createFolder(SD.getPath() + "/New", true));
        settle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.SD_Card_Permission_honbun), dialogText(ask));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        ShadowActivity.IntentForResult picker = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        assertEquals(app.sdCardRequestCode, picker.requestCode);

        // The picker answers with a folder below the card's top: refused, nothing kept.
        Uri below = Uri.parse("content://com.android.externalstorage.documents/tree/7E3A-1C20%3ADCIM%2FCamera");
        shadowOf(app).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(below));
        assertEquals(0, AppState.currentDrive.state);
        assertNull(AppState.currentDrive.errorText);
        assertTrue(app.getContentResolver().getPersistedUriPermissions().isEmpty());

        // The card's top folder: its tree is the drive's document root and access is persisted.
        Uri top = Uri.parse("content://com.android.externalstorage.documents/tree/7E3A-1C20%3A");
        shadowOf(app).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(top));
        assertEquals(2, AppState.currentDrive.state);
        assertEquals(top.toString(), AppState.currentDrive.errorText);
        assertEquals(top, app.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertTrue(app.getPageMap(1).containsKey(SD.getPath()));
        FileItem card = ListSortFilterJobsTest.saved().items.get(1);
        assertEquals(top.toString(), card.errorText);
        assertEquals(2, card.state);
    }

    @Test
    public void treeArrowExpandsAndCollapsesAndTappingAFolderListsIt() throws Exception {
        ExplorerActivity app = startWithCard("Sub/Inner/", "Sub/s.txt", "Zed/", "top.txt");
        chooseDrive(app, SD.getPath());
        assertEquals("Sub,Zed,", tree(app));

        treeRow(app, 0, 0).performClick(); // the arrow: the folder opens in the tree only
        settle();
        assertEquals("Sub,Inner,Zed,", tree(app));
        assertEquals(SD.getPath(), app.getCurrentPath());
        treeRow(app, 0, 0).performClick();
        settle();
        assertEquals("Sub,Zed,", tree(app));

        app.treeView.performItemClick(treeRow(app, 0, 4), 0, 0); // a tap on the row's name: expands it and lists it
        settle();
        assertEquals("Sub,Inner,Zed,", tree(app));
        assertEquals(SD.getPath() + "/Sub", app.getCurrentPath());
        String list = StartExample.rows(app.fileList);
        assertTrue(list, list.contains("s.txt") && list.contains("Inner") && !list.contains("top.txt"));
        assertEquals(SD.getPath() + "/Sub", app.treeView.currentPath());

        treeRow(app, 0, 2).performClick(); // an open row collapses
        settle();
        assertEquals("Sub,Zed,", tree(app));

        // A folder gone from disk since the tree was drawn: not expanded, the list stays.
        new File(SD, "Zed").delete();
        ShadowDialog.reset();
        treeRow(app, 1, 2).performClick();
        settle();
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("/Zed]"));
        assertEquals("Sub,Zed,", tree(app));
        assertFalse(app.treeView.nodeAt(1).marked);
        assertEquals(SD.getPath() + "/Sub", app.getCurrentPath());
        assertTrue(StartExample.rows(app.fileList).contains("s.txt"));

        SearchJobsTest.menu(app, R.string.File_Search_in_Whole_Storage); // from the root of a drive the app listed
        app.rootView.firstInput.setText("s.txt");
        assertEquals(java.util.Arrays.asList("s.txt"), SearchJobsTest.search(app));
    }

    @Test
    public void openingAnExpandedFolderFromTheListKeepsTheMarksOfTheRowsBelow() throws Exception {
        ExplorerActivity app = startWithCard("Sub/Inner/", "Zed/Z1/");
        chooseDrive(app, SD.getPath());
        treeRow(app, 0, 0).performClick();
        settle();
        String shown = StartExample.rows(app.treeView); // "-Sub, Inner, +Zed"
        int sub = FileOpsJobsTest.row(app.fileList, "Sub");
        app.fileList.performItemClick(null, sub, sub); // a tap on Sub in the list reloads its branch
        settle();
        assertEquals(SD.getPath() + "/Sub", app.getCurrentPath());
        assertEquals(shown, StartExample.rows(app.treeView));
    }
}
