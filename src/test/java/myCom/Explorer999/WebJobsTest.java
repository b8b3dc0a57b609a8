/*
 * Drives ExplorerActivity under Robolectric through its web panes, its manual, its float window
 * and its page and link saving, checking the URLs each pane loads and the files written to a
 * temporary folder. Before each test, serve starts a local HTTP server whose every answer echoes
 * the request path, so a saved file shows which URL was fetched. The Engine shadow records find
 * calls, supplies link hrefs and page titles, and writes archives. The helpers click through the
 * latest dialog, and each UI step is followed by settle so that background work and new dialogs
 * are in place before the next assertion.
 */
package myCom.Explorer999;

import static android.content.DialogInterface.*;
import static android.webkit.WebView.HitTestResult.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import myCommon.FileItem3;
import myCommon.MediaUtils;
import myCommon.settings.WebContainer;

/** Web panes, bookmarks, history and page saving; pages come from a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebJobsTest.Engine.class)
public class WebJobsTest {
    /** The page engine's part that Robolectric's WebView leaves out: find, archive, link href, titles. */
    @Implements(WebView.class)
    public static class Engine extends ShadowWebView {
        /**
         * Static, so it is shared by every pane and every test in the JVM; getTitle falls back to
         * the shadow's own title for any URL not put here.
         */
        static Map<String, String> titles = new HashMap<>();
        /**
         * Kept so that a test can feed match counts to the app by calling onFindResultReceived
         * itself.
         */
        WebView.FindListener findListener;
        /**
         * found is the last query passed to findAllAsync, or null after clearMatches; href is the
         * value requestFocusNodeHref puts under "url", and longPressLink sets it.
         */
        String found, href;
        /**
         * Counts of findNext calls backward (up) and forward (down).
         */
        int up, down;
        @Implementation protected void setFindListener(WebView.FindListener l) { findListener = l; }
        @Implementation protected void findAllAsync(String s) { found = s; }
        @Implementation protected void findNext(boolean forward) { if (forward) down++; else up++; }
        @Implementation protected void clearMatches() { found = null; }
        /**
         * Sends the message to its target with the href under the key "url"; that value is null
         * when no test set href.
         */
        @Implementation protected void requestFocusNodeHref(Message m) { m.getData().putString("url", href); m.sendToTarget(); }
        @Implementation protected String getTitle() { return titles.getOrDefault(getUrl(), super.getTitle()); }
        /**
         * Writes a small text file naming the page's URL at the given path, then calls the
         * callback synchronously with that path, so the app's completion step runs before this
         * method returns.
         */
        @Implementation protected void saveWebArchive(String path, boolean auto, ValueCallback<String> done) throws Exception {
            Files.write(new File(path).toPath(), ("MHT of " + getUrl()).getBytes());
            done.onReceiveValue(path);
        }
    }

    HttpServer server;
    String site;
    File folder;
    ExplorerActivity app;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port; the port actually bound is read back for site
        // below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            String p = x.getRequestURI().getPath();
            // A path ending in .html gets an HTML page holding non-ASCII text and the path,
            // encoded in Shift_JIS when the path contains "sjis" and in UTF-8 otherwise; any other
            // path gets "bytes of " plus the path, so /d/doc.zip answers "bytes of /d/doc.zip".
            byte[] b = p.endsWith(".html") ? ("<html>\u65e5\u672c " + p + "</html>").getBytes(p.contains("sjis") ? "Shift_JIS" : "UTF-8")
                    : ("bytes of " + p).getBytes();
            // The exact body length is sent, so the response has a fixed length and the body is
            // complete once it is written.
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        server.start();
        site = "http://127.0.0.1:" + server.getAddress().getPort();
        // Each test gets a fresh temporary directory, which AppHost.start opens in the explorer.
        folder = Files.createTempDirectory("web").toFile();
        new File(folder, "Sub").mkdir();
    }

    @After
    public void stop() { server.stop(0); }

    static Engine engine(WebView v) { return (Engine) Shadow.extract(v); }
    /**
     * The URL the pane was last told to load, as the shadow records it; no page is actually
     * rendered.
     */
    static String url(WebView v) { return engine(v).getLastLoadedUrl(); }
    /**
     * Ten rounds of a 10 ms sleep followed by AppHost.idle, which gives server requests and file
     * writes on other threads time to finish between rounds.
     */
    static void settle() throws Exception { for (int i = 0; i < 10; i++) { Thread.sleep(10); AppHost.idle(); } }
    static AlertDialog latest() { return (AlertDialog) ShadowDialog.getLatestDialog(); }
    /**
     * Clicks the first item whose text starts with label, so a prefix is enough; if nothing
     * matches, the test fails and the message lists the dialog's text.
     */
    static void choose(String label) throws Exception {
        ListView list = latest().getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (String.valueOf(list.getAdapter().getItem(i)).startsWith(label)) { list.performItemClick(null, i, i); settle(); return; }
        fail("no " + label + " in " + StartExample.text(latest().getWindow().getDecorView()));
    }
    /**
     * Depth-first search that returns the first EditText under v, or null if there is none.
     */
    static EditText field(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = field(((ViewGroup) v).getChildAt(i)); if (e != null) return e;
        }
        return null;
    }
    /** Types into the latest dialog's input (null keeps the offered text) and presses the button. */
    static void answer(String text, int button) throws Exception {
        // With non-null text, this throws a NullPointerException when the dialog has no EditText;
        // with null, no field is needed, so it also works on plain confirmations.
        if (text != null) field(latest().getWindow().getDecorView()).setText(text);
        latest().getButton(button).performClick(); settle();
    }
    static void answer(String text) throws Exception { answer(text, BUTTON_POSITIVE); }
    /**
     * Polls with settle up to 200 times until the file exists, then settles once more so that a
     * write still in progress can finish, and decodes the bytes as UTF-8; a file that never
     * appears throws when it is read.
     */
    static String read(File f) throws Exception {
        for (int i = 0; i < 200 && !f.exists(); i++) settle();
        settle();
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }
    /**
     * Builds the row view through the adapter and long-presses its second child; fails with the
     * file name when no row has that name.
     */
    static void longPressRow(ExplorerActivity app, String name) throws Exception {
        ListView list = app.fileList;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((FileItem3) list.getAdapter().getItem(i)).fileName.equals(name)) {
                ((ViewGroup) list.getAdapter().getView(i, null, list)).getChildAt(1).performLongClick(); settle(); return;
            }
        fail(name);
    }

    /** Starts on the folder, switches to web pane 1 and has the panes finish each load they start. */
    void startWeb() throws Exception {
        // Both panes already hold a start page at this point.
        app = AppHost.start(folder);
        for (WebView v : new WebView[] { app.leftWebView, app.rightWebView }) {
            // From now on the shadow runs the client's page-load callbacks on each load, so the
            // app sees every later page finish.
            shadowOf(v).performSuccessfulPageLoadClientCallbacks();
            shadowOf(v).getWebViewClient().onPageFinished(v, url(v)); // the start page, loaded before
        }
        app.toWebButton.onPress(); settle();
    }
    /**
     * A click on artistView opens the status menu; the item is then picked by its label prefix.
     */
    void statusMenu(String label) throws Exception { app.artistView.performClick(); settle(); choose(label); }
    /**
     * Enters the URL in the dialog and confirms with the positive button.
     */
    void open(String url) throws Exception { statusMenu("Enter URL"); answer(url); }

    static void key(ExplorerActivity app, int code) throws Exception {
        // Sends a down event and then an up event, as a real key press does.
        for (int a : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) app.dispatchKeyEvent(new KeyEvent(a, code));
        settle();
    }
    /**
     * True only when both bars are gone and supportBar is visible with a non-zero height.
     */
    boolean fullScreen() {
        return app.upperBar.getVisibility() == View.GONE && app.bottomLayout.getVisibility() == View.GONE
                && app.supportBar.getVisibility() == View.VISIBLE && app.supportBar.getLayoutParams().height != 0;
    }

    @Test
    public void manualShowsInFullScreenAndBackOkOrEndBringsTheExplorerBack() throws Exception {
        app = AppHost.start(folder);
        app.settingsButton.performClick(); settle(); // Menu +
        choose("Manual");
        assertTrue(url(app.leftWebView), url(app.leftWebView).matches("file://.*/temp/Manual.html"));
        assertTrue(read(new File(url(app.leftWebView).substring(7))).contains("Operation Menu"));
        assertTrue(app.manualVisible && fullScreen() && app.leftWebView.isShown());
        assertEquals("Manual", app.titleLabel.getText().toString());
        key(app, KeyEvent.KEYCODE_BACK);
        assertTrue(StartExample.text(latest().getWindow().getDecorView()).contains("Close the manual?"));
        latest().getButton(BUTTON_POSITIVE).performClick(); settle();
        // Kept so that the check below can confirm that closing the manual opened no further
        // dialog.
        Object closed = latest();
        assertFalse(app.manualVisible || app.leftWebView.isShown());
        assertTrue(app.treeView.isShown() && app.fileList.isShown() && app.upperBar.isShown() && app.bottomLayout.isShown());
        assertFalse(app.supportBar.isShown());
        assertSame(closed, latest()); // no exit prompt
        app.settingsButton.performClick(); settle();
        choose("Manual");
        // endButton closes the manual without the confirmation that the back key asks for.
        app.endButton.performClick(); settle();
        assertFalse(app.manualVisible || fullScreen() || app.leftWebView.isShown());
        key(app, KeyEvent.KEYCODE_SEARCH); // the button bar: full screen alone, no manual
        assertTrue(fullScreen() && !app.manualVisible && app.treeView.isShown());
        // A second press restores the bars and hides supportBar.
        key(app, KeyEvent.KEYCODE_SEARCH);
        assertTrue(app.upperBar.isShown() && !app.supportBar.isShown());
    }

    @Test
    public void typedUrlOpensInThePaneOnlyWithANetworkAndAirplaneModeOff() throws Exception {
        startWeb();
        open(site.substring(7) + "/a.html"); // no scheme: http:// is put in front
        assertEquals(site + "/a.html", url(app.leftWebView));
        assertEquals(site + "/a.html", app.settings.getString("Last_URL_1", ""));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // With no active network, the typed URL is not loaded and the pane keeps a.html.
        shadowOf(cm).setActiveNetworkInfo(null);
        open(site + "/off.html");
        assertEquals(site + "/a.html", url(app.leftWebView));
        // The network is back, but airplane mode set on the next line still keeps the load from
        // happening.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Settings.System.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        open(site + "/plane.html");
        assertEquals(site + "/a.html", url(app.leftWebView));
    }

    @Test
    public void lastPagesComeBackAtTheNextStartWithinTheKeepTime() throws Exception {
        startWeb();
        open(site + "/a.html");
        // A second activity reads Last_URL_1 from settings and reloads it; pane 2 never loaded a
        // page, so it stays blank.
        ExplorerActivity again = Robolectric.buildActivity(ExplorerActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get(); settle();
        assertEquals(site + "/a.html", url(again.leftWebView));
        assertEquals("about:blank", url(again.rightWebView));
        again.settings.putString("Last_URL_Time_1", String.valueOf(System.currentTimeMillis() - 301 * 60000L)); // keep time: 300 minutes
        // Saved so that the next activity reads the aged timestamp: 301 minutes is past the
        // 300-minute keep time, so nothing is restored.
        again.settings.save();
        ExplorerActivity late = Robolectric.buildActivity(ExplorerActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get(); settle();
        assertEquals("about:blank", url(late.leftWebView));
    }

    @Test
    public void panesHandDownloadsToTheDownloadManagerAndAskOnBadCertificates() throws Exception {
        startWeb();
        // Arguments: URL, user agent, empty content disposition, MIME type and a content length of
        // 9.
        shadowOf(app.leftWebView).getDownloadListener().onDownloadStart(site + "/f.zip", "UA", "", "application/zip", 9);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(site + "/f.zip", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        boolean[] proceeded = { false };
        // The handler only records that proceed was called; the SslError argument is null.
        shadowOf(app.leftWebView).getWebViewClient().onReceivedSslError(app.leftWebView, new SslErrorHandler() {
            @Override public void proceed() { proceeded[0] = true; }
        }, null);
        settle();
        // Confirms the certificate prompt; text is null, so no input field is looked up.
        answer(null);
        assertTrue(proceeded[0]);
    }

    @Test
    public void statusMenuSwitchesAgentAndImagesAndClearsThePage() throws Exception {
        startWeb();
        open(site + "/a.html");
        // Taken before the switch so that the desktop agent can be shown to differ from it.
        String mobile = app.leftWebView.getSettings().getUserAgentString();
        statusMenu("Switch to desktop");
        assertEquals("Desktop", app.settings.getString("User_Agent_for_Web_1", ""));
        assertNotEquals(mobile, app.leftWebView.getSettings().getUserAgentString());
        statusMenu("Show pictures");
        // Show pictures is checked on the right pane, while Hide pictures is checked on the left
        // pane along with a cache clear.
        assertTrue(app.rightWebView.getSettings().getLoadsImagesAutomatically());
        statusMenu("Hide pictures");
        assertFalse(app.leftWebView.getSettings().getLoadsImagesAutomatically());
        assertTrue(shadowOf(app.leftWebView).wasClearCacheCalled());
        statusMenu("Page Clear");
        assertEquals("about:blank", url(app.leftWebView));
        assertEquals("about:blank", app.settings.getString("Last_URL_1", "")); // restoreLastUrls skips it
    }

    @Test
    public void anEmptyAddressIsIgnoredPane2ClearsAloneAndTheExplorerOpensAURLFileInView() throws Exception {
        // A .URL shortcut in INI form, written before the start so that the listing includes it.
        Files.write(new File(folder, "site.URL").toPath(), ("[InternetShortcut]\nURL=" + site + "/c.html\n").getBytes());
        startWeb();
        open(site + "/a.html");
        open(""); // nothing to load: the pane keeps its page
        assertEquals(site + "/a.html", url(app.leftWebView));
        app.toWebButton.onPress(); settle(); // pane 2
        open(site + "/b.html");
        statusMenu("Page Clear");
        assertEquals(site + "/a.html", app.settings.getString("Last_URL_1", "")); // pane 1's page comes back at the next start
        app.toExplorerButton.onPress(); settle();
        ListView list = app.fileList;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((FileItem3) list.getAdapter().getItem(i)).fileName.equals("site.URL")) list.performItemClick(null, i, i);
        settle();
        assertTrue(app.isWebMode());
        assertEquals(site + "/c.html", url((WebView) app.currentPane));
    }

    @Test
    public void sideBySideShowsBothPanesAndSwapExchangesTheirPages() throws Exception {
        startWeb();
        open(site + "/a.html");
        app.toWebButton.performLongClick(); settle(); // a long press, as the framework delivers it
        // After the long press, this press shows both panes and makes pane 2 current, as the next
        // lines check.
        app.toWebButton.onPress(); settle();
        assertTrue(app.isLeftWebShown() && app.isRightWebShown());
        assertSame(app.rightWebView, app.currentPane);
        open(site + "/b.html");
        statusMenu("Swap Browser");
        assertEquals(site + "/b.html", url(app.leftWebView));
        assertEquals(site + "/a.html", url(app.rightWebView));
    }

    @Test
    public void urlSharedToTheAppOpensInAPane() throws Exception {
        startWeb();
        // The URL sits inside other words, so the app has to extract it from the shared text.
        AppHost.controller.newIntent(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "look at " + site + "/shared.html please")); settle();
        assertEquals(site + "/shared.html", url((WebView) app.currentPane));
        // The extra is a SpannableString, not a String, so the text is read as a CharSequence.
        AppHost.controller.newIntent(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, new android.text.SpannableString("see " + site + "/styled.html"))); settle();
        assertEquals(site + "/styled.html", url((WebView) app.currentPane));
    }

    @Test
    public void webHistoryListsVisitedPagesAndOpensThePickedOne() throws Exception {
        startWeb();
        Engine.titles.put(site + "/a.html", "Alpha");
        Engine.titles.put(site + "/b.html", "Beta");
        open(site + "/a.html");
        open(site + "/b.html");
        app.sendButton.performLongClick(); settle(); // Next +: a long press
        ViewGroup rows = app.rootView.contentBox;
        // The newest visit comes first, so Beta is row 0.
        assertEquals("Beta", ((TextView) rows.getChildAt(0)).getText().toString());
        app.rootView.clearButton.performClick(); settle(); // "URL": labels show the address too
        // With addresses shown, each label reads "title :( url )".
        assertEquals("Alpha :( " + site + "/a.html )", ((TextView) rows.getChildAt(1)).getText().toString());
        rows.getChildAt(1).performClick(); settle();
        assertEquals(site + "/a.html", url(app.leftWebView));
        // Exactly one history entry for a.html, even though it was opened twice.
        assertEquals(1, app.renameHandler.items.stream().filter(f -> f.title.equals(site + "/a.html")).count());
    }

    /**
     * Sets the hit-test type and extra the app reads on a long press, plus the href that
     * requestFocusNodeHref returns, then calls the pane's long-click listener directly.
     */
    void longPressLink(int type, String extra, String href) throws Exception {
        shadowOf(app.leftWebView).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        engine(app.leftWebView).href = href;
        shadowOf(app.leftWebView).getOnLongClickListener().onLongClick(app.leftWebView); settle(); // as the engine does
    }

    @Test
    public void linkLongPressOpensInTheOtherPaneAndSavesLinkOrPicture() throws Exception {
        startWeb();
        open(site + "/a.html");
        String zip = site + "/d/doc.zip";
        // A plain link whose extra and href are the same zip URL.
        longPressLink(SRC_ANCHOR_TYPE, zip, zip);
        choose("Open in Another Browser");
        assertEquals(zip, url(app.rightWebView));
        assertSame(app.rightWebView, app.currentPane);
        app.toWebButton.onPress(); settle();
        longPressLink(SRC_ANCHOR_TYPE, zip, zip);
        choose("Save file linked to");
        File doc = new File(folder, "doc.zip");
        // The file is named after the URL's last path segment and saved to the folder shown in the
        // explorer.
        assertEquals("bytes of /d/doc.zip", read(doc));
        Files.write(doc.toPath(), "mine".getBytes());
        longPressLink(SRC_ANCHOR_TYPE, zip, zip);
        choose("Save file linked to");
        assertEquals("mine", read(doc)); // an existing file is never overwritten
        // An image inside a link: the extra is the image URL and the href is a page, and the
        // picture is saved from the image URL.
        longPressLink(SRC_IMAGE_ANCHOR_TYPE, site + "/img/photo", site + "/gallery.html");
        choose("Save Picture");
        answer(null); // no extension: ".jpg" is added
        assertEquals("bytes of /img/photo", read(new File(folder, "photo.jpg")));
        // A bare image with no href: the save dialog comes up at once with no menu, so it is
        // answered directly, and the name keeps its .png extension.
        longPressLink(IMAGE_TYPE, site + "/img/pic.png", null);
        answer(null);
        assertEquals("bytes of /img/pic.png", read(new File(folder, "pic.png")));
    }

    @Test
    public void findInPageSearchesStepsAndCountsMatches() throws Exception {
        startWeb();
        open(site + "/a.html");
        statusMenu("Search in page");
        assertEquals(View.VISIBLE, app.webSearchBar.getVisibility());
        // Setting the text starts the search, which is why found already holds the query.
        app.webSearchField.setText("needle");
        Engine e = engine(app.leftWebView);
        assertEquals("needle", e.found);
        app.searchUpButton.performClick();
        app.searchDownButton.performClick();
        app.searchDownButton.performClick();
        // One backward step and two forward steps.
        assertEquals("1 2", e.up + " " + e.down);
        // Arguments are a zero-based active match 1, 5 matches in all and done, shown as 1+1 over
        // 5, that is "2/5".
        e.findListener.onFindResultReceived(1, 5, true);
        assertEquals("2/5", app.webSearchInfoLabel.getText().toString());
        // With zero matches, the label shows "0/0", not "1/0".
        e.findListener.onFindResultReceived(0, 0, true);
        assertEquals("0/0", app.webSearchInfoLabel.getText().toString());
        // Emptying the field clears the matches (found becomes null) and blanks the label.
        app.webSearchField.setText("");
        assertNull(e.found);
        assertEquals("", app.webSearchInfoLabel.getText().toString());
    }

    @Test
    public void savingAPageWritesBookmarkArchiveAndHtml() throws Exception {
        startWeb();
        // The colon in the title is dropped from the bookmark's file name, giving "Page one.URL".
        Engine.titles.put(site + "/sjis.html", "Page: one");
        open(site + "/sjis.html");
        app.menuButton.onPress(); settle();
        choose("Create bookmark");
        answer(null);
        assertEquals(site + "/sjis.html", myCommon.FileUtil.readLink(new File(folder, "Page one.URL").getPath()));
        app.menuButton.onPress(); settle();
        choose("Open URL"); // web28: saveWebPage, the MHT archive
        answer("archive");
        assertEquals("MHT of " + site + "/sjis.html", read(new File(folder, "archive.mht")));
        // The archive goes to the folder shown in the explorer, not to saveFolder.
        assertFalse(new File(app.saveFolder, "archive.mht").exists());
        // The encoding that the negative button below saves in.
        app.settings.putString("Html_Save_Encode", "Shift_JIS");
        app.handleCommand("web25"); settle(); // offered in the menu below API 21 only
        answer("jp", BUTTON_NEGATIVE); // the second button saves in the last encoding
        File html = new File(folder, "jp.html");
        // Waits for the file; the UTF-8 text returned is ignored, and the bytes are decoded as
        // Shift_JIS below.
        read(html);
        assertTrue(new String(Files.readAllBytes(html.toPath()), "Shift_JIS").contains("\u65e5\u672c /sjis.html"));
    }

    @Test
    public void floatWindowShowsAnImageChangesSizeRotatesAndCloses() throws Exception {
        // Two image files, so the float window's file list below holds 2 names.
        Files.write(new File(folder, "p1.jpg").toPath(), new byte[] { 1 });
        new File(folder, "p2.png").createNewFile();
        app = AppHost.start(folder);
        String p1 = app.getCurrentPath() + "/p1.jpg";
        longPressRow(app, "p1.jpg");
        choose("Open with Float Window");
        WebContainer w = app.webPanel;
        assertEquals("file://" + p1, url(app.webPane));
        // The float window starts in display mode "2".
        assertEquals("2", w.displayMode);
        assertEquals(View.VISIBLE, w.menuButton.getVisibility());
        assertEquals(2, app.fileNames.size());
        w.favoriteButton.performClick(); settle();
        assertEquals("1", w.displayMode);
        // The stored geometry keys end with the current position; for position 0 the left margin
        // key is "Float_Middle_Left_0".
        String pos = String.valueOf(app.currentPosition());
        for (String[] kv : new String[][] { { "Left_", "11" }, { "Top_", "22" }, { "Wid_", "333" }, { "Hi_", "444" } })
            MediaUtils.setIntPref("Float_Middle_" + kv[0] + pos, Integer.parseInt(kv[1])); // as a drag leaves them
        // Toggling back to mode "2" applies the stored left, top, width and height.
        w.toggleButton.performClick(); settle();
        assertEquals("2", w.displayMode);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) w.getLayoutParams();
        assertEquals("11,22,333,444", lp.leftMargin + "," + lp.topMargin + "," + lp.width + "," + lp.height);
        w.toggleButton.performClick(); settle();
        assertEquals("3", w.displayMode);
        // A long press sets mode "0" and makes the app's own favorite button visible.
        w.favoriteButton.performLongClick(); settle();
        assertEquals("0", w.displayMode);
        assertEquals(View.VISIBLE, app.favoriteButton.getVisibility());
        w.menuButton.performClick(); settle();
        choose("Right 90");
        // Rotating loads a generated temp HTML page that rotates the image with CSS.
        assertEquals("file://" + app.tempHtmlPath, url(app.webPane));
        String page = read(new File(app.tempHtmlPath));
        assertTrue(page, page.contains("rotate(90deg)") && page.contains(p1));
        w.closeButton.performClick(); settle();
        // Closing asks for confirmation; after the positive answer, webPane is null.
        answer(null);
        assertNull(app.webPane);
    }
}
