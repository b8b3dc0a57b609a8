/*
 * Drives a file-browser screen. A tap on a list row opens the item: folders are rescanned in
 * place, the .lnk, .url, .follnk and .tellnk shortcut files are resolved, and other files go to
 * dispatchOpen, which picks a player, browser, editor or external app from the extension's handler
 * registry. A long press builds an item menu or a multi-select menu from "label,id,," strings, and
 * ItemMenu and MultiSelectMenu route the chosen id back to methods of the fragment. Copy and move
 * open a three-button ConfirmDialog: OK raises nightMode (copy) or fullScreen (move) and calls
 * setVolume(2) so the user can browse to a destination, the neutral button acts on
 * AppState.pendingDelete.path at once, and setVolume(0) clears both flags again. A floating web
 * panel is created on demand, dragged by its title, and switched between display modes "1", "2"
 * and "3" by minimizeFloat, restorePanelBounds and maximizeFloat, each of which saves or loads its
 * bounds through the WebContainer.
 */
package myCom.Explorer999;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import myCommon.AppState;
import myCommon.Bounds;
import myCommon.ConfirmDialog;
import myCommon.FileItem3;
import myCommon.FileLister;
import myCommon.FileUtil;
import myCommon.MediaTypes;
import myCommon.MediaUtils;
import myCommon.Dialogs;
import myCommon.OpenWithRegistry;
import myCommon.OptionDialog;
import myCommon.SelectionFilters;
import myCommon.SortField;
import myCommon.StringUtil;
import myCommon.ThemeColors;
import myCommon.ViewUtils;
import myCommon.WebPane;
import myCommon.data.FileListAdapter;
import myCommon.widget.FlashLabel;
import myCommon.widget.PressButton;
import myCommon.settings.WebContainer;

public class FileBrowserFragment extends FileExplorer
{
    //---------------------------------------------------------------------------------------------
    public int dragging = 0;
    /**
     * Touch point at ACTION_DOWN, in the title view's own coordinates; -1 until the first drag
     * starts.
     */
    public float touchDownX = -1, touchDownY = -1;
    /**
     * Written by dispatchOpen's browser cases: 0 for files that are neither video nor audio, 1 for
     * media or a float request. It is then handed to openFileAt as its mode.
     */
    int browserMode = -1;
    /**
     * Image paths of one folder in sort order, rebuilt by loadSupportedFiles; nextFile and
     * previousFile index into it through currentIndex.
     */
    public List<String>		fileNames			= new ArrayList<>();
    /**
     * Position in fileNames of the image last opened through openFileAt or by stepping;
     * indexOfName leaves -1 when the path is not in the list.
     */
    public int				currentIndex		= -1;
    /**
     * The sort last passed to loadSupportedFiles.
     */
    public SortField		sortType			= SortField.NAME;
    /**
     * Panel left and top captured at the ACTION_DOWN of a title drag.
     */
    public int startLeft;
    public int startTop ;
    /**
     * In hint mode a long press on a file shows the start of its text instead of the item menu.
     */
    public boolean hintMode = false;
    /**
     * The buttons of the selection mode and its operation bar (setVolume shows and hides them):
     * Check All, Clear All and Cancel; the cancel bar that ends a pending copy or move; the Multi
     * button; and the bar below the file list.
     */
    public PressButton fileOpsA, fileOpsB, fileOpsC;
    public FlashLabel cancelBar;
    public View confirmButton, footerBar;

    /**
     * Keeps the file list's first visible row across a rescan of the folder.
     */
    class ListScroll {
        /**
         * Records the first visible row and that row's pixel offset from the list top, so a rescan
         * that rebuilds the rows can be followed by restore at the same spot. An empty list has no
         * child 0, so its offset counts as 0.
         */
        void save() {
            fileList.scrollIndex = fileList.getFirstVisiblePosition();
            View first = fileList.getChildAt(0);
            fileList.scrollTop = (first == null) ? 0 : first.getTop();
        }
        /**
         * Call only after scanFolder has filled the new rows; every caller here brackets
         * scanFolder with save and restore.
         */
        void restore() {
            fileList.setSelectionFromTop(fileList.scrollIndex, fileList.scrollTop);
        }
    }
    final ListScroll listScroll = new ListScroll();

    /**
     * The item menu's way to the settings pane (extensionSettingsPane): reset drops the rows of the
     * last page, loadFor builds the page of the extension (or the folder) through onItemChanged,
     * which also records the extension the page's rows and Reset use, and applyFor shows it.
     */
    class ExtensionSettings {
        void reset() {
            extensionSettingsPane.clearRows();
        }
        void loadFor(String ext, boolean isFolder) {
            extensionSettingsPane.onItemChanged(ext, isFolder);
        }
        /**
         * Only the show flag is read: true refreshes the page that loadFor built, false leaves the
         * pane as it is.
         */
        void applyFor(String ext, boolean isFolder, boolean show) {
            if (show) extensionSettingsPane.refresh();
        }
    }
    final ExtensionSettings extensionSettings = new ExtensionSettings();

    /**
     * Stores the container's present bounds as its middle bounds and returns them.
     */
    Bounds saveCurrentBounds(WebContainer container) {
        // The save runs first, so the returned bounds are exactly the ones just stored;
        // restorePanelBounds(true) relies on this to record the panel's position while keeping it
        // where it is.
        container.saveCurrentMiddleBounds();
        return container.currentBounds();
    }

    public void setCurrentSource(HistorySource source) {
        // Before a copy or move destination is picked, every switch back to the file tree goes
        // through here, as do the WEB_1 and WEB_2 switches in getWebView.
        setDisplayMode(source);
    }

    public void jumpToFolder(String path) {
        navigateTo(path);
    }

    /**
     * Reopens a folder listing; the arguments are those of openFile.
     */
    public boolean reloadFolder(String path, SortField sort, boolean includeHidden, boolean scrollList, boolean doFilter, boolean saveAndReturn) {
        // confirmDelete and makeCopyInSameFolder call this with the current sortKey and showHidden
        // and all three trailing flags true, so the list refreshes in the user's present order.
        return openFile(path, sort, includeHidden, scrollList, doFilter, saveAndReturn);
    }

    /**
     * Reached from the item menu's Open_Video_File_Folder entry with a name sort, hidden files
     * excluded and the nodes flag true.
     */
    public boolean openFolder(String path, SortField sort, boolean includeHidden, boolean makeNodesDirty, boolean saveAndReturn) {
        return scanFolderRecursive(path, sort, includeHidden, makeNodesDirty, saveAndReturn);
    }

    /**
     * Redraws the options menu, whose entries follow the selection mode.
     */
    public void refreshMenu() {
        invalidateOptionsMenu();
    }

    /**
     * Lays the overlay out again after the floating panel was moved or resized.
     */
    public void updateLayout() {
        // createWebPanel adds the floating panel to AppState.thumbCache, so that is the view laid
        // out again; the media list is invalidated so it redraws around the panel.
        AppState.thumbCache.requestLayout();
        AppState.mediaList.invalidate();
    }

    /**
     * Thin wrappers used by the menus and dispatchOpen. stopVideo always passes false as the on
     * flag; stopMusic forwards its own flag with a null path.
     */
    public boolean isVideoPlaying() { return isVideoMode(); }
    public boolean isMusicPlaying() { return isMusicMode(); }
    public void startVideo(boolean on, boolean allowFullScreen) { applyVideoMode(on, allowFullScreen); }
    public void stopVideo(boolean allowFullScreen) { applyVideoMode(false, allowFullScreen); }
    public void startMusic(boolean on, String path) { applyMusicMode(on, path); }
    public void stopMusic(boolean on) { applyMusicMode(on, null); }
    /**
     * The item menu's Create_New_File and Create_New_Folder ids end here and call showControls and
     * hideControls respectively.
     */
    public void createNewFile() { showControls(); }
    public void createNewFolder() { hideControls(); }

