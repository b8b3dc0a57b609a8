/*
 * Exercises the folder tree's long-press menu on the folder fixture from FileOpsJobsTest: copying
 * a folder's path and name, setting, using and clearing the home folder, and making shortcuts.
 * treeMenu drives every step by long-pressing a tree row and clicking the dialog item whose text
 * starts with a string resource, and clip reads what the menu put on the clipboard.
 */
package myCom.Explorer999;

import static myCom.Explorer999.FileOpsJobsTest.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.widget.ListView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import myCommon.AppState;

/** The folder tree's long-press menu (FileExplorer.FolderMenuDialog). */
@RunWith(RobolectricTestRunner.class)
public class TreeMenuJobsTest {
    /** Long-presses the tree row and picks the menu entry starting with the given string resource. */
    static void treeMenu(String folder, int label) throws Exception {
        longPress(app.treeView, folder);
        String want = app.getString(label);
        ListView items = dialog().getListView();
        // Matching by prefix lets an entry carry more text after its label; settle runs the chosen
        // action before returning, and a missing entry fails showing the dialog's text.
        for (int i = 0; i < items.getCount(); i++)
            if (items.getItemAtPosition(i).toString().startsWith(want)) { items.performItemClick(null, i, i); settle(); return; }
        fail(want + " not in " + shown());
    }
    static String clip() {
        return ((android.text.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    @Test
    public void folderMenuCopiesPathAndNameSetsGoesToAndClearsHomeAndPastesAShortcut() throws Exception {
        start();
        new File(f("Sub"), "Deep").mkdir();
        treeMenu("Sub", R.string.Copy_Path);
        assertEquals(f("Sub").getPath(), clip());
        treeMenu("Sub", R.string.Copy_Folder_Name);
        assertEquals("Sub", clip());

        treeMenu("Sub", R.string.Set_This_Home_Folder);
        assertEquals(f("Sub").getPath(), AppState.pendingDelete.homeDir);
        AppHost.controller.pause(); // ini.txt is written; the tree's state alone was dropped
        myCommon.PreferenceStore ini = new myCommon.PreferenceStore(app.settings.path);
        ini.load();
        // With "unset" and null as the two defaults, a key missing on either side fails, so this
        // proves the in-memory value was saved to the file on pause.
        assertEquals(app.settings.getString("Browser_Focus_Color", "unset"), ini.getString("Browser_Focus_Color", null));
        AppHost.controller.resume();
        treeMenu("Dir", R.string.Go_to_Home_Folder);
        // Going home completes later, so the test waits until the path is Sub and the list shows
        // its Deep subfolder.
        waitFor(() -> f("Sub").getPath().equals(app.getCurrentPath()) && list().contains("Deep"));
        treeMenu("Dir", R.string.Clear_Home_Folder);
        assertNull(AppState.pendingDelete.homeDir);
        String back = app.getCurrentPath(); // cleared: rescanned from the drive's root
        treeMenu("Dir", R.string.Go_to_Home_Folder); // nothing set: the folder stays
        assertEquals(back, app.getCurrentPath());

        treeMenu("Dir", R.string.Create_Shortcut); // prepare: asked, then remembered
        ok();
        assertEquals(f("Dir").getPath(), app.shortcutTarget);
        treeMenu("Sub", R.string.Paste_Shortcut);
        ok();
        // Pasting a folder shortcut writes a .follnk named after the target folder, holding the
        // target's path.
        assertEquals(f("Dir").getPath(), read("Sub/Dir.follnk"));
    }

    @Test
    public void homeNeedsSubfoldersAndAFileShortcutKeepsItsExtensionAndNeverOverwrites() throws Exception {
        start();
        treeMenu("Dir", R.string.Set_This_Home_Folder); // Dir holds only d1.txt
        assertNull(AppState.pendingDelete.homeDir);

        app.shortcutTarget = f("a.txt").getPath();
        treeMenu("Sub", R.string.Paste_Shortcut);
        ok();
        // A file target keeps its extension in the link name, a.txt becoming a_txt.lnk, and a
        // later paste leaves an existing link as it was.
        assertEquals(f("a.txt").getPath(), read("Sub/a_txt.lnk"));
        write("Sub/a_txt.lnk", "old");
        treeMenu("Sub", R.string.Paste_Shortcut);
        ok();
        assertEquals("old", read("Sub/a_txt.lnk"));

        app.shortcutTarget = f("gone.txt").getPath(); // a target deleted since: nothing is offered
        treeMenu("Sub", R.string.Paste_Shortcut);
        assertFalse(f("Sub/gone_txt.lnk").exists());
    }
}
