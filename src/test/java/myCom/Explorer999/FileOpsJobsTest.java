/*
 * Robolectric tests for creating, renaming, copying, moving and deleting items through the
 * explorer's menus, folder tree and dialogs, each checked against the temp folder on disk and the
 * listed rows. start() builds a fixed folder and stores the activity and its reported path in
 * static fields that every helper reads, so each test must call start() first. Name entry goes
 * through the input panel held in AppState.appContext.rootView, and yes/no prompts through the
 * latest AlertDialog. Folder and multi-item work runs in the background and is awaited with
 * waitFor, which polls in settle rounds and then asserts the condition.
 */
package myCom.Explorer999;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import myCommon.AppState;
import myCommon.FileItem3;
import myCommon.TextUtil;

/** Create, rename, copy/move one item, multi-select, delete, copy "(cp)". */
@RunWith(RobolectricTestRunner.class)
public class FileOpsJobsTest {
    /**
     * Shared by all helpers and replaced on each start(); cur is the folder path the app reports,
     * not the temp path.
     */
    static ExplorerActivity app;
    static String cur;

    /** Starts on a folder of a.txt, doc.pdf, Sub/in.txt, Dir/d1.txt and the "name=text" files given. */
    static void start(String... more) throws Exception {
        File root = Files.createTempDirectory("ops").toFile();
        new File(root, "Sub").mkdir();
        new File(root, "Dir").mkdir();
        // Each entry is "path=text"; split("=", 2) keeps any later '=' in the text. With no
        // extras, the trailing comma leaves an empty last piece, which String.split drops.
        for (String n : ("a.txt=a.txt,doc.pdf=doc.pdf,Sub/in.txt=in,Dir/d1.txt=d1," + String.join(",", more)).split(","))
            Files.write(new File(root, n.split("=")[0]).toPath(), n.split("=", 2)[1].getBytes());
        // f() resolves against the app's own path for the folder, so file paths match the ones the
        // app lists and compares.
        cur = (app = AppHost.start(root)).getCurrentPath();
    }
    static File f(String rel) { return new File(cur, rel); }
    static String read(String rel) throws Exception { return new String(Files.readAllBytes(f(rel).toPath())); }
    static void write(String rel, String s) throws Exception { Files.write(f(rel).toPath(), s.getBytes()); }
    static String list() { return StartExample.rows(app.fileList); }
    /**
     * Fifteen rounds of 20 ms sleep plus a looper idle, which is longer than the editor tests'
     * settle for background file work.
     */
    static void settle() throws Exception { for (int i = 0; i < 15; i++) { Thread.sleep(20); AppHost.idle(); } }
    /**
     * Polls up to 100 settle rounds and stops early once the condition holds. The final assert
     * fails the test if it never held.
     */
    static void waitFor(BooleanSupplier done) throws Exception { for (int i = 0; i < 100 && !done.getAsBoolean(); i++) settle(); assertTrue(done.getAsBoolean()); }
    static void press(View v) throws Exception { v.performClick(); settle(); }
    static AlertDialog dialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }
    static String shown() { return StartExample.text(dialog().getWindow().getDecorView()); }
    static void button(int which) throws Exception { press(dialog().getButton(which)); }
    static void ok() throws Exception { button(AlertDialog.BUTTON_POSITIVE); }
    static void choose(String label) throws Exception {
        ListView items = dialog().getListView();
        for (int i = 0; i < items.getCount(); i++)
            if (items.getItemAtPosition(i).toString().equals(label)) { items.performItemClick(null, i, i); settle(); return; }
        fail(label + " not in " + shown());
    }
    static int row(AdapterView<?> list, String name) {
        for (int i = 0; i < list.getCount(); i++) if (((FileItem3) list.getItemAtPosition(i)).fileName.equals(name)) return i;
        throw new AssertionError(name);
    }
    static void longPress(AdapterView<?> list, String name) throws Exception {
        // Calls the long-click listener directly with a null view, the row index and id 0, so no
        // row view has to be built.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, name), 0);
        settle();
    }
    static void menu(String name, String item) throws Exception { longPress(app.fileList, name); choose(item); }
    /**
     * Clicks the first child of a new row view's first child, which toggles that row's selection
     * in multi-select mode.
     */
    static void check(String name) { ((ViewGroup) ((ViewGroup) app.fileAdapter.getView(row(app.fileList, name), null, app.fileList)).getChildAt(0)).getChildAt(0).performClick(); }
    /**
     * Reopens the starting folder so the list shows its rows again after a copy or move moved the
     * view to the destination.
     */
    static void home() throws Exception { app.openItem(cur, true); settle(); }
    static myCommon.settings.SearchPanel panel() { return AppState.appContext.rootView; }
    static void type(String s) { panel().inputField.setText(s); }
    static void enter(String s) throws Exception { type(s); press(panel().buttonOne); }
    static String typed() { return panel().inputField.getText().toString(); }
    static void sees(String s) { assertTrue(shown(), shown().contains(s)); }
    static void listed(String s) { assertTrue(list(), list().contains(s)); }
    /**
     * The first child of the dialog's custom-view frame, which is the name field of dialogs built
     * with a custom view.
     */
    static EditText input() { return (EditText) ((ViewGroup) dialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0); }

    @Test
    public void newFolderAndFileFromTheNewButtonAndTheMenuChooser() throws Exception {
        start();
        // The new button offers Folder or File, then the input panel takes the name and buttonOne
        // creates it.
        press(app.newButton); choose("Folder"); enter("NewDir");
        assertTrue(f("NewDir").isDirectory());
        listed("NewDir");
        press(app.settingsButton); // "Menu +": the operation menu's "Create new" chooser
        choose("Create new"); choose("File"); type("note");
        press(panel().buttonTwo); // Today
        // buttonTwo appends today's date in the form TextUtil.formatDate(3) gives.
        assertTrue(typed().contains(TextUtil.formatDate(3)));
        type("note");
        press(panel().buttonThree); // "+.txt" creates at once
        assertEquals("", read("note.txt"));
        listed("note.txt");
        write("note.txt", "kept"); // an existing name is refused, not emptied
        press(app.newButton); choose("File"); enter("note.txt");
        assertEquals("kept", read("note.txt"));
    }

    @Test
    public void renameKeepsChangesOrAddsTheExtensionAndRefusesTheHomeFolder() throws Exception {
        start();
        menu("a.txt", "Rename");
        // Rename offers only the base name; the extension is kept when "b" is entered.
        assertEquals("a", typed());
        enter("b");
        assertTrue(f("b.txt").exists() && !f("a.txt").exists());
        listed("b.txt");
        menu("b.txt", "Rename");
        press(panel().buttonFour); // Change ext.: the extension becomes editable
        assertEquals("b.txt", typed());
        // After Change ext., the whole typed name, extension included, becomes the new name.
        enter("c.md");
        menu("c.md", "Rename");
        press(panel().buttonThree); // Add .txt after the old extension
        press(panel().buttonOne);
        assertTrue(f("c.md.txt").exists());
        menu("Sub", "Rename"); // a folder's whole name
        assertEquals("Sub", typed());
        enter("Sub2");
        assertTrue(f("Sub2/in.txt").exists());
        longPress(app.treeView, "Dir"); choose("Rename"); // the tree folder menu's rename
        input().setText("Dir2");
        ok();
        assertTrue(f("Dir2/d1.txt").exists());
        // Making Sub2 the home folder makes its rename refused, so both names are checked
        // afterwards.
        AppState.pendingDelete.homeDir = f("Sub2").getPath();
        menu("Sub2", "Rename"); enter("X");
        assertTrue(f("Sub2").exists() && !f("X").exists());
    }

    @Test
    public void renameOfANameEndingInADotOffersTheNameWithoutTheDot() throws Exception {
        // Creates a file named "notes." holding "n".
        start("notes.=n");
        menu("notes.", "Rename");
        assertEquals("notes", typed());
    }

    @Test
    public void aFolderIsCopiedIntoASiblingWhoseNameStartsWithItsOwn() throws Exception {
        start();
        // Renames Sub to Dir2, whose path begins with Dir's path as text yet lies outside Dir.
        longPress(app.treeView, "Sub"); choose("Rename"); input().setText("Dir2"); ok();
        press(app.multiButton); check("Dir");
        // Copies the checked Dir into Dir2 from the tree, which must not be taken as a copy into
        // itself.
        menu("Dir", "Copy"); ok(); longPress(app.treeView, "Dir2"); ok();
        // Multi-select mode ends once the background copy finishes.
        waitFor(() -> f("Dir2/Dir/d1.txt").exists() && !app.fileAdapter.checkable);
        home();
        menu("Dir", "Copy"); ok(); longPress(app.treeView, "Dir2");
        // A single-item copy of Dir onto Dir2 reaches the normal confirmation rather than the
        // into-itself refusal.
        sees("Copy into this folder? [Dir2]");
    }

    @Test
    public void copyAndMoveOneItemThroughTheTreeOrToTheRootWithOverwritePrompts() throws Exception {
        start();
        menu("doc.pdf", "Copy"); ok(); // destination mode: the folder is picked in the tree
        assertEquals(View.VISIBLE, app.cancelBar.getVisibility());
        assertTrue(StartExample.text(app.cancelBar).contains("CANCEL copy/move"));
        longPress(app.treeView, "Sub");
        sees("Copy into this folder? [Sub]");
        ok();
        // Each fixture file holds its own name, so "doc.pdf" as content shows the original was
        // copied.
        assertEquals("doc.pdf", read("Sub/doc.pdf"));
        assertTrue(f("doc.pdf").exists());
        assertEquals(View.GONE, app.cancelBar.getVisibility());
        listed("in.txt"); // the destination is listed
        home();
        write("doc.pdf", "v2"); // the same name in the destination: asked before overwriting
        menu("doc.pdf", "Copy"); ok(); longPress(app.treeView, "Sub"); ok();
        sees("Overwrite [doc.pdf]");
        // Until the overwrite prompt is confirmed, the old copy in Sub is untouched.
        assertEquals("doc.pdf", read("Sub/doc.pdf"));
        ok();
        assertEquals("v2", read("Sub/doc.pdf"));
        home();
        menu("Dir", "Copy"); ok(); // a folder: copied in the background, never into itself
        longPress(app.treeView, "Dir");
        sees("cannot be copied or moved into itself");
        longPress(app.treeView, "Sub"); ok();
        waitFor(() -> f("Sub/Dir/d1.txt").exists() && f("Dir/d1.txt").exists() && !app.nightMode);

        app.openItem(f("Sub").getPath(), true);
        settle();
        menu("in.txt", "Move"); ok();
        longPress(app.treeView, "Sub"); // the folder the item is in
        sees("The destination is the folder the items are in");
        press(app.cancelBar.getChildAt(1)); // the cancel bar ends the pending move
        assertFalse(app.fullScreen);
        assertEquals(View.GONE, app.cancelBar.getVisibility());
        menu("in.txt", "Move");
        button(AlertDialog.BUTTON_NEUTRAL); // To root: the drive's root folder
        // The test takes the drive root from AppState.pendingDelete.path.
        assertTrue(new File(AppState.pendingDelete.path, "in.txt").exists() && !f("Sub/in.txt").exists());
    }

    @Test
    public void multiSelectChecksAllOrSomeAndMovesOrDeletesThemInTheBackground() throws Exception {
        start();
        press(app.multiButton);
        assertTrue(app.fileAdapter.checkable);
        assertEquals(View.VISIBLE, app.checkAllButton.getVisibility());
        press(app.checkAllButton);
        // The four rows are a.txt, doc.pdf, Sub and Dir.
        assertEquals(4, app.fileAdapter.countSelected());
        press(app.clearAllButton);
        assertEquals(0, app.fileAdapter.countSelected());
        menu("a.txt", "Copy"); // nothing checked: only a warning
        sees("File Not Selected");
        check("a.txt"); check("doc.pdf");
        menu("a.txt", "Copy"); ok(); longPress(app.treeView, "Dir"); ok();
        waitFor(() -> f("Dir/a.txt").exists() && f("Dir/doc.pdf").exists() && !app.fileAdapter.checkable);
        assertTrue(f("a.txt").exists() && f("doc.pdf").exists());
        home();
        press(app.multiButton);
        check("a.txt"); check("Dir");
        menu("a.txt", "Move"); ok(); longPress(app.treeView, "Sub");
        sees("Move into this folder? [Sub]");
        ok();
        waitFor(() -> f("Sub/a.txt").exists() && f("Sub/Dir/d1.txt").exists() && !app.fileAdapter.checkable);
        // Only a.txt and Dir were checked, so doc.pdf stays out of Sub.
        assertFalse(f("a.txt").exists() || f("Dir").exists() || f("Sub/doc.pdf").exists());
        f("Dir").mkdir();
        write("a.txt", "a2");
        home();
        press(app.multiButton); check("a.txt"); check("doc.pdf");
        press(app.operationHandler.labelView); // the operation combo's Delete
        // Position 2 of the operation combo's list is Delete.
        app.operationHandler.lisKouho.performItemClick(null, 2, 2);
        settle();
        sees("2 items will be deleted");
        ok();
        waitFor(() -> !f("a.txt").exists() && !f("doc.pdf").exists() && !list().contains("a.txt"));
        assertTrue(f("Dir").exists() && f("Sub").exists());
    }

    @Test
    public void backAndCancelLeaveMultiSelectForTheListWithoutAnExitPrompt() throws Exception {
        start();
        press(app.multiButton); check("a.txt");
        // A full Back key press while a row is checked.
        for (int a : new int[] { android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP })
            app.dispatchKeyEvent(new android.view.KeyEvent(a, android.view.KeyEvent.KEYCODE_BACK));
        settle();
        sees("Quit multi select mode?");
        ok();
        assertFalse(app.fileAdapter.checkable);
        press(app.multiButton);
        AlertDialog before = dialog();
        press(app.cancelSelectButton);
        // The same dialog object before and after shows that leaving multi-select opened no
        // dialog.
        assertSame(before, dialog()); // no error dialog
        assertFalse(app.fileAdapter.checkable);
        listed("a.txt");
    }

    @Test
    public void deleteAsksTwiceForFoldersAndKeepsTheHomeFolder() throws Exception {
        start();
        menu("a.txt", "Delete"); ok();
        assertFalse(f("a.txt").exists() || list().contains("a.txt"));
        menu("Dir", "Delete"); ok();
        // A folder gets a second prompt; after the first OK, Dir still exists.
        sees("[Dir] Delete this folder and everything in it?");
        assertTrue(f("Dir").exists());
        ok();
        waitFor(() -> !f("Dir").exists() && !list().contains("Dir"));
        f("Sub/Home").mkdir();
        AppState.pendingDelete.homeDir = f("Sub/Home").getPath();
        // Two confirmations for a folder that holds the home folder, which is then refused in the
        // background.
        menu("Sub", "Delete"); ok(); ok();
        waitFor(() -> shown().contains("is the home folder or holds it"));
        assertTrue(f("Sub/Home").exists() && f("Sub/in.txt").exists());
        // Clears the home folder so the tree menu's delete can remove Sub.
        AppState.pendingDelete.homeDir = null;
        longPress(app.treeView, "Sub"); choose("Delete"); ok(); // the tree folder menu's delete
        sees("[Sub] Delete this folder");
        ok();
        waitFor(() -> !f("Sub").exists());
    }

    @Test
    public void copyInTheSameFolderOffersNameCpAndKeepsExistingNames() throws Exception {
        start();
        menu("a.txt", "Make a copy in the same folder");
        // The proposed name puts "(cp)" directly before the extension.
        assertEquals("a(cp).txt", input().getText().toString());
        ok();
        assertEquals("a.txt", read("a(cp).txt"));
        listed("a(cp).txt");
        write("a(cp).txt", "mine");
        menu("a.txt", "Make a copy in the same folder"); ok();
        // An existing copy name is refused and its content kept.
        sees("Already exists");
        assertEquals("mine", read("a(cp).txt"));
        menu("Dir", "Make a copy in the same folder");
        sees("This works only for files");
    }
}