    //---------------------------------------------------------------------------------------------
    public void openLinkOrCall(String title,String fullPath) {
        // Prefixes are matched case-insensitively. A "WEB:" path loses its first four characters
        // and is trimmed, so "WEB: target " opens "target" in the activity after selectedIndex is
        // set to 1. A "TEL:" path is confirmed first and then handed whole to ACTION_DIAL, which
        // fills the dialer without placing the call. Any other prefix does nothing.
        try	{
            if (fullPath.toUpperCase().startsWith("WEB:")){
                String url=fullPath.substring(4);
                AppState.selectedIndex=1;
                AppState.activity.openUrl(url.trim());
                return;
            } else  if (fullPath.toUpperCase().startsWith("TEL:")) {
                Dialogs.showInfoDialog("CALL to [" + title + "] ?",fullPath,AppState.activity, new DialogInterface.OnClickListener() {//電話コール確認
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri number = Uri.parse(fullPath);
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);

                        hostActivity.startActivity(callIntent);
                    }
                });
            }
        } catch (Exception ex){
            // A failure is logged, and then a NullPointerException propagates to the caller,
            // because throw null throws one.
            AppState.player.logException(ex);
            throw null;
        }
    }
    //---------------------------------------------------------------------------------------------
    public void openItem(String selectedItem, boolean isDir){
        // The folder test uses the file system, not isDir. A folder is rescanned by name with
        // hidden files off, keeping the scroll position. A file's extension is matched
        // case-insensitively against the shortcut types before the file falls through to the
        // default handler.
        try
        {
            if(new File(selectedItem).isDirectory()) {

                listScroll.save();
                scanFolder(selectedItem, SortField.NAME, false, true);
                listScroll.restore();
            } else {
                // A .lnk whose first line starts with HTTP in any case opens in the browser, and
                // the .lnk itself is logged in fileHistory. Any other first line replaces
                // selectedItem and continues to the default handler below, so "notes.lnk" holding
                // "/sdcard/a.txt" opens a.txt and records a.txt. The folder check has already run,
                // so a .lnk pointing at a folder also goes to the default handler.
                if (selectedItem.toUpperCase().endsWith(".LNK")) {//“.lnk” for jump link
                    String link = FileUtil.readFirstLine(selectedItem,false);
                    if (link.toUpperCase().startsWith("HTTP")){
                        AppState.selectedIndex = 1;
                        dispatchOpen(link.trim(),"Browser_Call");
                        fileHistory.add(selectedItem);
                        return;
                    } else {
                        selectedItem = link;
                    }
                } else if (selectedItem.toUpperCase().endsWith(".URL")) {//“.URL” internet link
                    String link = FileUtil.readLink(selectedItem);
                    AppState.selectedIndex = 1;
                    dispatchOpen(link.trim(),"Browser_Call");
                    fileHistory.add(selectedItem);
                    return;
                } else  if (selectedItem.toUpperCase().endsWith(".FOLLNK")) {//‘.follnk’ jump to folder
                    jumpToFolder(FileUtil.readFirstLine(selectedItem,false));
                    return;
                } else  if (selectedItem.toUpperCase().endsWith(".TELLNK")) {//‘.tellnk’ phone call shortcut
                    String title=FileUtil.getBaseName(selectedItem);
                    String link=FileUtil.readFirstLine(selectedItem,false).trim();
                    // The number is trimmed and given a lowercase "tel:" scheme when it has none,
                    // so a line reading "0123" becomes "tel:0123".
                    if (!link.startsWith("tel:")) link="tel:"+link;
                    // The call is confirmed only when the TEL_Confirm_Dlg setting is true (default
                    // false), and askYesNoBlocking waits for the answer. The shortcut is logged in
                    // fileHistory whether or not the dialer opens.
                    boolean isOK=!settings.getBoolean("TEL_Confirm_Dlg", false);
                    if (!isOK) {
                        isOK=Dialogs.askYesNoBlocking(this,"CALL to [" + title + "] ?");
                    }//電話コール確認

                    if (isOK) {
                        Uri number = Uri.parse(link);
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                        hostActivity.startActivity(callIntent);
                    }
                    fileHistory.add(selectedItem);

                    return;
                }
                // Ordinary files are logged before they are opened, so the fileHistory entry stays
                // even if no handler takes the file.
                fileHistory.add(selectedItem);
                openWithDefaultHandler(selectedItem);
            }
        } catch (Exception ex){
            // Any failure, including an unreadable shortcut, ends in an error dialog with the
            // stack trace instead of propagating.
            Dialogs.showError(AppState.player.stackTraceOf(ex));
        }
    }
    //---------------------------------------------------------------------------------------------
    public String resText(int txt) {
        return AppState.activity.getString(txt);
    }
    //---------------------------------------------------------------------------------------------
    @Override
    public void putSetting(String link, String orgName){//ショートカットの用意
        // Only stores link in shortcutTarget, and only when the info dialog's button is pressed;
        // nothing is created here, and dismissing the dialog keeps the previous target.
        Dialogs.showInfoDialog(getString(R.string.Shortcut_Prepare),"["+orgName+"]\n\n"+getString(R.string.Shortcut_Prepare_Detail),AppState.activity, new DialogInterface.OnClickListener() {//ショートカット準備
            @Override
            public void onClick(DialogInterface dialog, int which) {
                shortcutTarget=link;

            }
        });
    }
    //----------------------------------------------------------------------------------------------
    public void renameItem(String fullPath) {
        // Folders get RenameDialog and files RenameExtensionDialog. Both are driven through the
        // SearchPanel type, with the full path set as the description before the page is shown.
        myCommon.SearchPanel rename;

        if (new File(fullPath).isDirectory())
        {
            rename = new RenameDialog();
        }
        else
        {
            rename = new RenameExtensionDialog();
        }

        rename.setDescription(fullPath);
        rename.showPage();
    }
    //---------------------------------------------------------------------------------------------
    void logStep(int step)
    {
        // Logs the step number at error level, tagged "***" plus the name from
        // MediaUtils.getCallerMethodName(1); getWebView numbers its branches 1 to 11 with it.
        Log.e("***"+     MediaUtils.getCallerMethodName(1),StringUtil.toStr(step) );
    }
    //---------------------------------------------------------------------------------------------
    public void openInWebView(int browserMode,String fullPath){
        // The second argument to getWebView is true when the path starts with HTTP in any case.
        // This matters in mode 1, where a newly created panel then takes its saved middle bounds.
        // The pane's parent must be a WebContainer, because loadUrlWithTitle is called on it; a
        // failure is logged and rethrown as a NullPointerException.
        try
        {
            WebPane current=getWebView(browserMode, fullPath.toUpperCase().startsWith("HTTP"));
            current.getUrl();
            WebContainer con =(WebContainer)current.getParent();

            con.loadUrlWithTitle( fullPath,false);
        } catch (Exception ex) {
            AppState.player.logException(ex);
            throw null;
        }
    }
    //---------------------------------------------------------------------------------------------
    public void sortByDialog(){
        // The options go in as one comma-separated string; SortTypeDialog handles the choice, and
        // a setup failure is shown as an error dialog.
        try
        {
            myCommon.OptionDialog menu;
            menu = new SortTypeDialog();
            menu.setup("Sort Type"
                    , "Date,Size_Param,Extention");


            menu.show3();
        } catch (Exception e)
        {
            Dialogs.showError(AppState.player.describe(e));
        }
    }
    //---------------------------------------------------------------------------------------------
    public void  Gone(View item) {
        item.setVisibility(View.GONE);
    }
    //---------------------------------------------------------------------------------------------
    public boolean openFile(String path){return openFileWithMime(path, "");}
    //---------------------------------------------------------------------------------------------
    public boolean openFileWithMime(String path, String ext) {

        // Returns false without touching fileHistory when the path has no extension, or when
        // neither MimeTypeMap nor MediaUtils.getMimeType knows the lowercased extension. Otherwise
        // it logs the path, starts an ACTION_VIEW intent and returns true; an empty ext argument
        // means the extension is taken from the path.
        try  {
            if ( ext.equals("") ) ext=FileUtil.getExtension( path, false );
            if (ext.equals("") ) return false;
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String type = mime.getMimeTypeFromExtension(ext.toLowerCase());

            // The platform map answers first; MediaUtils supplies a type only for extensions the
            // platform map has no entry for.
            if (type == null) type = MediaUtils.getMimeType(ext.toLowerCase());

            File file = new File( path );

            if (type == null || type .equals("") ) return false;
            else
            {
                fileHistory.add(path);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? toUri(path) : Uri.fromFile(file);
                intent.setDataAndType(uri, type);
                // setFlags replaces every flag, so for APKs it must come before addFlags or the
                // read grant would be wiped. The comparison ignores case, so "apk" and "APK" both
                // match.
                if (ext.toUpperCase().equals("APK")){
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);



                return true;
            }
        } catch (Exception e)
        {
            AppState.player.logException(e);
            throw null;
        }
    }
    //---------------------------------------------------------------------------------------------
    public void openWithIntent(String filePath, String typeInput) {

        // Builds the same kind of content Uri as toUri so other apps can read the file: a
        // FileProvider Uri for ordinary paths and the activity's document Uri for document paths.
        // On N and above an APK gets ACTION_INSTALL_PACKAGE instead of ACTION_VIEW.
        try
        {
            File f = new File(filePath);
            Uri contentUri;
            String type = null;

            if (!AppState.activity.isDocumentPath(filePath))
            {
                contentUri = FileProvider.getUriForFile(
                        this,
                        "myCom.Explorer999.fileprovider",
                        f);
            }
            else
            {
                contentUri = ((ExplorerActivity) AppState.appContext).getDocumentFor(filePath).getUri();
            }
            Intent open;
            String extension = FileUtil.getExtension(filePath, false);
            if (extension.toUpperCase().equals("APK") && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N )
            {
                open = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            }
            else
            {
                open = new Intent(Intent.ACTION_VIEW);
            }

            // A null type asks the ContentResolver for the Uri's type. "New_Call" passes
            // MimeTypeMap's answer, which is null for an unknown extension, so that case lands
            // here.
            if (typeInput == null)
            {
                type = getContentResolver().getType(contentUri);
            }
            else
            {
                type = typeInput;
            }

            open.setDataAndType(contentUri, type);

            // From N the receiving app gets read and write grants on the content Uri; below N the
            // intent starts in a new task instead.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                open.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                open.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            else
            {
                open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            startActivity(open);
        } catch
        (Exception e)
        {
            // Any failure, including no app being able to handle the type, ends in a toast naming
            // the file rather than an exception.
            Dialogs.showToast("Fail to Open [" + FileUtil.getFileName(filePath) + "]");
        }
    }
    //---------------------------------------------------------------------------------------------
    public void resetPanel(){

        // Collapses the panel to zero bounds and keeps the present displayMode in state unless
        // isModeOne reports mode one, then sets displayMode "0". In web mode the activity switches
        // to its webViewIndex view; otherwise currentPane is cleared so the next getWebView(0)
        // picks a pane again. The favorite button is tinted from the Float_Activate_Color
        // preference, defaulting to ThemeColors.defaultColor, and shown.
        applyBounds(AppState.activity.webPanel,new Bounds(0,0,0,0));
        AppState.mediaList.invalidate();
        if(!AppState.activity.webPanel.isModeOne()) AppState.activity.webPanel.state=AppState.activity.webPanel.displayMode;
        AppState.activity.webPanel.displayMode="0";
        if (AppState.activity.isWebMode())
            AppState.activity.switchWebView(AppState.activity.webViewIndex);
        else
            currentPane =null;

        AppState.activity.favoriteButton.setTintColor(ViewUtils.parseColorString(MediaUtils.getStringPref("Float_Activate_Color", ThemeColors.defaultColor)));
        AppState.activity.favoriteButton.setVisibility(View.VISIBLE);
    }
    //---------------------------------------------------------------------------------------------
    public void Visible(View item)
    {
        item.setVisibility(View.VISIBLE);
    }
    //---------------------------------------------------------------------------------------------
    @Override
    public void setTitle2(String sourcePath,String orgName)//移動コマンド
    {
        // Entry point for a move. The dialog offers three buttons: OK starts destination picking,
        // Cancel keeps ConfirmDialog's own behaviour, and the neutral To_Tree_Root button moves
        // the item straight into AppState.pendingDelete.path.
        class MoveTask extends ConfirmDialog
        {
            @Override
            public void onPositive()
            {
                try
                {
                    // Destination picking needs the file tree, so a web source is switched back
                    // first. currentTarget holds the source, and fullScreen marks the pending
                    // action as a move for the long-press abort check.
                    if (historySource!=HistorySource.EXPLORER)
                        setCurrentSource( HistorySource.EXPLORER);
                    currentTarget=sourcePath;
                    fullScreen = true;
                    setVolume(2);
                } catch (Exception e)
                {
                    Dialogs.logError("", AppState.player.stackTraceOf(e));
                }
            }
            @Override
            public void onNeutral()
            {
                try
                {
                    String mDestFile = "";

                    // A root destination would otherwise give "//name": for "/" the target is
                    // "/name", and for "/sdcard/Pics" it is "/sdcard/Pics/name".
                    if (AppState.pendingDelete.path.equals("/"))
                    {
                        mDestFile = "/" + FileUtil.getFileName(sourcePath);
                    }
                    else
                    {
                        mDestFile = AppState.pendingDelete.path + "/" + FileUtil.getFileName(sourcePath);
                    }

                    // Folders go through copyFileWithPrompt with its first flag true, where
                    // saveValue's copy passes false. The overwrite flag is false when nothing
                    // exists at the target, and true only after the warning dialog is confirmed.
                    if (new File(sourcePath).isDirectory())
                    {
                        String destDir = AppState.pendingDelete.path;

                        if (!FileUtil.fileExists(mDestFile))
                        {
                            copyFileWithPrompt(sourcePath, destDir, true, false, "8");
                        }
                        else
                        {
                            String msg = getString(R.string.Overwrite_title) + FileUtil.getFileName(sourcePath) + "]";
                            String title = getString(R.string.Overwrite_Folder_honbun);

                            Dialogs.showWarningDialog(msg, title, hostActivity, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    try
                                    {
                                        copyFileWithPrompt(sourcePath, destDir, true, true, "7");

                                    } catch (Exception e)
                                    {

                                        AppState.mediaList.showError(AppState.player.stackTraceOf(e));

                                    }

                                }
                            });
                        }
                    }
                    else
                    {
                        // Files are moved with moveFile, and the destination folder is rescanned
                        // by name so the list shows the result; if the target already exists, the
                        // warning must be confirmed first.
                        if (!FileUtil.fileExists(mDestFile))
                        {
                            moveFile(sourcePath, AppState.pendingDelete.path, true);
                            scanFolder(AppState.pendingDelete.path, SortField.NAME, false, true);
                        }
                        else
                        {
                            String msg = getString(R.string.Overwrite_title) + FileUtil.getFileName(sourcePath) + "]";
                            String title = getString(R.string.Overwrite_File_honbun);

                            Dialogs.showWarningDialog(msg, title, hostActivity, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    try
                                    {
                                        moveFile(sourcePath, AppState.pendingDelete.path, true);
                                        scanFolder(AppState.pendingDelete.path, SortField.NAME, false, true);
                                    } catch (Exception e)
                                    {

                                        AppState.mediaList.showError(AppState.player.stackTraceOf(e));

                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e)
                {
                    Dialogs.logError("", AppState.player.stackTraceOf(e));
                }
            }
        }

        ConfirmDialog dialog = new MoveTask();
        dialog.setup(
                0
                , getString(R.string.Select_Destination_Title) + "\n[" + orgName + "]"
                , getString(R.string.Select_Destination_Move_honbun)
                , "OK"
                , getString(R.string.Cancel_upper)
                , getString(R.string.To_Tree_Root)
        );

        dialog.show2();
    }
    //---------------------------------------------------------------------------------------------
    @Override
    public void setVolume(int v)
    {
        // Stores v as the activity's viewMode and redraws the menu, then shows or hides the bars
        // for that mode: 1 is multi-select, 2 is copy/move destination picking, 3 leads back to a
        // search result and 0 is normal browsing. Any other value changes only viewMode and the
        // menu.
        try
        {
            AppState.activity.viewMode = v;
            AppState.activity.refreshMenu();

            if (v == 1)//選択モード
            {
                fileOpsA.setVisible(View.VISIBLE);
                fileOpsB.setVisible(View.VISIBLE);
                fileOpsC.setVisible(View.VISIBLE);
                operationHandler.setVisibility(View.VISIBLE);
                cancelBar.setVisibility(View.GONE);

                sortHandler.setVisibility(View.GONE);
                webSearchBar.setVisibility(View.GONE);
                filterHandler.setVisibility(View.GONE);
                footerBar.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);

                AppState.activity.refreshMenu();
                // Once the adapter is checkable, onItemTap ignores taps and a long press opens
                // MultiSelectMenu instead of the item menu; the media list's multiSelectMode
                // follows the same switch.
                fileList.reset();
                fileAdapter.checkable = true;
                fileList.setInteractive(true);
                AppState.mediaList.multiSelectMode = true;

                refreshMenu();
            }
            else if (v == 2) {

                fileOpsA.setVisible(View.GONE);
                fileOpsB.setVisible(View.GONE);
                fileOpsC.setVisible(View.GONE);
                operationHandler.setVisibility(View.GONE);
                // In mode 2 the cancel bar is the visible way out of a pending copy or move,
                // labelled to say so.
                cancelBar.setText("CANCEL copy/move");
                cancelBar.setVisibility(View.VISIBLE);
                sortHandler.setVisibility(View.GONE);
                webSearchBar.setVisibility(View.GONE);
                filterHandler.setVisibility(View.GONE);
                footerBar.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
            }
            else if (v == 3) {

                fileOpsA.setVisible(View.GONE);
                fileOpsB.setVisible(View.GONE);
                fileOpsC.setVisible(View.GONE);
                operationHandler.setVisibility(View.GONE);
                cancelBar.setText("Back to Search Result");
                cancelBar.setVisibility(View.VISIBLE);
                // The bar takes 70% of the screen width, with the scaled button height and weight
                // 1; a 1080-pixel screen gives a 756-pixel bar.
                cancelBar.setLayoutParams(ViewUtils.createWeightedLayoutParams((int) (getScreenWidth() * 0.7), ViewUtils.scaleHeight(buttonHeight), 1));
                sortHandler.setVisibility(View.GONE);
                webSearchBar.setVisibility(View.GONE);
                filterHandler.setVisibility(View.GONE);
                footerBar.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
            }
            else if (v == 0)//ノーマル
            {
                // Clearing fullScreen and nightMode here ends any pending copy or move. Only a
                // list left in selection mode is rebuilt: every selection is cleared, the list
                // reset and the adapter reapplied.
                boolean checkable = fileAdapter.checkable;
                fullScreen = false;
                nightMode = false;
                fileOpsA.setVisible(View.GONE);
                fileOpsB.setVisible(View.GONE);
                fileOpsC.setVisible(View.GONE);
                operationHandler.setVisibility(View.GONE);
                cancelBar.setVisibility(View.GONE);
                sortHandler.setVisibility(View.VISIBLE);
                webSearchBar.setVisibility(View.VISIBLE);
                filterHandler.setVisibility(View.VISIBLE);
                footerBar.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                AppState.mediaList.multiSelectMode = false;
                if (checkable)
                {
                    fileAdapter.checkable = false;
                    FileListAdapter adapter = fileList.getFileAdapter();

                    adapter.deselectAll();
                    fileList.reset();
                    fileList.applyAdapter(adapter, true);
                }
            }
        } catch (Exception e) { AppState.player.logException(e); throw null; }
    }
    //---------------------------------------------------------------------------------------------
    public View setViewMargins(View v,int x, int y) {
        // Sets only the left and top margins and keeps right and bottom. The view's layout params
        // must be MarginLayoutParams; otherwise the cast fails, an error dialog appears and null
        // is returned.
        try
        {
            ViewGroup.MarginLayoutParams llp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            llp.setMargins(x, y, llp.rightMargin, llp.bottomMargin);

            v.setLayoutParams(llp);
            return v;
        } catch (Exception e) {
            Dialogs.showError(AppState.player.stackTraceOf(e));
            return null;
        }
    }
    //---------------------------------------------------------------------------------------------
    public View setViewBounds(View v,int x, int y,int wid,int hi) {
        // Sets width, height and the left and top margins on RelativeLayout params, keeping the
        // right margin. A height of 0 also sets the bottom margin to y, so resetPanel's all-zero
        // Bounds leaves every margin except the right one at 0.
        try
        {
            RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) v.getLayoutParams();
            llp.width=wid;
            llp.height=hi;
            int bottom=llp.bottomMargin;
            if (hi==0) bottom=y;  //高さは項目をゴーンさせる場合に使う。

            llp.setMargins(x, y, llp.rightMargin, bottom);

            v.setLayoutParams(llp);
            return v;
        } catch (Exception e) {
            Dialogs.showError(AppState.player.stackTraceOf(e));
            return null;
        }
    }
    //---------------------------------------------------------------------------------------------
    public View applyBounds(View v,Bounds bds) {
        // Unpacks the Bounds into setViewBounds, so a zero height in bds triggers the same
        // bottom-margin rule.
        return setViewBounds(  v, bds.x, bds.y, bds.width, bds.height);
    }
    //---------------------------------------------------------------------------------------------
    public void createWebPanel(boolean updateBounds){
        // Builds the floating panel around pane 3 from getItem2, adds it to AppState.thumbCache
        // and puts it in display mode "2"; WebContainer.sFirstRun is set true on every creation.
        webPane =getItem2(3);

        // The default is a square 65% of the screen width at a scaled 10-pixel offset, so a
        // 1000-pixel screen gives 650 by 650. When updateBounds is true and saved middle bounds
        // exist, they replace both size and position.
        int wid = (int)(getScreenWidth() * 0.65);
        int hi=wid;
        webPanel = WebContainer.create(this, 3, webPane ,wid,hi);
        WebContainer.sFirstRun = true;

        AppState.thumbCache.addView(webPanel);

        webPanel.displayMode="2";
        int x= ViewUtils.scaleWidth(10);
        int y=x;

        Bounds rc=webPanel.loadMiddleBounds();

        if(updateBounds&&rc!=null){
            x=rc.x;
            y=rc.y;
            wid=rc.width;
            hi=rc.height;
        }
        setViewBounds(webPanel,x,y,wid,hi);
        AppState.mediaList.invalidate();


        // Dragging the title moves the panel; returning false leaves each event to the title's own
        // handling.
        webPanel.titleText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                // x and y are relative to the title view; touchDownX2 and touchDownY2 add the
                // origin of the title's rect so they can be tested against that rect from
                // getRelativeRect.
                float x = event.getX();
                float y = event.getY();

                Rect r=ViewUtils.getRelativeRect(AppState.activity.webPanel.titleText);

                AppState.activity.touchDownX2 = event.getX() + r.left;
                AppState.activity.touchDownY2 = event.getY() + r.top;

                if (event.getActionMasked()==MotionEvent.ACTION_DOWN) {

                    // A drag starts only when the converted point falls inside the title rect.
                    if (ViewUtils.containsPoint( AppState.activity.touchDownX2, AppState.activity.touchDownY2, r)){
                        AppState.activity.updateLayout();
                        dragging=1;
                        touchDownX=x;
                        touchDownY=y;
                        startLeft =AppState.activity.webPanel.getLeft();
                        startTop =AppState.activity.webPanel.getTop();
                    }

                }

                // The title moves with the panel, so x is measured against the moved title and
                // each delta is the step since the last layout. That is why the delta is added to
                // the panel's current left and top rather than to startLeft and startTop. lockFlag
                // stays true for the whole drag.
                if (event.getActionMasked()==MotionEvent.ACTION_MOVE){
                    if (dragging==1){
                        webPanel.lockFlag = true;
                        float deltaX = x - touchDownX;
                        float deltaY = y - touchDownY;

                        setViewMargins(AppState.activity.webPanel,(int)(AppState.activity.webPanel.getLeft()+deltaX),(int)(AppState.activity.webPanel.getTop()+deltaY));
                        AppState.mediaList.invalidate();

                    }
                }



                // On release the position is saved as the minimized bounds in mode "1" and as
                // middle bounds otherwise, so minimizeFloat and restorePanelBounds reopen the
                // panel where it was dropped. This also runs for a tap with no movement.
                if (event.getActionMasked()==MotionEvent.ACTION_UP){
                    webPanel.lockFlag=false;
                    Rect rc= ViewUtils.getRelativeRect(AppState.activity.webPanel);
                    Log.e("****ACTION_UP***","left ="+rc.left+" right ="+rc.right+" wid ="+(rc.right-rc.left));
                    dragging=0;

                    if (webPanel.displayMode=="1") webPanel.saveCurrentMinBounds(); //モード1の場合
                    else
                        webPanel.saveCurrentMiddleBounds();

                }


                return false;
            }
        });

    }
    //---------------------------------------------------------------------------------------------
    @Override
    public void onStopClicked()
    {
        // Passes the path of each direct entry of the current folder, files and subfolders alike,
        // to scanMediaFile, without descending into subfolders. listFiles gives null for a path
        // that is not a readable folder; that failure is logged and rethrown as a
        // NullPointerException.
        try
        {
            File f = new File(getCurrentPath());
            File[] files = f.listFiles();

            for (File inFile : files)
            {
                scanMediaFile(inFile.getPath());
            }
        } catch (Exception e)
        {
            AppState.player.logException(e);
            throw null;
        }
    }
    //---------------------------------------------------------------------------------------------
    public void confirmDelete(String fullPath,String orgName)
    {
        // A delete asks once for any item and a second time for folders; files are removed
        // straight after the first answer.
        class DeleteTask extends ConfirmDialog
        {
            @Override
            public void onPositive()
            {
                try
                {
                    if (new File(fullPath).isDirectory())//フォルダーの場合
                    {
                        class FolderDeleteTask extends ConfirmDialog
                        {
                            @Override
                            public void onPositive()
                            {
                               // Folder deletion runs off the UI thread behind a progress display
                               // fed by AppState.cache, which is cleared first. The rescan is
                               // posted to mainHandler from finally, so the list is rebuilt on the
                               // UI thread whether or not deleteFolder threw.
                               new Thread(new Runnable()
                               {
                                   @Override
                                   public void run()
                                   {
                                       AppState.cache.clear();
                                       AppState.mediaList.showProgress("Under Processing", "", AppState.cache);

                                       try
                                       {
                                           deleteFolder(fullPath);
                                           AppState.mediaList.hideProgress();
                                       }
                                       catch (Exception e)
                                       {
                                           AppState.mediaList.showError(AppState.player.stackTraceOf(e));
                                       }
                                       finally
                                       {
                                           AppState.activity.mainHandler.post(new Runnable()
                                           {
                                               @Override
                                               public void run()
                                               {
                                                   try
                                                   {
                                                       listScroll.save();
                                                       scanFolder(getCurrentPath(), SortField.NAME, false, true);
                                                       listScroll.restore();
                                                   }
                                                   catch (Exception e)
                                                   {
                                                       AppState.mediaList.showError(AppState.player.stackTraceOf(e));
                                                   }
                                               }
                                           });
                                       }
                                   }
                               }).start();
                            }
                        }

                        ConfirmDialog dialog = new FolderDeleteTask();
                        dialog.setup(
                                ConfirmDialog.TYPE_WARNING
                                , ""
                                , "["+orgName+"]"+getString(R.string.Delete_Folder_Really)//フォルダーを削除してもいいですか?
                                , "Yes"
                                , "No"
                                , ""
                        );
                        dialog.show2();
                    }
                    else//通常削除の場合
                    {
                        // A file is removed and the list reloaded with the current sort and
                        // hidden-file setting.
                        removeFile(fullPath);
                        reloadFolder(getCurrentPath(), sortKey, showHidden, true, true, true);
                    }
                } catch (Exception e)
                {
                    Dialogs.showError(AppState.player.stackTraceOf(e));
                }
            }
        }

        ConfirmDialog dialog = new DeleteTask();
        dialog.setup(
                ConfirmDialog.TYPE_WARNING
                , getString(R.string.Delete_Query)+"?"
                , "["+orgName+"]"  //を削除してもいいですか?
                , "Yes"
                , "No"
                , ""
        );
        dialog.show2();
    }
    //-----------------------------------------------------------------------------
    int indexOfName(String target){
        // Linear search by exact string match, returning -1 when the name is absent; a path that
        // is not an image of the listed folder therefore leaves currentIndex at -1.
        try
        {
            for(int i=0;i<fileNames.size();i++){
                if (fileNames.get(i).equals(target)) return i;
            }
            return -1;
        } catch (Exception e) { return -1; }
    }
    //----------------------------------------------
    public String resolveShortcut(String path){
        // Returns the first line of a .lnk or the link of a .url, matching the extension in any
        // case. Anything else gives null, and so does a read failure, because the catch is empty.
        String ret=null;
        try
        {
            if (path.toUpperCase().endsWith(".LNK")) ret=FileUtil.readFirstLine( path,false);
            else if (path.toUpperCase().endsWith(".URL")) {
                ret=FileUtil.readLink(path);}
        } catch (Exception e)
        {

        }
        return ret;
    }
    //-------------------------------------------------------------------------------
    /**
     * filePathに該当するUriを返す
     *
     * @param filePath ContentProviderを通して返すファイルのパス
     * @return Uri
     */
    public Uri toUri(String filePath)
    {
        // Makes the same Uri choice as openWithIntent: the app's FileProvider authority for
        // ordinary paths and the activity's document entry for document paths. A path outside the
        // roots the provider is configured for makes getUriForFile throw, and then null comes
        // back.
        try
        {
            File f = new File(filePath);
            Uri contentUri = null;

            if (!AppState.activity.isDocumentPath(filePath))
            {
                contentUri = FileProvider.getUriForFile(
                        this,
                        "myCom.Explorer999.fileprovider",
                        f);
            }
            else
            {
                contentUri = ((ExplorerActivity) AppState.appContext).getDocumentFor(filePath).getUri();
            }

            return contentUri;
        } catch (Exception e) {}

        return null;
    }
    //---------------------------------------------------------------------------------------------
    public WebPane getWebView(int inMode,boolean mode) {
        // Chooses the web pane for a mode. Mode 1 always uses the floating pane, creating the
        // panel first if missing with mode as its updateBounds flag. Mode 0 keeps an existing
        // currentPane, else prefers the floating pane, else switches the source to WEB_1 or WEB_2.
        // Mode -1 avoids the floating pane, switching to WEB_1 or WEB_2 when currentPane is null
        // or floating. Other modes return null.
        try
        {
            WebPane result = null;
            if (inMode==1) {
                logStep(1);
                if (!hasWebView()) createWebPanel(mode);
                result = webPane;
                currentPane = webPane;
            }
            else
            {
                if(inMode==0 )
                {
                    logStep (2);
                    if  (currentPane == null)
                    {
                        logStep (3);
                        if (hasWebView())
                        {
                            currentPane = webPane;
                            return webPane;
                        }
                        logStep (4);

                        // An unset index (-1) is treated as 1, so the first call opens WEB_1; any
                        // value other than 1 opens WEB_2.
                        if (webViewIndex==-1) webViewIndex=1;

                        if (webViewIndex==1){

                            logStep (5);
                            Log.e("***Prepare_WebView***","m_Currrent_==null : WEB_1 opened");

                            setCurrentSource( HistorySource.WEB_1);

                        } else {

                            logStep (6);
                            Log.e("***Prepare_WebView***","m_Currrent_==null : WEB_2 opened");
                            setCurrentSource( HistorySource.WEB_2);
                        }
                    }
                }
                else if (inMode==-1) {
                    logStep (7);
                    if (currentPane == null || currentPane ==webPane )
                    {
                        logStep (8);

                        if (webViewIndex==-1) {
                            logStep (9);
                            webViewIndex=1;
                        }

                        if (webViewIndex==1){

                            logStep (10);
                            setCurrentSource( HistorySource.WEB_1);

                        } else {
                            logStep (11);
                            setCurrentSource( HistorySource.WEB_2);
                        }
                    }
                }
                else
                {
                    return result;
                }
                // After setCurrentSource the result is whatever currentPane has become, so for
                // modes 0 and -1 the pane comes from setDisplayMode.
                result = currentPane;
            }

            return result;
        } catch (Exception ex) {
            AppState.player.logException(ex);
            throw null;
        }
    }
    //---------------------------------------------------------------------------------------------
    public boolean isSideBySideMode(){
        // Reads the Web_Side_by_Side_Mode preference, off by default.
        return MediaUtils.getBooleanPrefValue("Web_Side_by_Side_Mode",false);
    }
    //---------------------------------------------------------------------------------------------
    public boolean hasWebView(){
        // Tests the webPane reached through AppState.activity.
        if (AppState.activity.webPane!=null ) return true;
        else return false;
    }
    //---------------------------------------------------------------------------------------------
    public boolean isWebMode(){
        return AppState.activity.historySource==HistorySource.WEB_1 || AppState.activity.historySource==HistorySource.WEB_2;
    }
    //---------------------------------------------------------------------------------------------
    public void makeCopyInSameFolder(String fullPath,String orgName){
        // Works on files only; a folder gets a warning and nothing else. The suggested name is the
        // base name, then "(cp)", then whatever getExtension(orgName, true) returns, so "a.txt"
        // gives "a(cp)" followed by that extension part. If building the name throws, the default
        // stays null.
        if (new File(fullPath).isDirectory())
        {
            Dialogs.logWarning("",getString(R.string.This_Operate_Only_For_File));
            return;
        }
        //ディフォルトコピー名
        String defaultCopyName =null;

        try
        {
            defaultCopyName = FileUtil.getBaseName(orgName) + "(cp)" + FileUtil.getExtension(orgName, true);
        }
        catch (Exception e) {}

        class CopyNameDialog extends ConfirmDialog
        {
            @Override
            public void onPositive()
            {
                try
                {
                    // The typed name is trimmed and joined to the current folder. An existing
                    // target stops with a warning, and a false return from copyFileAs stops
                    // without reloading the list.
                    String destPath = getCurrentPath()+"/"+inputView.getText().toString().trim();

                    if (new File(destPath).exists())
                    {
                        Dialogs.logWarning("", AppState.activity.getString(R.string.Already_Exist));
                        return;
                    }
                    if (!copyFileAs(fullPath, getCurrentPath(), inputView.getText().toString().trim(), false, false))
                    {
                        return;
                    }
                    reloadFolder(getCurrentPath(), sortKey, showHidden, true, true, true);
                }
                catch (Exception e)
                {
                    Dialogs.showError(AppState.player.stackTraceOf(e));
                }
            }
        }

        ConfirmDialog dialog = new CopyNameDialog();
        dialog.setup(
                ConfirmDialog.TYPE_INFO
                , ""
                , getString(R.string.Input_Copy_Name)
                , "OK"
                , getString(R.string.Cancel_upper)
                , ""
        );
        dialog.withInput(defaultCopyName);
        dialog.show2();
    }
    //---------------------------------------------------------------------------------------------
    public void maximizeFloatNoHint(){
        maximizeFloat(false);
    }
    //---------------------------------------------------------------------------------------------
    public void maximizeFloatDelayed(int delay){
        // Posts maximizeFloatNoHint to mainHandler after delay milliseconds, so it runs on the UI
        // thread and shows no navigation toast.
        Runnable re = new Runnable() {
            @Override
            public void run()
            {
                maximizeFloatNoHint();
            }
        };

        AppState.activity.mainHandler.postDelayed(
                re
                , delay);
    }
    //---------------------------------------------------------------------------------------------
    public void maximizeFloat(boolean notify){

        // Fills the whole content frame from its top-left corner and sets display mode "3"; notify
        // adds a toast explaining how to navigate.
        Rect frame= ViewUtils.getRelativeRect(contentFrame);

        if (notify) Dialogs.showToastWithDuration("For Navigation, Swipe down or Drag-Up Bottom Border ",true);
        Log.e("*************","width ="+frame.width()+"  hi="+frame.height());

        setViewBounds(AppState.activity.webPanel,0,0,frame.width(),frame.height());
        AppState.mediaList.invalidate();
        AppState.activity.webPanel.displayMode="3";
        AppState.activity.updateLayout();
        // With FloatMaximizedHideTitleBar on (default true) the toolbar is hidden 1200 ms later,
        // but only if the panel is still in mode "3"; a restore or minimize in between keeps the
        // toolbar.
        if (AppState.activity.settings.getBoolean("FloatMaximizedHideTitleBar",true))
            AppState.activity.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    if (AppState.activity.webPanel.displayMode=="3")
                        AppState.activity.webPanel.toolBar.setVisibility(View.GONE);
                }
            },1200);
    }
    //---------------------------------------------------------------------------------------------
    public void setMaximizedPanel(){

        // Like maximizeFloat, but leaves twice the bottom bar's height free: a 2000-pixel frame
        // with a 120-pixel bar gives a panel 1760 pixels high. It neither touches the toolbar nor
        // calls updateLayout.
        Rect frame= ViewUtils.getRelativeRect(contentFrame);
        Rect r=  ViewUtils.getRelativeRect(AppState.activity.bottomBar);

        int bottomBarHeight=(r.bottom-r.top);
        Log.e("*************","width ="+frame.width()+"  hi="+frame.height());

        setViewBounds(AppState.activity.webPanel,0,0,frame.width(),frame.height()-bottomBarHeight*2);
        AppState.mediaList.invalidate();
        AppState.activity.webPanel.displayMode="3";
    }
    //---------------------------------------------------------------------------------------------
    public void restoreFloat()
    {
        // Restores without saving, reading the stored middle bounds.
        restorePanelBounds(false);
    }
    //---------------------------------------------------------------------------------------------
    @Override
    public void showDialog(){
        (new ThumbnailSizeDialog()).showPage();
    }
    /**
     * With isSave true the current bounds are recorded as middle bounds and reapplied; with false
     * the stored ones are loaded, and when none exist middleBounds computes a default from the
     * screen height. The toolbar that maximizeFloat may have hidden is shown again, and the
     * display mode becomes "2".
     */
    public void restorePanelBounds(boolean isSave){
        Bounds panelSize= isSave ? saveCurrentBounds(webPanel):webPanel.loadMiddleBounds();
        if (panelSize==null) panelSize=webPanel.middleBounds(getScreenHeight());

        applyBounds(webPanel, panelSize);

        AppState.activity.webPanel.toolBar.setVisibility(View.VISIBLE);
        AppState.mediaList.invalidate();
        AppState.activity.webPanel.displayMode="2";
    }
    //---------------------------------------------------------------------------------------------
    public void minimizeFloat(){

        // Uses the stored minimized bounds, or titleBarBounds for the screen height when none are
        // saved, and sets display mode "1". As in resetPanel, the previous displayMode is kept in
        // state unless the panel is already in mode one, and currentPane is cleared outside web
        // mode.
        Bounds panelSize0=webPanel.loadMinBounds();
        if(panelSize0==null) panelSize0=webPanel.titleBarBounds(getScreenHeight());

        applyBounds(AppState.activity.webPanel,  panelSize0);

        AppState.activity.webPanel.toolBar.setVisibility(View.VISIBLE);
        AppState.mediaList.invalidate();
        if(!AppState.activity.webPanel.isModeOne()) AppState.activity.webPanel.state= AppState.activity.webPanel.displayMode;
        AppState.activity.webPanel.displayMode="1";

        if (AppState.activity.isWebMode()) AppState.activity.switchWebView(AppState.activity.webViewIndex);
        else currentPane =null;

    }
    //---------------------------------------------------------------------------------------------
    @Override
    public void saveValue(String sourcePath,String orgName){
        // The copy counterpart of setTitle2, with the same three buttons: OK raises nightMode
        // instead of fullScreen, and the neutral button copies into AppState.pendingDelete.path.
        class CopyTask extends ConfirmDialog
        {
            @Override
            public void onPositive()
            {
                try {
                    if (historySource!=HistorySource.EXPLORER) setCurrentSource(  HistorySource.EXPLORER);
                    currentTarget=sourcePath;

                    nightMode = true;
                    setVolume(2);
                } catch (Exception e)
                {
                    Dialogs.logError("Copy Failed", AppState.player.stackTrace(e));
                }
            }

            @Override
            public void onNeutral()
            {
                try {
                    String mDestFile = "";

                    if (AppState.pendingDelete.path.equals("/"))
                    {
                        mDestFile = "/" + FileUtil.getFileName(sourcePath);
                    }
                    else
                    {
                        mDestFile = AppState.pendingDelete.path + "/" + FileUtil.getFileName(sourcePath);
                    }

                    // The neutral path also records currentTarget, which setTitle2's neutral path
                    // does not.
                    currentTarget=sourcePath;

                    if (new File(sourcePath).isDirectory())
                    {
                        // A folder with no same-named entry at the target is copied with
                        // copyFileWithPrompt, first flag false and overwrite false. If such an
                        // entry exists, the warning must be confirmed, after which overwrite is
                        // true.
                        if(!FileUtil.fileExists(mDestFile)){
                            copyFileWithPrompt(sourcePath, AppState.pendingDelete.path, false, false, "6");
                            return;
                        }
                        String msg = getString(R.string.Overwrite_title) + FileUtil.getFileName(sourcePath) + "]";
                        String title = getString(R.string.Overwrite_Folder_honbun);

                        Dialogs.showWarningDialog(msg, title, hostActivity, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which){

                                try
                                {
                                    copyFileWithPrompt(sourcePath, AppState.pendingDelete.path, false, true, "5");

                                }
                                catch (Exception e)
                                {

                                    AppState.mediaList.showError(AppState.player.stackTraceOf(e));
                                }

                            }
                        });
                    }
                    else
                    {
                        // A file goes through copyFile and the destination folder is rescanned by
                        // name. The early return means the warning below is shown only when the
                        // target already exists.
                        if(!FileUtil.fileExists(mDestFile)) {

                            copyFile(sourcePath, AppState.pendingDelete.path, true);
                            scanFolder(AppState.pendingDelete.path, SortField.NAME, false, true);
                            return;
                        }

                        String msg = getString(R.string.Overwrite_title) + FileUtil.getFileName(sourcePath) + "]";
                        String title = getString(R.string.Overwrite_File_honbun);

                        Dialogs.showWarningDialog(msg, title, hostActivity, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                try
                                {
                                    copyFile(sourcePath, AppState.pendingDelete.path, true);
                                    scanFolder(AppState.pendingDelete.path, SortField.NAME, false, true);

                                }
                                catch (Exception e)
                                {

                                    AppState.mediaList.showError(AppState.player.stackTraceOf(e));
                                }
                            }
                        });
                    }
                } catch (Exception e)
                {
                    Dialogs.logError("Copy Failed", AppState.player.stackTrace(e));
                }
            }
        }


        ConfirmDialog dialog = new CopyTask();
        dialog.setup(
                0
                , getString(R.string.Select_Destination_Title) + "\n[" + orgName + "]"
                , getString(R.string.Select_Destination_Copy_honbun)
                , "OK"
                , getString(R.string.Cancel_upper)
                , getString(R.string.To_Tree_Root)
        );

        dialog.show2();
    }
    //---------------------------------------------------------------------------------------------
    public  void openFileAt(int mode,String path,SortField sort,boolean isRandom){//File Listでお開く時
        // Mode 1 with an image extension first builds the folder's image list and finds the path
        // in it, so nextFile and previousFile can step from there; SIZE and EXT sorts fall back to
        // NAME for that list. Every mode then opens the path through openInWebView, and failures
        // are only logged.
        try
        {
            if (mode ==1){
                String ext = FileUtil.extensionOf(path).toUpperCase();
                // imageExtensions is searched for ",EXT,", so it must be a comma-separated list
                // with commas at both ends; "JPG" matches ",JPG," but not ",JPGX,".
                if (MediaTypes.imageExtensions.indexOf("," + ext + ",") >= 0) {
                    SortField sortType = SortField.NAME;
                    loadSupportedFiles(path,sort==SortField.SIZE||sort==SortField.EXT?SortField.NAME:sort,isRandom);
                    currentIndex =indexOfName(path);
                }
            }
            AppState.activity.openInWebView(mode, path);
        }
        catch (Exception e)
        {
            AppState.player.logQuietly(e);
        }
    }
    //---------------------------------------------------------------------------------------------
    public void nextFile(){
        // Steps forward with wrap-around: with three images index 2 goes to 0, and an unset -1
        // goes to 0. An empty list returns at once, and failures are swallowed.
        if(fileNames.size()==0) return;
        try
        {
            currentIndex = (currentIndex + 1 > fileNames.size() - 1) ? 0 : currentIndex + 1;
        }
        catch (Exception e) { }
        try
        {
            AppState.activity.openInWebView(1,fileNames.get(currentIndex));
        }
        catch (Exception e) { }

    }
    //---------------------------------------------------------------------------------------------
    public void previousFile(){
        // Steps back with wrap-around: with three images index 0 goes to 2, and -1 also goes to 2
        // because -2 is below zero.
        if(fileNames.size()==0) return;

        try
        {
            currentIndex = ((currentIndex - 1) < 0 ? fileNames.size() : currentIndex) - 1;
        }
        catch (Exception e) { }
        try
        {
            AppState.activity.openInWebView(1,fileNames.get(currentIndex));
        }
        catch (Exception e) { }

    }
    //---------------------------------------------------------------------------------------------
    public List<String> loadSupportedFiles(String targetFile,SortField sortType,boolean isRandom)
    {try {
        // Lists only files (FilterMode.FILE) of the target file's parent folder, or of the
        // activity's current folder when targetFile is null, in the given sort or random order,
        // and keeps those with image extensions. The returned list is fileNames itself.
        String targetPath;
        if (targetFile!=null) targetPath= FileUtil.getParentPath(targetFile);
        else targetPath=AppState.activity.getCurrentPath();

        // fileNames is cleared before listing, so a failure returns null and leaves the list empty
        // or partly filled.
        fileNames.clear();
        String exts = MediaTypes.imageExtensions;
        this.sortType = sortType;
        List<FileItem3> fileItems = FileLister.listDirectory(targetPath, sortType, isRandom, SelectionFilters.FilterMode.FILE, 1, null);


        for (int i = 0; i < fileItems.size(); i++) {
            String name = fileItems.get(i).path;
            String ext = FileUtil.extensionOf(name).toUpperCase();
            if (exts.indexOf("," + ext + ",") >= 0) fileNames.add(name);

        }
        return fileNames;
    }
    catch (Exception e0) {
        return null;
    }
    }
    //---------------------------------------------------------------------------------------------
    public void openWithDefaultHandler(String fullPath)
    {
        // A null type makes dispatchOpen use the registry's default handler for the extension.
        dispatchOpen(fullPath,null);
    }
    //---------------------------------------------------------------------------------------------
    public void dispatchOpen(String path, String openType)
    {
        // The handler registry is looked up by the uppercased extension. With no openType given,
        // its default key is taken, which can differ for document paths; unknown keys reach
        // default and do nothing.
        try
        {
            String ext = FileUtil.getExtension(path, false);
            OpenWithRegistry reg=callResolver.resolveCallHandler(ext.toUpperCase());

            if (StringUtil.isNullOrEmpty(openType))//指定されていない場合
            {
                openType=reg.getDefaultKey(isDocumentPath(path));
            }

            switch (openType)
            {
                // isOpen is read before startVideo. A player that was not yet running gets 500 ms
                // after startVideo before openFolder is called on it; a running one gets the path
                // at once.
                case "Video_Player":
                    boolean isOpen=isVideoPlaying();
                    startVideo(true,true);
                    if (!isOpen)  AppState.activity.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            videoPlayer.openFolder(path);
                        } }, 500);
                    else videoPlayer.openFolder(path);
                    return;

                case "Music_Service":
                    startMusic(true, path);
                    return;

                case "Browser_Call":
                case "Browser_Call_Float":
                    // Local paths that do not exist are dropped silently; paths starting with
                    // lowercase "http" skip the existence check.
                    if (!path.startsWith("http") && !new File(path).exists()) return;

                    // Video types from searchIndex.videoTypes and audio extensions get mode 1, the
                    // floating pane, and other files get mode 0; a float request forces 1 in every
                    // case.
                    if (!AppState.searchIndex.videoTypes.contains(ext.toUpperCase()) && MediaTypes.audioExtensions.indexOf("," + ext.toUpperCase() + ",") < 0)
                        browserMode = 0;
                    else
                        browserMode = 1;

                    if (openType.equals("Browser_Call_Float")) browserMode = 1;

                    searchResultPane.toggleOrientation();

                    if (AppState.activity.searchMode==2) searchMode=1;//検索モード
                    AppState.mediaList.setBusy(true);
                    StringUtil.setCurrentName(FileUtil.getFileName(path));
                    openFileAt(browserMode, path, sortKey, showHidden);
                    return;

                case "New_Call":
                    // MimeTypeMap gives null for unknown extensions, and openWithIntent then asks
                    // the ContentResolver instead.
                    openWithIntent(path, MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase()));
                    return;

                case "Old_Call":
                    openFileWithMime(path, ext);
                    return;

                case "Editor_Call":
                    isVideoPlaying();

                    searchResultPane.toggleOrientation();

                    if (AppState.activity.searchMode==2) searchMode=1;//検索モード
                    // The editor pane is shown only if load reports success.
                    if (AppState.activity.editorPane.load(path)) {
                        AppState.activity.editorPane.show();
                        Log.e("===============","Priority_Call()");
                    }

                    return;

                default:
                    break;
            }

        }

        catch (Exception e) {
            Dialogs.showError( AppState.player.stackTraceOf(e));
        }

    }
    //---------------------------------------------------------------------------------------------
    class MultiSelectMenu extends OptionDialog
    {
        @Override
        public void onItemChosen(String inValue,String menuID)
        {
            // Runs only when at least one row is checked. Ids 26, 30 and 27 are delete, copy and
            // move, matching the labels this menu is set up with in onItemLongSelected.
            if (fileAdapter.countSelected() == 0)
            {
                Dialogs.logWarning("", "File Not Selected");
                return;
            }

            if (menuID.equals("26"))//削除
            {

                class DeleteTask extends ConfirmDialog
                {
                    @Override
                    public void onPositive()
                    {
                        // Deletion runs on a worker thread and deleteSelected receives the
                        // adapter's whole item list. Both outcomes post the same reset to the UI
                        // thread: back to mode 0, selection cleared, and the current folder
                        // rescanned at the same scroll position.
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                AppState.cache.clear();
                                AppState.mediaList.showProgress("Under Processing", "", AppState.cache);

                                boolean success = false;
                                try
                                {
                                    success = deleteSelected(fileAdapter.items);         //削除
                                    AppState.mediaList.hideProgress();
                                }
                                catch (Exception e)
                                {
                                    AppState.mediaList.showError(AppState.player.stackTraceOf(e));
                                }
                                finally
                                {
                                    if (!success)
                                    {
                                        AppState.activity.mainHandler.post(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                try
                                                {

                                                    setVolume(0);

                                                    fileList.getFileAdapter().deselectAll();
                                                    listScroll.save();
                                                    scanFolder(getCurrentPath(), SortField.NAME, false, true);

                                                    listScroll.restore();
                                                }
                                                catch (Exception e)
                                                {
                                                    AppState.mediaList.showError(AppState.player.stackTraceOf(e));
                                                }
                                            }
                                        });

                                        return;
                                    }

                                    AppState.activity.mainHandler.post(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            try
                                            {

                                                setVolume(0);

                                                fileList.getFileAdapter().deselectAll();
                                                listScroll.save();
                                                scanFolder(getCurrentPath(), SortField.NAME, false, true);

                                                listScroll.restore();
                                            }
                                            catch (Exception e)
                                            {
                                                AppState.mediaList.showError(AppState.player.stackTraceOf(e));
                                            }
                                        }
                                    });
                                }
                            }
                        }).start();

                    }
                }

                ConfirmDialog dialog = new DeleteTask();
                dialog.setup(
                        ConfirmDialog.TYPE_WARNING
                        , ""
                        //件　削除されます よろしいですか?
                        , fileAdapter.countSelected() + getString(R.string.Count_Items_Will_Deleted)
                        , "OK"
                        , getString(R.string.Cancel_upper) //キャンセル
                        , ""
                );
                dialog.show2();
            }

            if (menuID.equals("30"))//コピー
            {
                if (historySource !=HistorySource.EXPLORER)
                    setCurrentSource(HistorySource.EXPLORER);

                // Copy first brings the tree to the drive's root, so destination picking starts from the top.
                loadFolder(AppState.pendingDelete.resolvedPath);                //コピー先選択/最上位フォルダーへ移動します



                // OK raises nightMode and enters destination picking; the neutral button pastes
                // straight into AppState.pendingDelete.path in the background.
                class CopyDestinationDialog extends ConfirmDialog
                {
                    @Override
                    public void onPositive()
                    {
                        try
                        {
                            if (historySource !=HistorySource.EXPLORER)
                                setCurrentSource(HistorySource.EXPLORER);
                            nightMode = true;
                            setVolume(2);
                        }
                        catch (Exception e)
                        {
                            Dialogs.logError("", AppState.player.stackTraceOf(e));
                        }
                    }

                    @Override
                    public void onNeutral()
                    {
                        nightMode = true;
                        pasteInBackground(AppState.pendingDelete.path);
                    }
                }

                ConfirmDialog dialog = new CopyDestinationDialog();
                dialog.setup(
                        ConfirmDialog.TYPE_INFO
                        , getString(R.string.Select_Destination_Title)  //コピー先選択
                        , getString(R.string.Select_Destination_Copy_honbun)
                        , "OK"
                        , getString(R.string.Cancel_upper) //キャンセル
                        , getString(R.string.To_Tree_Root) //最上位へ
                );
                dialog.show2();
            }

            if (menuID.equals("27"))//移動
            {
                // Same pair of buttons as the copy dialog, but it raises fullScreen, which marks
                // the pending action as a move.
                class MoveDestinationDialog extends ConfirmDialog
                {
                    @Override
                    public void onPositive()
                    {
                        try
                        {
                            if (historySource !=HistorySource.EXPLORER)
                                setCurrentSource(HistorySource.EXPLORER);

                            fullScreen = true;
                            setVolume(2);
                        }
                        catch (Exception e)
                        {
                            Dialogs.logError("", AppState.player.stackTraceOf(e));
                        }
                    }

                    @Override
                    public void onNeutral()
                    {
                        try
                        {
                            fullScreen = true;
                            pasteInBackground(AppState.pendingDelete.path);
                        }
                        catch (Exception e)
                        {
                            Dialogs.logError("", AppState.player.stackTraceOf(e));
                        }
                    }
                }

                ConfirmDialog dialog = new MoveDestinationDialog();
                dialog.setup(
                        ConfirmDialog.TYPE_INFO
                        , getString(R.string.Select_Destination_Title)  //コピー先選択
                        , getString(R.string.Select_Destination_Move_honbun)
                        , "OK"
                        , getString(R.string.Cancel_upper) //キャンセル
                        , getString(R.string.To_Tree_Root) //最上位へ
                );
                dialog.show2();
            }
        }
    }
    //---------------------------------------------------------------------------------------------
    class ItemMenu extends OptionDialog
    {
        String itemPath;
        String itemName;
        boolean isFolder = false;

        /**
         * Must be called before the menu is shown so onItemChosen has the item; it returns the
         * menu itself so calls can be chained.
         */
        public OptionDialog setItem(String itemPath,String itemName,boolean isFolder)
        {
            this.itemPath = itemPath;
            this.itemName = itemName;
            this.isFolder = isFolder;


            return this;
        }

        @Override
        public void onItemChosen(String inValue,String menuID)
        {
            if (menuID.equals("Rename"))
            {
                renameItem(itemPath);
            }
            else if (menuID.equals("Extension_Setting"))//拡張子設定
            {
                String ext = FileUtil.getExtension(itemPath, false).toUpperCase();

                // The settings page opens at once unless the extension is a video or audio type
                // and a player is running; in that case a warning appears and confirming it closes
                // both players first.
                if ((!AppState.searchIndex.videoTypes.contains(ext) && MediaTypes.audioExtensions.indexOf("," + ext + ",") < 0) || (!isVideoPlaying() && !isMusicPlaying()))
                {
                    extensionSettings.reset();
                    extensionSettings.loadFor(ext, isFolder);
                    extensionSettings.applyFor(ext, isFolder, true);
                }
                else
                {
                    Dialogs.showWarningDialog("", "Video and Music Player will close", hostActivity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            try
                            {
                                stopVideo(false);
                                stopMusic(false);

                                extensionSettings.reset();
                                extensionSettings.loadFor(ext, isFolder);
                                extensionSettings.applyFor(ext, isFolder, true);
                            }
                            catch (Exception e)
                            {
                                AppState.mediaList.showError(AppState.player.stackTraceOf(e));
                            }
                        }
                    });
                }
            }
            else if (menuID.equals("Create_Shortcut"))//ショートカット作成
            {
                putSetting(itemPath, itemName);
            }
            else if (menuID.equals("Music_Service"))
            {
                dispatchOpen(itemPath,"Music_Service");
            }
            else if (menuID.equals("Video_Player"))
            {
                dispatchOpen(itemPath,"Video_Player");
            }
            else if (menuID.equals("Open_Video_File_Folder"))
            {
                // This entry is offered only for .vlnk files; the video path saved in the shortcut
                // is read and its parent folder opened.
                String videoPath = videoPlayer.readSavedPath(itemPath);

                openFolder(FileUtil.getParentDir(videoPath),SortField.NAME,false,true,false);
            }
            else if (menuID.equals("Browser_Call_Float"))
            {
                fileHistory.add(itemPath);
                // Shortcuts are resolved to their targets before the browser sees them; the float
                // variant logs the original item in fileHistory first.
                if(itemPath.toUpperCase().endsWith(".LNK")||itemPath.toUpperCase().endsWith(".URL")) itemPath=resolveShortcut(itemPath);
                dispatchOpen(itemPath,"Browser_Call_Float");
            }
            else if (menuID.equals("Browser_Call"))
            {
                if(itemPath.toUpperCase().endsWith(".LNK")||itemPath.toUpperCase().endsWith(".URL")) itemPath=resolveShortcut(itemPath);
                dispatchOpen(itemPath,"Browser_Call");
            }
            else if (menuID.equals("File_Search"))
            {
                // In search-result mode (1) a confirmation discards the current result: searchMode
                // returns to 0 and the view to normal before the new search at itemPath.
                if (AppState.activity.searchMode==1)
                    Dialogs.showWarningDialog(//検索結果表示モード
                            getString(R.string.Search_Result_Mode)
                            , getString(R.string.Confirm_Search_Discarding_Cur_Result) //現在表示中の検索結果を破棄し、新しい検索を開始しますか?
                            , hostActivity
                            , new DialogInterface.OnClickListener(){//検索結果表示モード
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    try
                                    {
                                        AppState.activity.searchMode=0;
                                        setVolume(0);
                                        openPath2(itemPath);
                                    } catch (Exception e)
                                    {
                                        Dialogs.showError(AppState.player.stackTraceOf(e));
                                    }

                                }
                            }
                    );
                else  openPath2(itemPath);
            }
            else if (menuID.equals("Delete"))
            {
                confirmDelete(itemPath, itemName);
            }
            else if (menuID.equals("Create_New_File"))
            {
                createNewFile();
            }
            else if (menuID.equals("Create_New_Folder"))
            {
                createNewFolder();
            }
            else if (menuID.equals("New_Call"))
            {
                String extension = FileUtil.getExtension(itemPath, false);
                // A file without an extension is ignored here.
                if (extension.equals("")) return;
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                openWithIntent(itemPath, mimeType);
            }
            else if (menuID.equals("Old_Call"))
            {
                openFile(itemPath);
            }
            else if (menuID.equals("Editor_Call"))
            {
                // The video player is stopped before the editor loads.
                if(isVideoPlaying()) stopVideo(false);

                if (AppState.activity.editorPane.load(itemPath)) {
                    AppState.activity.editorPane.show();
                    Log.e("===============","ファイルシングルメニュー");
                }

            }
            else if (menuID.equals("Browser_Call"))
            {
                AppState.activity.openInWebView(1, itemPath);
            }
            else if (menuID.equals("Play_Sequentially")) {
                String ext = FileUtil.extensionOf(itemPath).toUpperCase();
                // Video extensions get a playlist page and image extensions an image page;
                // playlistPath is then opened in both cases, and for any other type too.
                if( AppState.searchIndex.videoTypes.contains(ext)) writePlaylistPage(itemPath);
                else if(MediaTypes.imageExtensions.indexOf("," + ext + ",") >= 0) writeImagePage(itemPath);

                AppState.activity.openWithDefaultHandler(playlistPath);
            }
            else if (menuID.equals("Play_Repeatedly")) {
                // setTag takes the item, and then the loop page is opened with the default
                // handler.
                setTag(itemPath);

                AppState.activity.openWithDefaultHandler(loopPagePath);
            }
            else if (menuID.equals("Open_with_Float_Window"))
            {
                dispatchOpen(itemPath,"Browser_Call_Float");
            }
            else if (menuID.equals("Make_Copy_in_Same_Folder"))//同じファイルでコピーを作成
            {
                makeCopyInSameFolder(itemPath, itemName);
            }
            else if (isSelected("Browse"))
            {
                // The current path is read before the source switch and navigated to afterwards,
                // and a failing switch is ignored.
                String currentPath=getCurrentPath();
                try
                {
                    setCurrentSource(HistorySource.EXPLORER);
                } catch (Exception e)
                {

                }
                navigateTo(currentPath);


            }
            else if (menuID.equals("14"))//サムネイルサイズ変更
            {
                showDialog();
            }
            else if (isSelected("Only Link"))
            {
                // Removes rows not ending in ".lnk" (any case) in place; the index advances only
                // when a row is kept.
                for (int i = 0; i != fileAdapter.items.size(); )
                {
                    if (!fileAdapter.items.get(i).fileName.toUpperCase().endsWith(".LNK"))
                    {
                        fileAdapter.items.remove(i);
                    }
                    else
                    {
                        i++;
                    }
                }
                fileAdapter.thumbCache.clear();
                fileList.applyAdapter(fileAdapter, true);
            }
            else if (menuID.equals("28"))//ファイル選択
            {
                setVolume(1);
            }
            else if (menuID.equals("Copy_File_Name"))
            {
                copyToClipboard(itemName);
            }
            else if (menuID.equals("Copy_Path"))
            {
                copyToClipboard(itemPath);
            }
            else if (menuID.equals("Edit_as_Text"))
            {
                dispatchOpen(itemPath, "Editor_Call");
            }
            else if (isSelected("Set Start_with"))
            {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://"+itemPath), "text/plain");
                // OK stores the typed text under the extension of extra in both settings and
                // fileHub; the negative button stores an empty string there. itemName is passed to
                // configure along with the labels.
                class ShortcutNameDialog extends ConfirmDialog
                {
                    @Override
                    public void onPositive()
                    {
                        settings.putString(FileUtil.extensionOf(extra), inputView.getText().toString());
                        AppState.appContext.fileHub.saveSetting(FileUtil.extensionOf(extra), inputView.getText().toString());
                    }
                    @Override
                    public void onNegative()
                    {
                        settings.putString(FileUtil.extensionOf(extra), "");
                        AppState.appContext.fileHub.saveSetting(FileUtil.extensionOf(extra), "");
                    }
                }
                ConfirmDialog dialog = new ShortcutNameDialog();
                dialog.configure(
                        ConfirmDialog.TYPE_INFO
                        , ""
                        , "Enter Class Path"
                        , "OK"
                        , "remove App"
                        , getString(R.string.Cancel_upper)
                        ,itemName
                        , ""

                );
                dialog.show2();

            }
            else if (menuID.equals("Move"))//移動
            {
                // Move goes to setTitle2 and Copy to saveValue.
                setTitle2(itemPath, itemName);
            }
            else if (menuID.equals("Copy"))//コピー
            {
                saveValue(itemPath, itemName);
            }

            else if (menuID.equals("15"))//ソートタイプ
            {
                sortByDialog();
            }
        }
    }
    //---------------------------------------------------------------------------------------------
    class ItemListener extends FileListAdapter
    {


        /**
         * Row height comes from Row_Height_FileList, 30 by default, scaled to the screen.
         */
        @Override
        public void onReset()
        {
            padding = ViewUtils.scaleHeight(settings.getInt("Row_Height_FileList", 30));
        }

        @Override
        public void onItemTap(int id)
        {
            try
            {
                // In selection mode a tap does not open the item.
                if (fileAdapter.checkable)
                {
                    return;
                }

                FileItem3 item = (FileItem3) fileList.getAdapter().getItem(id);

                openItem(item.path, false);
            }
            catch (Exception e)
            {
                Dialogs.showError(AppState.player.stackTraceOf(e));
            }
        }

        /**
         * A long tap reuses onItemLongSelected with no parent view.
         */
        @Override
        public void onItemLongTap(int id)
        {
            try
            {
                onItemLongSelected(null, id, 0);
            }
            catch (Exception e)
            {
                Dialogs.showError(AppState.player.stackTraceOf(e));
            }
        }

        /**
         * Opens the item like a tap, but without the selection-mode check.
         */
        @Override
        public void onItemSelected(View parent, int id, long position)
        {
            try
            {
                FileItem3 item = (FileItem3)fileList.getAdapter().getItem(id);

                openItem(item.path, false);
            }
            catch (Exception e)
            {

                Dialogs.showError(AppState.player.stackTraceOf(e));
            }
        }

        /**
         * Always returns true, so every long press is consumed, including one where no menu is
         * shown.
         */
        @Override
        public boolean onItemLongSelected(View parent, int id, long position)
        {
            try
            {
                FileItem3 item = (FileItem3) fileList.getAdapter().getItem(id);

                String name = item.fileName;

                // While a copy or move is pending, any long press only offers to abort; yes clears
                // fullScreen and returns the activity to view mode 0.
                if (fullScreen || nightMode)
                {
                    class AbortCopyDialog extends ConfirmDialog
                    {
                        @Override
                        public void onPositive()
                        {
                            try
                            {
                                fullScreen = false;
                                AppState.activity.setVolume(0);
                            }
                            catch (Exception e)
                            {
                                Dialogs.logError("", AppState.player.stackTraceOf(e));
                            }
                        }
                    }

                    ConfirmDialog dialog = new AbortCopyDialog();
                    dialog.setup(
                            ConfirmDialog.TYPE_WARNING
                            , getString(R.string.Under_Copy_Move)//コピー/移動中になっています
                            , getString(R.string.Abort_Copy_Move_query)//中止しますか?
                            , "Yes"
                            , "No"
                            , ""
                    );
                    dialog.show2();
                    return true;
                }
                else
                {
                    // Hint mode shows up to 150 characters of the file as a toast, or an empty
                    // toast when only whitespace comes back.
                    if (hintMode)
                    {
                        String text = FileUtil.readTextUpTo(item.path, 150);

                        if (text.trim().length() == 0)
                        {
                            Dialogs.showToast("");
                        }
                        else
                        {
                            Dialogs.showToastWithDuration(text, false);
                        }

                        return true;
                    }
                    else if (!fileList.getFileAdapter().checkable)
                    {
                        String t = item.path;
                        boolean	isDir	= item.isDirectory;
                        String	ext	= FileUtil.extensionOf(t);

                        String	extMenu	= "";
                        String	video	= "";
                        String	selMode	= "";

                        // The menu is assembled from "label,id,," pieces. Folders add a
                        // folder-settings label and File_Search; files with an extension add an
                        // Extension_Setting entry naming the extension, plus the registry's
                        // enabled handler entries.
                        if ((isDir))
                        {
                            extMenu	= getString(R.string.Setting_Folder_title);//フォルダ設定
                            selMode	= getString(R.string.File_Search_aster)+",File_Search,,";
                        }
                        else if (!ext.equals(""))
                        {
                            extMenu	=getString(R.string.Extension_Setting)+" [."+ext+"]";
                        }
                        else
                        {
                            extMenu	="";
                        }

                        String     opmenu  = "";
                        String     extStr  = "";

                        if(new File(t).isDirectory())
                        {
                            extStr="";
                        }
                        else
                        {
                            extStr=FileUtil.getExtension(t,false).toUpperCase();

                            opmenu =callResolver.resolveCallHandler(extStr).getEnabledSummary(isDocumentPath(t));

                            // VLNK files also get the Open_Video_File_Folder entry.
                            if (extStr.equals("VLNK"))
                            {
                                video="Open Video File Folder,Open_Video_File_Folder,,";
                            }
                        }

                        String editor = "";
                        // Text editing is offered unless the extension is a video, audio or image
                        // type.
                        if (!AppState.searchIndex.videoTypes.contains(extStr) && MediaTypes.audioExtensions.indexOf("," + extStr + ",") < 0 && MediaTypes.imageExtensions.indexOf("," + extStr + ",") < 0)
                        {
                            editor = getString(R.string.Edit_as_Text)+ ",Edit_as_Text,,";
                        }

                        // The single-item menu appears only for the explorer source or in web
                        // mode; otherwise the long press shows nothing.
                        if (historySource == HistorySource.EXPLORER||AppState.activity.isWebMode())
                        {
                            ItemMenu menu = new ItemMenu();
                            menu.setItem(t, name, isDir);
                            menu.setup("Select Operation"
                                    , getString(R.string.Create_New_Folder)+",Create_New_Folder,,"//フォルダ作成
                                    + getString(R.string.Create_New_File)+",Create_New_File,,"//ファイル作成
                                    + getString(R.string.Rename)+",Rename,,"//名前変更
                                    + getString(R.string.Move)+",Move,,"//移動
                                    + getString(R.string.Copy)+",Copy,,"//コピー
                                    + selMode
                                    + opmenu
                                    + (!extMenu.equals("")?extMenu+",Extension_Setting,,":"")
                                    + video
                                    + getString( R.string.Copy_File_Name)+",Copy_File_Name,,"//ファイル名をコピー
                                    + getString(R.string.Copy_Path)+",Copy_Path,,"//パスをコピー
                                    + getString(R.string.Make_Copy_in_Same_Folder)
                                    + ",Make_Copy_in_Same_Folder,,"//同じフォルダーにコピーを作成
                                    + getString(R.string.Create_Shortcut)+",Create_Shortcut,,"//ショートカット作成
                                    + editor
                                    + getString(R.string.Delete)+",Delete,," //削除
                            );
                            menu.show3();
                        }
                    }
                    else
                    {
                        // The ids 30, 27 and 26 here must match the checks in
                        // MultiSelectMenu.onItemChosen.
                        OptionDialog menu1 = new MultiSelectMenu();
                        menu1.setup(getString(R.string.Select_Operation_Multi_title),

                                getString(R.string.Copy) + ",30,,"
                                        + getString(R.string.Move) + ",27,,"
                                        + getString(R.string.Delete) + ",26,,"
                        );




                        menu1.show3();
                    }
                    return true;
                }
            } catch (Exception ex)
            {
                // On failure only the message is shown, and true is still returned.
                Dialogs.showError(ex.getMessage());
                return true;
            }
        }

        /**
         * Shows a two-entry menu for a new file or a new folder, and always returns false.
         */
        @Override
        public boolean canSelect(View item)
        {
            try
            {
                myCommon.OptionDialog menu;
                menu = new ItemMenu();

                menu.setup(  "File Operation" //ファイル操作
                        ,  getString(R.string.Create_New_File)+",Create_New_File,,"//ファイル作成
                        + getString(R.string.Create_New_Folder)+",Create_New_Folder,,"//フォルダ作成
                );

                menu.show3();

                return false;
            } catch (Exception ex)
            {
                Dialogs.showError(ex.getMessage());
                return false;
            }
        }
    }
}
