/*
 * Adds web-page actions to the file browser by overriding its generic callbacks: saving the
 * current page as a .URL shortcut, as an HTML file fetched by an AsyncTask, or as an .mht archive
 * that WebView writes to saveFolder and archiveCallback then copies into the current folder.
 * currentPane selects one of three WebPanes (leftWebView, rightWebView, webPane), and most actions
 * act on whichever is current. When AppState.isDirty is set, files are written through
 * DocumentFile and content-resolver streams instead of java.io streams. Names typed by the user
 * pass through getText2/getTextAt, which sanitize them and cut them to the stored length limit.
 * Each save prompt is a local ConfirmDialog subclass whose button handlers do the actual work.
 */
package myCom.Explorer999;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import androidx.documentfile.provider.DocumentFile;
import myCommon.AppState;
import myCommon.ConfirmDialog;
import myCommon.Dialogs;
import myCommon.FileUtil;
import myCommon.StorageHelper;
import myCommon.StringUtil;
import myCommon.ThemeColors;
import myCommon.ViewUtils;
import myCommon.WebPane;
import myCommon.settings.WebContainer;

public class BrowserActivity extends FileBrowser
{
    public myCommon.widget.PressButton toWebButton;
    /***** WebView のアーカイブ機能 - ValueCallback *****/
    ValueCallback<String> archiveCallback = new ValueCallback<String>()
        {
            @Override
            public void onReceiveValue(String x)
            {
                try
                {
                    // The archive is copied before the original is removed, so if the copy or the
                    // reload throws, the file stays in saveFolder. Every failure is reported.
                    if (!copyFile(x, getCurrentPath(), true)) throw new IOException(x + getString(R.string.Create_Fail));
                    openFile(getCurrentPath(), sortKey, showHidden, true, true, true);
                    removeFile(x);
                }
                catch(Exception e)
                {
                    Dialogs.showError(AppState.player.stackTraceOf(e));
                }
            }
        };

    /******************************** ショートカット 保存 *******************************/
    @Override
    public void refreshList()
    {
        if (currentPane.getUrl() == null)
        {
            Dialogs.logWarning("", getString(R.string.Web_Page_Not_Shown));
            return;
        }

        String pagetitle = getText2(FileUtil.getPageTitle(currentPane));

        class ShortcutDialog extends ConfirmDialog
        {
            @Override
            public void onPositive()
            {
                try
                {
                    String m3uName = getText2(inputView.getText().toString());
                    // For example, the name "News" in folder /sdcard/Docs gives
                    // /sdcard/Docs/News.URL; an existing file with that name is reported and left
                    // untouched.
                    String m3uPath = getCurrentPath() + "/" + m3uName + ".URL";
                    if (new File(m3uPath).exists())
                    {
                        Dialogs.logWarning(resText(R.string.Already_Exist), "[" +m3uName + "]");
                    }
                    else
                    {
                        FileUtil.createUrlShortcut(m3uPath, currentPane.getUrl());
                        // Reloads the folder listing so the new shortcut shows up.
                        openFile(getCurrentPath(), sortKey, showHidden, true, true, true);
                    }

                } catch (Exception e)
                {
                    Dialogs.showError(AppState.player.stackTraceOf(e));
                }

            }

        }

        ConfirmDialog dialog = new ShortcutDialog();
        dialog.setup(ConfirmDialog.TYPE_INFO, "",getString(R.string.Input_Shortcut_Name), "OK", getString(R.string.Cancel_upper), "");

        dialog.withInput(pagetitle);
        dialog.show2();

    }


    /******************************** ファイル名を検証 *******************************/
    @Override
    public String getText2(String inpuText)
    {
        // Same as getTextAt with no padding, so the full stored limit applies.
        return getTextAt(inpuText, 0);
    }

    

    @Override
    public String getTextAt(String inpuText, int padding)
    {
        inpuText = StringUtil.sanitizeFileName(inpuText.trim());

        int limit = settings.getInt("Bookmark_Name_Length_Limit", defaultNameLimit);

        if (padding > 0)
        {
            limit -= padding;
        }

        if (inpuText.length() > limit)
        { inpuText = inpuText.substring(0, limit); }

        return inpuText;
    }

