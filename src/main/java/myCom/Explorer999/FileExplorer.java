/*
 * Drives the folder tree pane of a file browser: taps expand, collapse and open folders, and a
 * long press either shows a folder menu or, while a copy or move is pending, takes the pressed
 * folder as its destination. Touches reach the nested ItemListener, which calls the outer methods
 * for the delete, rename, shortcut, home-folder and search actions. State is shared through the
 * nightMode and fullScreen flags, which the long-press code treats as the copy and move
 * destination modes. It is also shared through AppState fields such as the home folder, the
 * resolved path and the link path list. Folder deletion runs on a worker thread and posts its tree
 * refresh back through the main handler.
 */
package myCom.Explorer999;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;

import androidx.documentfile.provider.DocumentFile;
import myCommon.AppState;
import myCommon.ConfirmDialog;
import myCommon.Dialogs;
import myCommon.FileItem3;
import myCommon.FileUtil;
import myCommon.OptionDialog;
import myCommon.SortField;
import myCommon.StringUtil;
import myCommon.ViewUtils;
import myCommon.data.FileTreeAdapter;
import myCommon.settings.MyLayout;
import myCommon.status.StatusUpdater;

public class FileExplorer extends TreeBrowser {
    /**
     * Search state read by the File_Search menu action: 1 means a search result is showing, and
     * the user must confirm discarding it before a new search; that action and the multi-select
     * exit both set it back to 0.
     */
    public int searchMode = 0;
    public boolean backToCondition = false;

    /**
     * The file or folder that the next "Paste Shortcut" links to; "" until one is prepared.
     */
    public String shortcutTarget = "";
    /**
     * The bar under the file panes; touching the tree shows it again.
     */
    public MyLayout bottomBar;

    /**
     * The path of the tree row opened or expanded last.
     */
    public String lastSelectedPath = "";

    /**
     * Leaves a selection, copy or move mode: mode 0 is the normal file list (see setVolume).
     */
    public void refreshView(int mode) {
        setVolume(mode);
    }

    /**
     * Hands the folder path and name to the inherited putSetting; the folder menu's
     * Create_Shortcut entry calls it with the long-pressed folder's path and name.
     */
    public void createShortcut(String path, String name) {
        putSetting(path, name);
    }

    /**
     * Passes the path and name on to the inherited saveValue; the folder menu's Copy entry calls
     * it.
     */
    public void copyItem(String path, String name) {
        saveValue(path, name);
    }

    /**
     * Passes the path and name on to the inherited setTitle2; the folder menu's Move entry calls
     * it.
     */
    public void moveItem(String path, String name) {
        setTitle2(path, name);
    }

    public void copyToClipboard(String path) {
        // The android.text ClipboardManager holds plain text only; the toast shows the copied text
        // in brackets after the localized confirmation, and the same method serves both folder
        // paths and bare folder names.
        ClipboardManager cm = (ClipboardManager)this.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(path);
        Dialogs.showToast(getString(R.string.Copyed) + "[" + path + "]");
    }

