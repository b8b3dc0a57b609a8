/*
 * Robolectric tests of file search: the form opened from the menu or a folder's long-press menu,
 * FileSearch.searchFiles called directly, and the result pane with its Sort, back and end buttons.
 * tree builds a folder with a 3000-byte Report1.txt, an empty notes.md and Deep/report2.TXT, so
 * the name, case, size, extension and date conditions each pick a different subset. search clears
 * the result title, taps SEARCH and polls until the worker thread sets a title, then returns the
 * names it found. form issues the search command again and returns the SearchPanel, and a
 * condition row is ticked before its inputs are filled.
 */
package myCom.Explorer999;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import myCommon.AppState;
import myCommon.FileItem3;
import myCommon.FileSearch;
import myCommon.settings.SearchPanel;

/** The file search form, FileSearch and the result pane. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    /** A PressButton tap: its action comes from a short thread posting to the main looper. */
    static void click(View v) throws InterruptedException {
        v.performClick();
        // Ten rounds of 50 ms give the thread half a second to post; idle then runs what it posted
        // on the main looper.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            AppHost.idle();
        }
    }

    static View find(View v, String text) {
        // Depth-first search for the first TextView whose whole text equals text, used to find
        // buttons by label; it returns null when none matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    static void choose(String label) {
        android.widget.ListView list = dialog().getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).toString().startsWith(label)) {
                list.performItemClick(null, i, i);
                AppHost.idle();
                return;
            }
        fail("no entry " + label);
    }

    static void menu(ExplorerActivity app, int label) throws InterruptedException {
        click(app.menuButton);
        choose(app.getString(label));
    }

    /** Taps SEARCH and waits for the worker thread's results. */
    static List<String> search(ExplorerActivity app) throws InterruptedException {
        // Clearing the title first makes a non-empty title the sign that this search has ended;
        // the poll waits up to 100 x 50 ms, 5 s.
        app.searchResultPane.setTitle("");
        find(app.rootView, "SEARCH").performClick();
        for (int i = 0; i < 100 && app.searchResultPane.titleView.getText().length() == 0; i++) {
            Thread.sleep(50);
            AppHost.idle();
        }
        List<String> names = new ArrayList<>();
        for (FileItem3 f : app.searchResultPane.results) names.add(f.fileName);
        return names;
    }

    static TextView row(ExplorerActivity app, int i) { // the name label of result row i
        // Result rows sit at odd child indexes 2i+1, each after another child, and child 1 of a
        // row is the name label.
        return (TextView) ((ViewGroup) app.searchResultPane.resultContainer.getChildAt(2 * i + 1)).getChildAt(1);
    }

    static SearchPanel form(ExplorerActivity app) {
        app.handleCommand("File_Search_in_Whole_Storage"); // the menu entry's command
        return app.rootView;
    }

    static File tree() throws Exception {
        File folder = Files.createTempDirectory("srch").toFile();
        // Only Report1.txt has content, 3000 bytes, for the size conditions.
        Files.write(new File(folder, "Report1.txt").toPath(), new byte[3000]);
        new File(folder, "notes.md").createNewFile();
        new File(folder, "Deep").mkdir();
        new File(folder, "Deep/report2.TXT").createNewFile();
        return folder;
    }

    @Test
    public void searchFromMenuListsMatchesSortsAndGoesBackOrEnds() throws Exception {
        ExplorerActivity app = AppHost.start(tree());
        menu(app, R.string.File_Search_in_Whole_Storage);
        SearchPanel ui = app.rootView;
        assertEquals(app.getCurrentPath(), ui.searchHint.getText().toString()); // the drive's root
        ui.firstInput.setText("report");
        List<String> found = search(app);
        // Both reports match regardless of case, while notes.md and the folder Deep do not.
        assertTrue(found.toString(), found.size() == 2 && found.containsAll(Arrays.asList("Report1.txt", "report2.TXT")));
        assertEquals("2 found", app.searchResultPane.titleView.getText().toString());

        click(find(app.searchResultPane, "Sort"));
        choose("Size");
        assertEquals("report2.TXT", row(app, 0).getText().toString()); // 0 bytes before 3000

        click(find(app.searchResultPane, app.getString(R.string.Back_To_Condition)));
        // Back_To_Condition keeps the typed text, so the same search finds 2 again.
        assertEquals("report", ui.firstInput.getText().toString());
        assertEquals(2, search(app).size());

        click(find(app.searchResultPane, app.getString(R.string.End_Search)));
        assertEquals(0, app.searchMode);
        // Ending the search empties the result rows and sets searchMode back to 0.
        assertEquals(0, app.searchResultPane.resultContainer.getChildCount());

        int rows = form(app).contentBox.getChildCount();
        assertEquals(rows, form(app).contentBox.getChildCount()); // a new form replaces the last one
        find(ui, "Cancel").performClick();
        assertFalse(app.searchOpen);
    }

    @Test
    public void folderMenuSearchesThatFolderAndAResultOpens() throws Exception {
        ExplorerActivity app = AppHost.start(tree());
        String root = app.getCurrentPath();
        int deep = 0;
        while (!((FileItem3) app.treeView.getAdapter().getItem(deep)).fileName.equals("Deep")) deep++;
        // Calls the long-click listener directly with a null view, as a long press on that row.
        app.treeView.getOnItemLongClickListener().onItemLongClick(app.treeView, null, deep, deep); // row long press
        choose(app.getString(R.string.File_Search_aster));
        assertEquals(root + "/Deep", app.rootView.searchHint.getText().toString());
        assertEquals("[report2.TXT]", search(app).toString()); // only inside that folder
        row(app, 0).performLongClick(); // open with
        AppHost.idle();
        choose("Open with Text Editor");
        assertEquals(root + "/Deep/report2.TXT", app.editorPane.filePath);

        // Ticking titleRow adds folders to the targets, so Deep now matches by name.
        form(app).titleRow.setCheckedState(true); // folders too
        app.rootView.firstInput.setText("Deep");
        assertEquals("[Deep]", search(app).toString());
        row(app, 0).performClick();
        AppHost.idle();
        ok(); // "Open File?"
        assertEquals(new File(root, "Deep"), new File(app.getCurrentPath()));
    }

    @Test
    public void formConditionsCaseTargetSizeExtensionDate() throws Exception {
        File folder = tree();
        // Calendar months count from zero, so month 4 here is month 5 in the form below.
        new File(folder, "Deep/report2.TXT").setLastModified(new java.util.GregorianCalendar(2001, 4, 10, 12, 0).getTimeInMillis());
        ExplorerActivity app = AppHost.start(folder);
        form(app).firstInput.setText("REPORT,notes"); // any one comma term; case ignored by default
        // REPORT matches both reports with case ignored and notes matches notes.md, giving 3.
        assertEquals(3, search(app).size());
        SearchPanel ui = form(app);
        ui.firstInput.setText("Report");
        ui.caseRow.setCheckedOn(true);
        // With case on, Report matches Report1.txt but not report2.TXT.
        assertEquals("[Report1.txt]", search(app).toString());
        form(app).titleRow.setCheckedState(true);
        ui.subtitleRow.setCheckedState(false); // folders only
        // Of the three names only the folder Deep is left once files are off.
        assertEquals("[Deep]", search(app).toString());
        form(app).subtitleRow.setCheckedState(false); // no target: refused
        find(ui, "SEARCH").performClick();
        assertTrue(message(), message().contains("Select file or Folder"));
        form(app).spacerRow.setCheckedOn(true);
        ui.secondInput.setText("2"); // >= 2 KB (the defaults)
        // Only the 3000-byte file reaches 2 KB; the empty files do not.
        assertEquals("[Report1.txt]", search(app).toString());
        form(app).spacerRow.setCheckedOn(true);
        ui.secondInput.setText("3000");
        ui.sizeCompareButton.setText("<");
        ui.sizeUnitButton.setText("BYTE"); // bounds are inclusive: 3000 bytes is in
        assertEquals(3, search(app).size());
        form(app).spacerRow.setCheckedOn(true);
        ui.secondInput.setText("3000000000"); // past the int range
        ui.sizeCompareButton.setText("<");
        ui.sizeUnitButton.setText("BYTE");
        // All three files are below the typed bound, so the value is taken as the number typed.
        assertEquals(3, search(app).size());
        form(app).rightColumn.setCheckedOn(true);
        ui.extensionInput.setText(".MD");
        // .MD matches notes.md, so case does not count in the extension term.
        assertEquals("[notes.md]", search(app).toString());
        form(app).labelRow.setCheckedOn(true);
        ui.fromYear.setText("2001"); ui.fromMonth.setText("5"); ui.fromDay.setText("10");
        ui.toYear.setText("2001"); ui.toMonth.setText("5"); ui.toDay.setText("10"); // the whole day
        // Only report2.TXT carries that modification time; the other files keep the time they were
        // created.
        assertEquals("[report2.TXT]", search(app).toString());
    }

    @Test
    public void depthAndCountLimitsAndCancelStopTheWalk() throws Exception {
        File folder = tree();
        ExplorerActivity app = AppHost.start(folder);
        List<FileItem3> found = new ArrayList<>();
        // pendingResult is used as the depth limit: the folder path's own part count, for example
        // 3 for /tmp/srch1, so Deep/report2.TXT lies too deep.
        AppState.pendingResult = folder.getPath().split("/").length; // Search_Depth_Limit: no deeper
        FileSearch.searchFiles(folder, found, false, true, 0, false, null, "report", false, null, null);
        // With the name term report and the depth limit, only Report1.txt is found.
        assertEquals(1, found.size());

        AppState.pendingResult = 0;
        AppState.cache.enable(); // the progress panel's cancel
        found.clear();
        FileSearch.searchFiles(folder, found, true, true, 0, false, null, null, false, null, null);
        // With the cancel on, found stays empty even with no name term.
        assertEquals(0, found.size());
        // Clears the cancel so later searches in this test are not stopped.
        AppState.cache.reset();

        AppState.pendingRequest = 1; // Search_Found_Limit: the walk stops past it
        form(app);
        assertEquals(2, search(app).size());
        // The title marks that the count limit was hit, and the result list keeps 2 entries.
        assertEquals("2 found(** Limit Count **)", app.searchResultPane.titleView.getText().toString());
        // isRunning is false, so the search has ended after reaching the limit.
        assertFalse(AppState.isRunning);
    }
}