    /******************************** WebView 切り替え *******************************/
    public void switchWebView(int idx)
    {
        if (idx == 1)
        {
            currentPane = leftWebView;
            webViewIndex = 1;
        }
        else
        {
            currentPane = rightWebView;
            webViewIndex = 2;
        }

        if (webPanel != null)
        { webPanel.applyDeactivateColor(); }

        toWebButton.setText((idx == 1) ? "2Web[2] +" : "2Web[1] +");

        if (isSideBySideMode())
        {
            container1.setFloatVisible(true);
            container2.setFloatVisible(true);
        }
        else
        {
            if (idx == 1)
            {
                container1.setFloatVisible(true);
                container1.setLayoutParams(ViewUtils.createLayoutParams(-1.0, -1.0));
                container2.setFloatVisible(false);
            }
            else
            {
                container1.setFloatVisible(false);
                container2.setFloatVisible(true);
            }
        }

        currentPane.requestFocus();
        currentPane.getUrl();
        AppState.mediaList.invalidate();

    }

    /******************************** WebView3 切り替え *******************************/
    public void resetWebView()
    {
        // Makes the third pane current and marks its panel with the active color.
        currentPane = webPane;
        AppState.mediaList.invalidate();
        webPanel.applyActivateColor();
    }

    /************************** ネットワーク接続状態をチェック *************************/
    public boolean isNetworkConnected()
    {
        // With no active network, getActiveNetworkInfo returns null and the method reports false.
        NetworkInfo ni = ((ConnectivityManager) AppState.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();

        if (ni != null) return ni.isConnected();
        else return false;
    }

    /**************************** 指定の WebView が現在の WebView でないか **************************/
    public boolean isNotCurrentView(int idx)
    {
        // idx 1 to 3 map to the left, right and third pane. For any other idx contextPane stays
        // null, so the result is true whether or not currentPane is null.
        WebPane contextPane = null;

        if (idx == 1)
        { contextPane = leftWebView; }
        else if (idx == 2)
        { contextPane = rightWebView; }
        else if (idx == 3)
        { contextPane = webPane; }

        return (currentPane == null ||
                currentPane != contextPane);

    }

    /******************************** View Bitmap *******************************/
    public Bitmap captureViewBitmap(View v)
    {
        // The cached bitmap is copied into a new Bitmap before the cache is turned off, because
        // disabling the drawing cache discards it.
        v.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);

        return bitmap;
    }

    /******************************** WebView の取得 *******************************/
    public WebContainer getWebViewPane(int idx)
    {
        // 1 and 2 return the two side containers, 3 returns webPanel, and any other value returns
        // null.
        if (idx == 1)
        { return container1; }
        else if (idx == 2)
        { return container2; }
        else if (idx == 3)
        { return webPanel; }
        else
        { return null; }
    }

