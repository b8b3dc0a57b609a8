/*
 * Drives the explorer under Robolectric through its settings pane, extension and folder settings,
 * colour pickers, the brightness button and the exit paths, checking each change both on screen
 * and in ini.txt. startIn makes a temp folder holding Photos and the given files and starts the
 * app there; openSettings reaches the common pane through the menu; row finds a setting by key,
 * and ini reloads the stored file on each call, so assertions see only what was saved. restart
 * replaces the activity to show what survives a new start, and exitOf turns a System.exit into a
 * returned status.
 */
package myCom.Explorer999;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static myCom.Explorer999.EditorJobsTest.*;

import android.content.Intent;
import android.graphics.Typeface;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import myCommon.AppState;
import myCommon.FileItem2;
import myCommon.PreferenceStore;
import myCommon.settings.SettingsView;
import myCommon.widget.PressButton;

/** Settings screens, colour selection, brightness, exit. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    static Button row(SettingsView pane, String key) {
        // Matches on the name of the FileItem2 in each row button's tag, not on the caption, so a
        // key like Clock_Visible finds its row whatever value it shows.
        for (Button b : pane.itemButtons) if (key.equals(((FileItem2) b.getTag()).name)) return b;
        // Throwing here turns a bare call to row into an assertion that the key is on the pane.
        throw new AssertionError("no row " + key);
    }
    static PreferenceStore ini() throws Exception {
        // A new store loaded from disk on every call, so a value shows up only once the app has
        // written it; the file sits in the folder AppState.lastError holds.
        PreferenceStore ini = new PreferenceStore(AppState.lastError + "/ini.txt");
        ini.load(); return ini;
    }
    static ExplorerActivity startIn(String... files) throws Exception {
        File folder = Files.createTempDirectory("set").toFile();
        new File(folder, "Photos").mkdir();
        for (String f : files) new File(folder, f).createNewFile();
        return AppHost.start(folder);
    }
    static SettingsView openSettings(ExplorerActivity app) throws Exception {
        // The returned pane is the activity's single commonSettingsPane, which later taps and
        // lookups act on.
        tap(app.menuButton);
        choose(app.getString(R.string.Preference)); // command 100
        return app.commonSettingsPane;
    }
    /** The app ended and started again (a new process: the list task's stop flag starts clear). */
    static ExplorerActivity restart() throws Exception {
        // The old activity goes through pause, stop and destroy before the new one is built, so
        // its save and teardown run as on a real end; tests later check the old screen's widgets
        // went quiet.
        AppHost.controller.pause().stop().destroy();
        AppState.isCancelled = false;
        // settle runs the new activity's posted startup work before it is returned.
        AppHost.controller = Robolectric.buildActivity(ExplorerActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        settle();
        return AppHost.controller.get();
    }
    interface Step { void run() throws Exception; }
    /** Runs a step that ends the app; returns the exit status it asked for. */
    static int exitOf(Step step) throws Exception {
        final int[] status = { 0 };
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, which also lets the finally block put the null
            // manager back.
            @Override public void checkPermission(java.security.Permission p) { }
            // The throw keeps the test JVM alive; the code is recorded first so it is returned
            // however the step unwinds.
            @Override public void checkExit(int code) { status[0] = code; throw new SecurityException("exit"); }
        });
        // The manager is removed even when the step fails, so later tests run with no exit check.
        try { step.run(); } finally { System.setSecurityManager(null); }
        return status[0];
    }
    static PressButton brightButton(ExplorerActivity app) { // built as onPause2 builds it (it places it nowhere)
        return app.new BrightnessAction().setCaption("Bright" + app.buttonWidth);
    }

    @Test
    public void preferenceRowIsWrittenToIniAndReadBackAfterRestart() throws Exception {
        ExplorerActivity app = startIn();
        SettingsView pane = openSettings(app);
        assertTrue(app.settingsOpen);
        // These keys from different pages are looked up only for row's throw, proving the one pane
        // holds them all.
        for (String page : new String[] { "DirTree_FontSize", "FileList_FontSize", "Bt_Music_Height", "Use_Video_Player",
                "Float_Activate_Color", "Editor_Optional_Encode", "Browser_Focus_Color", "File_History_FontSize" }) row(pane, page);
        // Picking 17 and OK must close the pane, store the text "17" and apply it at once to the
        // path label.
        tap(row(pane, "Current_Path_FontSize"));
        choose("17");
        tap(find(pane, "OK"));
        assertFalse(app.settingsOpen);
        assertEquals("17", ini().getString("Current_Path_FontSize", ""));
        assertEquals(17f, app.nameView.getTextSize(), 0.01);
        // The ended activity's clock view is kept to check that its ticking stops with it.
        TextView oldClock = app.sizeView;
        app = restart();
        assertEquals(17f, app.nameView.getTextSize(), 0.01);
        // Right after the restart the pane's row already shows the stored value, without the pane
        // being opened.
        assertEquals("17", row(app.commonSettingsPane, "Current_Path_FontSize").getText().toString());
        // Blanking the old clock and waiting over a second gives any timer still bound to it time
        // to refill the text; it must stay empty.
        oldClock.setText("");
        Thread.sleep(1100);
        settle();
        assertEquals("the ended screen's clock no longer ticks", "", oldClock.getText().toString());
        assertTrue(app.sizeView.getText().toString().matches("\\d+[: ]\\d\\d"));
    }

    @Test
    public void cancelDropsTheChangesClearEmptiesTheIni() throws Exception {
        ExplorerActivity app = startIn();
        SettingsView pane = openSettings(app);
        tap(row(pane, "Clock_Visible"));
        tap(find(pane, app.getString(R.string.Cancel_upper)));
        pane = openSettings(app);
        assertEquals("Yes", row(pane, "Clock_Visible").getText().toString());
        tap(row(pane, "Clock_FontSize"));
        choose("18");
        tap(row(pane, "Battery_Visible")); // rows act on the widgets they name
        // A colour row opens the in-app picker; tapping Gold writes that colour into the row
        // before OK.
        tap(row(pane, "Bt_Multi_BackColor"));
        tap(find(app.colorSelectPane, "Gold"));
        tap(find(pane, "OK"));
        assertEquals("18", ini().getString("Clock_FontSize", ""));
        assertNull("a cancelled change stays out of a later OK", ini().values.get("Clock_Visible"));
        // OK applies each row to its widget: the battery label hides and the multi button takes
        // Gold's colour.
        assertEquals(View.GONE, app.batteryLabel.getVisibility());
        assertEquals(0xffffd700, app.multiButton.backgroundColor);

        pane = openSettings(app);
        // Clear, once confirmed, empties the stored values but keeps the items section where the
        // drives are; CLEAR ALL then empties that too.
        tap(find(pane, "Clear"));
        button(OK);
        assertTrue(ini().values.isEmpty());
        assertFalse("the drives stay", ini().items.isEmpty());
        tap(find(pane, "CLEAR ALL"));
        button(OK);
        assertTrue(ini().items.isEmpty());
    }

    @Test
    public void blankInPathRowReloadsTheCurrentFolder() throws Exception {
        ExplorerActivity app = startIn();
        new File(app.getCurrentPath(), "Photos/pic.jpg").createNewFile();
        new File(app.getCurrentPath(), "Photos/Album").mkdir();
        tap(listRow(app, "Photos").getChildAt(1));
        String photos = app.getCurrentPath();
        assertTrue(photos, photos.endsWith("/Photos"));
        SettingsView pane = openSettings(app);
        // Saving with Path_Sep_Add_Blank toggled reloads the same folder: path unchanged, its file
        // listed, and the tree rebuilt under it.
        tap(row(pane, "Path_Sep_Add_Blank"));
        tap(find(pane, "OK"));
        assertEquals(photos, app.getCurrentPath());
        listRow(app, "pic.jpg");
        String tree = StartExample.rows(app.treeView); // the tree is rooted at the current folder again
        assertTrue(tree, tree.contains("Album") && !tree.contains("Android"));
    }

    @Test
    public void extensionAndFolderSettingsStyleTheRows() throws Exception {
        ExplorerActivity app = startIn("a.txt", "b.log");
        // A long press on a file offers settings for its extension; the pane title carries it in
        // upper case in brackets.
        longPressRow(app, "a.txt");
        choose(app.getString(R.string.Extension_Setting));
        SettingsView pane = app.extensionSettingsPane;
        assertEquals(app.getString(R.string.Extension_Setting) + "[TXT]", pane.lbl_title.getText().toString());
        tap(row(pane, "File_Item_Bold_for_TXT"));
        // Crimson is stored as the six hex digits dc143c, and the list draws it as the opaque
        // colour 0xffdc143c.
        tap(row(pane, "File_Item_Color_for_TXT"));
        tap(find(app.colorSelectPane, "Crimson"));
        tap(row(pane, "Default_Call_in_Inner_TXT"));
        choose("Open with Text Editor");
        tap(find(pane, "OK"));
        PreferenceStore ini = ini();
        assertEquals("1", ini.getString("File_Item_Bold_for_TXT", ""));
        assertEquals("dc143c", ini.getString("File_Item_Color_for_TXT", ""));
        assertTrue(ini.values.containsKey("Default_Call_in_Inner_TXT"));
        // Child 3 of a list row is read as the name text; only a.txt, whose extension was styled,
        // turns bold.
        TextView a = (TextView) listRow(app, "a.txt").getChildAt(3), b = (TextView) listRow(app, "b.log").getChildAt(3);
        assertEquals(0xffdc143c, a.getCurrentTextColor());
        assertEquals(Typeface.BOLD, a.getTypeface().getStyle());
        assertEquals(Typeface.NORMAL, b.getTypeface().getStyle());
        // A long press on a folder reuses the same extensionSettingsPane object, now titled for
        // folders and holding folder rows.
        longPressRow(app, "Photos");
        choose(app.getString(R.string.Setting_Folder_title));
        assertEquals("Setting for (Folder)", pane.lbl_title.getText().toString());
        row(pane, "File_Item_Italic_for_Folder");
    }

    @Test
    public void colourSelectionActivityWritesIntoTheButtonItWasOpenedFor() throws Exception {
        ExplorerActivity app = startIn();
        SettingsView pane = openSettings(app);
        Button clock = row(pane, "Clock_BackColor");
        tap(clock); // a colour row opens the in-app picker (ColorPickerLayout)
        // The tapped row is remembered in AppState.cursorState; the separate picker activity
        // writes its choice into that button.
        assertSame(clock, AppState.cursorState);
        app.new CommandHandler().onItemChosen("", "103"); // (no menu offers 103)
        // The test builds the activity from the intent the app started, as the system would.
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity_Color_Select_Buttons grid = Robolectric.buildActivity(Activity_Color_Select_Buttons.class, started).setup().get();
        tap(find(grid.getWindow().getDecorView(), "Crimson"));
        assertTrue(grid.isFinishing());
        assertEquals("dc143c", clock.getText().toString());
        // The in-app picker opened by the row tap is still up; cancelling it keeps the value the
        // activity wrote, and OK stores it.
        tap(find(app.colorSelectPane, app.getString(R.string.Cancel_upper)));
        tap(find(pane, "OK"));
        assertEquals("dc143c", ini().getString("Clock_BackColor", ""));
    }

    @Test
    public void brightnessStepsInManualMode() throws Exception {
        ExplorerActivity app = startIn();
        PressButton bright = brightButton(app);
        assertEquals("Bright5", bright.getText().toString()); // m_cur_bright_val, default 5
        String steps = "";
        // Six taps run once round the cycle: each sets the caption and the system brightness, and
        // the sixth comes back to 5.
        for (int i = 0; i < 6; i++) {
            tap(bright);
            steps += bright.getText() + "=" + Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) + ",";
        }
        assertEquals("Bright 15=38,Bright 25=63,Bright 35=89,Bright 45=114,Bright 55=140,Bright 5=12,", steps);
        // Mode 0 is the platform's manual brightness mode, so the written level takes effect as
        // shown.
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        // The level is held only in the in-memory settings; the exit test below shows when it
        // reaches ini.txt.
        assertEquals("5", app.settings.getString("m_cur_bright_val", ""));
    }

    @Test
    public void exitAsksSavesTheSettingsAndEnds() throws Exception {
        ExplorerActivity app = startIn();
        tap(brightButton(app)); // 15, held in memory so far
        back(app); // Back at the root
        // Back at the root asks for End_Confirm; cancelling keeps the app running and writes
        // nothing, so the level is not yet stored.
        assertTrue(shown(), shown().contains(app.getString(R.string.End_Confirm)));
        button(CANCEL);
        assertNull(ini().values.get("m_cur_bright_val"));
        tap(app.menuButton);
        choose(app.getString(R.string.End)); // command 99 asks the same
        // Confirming End saves the settings, level 15 included, and asks System.exit for status
        // -1.
        assertEquals(-1, exitOf(() -> button(OK)));
        assertEquals("15", ini().getString("m_cur_bright_val", ""));

        final ExplorerActivity next = restart();
        // The stored level comes back into buttonWidth, from which the bright button's caption is
        // built.
        assertEquals("a new start reads the level", 15, next.buttonWidth);
        tap(brightButton(next)); // 25, then the exit that stores nothing (no menu offers it)
        // Exit_without_Store also exits with -1 but skips the save, so ini.txt still holds 15
        // rather than 25.
        assertEquals(-1, exitOf(() -> next.new CommandHandler().onItemChosen("", "Exit_without_Store")));
        assertEquals("15", ini().getString("m_cur_bright_val", ""));
    }
}