    /**
     * Deletes a folder after two confirmations: the first dialog names the item, and only when its
     * path is a directory does the second, folder-specific warning appear. Deletion then runs on a
     * worker thread and reports progress through AppState.mediaList.
     */
    public void deleteItem(final FileItem3 fileItem, int _pos) {
        final String path = fileItem.path;
        class DeleteConfirmDialog extends ConfirmDialog {
            @Override
            public void onPositive() {
                try {
                    File prntDir = new File(path);
                    if (prntDir.isDirectory()) {
                        class DeleteFolderDialog extends ConfirmDialog {
                            @Override
                            public void onPositive() {
                                // Captured on the main thread before the worker starts, so the
                                // list can be scrolled back to the same row after the parent
                                // folder is rescanned.
                                final int firstVisible = fileList.getFirstVisiblePosition();
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The shared cache is emptied before it is handed to the
                                        // progress display, so the run starts with no entries left
                                        // from an earlier operation.
                                        AppState.cache.clear();
                                        AppState.mediaList.start("Under Processing", "", AppState.cache);
                                        try {
                                            // An exception from deleteFolder skips finish() and is
                                            // reported through fail() instead; in both cases the
                                            // finally block still schedules the refresh.
                                            deleteFolder(path);
                                            AppState.mediaList.finish();
                                        } catch (Exception  e) {
                                            AppState.mediaList.fail(AppState.player.format(e));
                                        } finally {
                                            // Posted to the main handler because scanFolder and
                                            // setSelectionFromTop change views, which Android
                                            // allows only on the main thread.
                                            AppState.activity.mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // Rescans the parent of the deleted folder, sorted
                                                        // by name, so the removed entry drops out of the
                                                        // tree.
                                                        scanFolder(FileUtil.getParentPath(path), SortField.NAME, false, true);
                                                        fileList.setSelectionFromTop(firstVisible, 0);
                                                    } catch (Exception e) {
                                                        AppState.mediaList.fail(AppState.player.format(e));
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                                thread.start();
                            }
                        }
                        ConfirmDialog fnfDialog = new DeleteFolderDialog();
                        fnfDialog.setup(fnfDialog.TYPE_WARNING,
                                "",
                                "[" + fileItem.fileName + "]" + getString(R.string.Delete_Folder_Really),
                                "Yes", "No", "");
                        fnfDialog.show2();
                    }
                } catch (Exception e) {
                    Dialogs.showError(AppState.player.format(e));
                }
            }
        }
        // The outer dialog is built and shown at once; only its positive action checks whether the
        // path is a folder.
        ConfirmDialog fnfDialog = new DeleteConfirmDialog();
        fnfDialog.setup(fnfDialog.TYPE_WARNING,
                getString(R.string.Delete_Query) + "?",
                "[" + fileItem.fileName + "]",
                "Yes", "No", "");
        fnfDialog.show2();
    }

    /**
     * Opens a StatusUpdater on the given path; openItemPath does the same with a tree item's path.
     */
    public void openPath2(String path) {
        StatusUpdater statusUpdater = new StatusUpdater(path);
        statusUpdater.show();
    }

    public void openItemPath(final FileItem3 _fileItem) {
        String path = _fileItem.path;
        StatusUpdater statusUpdater = new StatusUpdater(path);
        statusUpdater.show();
    }

    /**
     * Returns true for paths in AppState.pendingDelete.linkPaths without touching the file system;
     * otherwise a folder counts as accessible only when listFiles returns an array, even an empty
     * one.
     */
    public boolean isInaccessible(final String path2) {
        if (AppState.pendingDelete.linkPaths.contains(path2)) {
            return true;
        } else {
            File prntDir = new File(path2);
            File[] filesarray = prntDir.listFiles();
            if (filesarray == null) {
                // prntDir was either not a folder or couldn't be read.
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Writes a small link file into the target folder whose only content is the path stored in
     * AppState.activity.shortcutTarget. Both guards return before any dialog opens: when nothing
     * has been prepared, or when the prepared path no longer exists.
     */
    public void pasteShortcut(final FileItem3 target_fileItem) {

        if (AppState.activity.shortcutTarget.equals("")) {
            Dialogs.logWarning("", "Shortcut item not Selected");
            return;
        }
        if (!FileUtil.fileExists(AppState.activity.shortcutTarget)) {
            Dialogs.logWarning("Shortcut item below not Found", "[" + AppState.activity.shortcutTarget + "] ");
            return;
        }
        // The confirmation shows the target folder and the linked item's name; the click handler
        // below does all of the writing.
        Dialogs.showInfoDialog("Paste Shortcut in [" + target_fileItem.fileName + "]", getString(R.string.Shortcut_Create_Confirm) + " \n[" + FileUtil.getFileName(AppState.activity.shortcutTarget) + "]", AppState.activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        String suffix;
                        // Folders get the .follnk suffix and files get .lnk, so the kind of link
                        // can be told from its name.
                        if (new File(AppState.activity.shortcutTarget).isDirectory()) {
                            suffix = ".follnk";
                        } else {
                            suffix = ".lnk";
                        }
                        String toPath = target_fileItem.path;
                        String suffixOrig = FileUtil.getFileSuffix(AppState.activity.shortcutTarget);
                        String newFileName = "";
                        // The source's own extension is kept inside the name, so links to song.mp3
                        // and song.txt get different names. If getBaseName gives song and
                        // getFileSuffix gives mp3, the link is song_mp3.lnk; a folder Photos with
                        // no suffix becomes Photos.follnk.
                        if (!suffixOrig.equals("")) {
                            newFileName = FileUtil.getBaseName(AppState.activity.shortcutTarget) + "_" + suffixOrig + suffix;
                        } else {
                            newFileName = FileUtil.getBaseName(AppState.activity.shortcutTarget) + suffix;
                        }
                        String lnkPath = toPath + "/" + newFileName;
                        // An existing link with the same name is never overwritten; the warning
                        // returns before the folder is reopened.
                        if (FileUtil.fileExists(lnkPath)) {
                            Dialogs.logWarning(getString(R.string.Already_Exist), "[" + FileUtil.getFileName(lnkPath) + "] ");
                            return;
                        } else {
                            // Document locations are written through the content resolver,
                            // plain paths with a FileWriter.
                            if(isDocumentPath(toPath)) {
                                // Declared outside the try so the finally block can close the
                                // stream whichever step failed.
                                OutputStream out = null;
                                try {
                                    DocumentFile pickedDir = getDocumentFor(toPath);
                                    // When no DocumentFile can be obtained for the location, the
                                    // progress display is finished and nothing is written.
                                    if (pickedDir == null) {
                                        AppState.mediaList.finish();
                                        return;
                                    }
                                    // A null MIME type is passed; the display name carries the
                                    // .lnk or .follnk suffix.
                                    DocumentFile newFile = pickedDir.createFile(null, newFileName);
                                    out = getContentResolver().openOutputStream(newFile.getUri());
                                    // getBytes uses the platform default charset, which is UTF-8
                                    // on Android.
                                    out.write(AppState.activity.shortcutTarget.getBytes());
                                } catch (Exception exc) {
                                    // Write errors in this branch are only logged, so control
                                    // still reaches the folder refresh below.
                                    exc.printStackTrace();
                                    AppState.player.log(exc);
                                } finally {
                                    try {
                                        if (out != null) out.close();
                                    } catch (IOException iee) {
                                        // A failed close returns from the click handler and skips
                                        // the refresh.
                                        return;
                                    }
                                }
                            } else {
                                File linkFile = new File(lnkPath);
                                // A failure opening or writing this file propagates to the outer
                                // catch and is shown as an error dialog; once the writer exists,
                                // the finally closes it.
                                BufferedWriter bw = new BufferedWriter(new FileWriter(linkFile));
                                try {
                                    bw.write(AppState.activity.shortcutTarget);
                                } finally {
                                    bw.close();
                                }
                            }
                        }
                        // Reopens the target folder with the current sort key and hidden-file
                        // setting so the new link appears.
                        openFile(toPath, sortKey, showHidden, true, true, true);
                    } catch (Exception e) {
                        Dialogs.showError(AppState.player.format(e));
                    }
            }
        });
    }

    /**
     * Asks for a new name in an input dialog prefilled with the current name with every space
     * removed, so My Music is offered as MyMusic.
     */
    public void renameItem(final FileItem3 fileItem, final int _pos) {
        class RenameDialog extends ConfirmDialog {
            @Override
            public void onPositive() {
                try {
                    String newPath = new File(fileItem.path).getParent();
                    newPath = newPath + "/" + StringUtil.sanitizeFileName(inputView.getText().toString().trim());
                    // The typed text is trimmed and passed through sanitizeFileName before it
                    // reaches renameFile.
                    renameFile(fileItem.path, StringUtil.sanitizeFileName(inputView.getText().toString().trim()), false);
                    // The scroll position is read after the rename and restored after the parent
                    // is rescanned, so the list stays near the renamed row.
                    final int firstVisible = fileList.getFirstVisiblePosition();
                    // beginUpdate and endUpdate bracket the rescan; the catch also calls endUpdate
                    // so a failing scan does not leave the tree in update mode.
                    treeView.beginUpdate();
                    scanFolder(FileUtil.getParentPath(fileItem.path), SortField.NAME, false, true);
                    treeView.endUpdate();
                    fileList.setSelectionFromTop(firstVisible, 0);
                } catch (Exception e) {
                    treeView.endUpdate();
                    Dialogs.showError(AppState.player.format(e));
                }
            }
        }

        ConfirmDialog fnfDialog = new RenameDialog();
        fnfDialog.setup(fnfDialog.TYPE_INFO,
                "",
                getString(R.string.Input_New_Name),
                "OK", getString(R.string.Cancel_upper), "");
        fnfDialog.withInput(fileItem.fileName.replaceAll(" ", ""));
        fnfDialog.show2();
    }

    /**
     * A folder can become home only if it is not in the link path list and has at least one
     * subfolder; each refusal names its own reason.
     */
    public void setHomeFolder(FileItem3 fileItem) {
        final String path = fileItem.path;
        try {
            if (AppState.pendingDelete.linkPaths.contains(path)) {
                Dialogs.logWarning(getString(R.string.Cannot_Be_Home_title), getString(R.string.Cannot_Be_Home_link));
            } else if (!hasSubdirectories(path)) {
                Dialogs.logWarning(getString(R.string.Cannot_Be_Home_title), getString(R.string.Cannot_Be_Home_no_sub_folder));
            } else {
                AppState.pendingDelete.homeDir = path;
                // Clears the settings, then rebuilds the tree from the home folder's parent
                // directory inside an update bracket.
                settings.clear();
                treeView.beginUpdate();
                navigateTo(FileUtil.getParentDir(path));
                treeView.endUpdate();
            }
        } catch (Exception e) {
            Dialogs.showError(AppState.player.format(e));
        }
    }
    /**
     * Strips the last segment from AppState.pendingDelete.resolvedPath, so
     * /storage/emulated/0/Music becomes /storage/emulated/0. It opens that folder and stores it
     * under Cur_DirTree_Root; the setting is written even when openPath throws, because the put
     * comes after the try/catch.
     */
    public void saveCurrentRoot() {
        String curRoot = AppState.pendingDelete.resolvedPath;
        String curRoot2 =  StringUtil.substringBeforeLast(curRoot, "/");
        try {
            openPath(curRoot2);
        } catch (Exception e) {
            Dialogs.showError(AppState.player.format(e));
        }
        settings.put("Cur_DirTree_Root", curRoot2);

    }

    /**
     * Handles clicks, arrow taps, touches and long presses on tree rows. A row counts as expanded
     * when the next row has a greater itemType, meaning it sits deeper, or when the row is marked.
     */
    class ItemListener extends FileTreeAdapter {
        @Override
        public void onItemClick(int position) {
            try {
                int lvl;
                FileItem3 selectedItem = (FileItem3) treeView.getAdapter().getItem(position);
                lvl = selectedItem.itemType;
                // && binds tighter than ||, so the bounds check guards only the next-row test,
                // while marked is read for every row. Row 3 at level 1 followed by row 4 at level
                // 2 is expanded and collapses; the last row has no next row and collapses only if
                // it is marked.
                if (position + 1 <= treeAdapter.items.size() - 1 && treeAdapter.items.get(position + 1).itemType > lvl || treeAdapter.items.get(position).marked) {
                    collapseNode(position);
                } else {
                    // An unexpanded row goes through onItemTouched with a null view, so a click
                    // expands and opens the folder just as a touch does.
                    onItemTouched(null, position, 0);
                }
            } catch (Exception e) {
                AppState.player.log(e);
            }
        }

        @Override
        public void onArrowClick(int position) {
            try {
                int lvl;
                // Unlike a row click, the arrow only toggles the node and never opens the folder
                // in the file list.
                FileItem3 selectedItem = treeView.nodeAt(position);
                lvl = selectedItem.itemType;
                if (position + 1 <= treeAdapter.items.size() - 1 && treeAdapter.items.get(position + 1).itemType > lvl || treeAdapter.items.get(position).marked) {
                    collapseNode(position);
                } else {
                    treeView.beginUpdate();
                    expandNodeAt(position);
                    treeView.endUpdate();
                }
                // Recorded after either branch, so the path is kept even when the row collapses.
                lastSelectedPath = selectedItem.path;
            } catch (Exception e) {
                Dialogs.showError(AppState.player.format(e));
            }
        }

        @Override
        public void onItemTouched(final View v, final int position, final long id) {
            // Every touch brings the bottom bar back and calls resetSearch2 before the row is
            // handled.
            bottomBar.setVisibility(View.VISIBLE);
            resetSearch2();
            try {
                FileItem3 fileItem = (FileItem3) treeView.getAdapter().getItem(position);
                final FileItem3 finalItem = fileItem;

                // When the path matches the keyword and the resolved path differs from the home
                // folder, the folder is resolved and opened directly, and the tree is left as it
                // is.
                if (matchesKeyword(fileItem.path)) {
                    if (!TextUtils.equals(AppState.pendingDelete.resolvedPath, AppState.pendingDelete.homeDir)) {
                        resolveDirectory(fileItem.path);
                        openFile(fileItem.path, SortField.NAME, false, true, false, true);
                        return;
                    }
                }

                int lvl;
                lvl = fileItem.itemType;
                if (position + 1 <= treeAdapter.items.size() - 1 && treeAdapter.items.get(position + 1).itemType > lvl || treeAdapter.items.get(position).marked) {
                    // An expanded row collapses only when it is already the current folder;
                    // otherwise the tree is redrawn from treeData, and the row is selected and
                    // opened without collapsing.
                    if (TextUtils.equals(getCurrentPath(), fileItem.path)) {
                        collapseNode(position);
                    } else {
                        treeView.setData(treeData, true);
                    }
                } else {
                    treeView.beginUpdate();
                    boolean expanded = expandNodeAt(position);
                    treeView.endUpdate();
                    // When expandNodeAt reports no expansion, the row is neither selected nor
                    // opened, and lastSelectedPath keeps its old value.
                    if (!expanded) return;
                }
                treeAdapter.selectItem(position);

                // In nightMode or fullScreen, the file list is left unchanged and only the tree
                // selection moves.
                if (!nightMode && !fullScreen) {
                    // The worker only posts back to mainHandler, so openFile still runs on the
                    // main thread, but only after the current touch handling has returned.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        openFile(finalItem.path, SortField.NAME, false, true, false, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                    thread.start();
                }

                lastSelectedPath = finalItem.path;
            } catch (Exception e) {
                Dialogs.showError(AppState.player.format(e));
            }
        }

        @Override
        public boolean allowLongClick(final View view, final int position, final long id) {
            if (AppState.activity.fileAdapter.checkable && !fullScreen && !nightMode ) {
                Dialogs.showToastWithDuration(getString(R.string.Specify_File_Operation), true);
                return true;
            }
            FileItem3 selectedItem = null;
            try {
                selectedItem = (FileItem3) treeView.getAdapter().getItem(position);
                String cutName = selectedItem.fileName;
                if (nightMode || fullScreen) {
                    final String path = selectedItem.path;
                    // A destination that is listed as a link, or that listFiles cannot read, is
                    // refused before any dialog opens.
                    if (isInaccessible(path)) {
                        Dialogs.logWarning("", "Folder Cannot be Accessed[" + FileUtil.getFileName(path) + "]");
                        return true;
                    }
                    // With a checked multi-selection, the sources are the file list items, and the
                    // parent of the first one is compared; pasting back into the folder they came
                    // from is refused.
                    if (fileAdapter.checkable) {
                        if (fileAdapter.items.size() > 0) {
                            if (path.equals(FileUtil.getParentDir(fileAdapter.items.get(0).path))) {
                                Dialogs.logError("", getString(R.string.Destination_Same_Warn_honbun));
                                return true;
                            }
                        }
                    } else {
                        // A single source uses currentTarget for the same test: with currentTarget
                        // /sdcard/A/x.txt, the destination /sdcard/A is refused.
                        if (path.equals(FileUtil.getParentDir(currentTarget))) {
                            Dialogs.logError("", getString(R.string.Destination_Same_Warn_honbun));
                            return true;
                        } else if (new File(currentTarget).isDirectory()) {
                            // This is a path prefix test. A destination that is the source
                            // folder or lies below it is refused, which covers copying a folder
                            // into itself or below it.
                            if (path.equals(currentTarget) || path.startsWith(currentTarget + "/")) {
                                Dialogs.logError("", getString(R.string.Destination_Same_Below_Warn_honbun));
                                return true;
                            }
                        }
                    }
                    // Runs the copy or move once the destination is confirmed. A folder source is
                    // first checked for a same-named entry in the destination, a file source goes
                    // through copyFileWithPrompt, and a multi-selection goes to pasteInBackground.
                    class CopyMoveDialog extends ConfirmDialog {
                        @Override
                        public void onPositive() {
                            try {
                                if (!fileAdapter.checkable) {
                                    if (new File(currentTarget).isDirectory()) {
                                        // The third argument to copyInBackground and
                                        // copyFileWithPrompt is false in the nightMode branches
                                        // and true in the fullScreen branches, matching the copy
                                        // and move confirmations below; the fourth is true only
                                        // after an overwrite has been accepted.
                                        if (nightMode) {
                                            // Copying /sdcard/A into /sdcard/B probes /sdcard/B/A;
                                            // if that exists, the overwrite warning must be
                                            // accepted before the copy starts.
                                            if (FileUtil.fileExists(path + "/" + FileUtil.getFileName(currentTarget))) {
                                                Dialogs.showWarningDialog(getString(R.string.Overwrite_title) + FileUtil.getFileName(currentTarget)+ "]", getString(R.string.Overwrite_Folder_honbun), ItemListener.this.context, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        try {
                                                            copyInBackground(currentTarget, path,false, true, "1");
                                                        } catch (Exception e) {
                                                            AppState.mediaList.fail(AppState.player.format(e));
                                                        }
                                                    }
                                                });
                                            } else {
                                                copyInBackground(currentTarget, path,false, false, "2");
                                            }
                                        } else if (fullScreen) {
                                            if (FileUtil.fileExists(path + "/" + FileUtil.getFileName(currentTarget))) {
                                                // Unlike the copy branch, this dialog has a negative
                                                // listener: declining the overwrite calls
                                                // refreshView(0), which leaves the move mode.
                                                Dialogs.showConfirmDialog(getString(R.string.Overwrite_title) + FileUtil.getFileName(currentTarget)+ "]", getString(R.string.Overwrite_Folder_honbun), ItemListener.this.context, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        try {
                                                            copyInBackground(currentTarget, path, true, true, "3");
                                                        } catch (Exception e) {
                                                            AppState.mediaList.fail(AppState.player.format(e));
                                                        }
                                                    }
                                                }, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        try {
                                                            refreshView(0);
                                                        } catch (Exception e) {
                                                            AppState.mediaList.fail(AppState.player.format(e));
                                                        }
                                                    }
                                                });
                                            } else {
                                                copyInBackground(currentTarget, path, true, false, "4");
                                            }
                                        }
                                    } else {
                                        if (nightMode) {
                                            copyFileWithPrompt(currentTarget, path, false);
                                        } else if (fullScreen) {
                                            copyFileWithPrompt(currentTarget, path, true);
                                        }
                                        refreshView(0);
                                    }
                                } else {
                                    pasteInBackground(path);
                                }
                            } catch (Exception e) {
                                // The detailed exception text is shown only when AppState.isPaused
                                // is true; otherwise a general message lists likely causes.
                                if (AppState.isPaused) {
                                    Dialogs.logError("Failed to Copy or Move", AppState.player.format(e));
                                } else {
                                    Dialogs.logError("Faild to Copy or Move", "No space left on device,\nNo Authorization, etc.");
                                }
                                // Both mode flags are cleared and the view is reset, so a failed
                                // copy or move does not leave the tree waiting for another
                                // destination; errors from the reset are ignored.
                                nightMode = false;
                                fullScreen = false;
                                try {
                                    AppState.activity.refreshView(0);
                                } catch (Exception ex) {
                                }
                            }
                        }
                        @Override
                        public void onNegative() {

                        }
                    }
                    ConfirmDialog fnfDialog;
                    // nightMode shows the copy confirmation and fullScreen shows the move
                    // confirmation, each naming the destination folder.
                    if (nightMode) {
                        fnfDialog = new CopyMoveDialog();
                        fnfDialog.setup(0,
                                getString(R.string.Copy_To_Confirm),
                                "[" + FileUtil.getFileName(path) + "]",
                                "OK", getString(R.string.Cancel_upper), "");
                    } else if (fullScreen) {
                        fnfDialog = new CopyMoveDialog();
                        fnfDialog.setup(0,
                                getString(R.string.Move_To_Confirm),
                                "[" + FileUtil.getFileName(path) + "]",
                                "OK", getString(R.string.Cancel_upper), "");
                    } else {
                        return true;
                    }
                    fnfDialog.show2();
                    return true;
                }
                final String targetPath = selectedItem.path;
                final String cutName2 = cutName;
                final FileItem3 selectedItem3 = selectedItem;
                // Menu for a normal long press, dispatched on the chosen tag string. The path and
                // name fields are filled by setArgs and used by the shortcut, copy and move
                // entries; the other entries use the captured item.
                class FolderMenuDialog extends OptionDialog {
                    String path;
                    String name;

                    @Override
                    public void onItemChosen(String tag, String item) {
                        try {
                            if (item.equals("20")) {
                                saveCurrentRoot();
                            } else if (item.equals("Set_this_Home_Folder")) {
                                setHomeFolder(selectedItem3);
                            } else if (item.equals("Go_to_Home_Folder")) {
                                // A null homeDir means no home folder is set; Reset_Home_Folder
                                // sets it back to null.
                                if (AppState.pendingDelete.homeDir == null) {
                                    Dialogs.logWarning("", getString(R.string.Home_Folder_Not_Set));
                                } else {
                                    navigateTo(AppState.pendingDelete.homeDir);
                                }
                            } else if (item.equals("Reset_Home_Folder")) {
                                AppState.pendingDelete.homeDir = null;
                                try {
                                    // Clearing the settings and rescanning from the resolved path
                                    // rebuilds the tree from that root inside an update bracket.
                                    AppState.appContext.settings.clear();
                                    treeView.beginUpdate();
                                    scanFolder(AppState.pendingDelete.resolvedPath, SortField.NAME, false, true);
                                    treeView.endUpdate();
                                } catch (Exception e) {
                                    treeView.endUpdate();
                                    Dialogs.logError("", AppState.player.format(e));
                                }
                            } else if (item.equals("Rename")) {
                                renameItem(selectedItem3, position);
                            } else if (item.equals("Copy_Path")) {
                                copyToClipboard(selectedItem3.path);
                            } else if (item.equals("Copy_Folder_Name")) {
                                copyToClipboard(selectedItem3.fileName);
                            } else if (item.equals("Create_Shortcut")) {
                                createShortcut(path, name);
                            } else if (item.equals("Paste_Shortcut")) {
                                pasteShortcut(selectedItem3);
                            } else if (item.equals("File_Search")) {
                                // A search needs the normal state first. In multi-select mode, the
                                // dialog leaves that mode, returns to the current folder and
                                // resets searchMode; with a result showing (searchMode 1), the
                                // user must agree to discard it.
                                if (AppState.mediaList.multiSelectMode) {
                                    Dialogs.showOptionDialog(getString(R.string.Multi_Select_Mode), getString(R.string.For_File_Search_Quit_Multi), ItemListener.this.context, true, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                refreshView(0);
                                                navigateTo(AppState.activity.getCurrentPath());
                                                AppState.activity.searchMode = 0;
                                                openItemPath(selectedItem3);
                                            } catch (Exception e) {
                                                Dialogs.showError(AppState.player.format(e));
                                            }
                                        }
                                    });
                                } else if (AppState.activity.searchMode == 1) {
                                    Dialogs.showWarningDialog(getString(R.string.Search_Result_Mode), getString(R.string.Confirm_Search_Discarding_Cur_Result), ItemListener.this.context, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                AppState.activity.searchMode = 0;
                                                refreshView(0);
                                                openItemPath(selectedItem3);
                                            } catch (Exception e) {
                                                Dialogs.showError(AppState.player.format(e));
                                            }
                                        }
                                    });
                                } else {
                                    openItemPath(selectedItem3);
                                }
                            } else if (item.equals("Copy")) {
                                copyItem(path, name);
                            } else if (item.equals("Move")) {
                                moveItem(path, name);
                            } else if (item.equals("Delete")) {
                                deleteItem(selectedItem3, position);
                            }
                        } catch (Exception e) {
                            Dialogs.logError("", AppState.player.format(e));
                        }
                    }
                    public OptionDialog setArgs(String path, String name, boolean isCutOneOnly) {
                        this.path = path;
                        this.name = name;
                        return this;
                    }
                }

                FolderMenuDialog dlg = new FolderMenuDialog();
                dlg.setArgs(targetPath, cutName2, true);
                // Options are one string of label, tag pairs, each followed by an extra comma,
                // such as the localized label, then ,Rename,, . The Reset_Home_Folder entry is
                // added only while a home folder is set, and its "," + "," gives the same double
                // comma.
                dlg.setup(getString(R.string.Folder_Operation_title) + "\n" + "[" + selectedItem3.fileName + "]", getString(R.string.Go_to_Home_Folder) + ",Go_to_Home_Folder,," +
                        getString(R.string.Set_This_Home_Folder) + "[" + selectedItem3.fileName + "],Set_this_Home_Folder,," +
                        ((AppState.pendingDelete.homeDir != null) ? (getString(R.string.Clear_Home_Folder) + "[" + FileUtil.getFileName(AppState.pendingDelete.homeDir) + "],Reset_Home_Folder," + ",") : "") +
                        getString(R.string.Rename) + ",Rename,," +
                        getString(R.string.File_Search_aster) + ",File_Search,," +
                        getString(R.string.Copy_Path) + ",Copy_Path,," +
                        getString(R.string.Copy_Folder_Name) + ",Copy_Folder_Name,," +
                        getString(R.string.Create_Shortcut) + ",Create_Shortcut,," +
                        getString(R.string.Paste_Shortcut) + ",Paste_Shortcut,," +
                        getString(R.string.Copy) + ",Copy,," +
                        getString(R.string.Move) + ",Move,," +
                        getString(R.string.Delete) + ",Delete,,");
                dlg.show3();

            } catch (Exception e) {
                Dialogs.showError(AppState.player.format(e));
            }
            return true;
        }

        @Override
        public void resetState() {
            // Row height and indent come from settings with defaults of 30 and 20 and are then
            // scaled by ViewUtils.scaleHeight.
            itemHeight = ViewUtils.scaleHeight(settings.getInt("Row_Height_TreeView", 30));
            indentStep = ViewUtils.scaleHeight(settings.getInt("Indent_TreeView", 20));
        }
    }
}