    /****************************** AirplaneMode ON？ *****************************/
    public boolean isAirplaneModeOn()
    {
        // The setting is read with a default of 0, so it counts as on only when it is stored as a
        // nonzero value.
        return Settings.System.getInt(getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public int getNoIndex() { return -1; }

    // HTML をダウンロードしてカレントフォルダに保存する
    class HtmlDownloadTask extends AsyncTask<String, Void, String>
    {
        String encoding;

        /** doInBackground runs on a worker thread, so its error dialogs are posted to the UI. */
        private void showErrorOnUi(final Exception e)
        {
            Dialogs.postToUi(new Runnable()
            {
                @Override
                public void run()
                {
                    Dialogs.showError(AppState.player.stackTraceOf(e));
                }
            });
        }

        @Override
        protected String doInBackground(String... args)
        {
            HttpURLConnection con = null;
            BufferedReader in = null;
            try
            {
                URL url = new URL(args[0]);
                // Kept in a field so the UnsupportedEncodingException handler can name the charset
                // in its message.
                encoding = args[1];
                String inpuText = args[2];

                con = (HttpURLConnection) url.openConnection();

                con.connect();

                in = new BufferedReader(
                        new InputStreamReader(con.getInputStream(), encoding));

                // doInBackground runs off the UI thread, so the "downloading" status on artistView
                // is posted to the UI.
                Dialogs.postToUi(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AppState.activity.artistView.setText("Html downloading");
                        artistView.setBackgroundHex(settings.getString("Web_Loading_Text_Color", StringUtil.colorToHex(ThemeColors.DEFAULT_TEXT)));
                        artistView.setTextColorHex(settings.getString("Web_Loading_Color", "0000ff"));
                    }
                });

                // The file name comes from StringUtil.uniqueFileName, given the current folder and
                // the base name plus ".html".
                String fname = StringUtil.uniqueFileName(getCurrentPath(), inpuText + ".html");
                String path = getCurrentPath() + "/" + fname;

                // HTMLドキュメント取得
                String html = "";

                // Under isDirty the file is created as a DocumentFile in the parent folder with a
                // null MIME type. Each line is written in the chosen charset followed by an
                // explicit "\n".
                if (AppState.isDirty)
                {
                    ExplorerActivity activity = (ExplorerActivity) AppState.appContext;
                    String parentPath = FileUtil.getParentPath(path);
                    String fileName = FileUtil.getFileName(path);
                    DocumentFile df = activity.getDocumentFor(parentPath).createFile(null, fileName);
                    OutputStream os = AppState.appContext.getContentResolver().openOutputStream(df.getUri());

                    String line;

                    try
                    {
                        while ((line = in.readLine()) != null)
                        {
                            html += line;
                            os.write(line.getBytes(encoding));
                            os.write("\n".getBytes(encoding));
                        }
                    }
                    finally
                    {
                        // Closed in finally so the stream is released even when reading fails
                        // partway.
                        os.close();
                    }

                }
                else
                {
                    File newFile = new File(path);
                    PrintWriter out = null;

                    String line;

                    try
                    {
                        // The plain-file path writes through a PrintWriter in the chosen charset;
                        // println ends each line with the platform line separator.
                        out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(newFile), encoding)));

                        while ((line = in.readLine()) != null)
                        {
                            html += line;
                            out.println(line);
                        }

                        out.close();

                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }

                    catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                        showErrorOnUi(e);
                        // An error dialog is already posted, and the rethrown exception is an
                        // IOException, so the outer IOException handler only prints it.
                        throw e;
                    }
                    finally
                    {
                        if (out != null) out.close();
                    }
                }

                in.close();

                // Clears the status display after a successful save, before the HTML is returned.
                Dialogs.postToUi(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AppState.activity.artistView.setText("");
                        artistView.setBackgroundColor(Color.GRAY);
                    }
                });

                return html;
            }

            catch (final UnsupportedEncodingException e)
            {
                final String message = getString(R.string.Unsupported_Encoding) + encoding + "]";

                AppState.activity.uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            Dialogs.logError("", message);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                // A document file that cannot be created in the current folder lands here.
                e.printStackTrace();
                showErrorOnUi(e);
            }
            finally
            {
                // Runs on every path, closing the reader and dropping the connection.
                try { if (in != null) in.close(); } catch (IOException ignored) {}
                if (con != null) con.disconnect();
            }

            // Reached only after a failure, since success returns earlier; it clears the status
            // display and returns null.
            Dialogs.postToUi(new Runnable()
            {
                @Override
                public void run()
                {
                    AppState.activity.artistView.setText("");
                    artistView.setBackgroundColor(Color.GRAY);
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(String html)
        {
            try
            {
                ExplorerActivity activity = (ExplorerActivity) AppState.appContext;
                activity.loadFolder(activity.getCurrentPath());
            }
            catch (Exception e)
            {
                Dialogs.logError("", AppState.player.stackTraceOf(e));
            }
        }
    }

    /*********************************** HTML保存 ***********************************/
    @Override
    public void resetPlayer()
    {
        String lastUsed = settings.getString("Html_Save_Encode", "");
        String pagetitle = getText2(FileUtil.getPageTitle(currentPane));

        class HtmlSaveDialog extends ConfirmDialog
        {
            @Override
            public void onPositive()
            {
                try
                {
                    saveHtml("UTF-8");
                }
                catch(Exception e)
                {
                    Dialogs.showError(AppState.player.stackTraceOf(e));
                }
            }

            @Override
            public void onNegative()
            {
                try
                {
                    // The stored charset is read again when the button is pressed, not taken from
                    // lastUsed.
                    saveHtml(settings.getString("Html_Save_Encode", ""));
                }
                catch(Exception e)
                {
                    Dialogs.showError(AppState.player.stackTraceOf(e));
                }
            }

            /**
             * Rejects a name whose .html file already exists; otherwise it starts the download
             * task with the current URL, the charset and the entered name.
             */
            void saveHtml(String encoding)
            {
                String fileName = getText2(inputView.getText().toString());
                String fulPath = getCurrentPath() + "/" + fileName + ".html";

                File saveFile = new File(fulPath);
                if (saveFile.exists())
                {
                    Dialogs.logWarning(resText(R.string.Already_Exist), "[" + fileName + ".html]");
                }
                else
                {
                    new HtmlDownloadTask().execute(new String[]{ currentPane.getUrl(), encoding, fileName });
                }
            }
        }

        ConfirmDialog dialog = new HtmlSaveDialog();
        dialog.setup(ConfirmDialog.TYPE_INFO, "", getString(R.string.Input_Html_File_Name_honbun), "UTF-8", lastUsed.equals("") ? "" : lastUsed, getString(R.string.Cancel_upper));

        dialog.withInput(pagetitle);
        dialog.show2();
    }

    /****************************** Cache 切り替え ********************************/
    public void setImagesLoading(boolean flag)
    {
        if (flag)
        {
            leftWebView.getSettings().setLoadsImagesAutomatically(true);

            leftWebView.reload();
            rightWebView.getSettings().setLoadsImagesAutomatically(true);
            rightWebView.reload();

            if (!hasWebView() || !webPanel.isWebLoaded()) return;
            webPane.getSettings().setLoadsImagesAutomatically(true);

        }
        else
        {
            leftWebView.getSettings().setLoadsImagesAutomatically(false);
            leftWebView.clearCache(true);
            leftWebView.reload();

            rightWebView.getSettings().setLoadsImagesAutomatically(false);
            rightWebView.clearCache(true);
            rightWebView.reload();

            if (!hasWebView() || !webPanel.isWebLoaded()) return;
            webPane.getSettings().setLoadsImagesAutomatically(false);
            webPane.clearCache(true);
        }

        webPane.reload();
    }

    /*********************************** MHT保存 ***********************************/
    public int saveMhtArchive()
    {
        try
        {
            System.gc();

            String doctitle = getTextAt(FileUtil.getPageTitle(currentPane), 4);
            String mhtName = StringUtil.sanitizeFileName(doctitle) + ".mht";
            String filePath = StorageHelper.makeUniqueName(getCurrentPath(), mhtName);

            class MhtSaveDialog extends ConfirmDialog
            {
                @Override
                public void onPositive()
                {
                    try
                    {
                        // The entered name is sanitized and cut to the limit again, then ".mht" is
                        // added.
                        String inpuText = getText2(inputView.getText().toString().trim()) + ".mht";

                        if (new File(getCurrentPath() + "/" + inpuText).exists())
                        {
                            AppState.appContext.showMessage(ConfirmDialog.TYPE_WARNING, getString(R.string.Already_Exist), "[" + inpuText + "]");
                        }
                        else
                        {
                            // The archive is first written into saveFolder, with any old file of
                            // that name removed; archiveCallback then copies it into the current
                            // folder and deletes the copy in saveFolder.
                            String savePath = saveFolder + "/" + inpuText;
                            if (new File(savePath).exists())
                            {
                                removeFile(savePath);
                            }
                            // With autoname false, WebView saves to exactly this path and passes
                            // it to the callback.
                            currentPane. saveWebArchive(savePath, false, archiveCallback);
                            Runtime.getRuntime().gc();
                        }

                    } catch (Exception e)
                    {
                        Dialogs.showError(AppState.player.stackTraceOf(e));
                    }
                }

            }

            ConfirmDialog dialog = new MhtSaveDialog();
            dialog.setup(ConfirmDialog.TYPE_INFO, "", getString(R.string.Input_File_Name_Withot_Extension), "OK", getString(R.string.Cancel_upper), "");

            dialog.withInput(FileUtil.getBaseName(filePath));
            dialog.show2();

            return 0;

        } catch (OutOfMemoryError o)
        {
            return -1;
        }

    }

    public void emptyAction()
    {}

    /**
     * Opens the new-file dialog; any exception it throws is discarded.
     */
    @Override
    public void showControls()
    {
        try
        {
            new NewFileDialog().showPage();
        }
        catch(Exception e)
        {}
    }

    /**
     * Opens the new-folder dialog; any exception it throws is discarded.
     */
    @Override
    public void hideControls()
    {
        try
        {
            new NewFolderDialog().showPage();
        }
        catch(Exception e)
        {}
    }

    /********************************** URL を開く *******************************/
    public void openUrl(String url)
    {
        // An empty URL does nothing. URLs starting with "http", which includes https, need a
        // connected network and airplane mode off. Other schemes open without these checks.
        // Exceptions are logged, not shown.
        try
        {
            if (url.equals("")) return;

            if (url.startsWith("http"))
            {
                if (!isNetworkConnected())
                {
                    Dialogs.logWarning("", getString(R.string.WARING_Network_Connect_Off));
                    return;
                }

                if (isAirplaneModeOn())
                {
                    Dialogs.logWarning("", getString(R.string.WARING_AIR_PLANE_MODE_ON));
                    Toast.makeText(this, getString(R.string.WARING_AIR_PLANE_MODE_ON), Toast.LENGTH_LONG).show();
                    return;
                }
            }

            AppState.activity.openInWebView(0, url);
        }
        catch (Exception e)
        {
            AppState.player.logException(e);
        }
    }

    /**************************** アドレス欄の URL を開く *****************************/
    @Override
    public void onPlayClicked()
    {
        // Takes the trimmed address-bar text and sets AppState.selectedIndex to 1 before opening
        // it.
        final String url = webSearchField.getText().toString().trim();

        try
        {
            AppState.selectedIndex = 1;
            openUrl(url);
        }
        catch (Exception e)
        {
            Dialogs.showError(getString(R.string.Failed_To_Open_URL) + url);
        }

    }

    /******************************** アプリ情報の表示 *******************************/
    @Override
    public void onPauseClicked()
    {
        try
        {
            // Opens the system settings page for this app's package; FLAG_ACTIVITY_NEW_TASK is
            // needed because it is started from the application context.
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        }
        catch(Exception e)
        {}
    }

    /***************************** 現在のページをリロード *******************************/
    @Override
    public void onNextClicked()
    {
        try
        {
            // Reloads whichever pane is current.
            currentPane.reload();
        }
        catch (Exception e)
        {
            AppState.player.logException(e);
        }
    }

    /******************************* 検索サイトを開く *****************************/
    @Override
    public void onPrevClicked()
    {
        try
        {
            // Opens the Search_Site_URL setting, falling back to homeUrl, then shows the search
            // bar.
            System.gc();
            AppState.selectedIndex = 1;
            openUrl(settings.getString("Search_Site_URL", homeUrl));
            webSearchBar.setVisibility(View.VISIBLE);
        }
        catch (Exception e)
        {
            Dialogs.logError("", AppState.player.stackTraceOf(e));
        }
    }

    /********************************* ページのアーカイブ保存 ********************************/
    @Override
    public void onBackClicked()
    {
        Bitmap.Config config = Bitmap.Config.ARGB_8888;

        // If the first archive attempt returns -1, a warning is shown. Confirming it switches
        // bitmapConfig to ARGB_4444, which uses 2 bytes per pixel instead of 4, and retries once;
        // a second -1 logs an out-of-memory error.
        if (saveMhtArchive() == -1)
        {
            Dialogs.showWarningDialog("", getString(R.string.Low_Resolution_Warn_honbun),
                    this, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            try
                            {
                                System.gc();

                                bitmapConfig = Bitmap.Config.ARGB_4444;

                                if (saveMhtArchive() == -1)
                                {
                                    Dialogs.logError("", getString(R.string.WARING_OutOfMemory));
                                }
                            }
                            catch (Exception e)
                            {
                                Dialogs.showError(AppState.player.stackTraceOf(e));
                            }
                        }
                    });
        }
    }

    /*************************** Cookie のクリア ************************/
    @Override
    public void onResume2()
    {
        // Clears every cookie in the app's shared CookieManager, not just those of the current
        // page.
        CookieManager.getInstance().removeAllCookie();
    }

    /******************************* 画面の回転と固定 *******************************/
    @Override
    public void hideDialog()
    {
        // Toggles between an orientation locked to the current one and auto-rotation, keeping
        // orientationAuto in step and showing a toast for the new state.
        if (orientationAuto)
        {
            lockCurrentOrientation();
            orientationAuto = false;

            Toast.makeText(AppState.appContext, getString(R.string.Screen_Orientation_Fixed), Toast.LENGTH_LONG).show();
        }
        else
        {
            unlockOrientation();
            orientationAuto = true;

            Toast.makeText(AppState.appContext, getString(R.string.Auto_Rotate), Toast.LENGTH_LONG).show();
        }
    }

    /****************************** アドレス表示 ******************************/
    @Override
    public void onStart2()
    {
        // Puts the current URL into the address field and shows it in a toast.
        webSearchField.setText(currentPane.getUrl());
        Dialogs.showToast(getString(R.string.Copyed) + "\n" + currentPane.getUrl());
    }

    //======================================================================
    // スクリーンショット保存処理
    //======================================================================
    @Override
    public void onFileDropped(View view, File saveFile)
    {
        // Saves a PNG of the view to saveFile; the quality value of 100 has no effect for PNG.
        // Under isDirty the stream comes from openOutputStream2 on the path; otherwise a
        // FileOutputStream overwrites the file. Write errors are only printed, and any other
        // exception is dropped.
        try
        {
            Bitmap bitmap = captureViewBitmap(view);

            if (AppState.isDirty)
            {
                OutputStream out = null;

                try
                {
                    out = openOutputStream2(saveFile.getPath());
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    try { if (out != null) out.close(); } catch (IOException ignored) {}
                }
            }
            else
            {
                OutputStream out = null;
                try
                {
                    out = new FileOutputStream(saveFile, false);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    try { if (out != null) out.close(); } catch (IOException ignored) {}
                }

            }
        }
        catch (Exception e)
        {}

    }
}
