/*
 * Robolectric tests that drive the text editor through its own UI. Each test long-presses a file
 * row, picks "Edit as Text", works the editor panel's buttons, dialogs and fields, and then checks
 * the file on disk. The tap, hold, touch and back helpers each end with settle(), which lets work
 * posted from other threads run before the next assertion. The dialog helpers always act on the
 * latest dialog, so a step has to open the dialog it then answers. Files are read and written as
 * ISO-8859-1, so each byte stands for exactly one char.
 */
package myCom.Explorer999;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import myCommon.settings.TextEditorPanel;
import myCommon.widget.Button2;

/** The text editor (file item menu, "Edit as text"); the helpers serve SettingsJobsTest too. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
    /**
     * Dialog button ids passed to button(); the positive button confirms and the negative one
     * cancels.
     */
    static final int OK = DialogInterface.BUTTON_POSITIVE, CANCEL = DialogInterface.BUTTON_NEGATIVE;

    /**
     * Sleeps and idles the main looper ten times, about 150 ms of sleep in all. One idle alone
     * could run before a task posted from another thread arrives.
     */
    static void settle() throws Exception { for (int i = 0; i < 10; i++) { Thread.sleep(15); AppHost.idle(); } } // PressButton posts from a thread
    static void tap(View v) throws Exception { v.performClick(); settle(); }
    static void hold(View v) throws Exception { v.performLongClick(); settle(); }
    static void touch(View v) throws Exception { // a finger down and up: touch listeners see it
        // obtain's arguments are downTime 0, eventTime and action both set to a, point (1,1) and
        // no meta state, so the down comes at time 0 and the up at time 1.
        for (int a : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) v.dispatchTouchEvent(MotionEvent.obtain(0, a, a, 1, 1, 0));
        settle();
    }
    static void back(ExplorerActivity app) throws Exception {
        // Sends both halves of a Back press, so the activity sees a full key press rather than a
        // lone down event.
        for (int a : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) app.dispatchKeyEvent(new KeyEvent(a, KeyEvent.KEYCODE_BACK));
        settle();
    }
    static AlertDialog latest() { return (AlertDialog) ShadowDialog.getLatestDialog(); }
    /**
     * Returns "" when no dialog has been shown, so a contains() assert fails with the dialog text
     * as its message instead of throwing a NullPointerException.
     */
    static String shown() { return latest() == null ? "" : StartExample.text(latest().getWindow().getDecorView()); }
    static void choose(String label) throws Exception {
        ListView l = latest().getListView();
        // Prefix match: the first item whose text starts with the label is clicked, so "Search"
        // also matches a longer label. If none matches, the test fails and shows the dialog text.
        for (int i = 0; i < l.getCount(); i++) if (String.valueOf(l.getItemAtPosition(i)).startsWith(label)) { l.performItemClick(null, i, i); settle(); return; }
        fail("no " + label + " in " + shown());
    }
    static void button(int which) throws Exception { latest().getButton(which).performClick(); settle(); }
    /**
     * The first EditText found in tree order in the latest dialog. It throws
     * IndexOutOfBoundsException when the dialog has none.
     */
    static EditText field() { return all(latest().getWindow().getDecorView(), EditText.class).get(0); }
    /**
     * Depth-first walk that adds a parent before its children, so index 0 is the first match in
     * layout order.
     */
    static <T extends View> List<T> all(View v, Class<T> c) {
        List<T> out = new ArrayList<T>();
        if (c.isInstance(v)) out.add(c.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), c));
        return out;
    }
    static View find(View v, String text) { // the exact text, else the first starting with it
        // A full pass for the exact text runs before the prefix pass, so an exact "Save+" wins
        // even if a label that only starts with "Save+" comes earlier in the tree.
        for (TextView t : all(v, TextView.class)) if (t.getText().toString().equals(text)) return t;
        for (TextView t : all(v, TextView.class)) if (t.getText().toString().startsWith(text)) return t;
        throw new AssertionError("no " + text);
    }
    static ViewGroup listRow(ExplorerActivity app, String name) {
        ListView l = app.fileList;
        // Asks the adapter for a new row view (convertView null) rather than the on-screen row, so
        // the listeners the adapter sets are reached even when no layout pass has run.
        for (int i = 0; i < l.getCount(); i++) if (((myCommon.FileItem3) l.getItemAtPosition(i)).fileName.equals(name)) return (ViewGroup) l.getAdapter().getView(i, null, l);
        throw new AssertionError(name + " not listed");
    }
    /**
     * The row's second child takes the long press that opens the file item menu.
     */
    static void longPressRow(ExplorerActivity app, String name) throws Exception { hold(listRow(app, name).getChildAt(1)); }
    /**
     * ISO-8859-1 maps bytes to chars one to one, so the result equals the bytes on disk. For
     * example, "café" is 4 bytes here and would be 5 bytes in UTF-8.
     */
    static String read(File f) throws Exception { return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1"); }
    static File folderWith(String name, String text) throws Exception {
        File folder = Files.createTempDirectory("ed").toFile();
        new File(folder, "Sub").mkdir(); // (a folder without subfolders lists no files at start)
        Files.write(new File(folder, name).toPath(), text.getBytes("ISO-8859-1"));
        return folder;
    }
    /**
     * Opens the item menu on the row, picks the localized "Edit as Text" entry, and returns the
     * activity's one editor panel, which later calls return again.
     */
    static TextEditorPanel edit(ExplorerActivity app, String name) throws Exception {
        longPressRow(app, name);
        choose(app.getString(R.string.Edit_as_Text));
        return app.editorPane;
    }
    static String title(TextEditorPanel ed) { return ed.titleView.getText().toString(); }

    @Test
    public void editAsTextSavesWithABackupAndLongPressSavesACopy() throws Exception {
        File folder = folderWith("notes.txt", "hello\nworld");
        TextEditorPanel ed = edit(AppHost.start(folder), "notes.txt");
        // A height other than 0 means the editor is open; closing sets it to 0, as the close test
        // checks.
        assertNotEquals(0, ed.getLayoutParams().height);
        assertEquals("hello\nworld", ed.editText.getText().toString());
        ed.editText.setText("hello\nthere");
        // The title is the name, a "*" while the text is unsaved, and then "( read encoding :
        // write encoding)".
        assertEquals("notes.txt* ( UTF-8 : UTF-8)", title(ed));
        tap(find(ed, "Save+"));
        assertTrue(shown(), shown().contains("Save ?"));
        button(OK);
        assertEquals("hello\nthere", read(new File(folder, "notes.txt")));
        // After the save, the folder holds only notes.txt and Sub, so the backup made before
        // writing has been removed.
        assertEquals("the _bak copy goes once the file is written", 2, folder.list().length);
        assertEquals("notes.txt ( UTF-8 : UTF-8)", title(ed));

        // A long press on Save+ asks for a copy's name and proposes "_(cp)" before the extension.
        hold(find(ed, "Save+"));
        assertEquals("notes_(cp).txt", field().getText().toString());
        button(OK);
        assertEquals("hello\nthere", read(new File(folder, "notes_(cp).txt")));
        assertNotEquals("the editor shows the copy", 0, ed.getLayoutParams().height);
        assertTrue(title(ed).startsWith("notes_(cp).txt ("));
        ed.editText.setText("two");
        hold(find(ed, "Save+"));
        // A copy name that already exists must pass an Overwrite prompt before anything is
        // written.
        field().setText("notes.txt"); // an existing name: asked first
        button(OK);
        assertTrue(shown(), shown().contains("Overwrite"));
        button(OK);
        assertEquals("two", read(new File(folder, "notes.txt")));
        new File(folder, "notes.txt").delete(); // now no backup can be made: nothing is written
        tap(find(ed, "Save+"));
        button(OK);
        assertFalse(new File(folder, "notes.txt").exists());
    }

    @Test
    public void encodingIsChosenForReadingAndForWriting() throws Exception {
        // "café" is written as ISO-8859-1, leaving a lone 0xE9 byte that is not valid UTF-8.
        File folder = folderWith("cafe.txt", "caf\u00e9");
        ExplorerActivity app = AppHost.start(folder);
        // Sets the optional encoding in the common settings; the [IN] button later switches
        // reading to it.
        tap(SettingsJobsTest.row(SettingsJobsTest.openSettings(app), "Editor_Optional_Encode"));
        field().setText("ISO-8859-1");
        button(OK);
        tap(find(app.commonSettingsPane, "OK"));
        TextEditorPanel ed = edit(app, "cafe.txt");
        // The invalid byte decodes to the replacement char U+FFFD.
        assertEquals("caf\ufffd", ed.editText.getText().toString()); // read as UTF-8 first
        // [IN] re-reads the file with the optional encoding, which restores "é", and the title's
        // read half changes.
        tap(find(ed, "[IN]"));
        assertEquals("caf\u00e9", ed.editText.getText().toString());
        assertTrue(title(ed).endsWith("( ISO-8859-1 : UTF-8)"));
        tap(find(ed, "[OUT]"));
        choose("ISO-8859-1");
        ed.editText.setText("caf\u00e9s");
        tap(find(ed, "Save+"));
        // The save prompt names the write encoding chosen through [OUT].
        assertTrue(shown(), shown().contains("encode=[ISO-8859-1]"));
        button(OK);
        assertEquals("caf\u00e9s", read(new File(folder, "cafe.txt"))); // one byte a letter
        // A second [IN] tap switches reading back to UTF-8, while writing stays ISO-8859-1.
        tap(find(ed, "[IN]"));
        assertTrue(title(ed).endsWith("( UTF-8 : ISO-8859-1)"));
    }

    @Test
    public void closeAsksOnlyWhenTheTextChanged() throws Exception {
        File folder = folderWith("a.txt", "one");
        ExplorerActivity app = AppHost.start(folder);
        TextEditorPanel ed = edit(app, "a.txt");
        Button2 close = all(ed.rootPanel, Button2.class).get(1); // title bar: expand, close
        // Clears the recorded dialogs, so a null latest() proves that the close asked nothing.
        ShadowDialog.reset();
        tap(close);
        assertNull(latest());
        assertEquals(0, ed.getLayoutParams().height);
        // edit() returns the same panel object, so ed and close still refer to the reopened
        // editor.
        edit(app, "a.txt").editText.setText("two");
        tap(close);
        assertTrue(shown(), shown().contains("Close Editor ?"));
        // Cancel keeps the editor open with the changed text.
        button(CANCEL);
        assertNotEquals(0, ed.getLayoutParams().height);
        back(app); // Back asks too while the editor is open
        assertTrue(shown(), shown().contains("Close Editor ?"));
        button(OK);
        assertEquals(0, ed.getLayoutParams().height);
        // Closing with OK discards the edit, so the file keeps its text.
        assertEquals("one", read(new File(folder, "a.txt")));
    }

    @Test
    @Config(qualifiers = "xhdpi") // a scale of 2: a size scaled twice shows
    public void searchBarTogglesAndCursorKeys() throws Exception {
        ExplorerActivity app = AppHost.start(folderWith("a.txt", "hello\nthere"));
        TextEditorPanel ed = edit(app, "a.txt");
        tap(find(ed, "MENU+"));
        choose("Search");
        assertEquals(View.VISIBLE, ed.searchBar.getVisibility());
        // In "hello\nthere", "e" sits at index 1 and, with "there" starting at 6, at 8 and 10:
        // three matches.
        ed.searchInput.setText("E"); // case is ignored by default
        String seen = "";
        for (int i = 0; i < 4; i++) {
            tap(ed.searchToggles);
            seen += ed.searchCount.getText() + "@" + ed.editText.getSelectionStart() + " ";
        }
        // Each tap moves to the next match and selects it. The fourth tap wraps from 3/3 back to
        // 1/3 at index 1.
        assertEquals("1/3@1 2/3@8 3/3@10 1/3@1 ", seen);
        hold(ed.searchToggles);
        choose("Case-Sensitive");
        tap(ed.searchToggles);
        // With case sensitivity on, "E" matches nothing in the lowercase text.
        assertEquals("0/0", ed.searchCount.getText().toString());

        tap(find(ed, "MENU+"));
        choose("Wrap Contents : OFF");
        // With wrapping off, the vertical scroller is nested inside the horizontal one.
        assertSame(ed.horizontalScroll, ed.verticalScroll.getParent());
        tap(find(ed, "MENU+"));
        choose("Position: To Bottom");
        // "To Bottom" is stored as 1 under Editor_Position.
        assertEquals(1, app.prefs.getInt("Editor_Position", 0));

        tap(find(ed, "MENU+"));
        choose("Operation Bar");
        List<Button2> keys = all(ed.rootPanel, Button2.class); // expand, close, search, left, up, down, right
        assertEquals("the Op cell as wide as the arrow keys", keys.get(3).getLayoutParams().width,
                ((View) find(ed, "Op").getParent()).getLayoutParams().width);
        ed.editText.setSelection(9); // "the|re", column 4
        String moves = "";
        for (int k : new int[] { 4, 5, 3, 6, 6, 5 }) { touch(keys.get(k)); moves += ed.editText.getSelectionEnd() + " "; }
        assertEquals("up, down keep the column; Down on the last line stays", "3 9 8 9 10 10 ", moves);
    }

    @Test
    public void searchAfterTheTextChangedScansAfresh() throws Exception {
        TextEditorPanel ed = edit(AppHost.start(folderWith("a.txt", "hello\nthere")), "a.txt");
        tap(find(ed, "MENU+"));
        choose("Search");
        ed.searchInput.setText("E");
        tap(ed.searchToggles);
        // Matches were at 1, 8 and 10, and this tap leaves the search at index 8.
        tap(ed.searchToggles); // 2/3 at 8
        ed.editText.setText("he"); // the old matches are past its end
        tap(ed.searchToggles);
        // The new text "he" has one match at index 1, so the count restarts as 1/1 instead of
        // going on from the stale matches.
        assertEquals("1/1@1", ed.searchCount.getText() + "@" + ed.editText.getSelectionStart());
    }
}
