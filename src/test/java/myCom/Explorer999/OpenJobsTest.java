/*
 * Robolectric tests of opening files from the list: a tap, shortcut files, and the long-press item
 * menu. They use FileOpsJobsTest's shared helpers and its static app, and check what was opened
 * through the next started activity intent, the URL loaded in currentPane, the editor text or the
 * clipboard. provided resolves a FileProvider content URI through the ContentResolver, so a test
 * can tell which file it maps to by name and size.
 */
package myCom.Explorer999;

import static myCom.Explorer999.FileOpsJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Open / open with from the file list, and the file item menu. */
@RunWith(RobolectricTestRunner.class)
public class OpenJobsTest {
    /**
     * The click passes a null view and id 0, so the result rests on the list listener using the
     * position that row returns.
     */
    static void tap(String name) throws Exception { app.fileList.performItemClick(null, row(app.fileList, name), 0); settle(); }
    /**
     * Each call takes the next recorded start, so calls must follow the opens in the same order.
     */
    static Intent started() { return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); }
    /** The name and size the FileProvider gives for a content URI (the file it maps back to). */
    static String provided(Uri uri) {
        // Reads the first row's display name and size, giving "doc.pdf 7" for the 7-byte doc.pdf.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            c.moveToFirst();
            return c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)) + " " + c.getLong(c.getColumnIndex(OpenableColumns.SIZE));
        }
    }
    static String webUrl() { return shadowOf(app.currentPane).getLastLoadedUrl(); }

    @Test
    public void tappingAFileOpensItWithItsExtensionsDefault() throws Exception {
        start("app.apk=PK", "song.mp3=ID3", "clip.mp4=mp4");
        tap("doc.pdf"); // New_Call: another app gets a FileProvider content URI
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The authority is the package name followed by .fileprovider.
        assertTrue(view.getDataString().startsWith("content://myCom.Explorer999.fileprovider/"));
        assertEquals("application/pdf", view.getType());
        // The read grant lets the receiving app open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("doc.pdf 7", provided(view.getData()));
        tap("app.apk");
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, started().getAction());
        tap("clip.mp4"); // Video_Player, then Music_Service
        assertTrue(app.isVideoMode());
        tap("song.mp3");
        assertTrue(app.isMusicMode());
        tap("a.txt"); // Editor_Call
        assertEquals("a.txt", app.editorPane.editText.getText().toString());
        // Sets the PDF entry to Old_Call; the next tap is checked by the name and size behind the
        // URI it starts.
        app.callResolver.defaultCalls.put("Default_Call_in_Inner_PDF", "Old_Call"); // the extension's setting
        tap("doc.pdf");
        assertEquals("doc.pdf 7", provided(started().getData())); // a content URI: Android 7+ refuses file URIs
    }

    @Test
    public void shortcutFilesOpenWhatTheyPointTo() throws Exception {
        // One file per shortcut kind: a .URL in INI form, a .lnk holding a web address and a
        // .tellnk holding a number.
        start("site.URL=[InternetShortcut]\nURL=http://127.0.0.1/x\n", "web.lnk=http://127.0.0.1/y", "t.tellnk=12345");
        write("doc.lnk", f("doc.pdf").getPath());
        write("sub.follnk", f("Sub").getPath());
        home();
        tap("doc.lnk");
        assertEquals("doc.pdf 7", provided(started().getData()));
        tap("web.lnk");
        assertEquals("http://127.0.0.1/y", webUrl());
        tap("site.URL");
        assertEquals("http://127.0.0.1/x", webUrl());
        tap("t.tellnk");
        // Comparing toUri(0) strings checks action and data together.
        assertEquals(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:12345")).toUri(0), started().toUri(0));
        tap("sub.follnk");
        assertEquals(f("Sub").getPath(), app.getCurrentPath());
        listed("in.txt");
        // The recent list holds the .URL opened and a file .lnk's target, no folder link.
        assertTrue(app.fileHistory.items.containsAll(java.util.List.of(f("site.URL").getPath(), f("doc.pdf").getPath())));
        assertFalse(app.fileHistory.items.contains(f("sub.follnk").getPath()));
    }

    @Test
    public void itemMenuEntriesReachTheirActions() throws Exception {
        // long.txt holds 200 characters, past the 150 that hint mode reads.
        start("song.mp3=ID3", "long.txt=" + "0123456789".repeat(20));
        longPress(app.fileList, "song.mp3"); // open-with entries follow the extension
        sees("Open with Music Player");
        // The music file's menu leaves out the text editor entry.
        assertFalse(shown().contains("Edit as text"));
        menu("doc.pdf", "Copy file name");
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("doc.pdf", clip.getText().toString());
        menu("doc.pdf", "Copy path");
        assertEquals(f("doc.pdf").getPath(), clip.getText().toString());
        menu("doc.pdf", "Open with Other App");
        assertEquals("doc.pdf 7", provided(started().getData()));
        menu("doc.pdf", "Edit as text");
        assertEquals("doc.pdf", app.editorPane.editText.getText().toString());
        menu("doc.pdf", "Create shortcut"); ok();
        assertEquals(f("doc.pdf").getPath(), app.shortcutTarget);
        menu("doc.pdf", "Extension settings [.pdf]");
        assertEquals("PDF", app.extensionSettingsPane.extension);
        assertTrue(app.settingsOpen);
        app.hintMode = true; // hint mode shows the file's start instead: reading stops past 150 characters
        longPress(app.fileList, "long.txt");
        // The toast holds 151 characters, the first 150 and one more.
        assertEquals("0123456789".repeat(15) + "0", ShadowToast.getTextOfLatestToast());
    }
}
