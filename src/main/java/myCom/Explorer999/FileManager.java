/*
 * Copies, moves, creates, renames and deletes files and folders on two kinds of storage: plain
 * java.io paths, and drives reached through DocumentFile trees. Each operation first calls
 * findStorageIndex and isDocumentPath to pick a branch. In the document branch, getDocumentFor
 * turns a path into a DocumentFile by starting from the nearest cached ancestor, and it fills a
 * per-drive path-to-DocumentFile map that clearCachedPaths, deleteFolder and renameFile prune.
 * Pastes run on a worker thread: pasteInBackground calls pasteItems, which calls the copy or move
 * methods, which reach copyDirectory or transferFile. Whole-folder copies reach copyDirectory
 * through copyInBackground. Both background paths post a UI refresh to the main handler
 * afterwards, and AppState.cache carries the cancel flag that the copy, delete and paste loops
 * poll.
 */
package myCom.Explorer999;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import androidx.documentfile.provider.DocumentFile;
import myCommon.AppState;
import myCommon.Dialogs;
import myCommon.FileItem;
import myCommon.FileItem3;
import myCommon.FileUtil;
import myCommon.MediaUtils;
import myCommon.SortField;
import myCommon.StorageHelper;
import myCommon.StringUtil;


public class FileManager extends PlayerScreen{

    /**
     * Looks up the drive holding path and throws when no selected drive matches. If the drive's
     * state is 0, it posts an SD card access request and returns true at once, without waiting for
     * the user's answer. Any other state returns false.
     */
    public boolean ejectStorage(String path) throws Exception {
        int index = findStorageIndex(path);
        if (index == -1)
            throw new Exception("[" + path + getString(myCom.Explorer999.R.string.Not_Exist_Any_Drive));

        // state 0: no access granted yet, so ask for it
        if(getStorage(index).state == 0) {
            // The request is posted to the main handler so it runs there even when this method is
            // called from a worker thread.
            AppState.activity.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        StorageHelper.requestSdCardPermission(sdCardRequestCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * The path of the item picked for a pending copy or move; the destination is chosen after.
     */
    public String currentTarget = "";

    /**
     * Shows the given folder: selects its drive, opens it in the tree and lists it.
     */
    public boolean navigateTo(String path) {
        return isVisibleFor(path);
    }

    /**
     * Copies (or, with deleteFlag, moves) srcPath into destDir in the background.
     */
    public Thread copyFileWithPrompt(final String srcPath, final String destDir, final boolean deleteFlag, final boolean overWriteFlag, final String label) {
        // Returns the worker thread that has already been started, so the caller can wait on it if
        // needed.
        return copyInBackground(srcPath, destDir, deleteFlag, overWriteFlag, label);
    }

    /**
     * Deletes a single entry and shows a progress update, through deleteSingle.
     */
    public boolean removeFile(String path) {
        return deleteFile(path);
    }

    /**
     * Removes every key of the drive's path cache that contains path anywhere, not only as a
     * prefix. For path "/x/a", the keys "/x/a" and "/x/a/b" go, and so would "/y/x/a". Returns 0
     * when no drive matches, else 1.
     */
    public int clearCachedPaths(String path) {
        int index = findStorageIndex(path);
        if (index == -1)
            return 0;

        Map<String, DocumentFile> cache = getPageMap(index);
        List<String> list = StringUtil.setToList(cache.keySet());

        for (String key : list) {
            if (key.indexOf(path) >= 0) {
                cache.remove(key);
            }
        }
        return 1;
    }

    /**
     * Clears the hidden mark, the flag pasteItems and deleteSelected use to pick the items they
     * act on. It then posts a call that sets fileAdapter on fileList again.
     */
    public void resetSelection(FileItem3 item) {
        item.hidden = false;
        AppState.activity.delayHandler.post(new Runnable() {
            @Override
            public void run() {
                fileList.setAdapter(fileAdapter);
            }
        });
    }


    /**
     * There is no bounds check, so callers must handle a -1 from findStorageIndex before passing
     * the index here.
     */
    public FileItem getStorage(int position)
    {
        return storageSettings.volumes.get(position);
    }

    /**
     * Returns the index of the first selected drive whose path appears anywhere inside the given
     * path, or -1 if none does. List order decides between overlapping drives: when both "/s" and
     * "/s/card" are selected, a path under "/s/card" matches whichever of the two is listed first.
     */
    public int findStorageIndex(String path)
    {
        // Before KitKat every path maps to drive 0, so isDocumentPath is false for all of them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return 0;

        for (int i = 0; i < AppState.appContext.storageSettings.volumes.size(); i++)	{
            if (AppState.appContext.storageSettings.volumes.get(i).selected) {
                if (path.indexOf(AppState.appContext.storageSettings.volumes.get(i).path) >= 0)
                    return i;
            }
        }

        return -1;
    }

    /**
     * Collects the entry names in array order; a null array throws.
     */
    List<String> getDocumentNames(DocumentFile[] arr) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < arr.length; i++)  {
            list.add(arr[i].getName());
        }
        return list;
    }

    /**
     * File.listFiles returns null when the folder can't be listed. The null then makes arr.length
     * throw, and isHandledPath catches that and answers false.
     */
    List<String> getFileNames(java.io.File[] arr) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < arr.length; i++)  {
            list.add(arr[i].getName());
        }
        return list;
    }

    /**
     * Drive 0 is treated as the plain file system. Any other result counts as a DocumentFile
     * drive, including -1 for a path under no selected drive.
     */
    public boolean isDocumentPath(String path) {
        return (findStorageIndex(path) != 0);
    }


    /**
     * Asks the media scanner to index one file, passing the MIME type found from the lower-cased
     * extension. That type may be null for an unknown extension, and it is passed on as is. The
     * scan is started with no completion callback.
     */
    public void scanMediaFile(String path) {

        String name = FileUtil.getFileName(path);
        String ext = MimeTypeMap.getFileExtensionFromUrl( name );

        String ext2 = FileUtil.getExtension(path, false);

        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String mimeType = mime.getMimeTypeFromExtension( ext2.toLowerCase() );

        String paths[] = {path};
        String [] strings2 = {mimeType};
        MediaScannerConnection.scanFile(getApplicationContext(), paths, strings2, null);

    }

    /**
     * Returns true when currentDir lies on a drive other than AppState.lastSelection, or when it
     * equals the tree view's current path. It returns false only for a different folder on the
     * same drive.
     */
    public boolean isOtherStorage(String currentDir)
    {
        int resultIndx = findStorageIndex(currentDir);
        if (AppState.lastSelection != resultIndx) return true;

        if (currentDir.equals(treeView.currentPath())) {
            return true;
        }
        return false;
    }

    public void copyFolder(String srcPath, String destDir)
    {
        transferFolder(srcPath, destDir, false);
    }

    /**
     * Copies without deleting the source and returns transferFile's success flag.
     */
    public boolean copyFile(String srcPath, String destDir, boolean overWriteFlag) {
        return transferFile(srcPath, destDir, false, overWriteFlag);
    }

    /**
     * If the target file already exists, the transfer waits for the user to confirm the warning
     * dialog; otherwise it runs at once. Both branches copy with overwrite on and then refresh
     * through startPlayback on destDir, sorted by name.
     */
    public void copyFileWithPrompt(final String srcPath, final String destDir, final boolean moveFlag)
    {
        // "/" is treated as empty so the root doesn't give a double slash. srcPath "/a/b.txt" with
        // destDir "/" gives "/b.txt", and with destDir "/d" it gives "/d/b.txt".
        String path = (destDir.equals("/") ? ""	: destDir) + "/" + FileUtil.getFileName(srcPath);
        if (FileUtil.fileExists(path)) {

            Dialogs.showWarningDialog(getString(myCom.Explorer999.R.string.Overwrite_title) + FileUtil.getFileName(srcPath) + "]",
                    getString(myCom.Explorer999.R.string.Overwrite_File_honbun),
                    AppState.activity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Exceptions in the confirmed branch become an error message instead
                            // of leaving the click handler.
                            try {
                                transferFile(srcPath, destDir, moveFlag, true);
                                startPlayback(null, destDir, SortField.NAME,
                                        false, false, false, true);
                            } catch (Exception e) {
                                AppState.mediaList.showError(AppState.player.describe(e));
                            }
                        }
                    }
            );
        } else {
            transferFile(srcPath, destDir, moveFlag, true);
            startPlayback(null, destDir, SortField.NAME, false, false, false, true);
        }
    }

    /**
     * Copies the folder source into dest as dest/<source name>, recursing into subfolders and
     * sending each file through copyFile. isDocumentPath(dest) decides whether the new folder is
     * made through DocumentFile or java.io. Returns false on cancel, on an unresolved
     * DocumentFile, when the target folder exists and overWriteFlag is false, or after a logged
     * exception. Recursive calls pass delFlag false, so only the top call removes the source.
     */
    boolean copyDirectory(String source, String dest, boolean delFlag, boolean overWriteFlag, String label) {
        try {
            File src = new File(source);
            if (!src.exists())
                throw new Exception("[" + source + getString(myCom.Explorer999.R.string.Not_Exist));
            if (src.isFile())
                throw new Exception("[" + source + getString(myCom.Explorer999.R.string.Is_Not_Folder));

            // Reads the setting that also decides scanning in transferFile, once per call.
            boolean scanFlag = storageSettings.getBoolean("Scan_File_When_Copy_Move", false);

            if (isDocumentPath(dest)) {

                // A null result means access is not granted yet or the path couldn't be resolved.
                // Progress is hidden before returning false.
                DocumentFile docDirectory = getDocumentFor(dest);
                if (docDirectory == null) {
                    AppState.mediaList.hideProgress();
                    return false;
                }

                // ----   フォルダーを新規作成 ----

                File destFile = new File(dest + "/" + FileUtil.getFileName(source));
                // The existence test uses java.io.File on the same path even in the document
                // branch. An existing folder is copied into only when overWriteFlag is true.
                if(!destFile.exists()){
                    docDirectory.createDirectory(FileUtil.getFileName(source));
                }
                else
                {
                    if(overWriteFlag == false)
                        return false;
                }

                // listFiles can return null for a folder that can't be listed; the loop then
                // throws, and the catch below turns that into false.
                for (File file : src.listFiles()) {
                    // The cancel flag is polled before each entry. A cancel stops before the next
                    // entry, and anything already copied stays.
                    if(AppState.cache.isCancelled()){
                        AppState.mediaList.showMessage("Canceled");
                        return false;
                    }

                    String srcFileName = file.getName();

                    if (file.isDirectory()) {

                        // Each level nests one folder deeper. With source "/a/x" and dest "/b",
                        // this call creates "/b/x". Its child folder "/a/x/y" then recurses with
                        // dest "/b/x" and creates "/b/x/y".
                        String srcPath = source + "/" + srcFileName;
                        String destPath = dest + "/" + FileUtil.getFileName(source);
                        copyDirectory(srcPath, destPath, false, overWriteFlag, "");
                    }

                    if (file.isFile()) {
                        String srcPath = source + "/" + srcFileName;
                        String destPath = dest + "/" + FileUtil.getFileName(source);
                        copyFile(srcPath, destPath, overWriteFlag);
                        if(scanFlag)
                            scanMediaFile(dest + "/" + FileUtil.getFileName(source));
                    }
                }

            } else { //通常のファイルシステム上のディレクトリコピー

                // mkdir creates only the last level, so dest itself must already exist.
                String path = dest + "/" +FileUtil.getFileName(source);
                File file = new File(path);

                if(!file.exists()){
                    new File(path).mkdir();

                }
                else
                {
                    if(overWriteFlag == false)
                        return false;
                }


                // Uses the same cancel check and recursion as the document branch. The results of
                // child calls aren't checked, so later entries are still tried.
                for (File file2 : new File(source).listFiles()) {

                    if(AppState.cache.isCancelled()){
                        AppState.mediaList.showMessage("Canceled");
                        return false;
                    }

                    String srcFileName = file2.getName();
                    if (file2.isDirectory()) {
                        String srcPath = source + "/" + srcFileName;
                        String destPath = dest + "/" + FileUtil.getFileName(source);
                        copyDirectory(srcPath, destPath, false, overWriteFlag, "");
                    }

                    if (file2.isFile()) {

                        String srcPath = source + "/" + srcFileName;
                        String destPath = dest + "/" + FileUtil.getFileName(source);
                        copyFile(srcPath, destPath, overWriteFlag);
                        if(scanFlag)
                            scanMediaFile(dest + "/" + FileUtil.getFileName(source));
                    }
                }

            }
            // The source is removed only after every entry was attempted and only at the top call.
            // A document source goes through deleteFolder, and a plain one is removed recursively.
            if (delFlag) {
                if (isDocumentPath(source)) {
                    deleteFolder(source);
                } else {
                    FileUtil.deleteRecursive(src);
                }
            }
            return true;
        } catch (Exception e) {
            // Every exception, including the not-found and not-a-folder ones thrown above, is
            // logged and ends in false.
            AppState.player.logException((e));
        }
        return false;
    }


    /**
     * If dest already holds an entry with the folder's name, the copy runs only after the user
     * confirms, and with overwrite on. Otherwise it runs at once with overwrite off and blocks the
     * calling thread until done.
     */
    void transferFolder(final String srcPath, final String destPath, final boolean moveFlag) {

        if (FileUtil.fileExists(destPath + "/" + FileUtil.getFileName(srcPath))) {
            Dialogs.showWarningDialog(getString(myCom.Explorer999.R.string.Overwrite_title) + FileUtil.getFileName(srcPath) + "]",
                    getString(myCom.Explorer999.R.string.Overwrite_Folder_honbun),
                    AppState.activity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            try {
                                // Overwrite is forced true because the user has just agreed to
                                // replace the existing folder.
                                copyDirectory(srcPath, destPath, moveFlag, true, "");

                            } catch (Exception e) {
                                AppState.mediaList.showError(AppState.player.describe(e));
                            }
                        }
                    }
            );
        } else {

            copyDirectory(srcPath, destPath, moveFlag, false, "");

        }
    }

    /**
     * 渡されたファイルソースとターゲットパスから、
     * 既にそのファイルを展開済みかどうかを判断する。
     */
    @Override
    public boolean isHandledPath(String src, String destPath) {

        try {

            //ソース側の処理

            List<String> listFiles = getFileNames(new java.io.File(src).listFiles());
            //ソース側の個数を取得

            DocumentFile docDirectory = createFileHandler(destPath);
            DocumentFile[] docFileList = docDirectory.listFiles();

            // ターゲットの個数を取得
            List<String> listDocs =  getDocumentNames(docFileList);

            //ソースとターゲットの個数が４つ以上異なればfalse 。
            if (Math.abs(listFiles.size() - listDocs.size()) > 3) {
                Dialogs.logDebug("in_Picker", "ファイル個数自体で判定。個数違いが４個以上");
                return false;
            }

            int cou = 0;
            int j = 0;

            // Each destination name is looked up as src/<name>. The scan returns false at the
            // third miss. It stops early with true once 31 entries have been checked with fewer
            // than 3 misses, because cou is then 31 and the test cou > 30 fires.
            for (DocumentFile f : docFileList) {

                if (cou > 30)
                    return true;

                if (! new File(src + "/" + f.getName()).exists())
                    j++;

                if (j >= 3) {
                    Dialogs.logDebug("in_Picker",  "cou_NG");
                    return false;
                }
                cou++;
            }

            // With at most 2 destination entries, the last segment of destPath decides. Two or
            // more "%" characters give false. "a%b%c" leaves "b%c" after the first "%" and so
            // gives false; "a%b" and "abc" give true.
            if (docFileList.length <= 2) {

                String target = destPath.toString();
                String[] arrString2 = target.split("/");
                String lastKou = arrString2[arrString2.length - 1];
                Dialogs.logDebug("in_Picker", "last_kou =" + lastKou);

                String afterFirst = lastKou.substring(lastKou.indexOf("%") + 1);
                if (afterFirst.indexOf("%") >= 0) {
                    // 二回目の―％があるかどうか
                    return false;
                }
            }
            return true;

        } catch (Exception e) {
            // Any exception here yields false.
            AppState.player.logException((e));
        }
        return false;
    }

    /**
     * Starts and returns a worker thread. The thread shows progress bound to AppState.cache and
     * runs copyDirectory. Then it always posts a UI refresh that rescans destDir in the tree and
     * rechecks the source's parent entry if that entry is listed. Progress is hidden whenever
     * copyDirectory returns, whatever it returned.
     */
    public Thread copyInBackground(final String srcPath, final String destDir, final boolean deleteFlag, final boolean overWriteFlag, final String label)
    {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Resets AppState.cache, whose isCancelled flag the copy loops poll, before the
                // progress view is bound to it.
                AppState.cache.reset();
                AppState.mediaList.showProgress("Under Processing","",AppState.cache);
                try {
                    copyDirectory(srcPath, destDir, deleteFlag, overWriteFlag, label);
                    AppState.mediaList.hideProgress();
                } catch (Exception e) {
                    AppState.mediaList.showError(AppState.player.describe(e));
                }
                finally {
                    // Because it sits in finally, the refresh is posted even after an error. It
                    // goes to the main handler since it works on the tree view.
                    AppState.activity.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                setVolume(0);
                                // endUpdate is also called in the catch, so a failed rescan
                                // doesn't leave the tree inside an update.
                                treeView.beginUpdate();

                                scanFolder(destDir, SortField.NAME, false, true);

                                String parentDir = FileUtil.getParentDir(srcPath);
                                // indexOfFile gives -1 when the source's parent isn't in the
                                // current list, and then no recheck is done.
                                int pos = indexOfFile(parentDir);
                                if (pos != -1)
                                    checkState(pos, canSeek(pos));

                                treeView.endUpdate();
                            } catch (Exception e) {
                                treeView.endUpdate();
                                AppState.mediaList.showError(AppState.player.describe(e));
                            }
                        }
                    });
                }
            }
        });
        thread.start();
        return thread;
    }

    @Override
    public DocumentFile createFileHandler(String destDir)
    {
        Uri uriTreeDest = Uri.parse(destDir);
        return DocumentFile.fromTreeUri(AppState.appContext, uriTreeDest);
    }

    /**
     * Copies one plain-file source into the folder target under the same name. A plain destination
     * goes through FileUtil.copyFile; a document destination gets a new DocumentFile written by
     * stream. Afterwards it may scan the new file, and with deleteFlag it removes the source
     * through deleteSingle without a progress update. Returns false when a DocumentFile can't be
     * resolved or any step throws.
     */
    public boolean transferFile(String source, String target, boolean deleteFlag, boolean overWriteFlag) {

        try {
            String filename = FileUtil.getFileName(source);
            File srcFile = new File(source);

            // Advances the progress counter by one per file, starting from the content view's
            // current count.
            AppState.mediaList.updateProgress(AppState.mediaList.contentView.count + 1, filename, "Copying...");

            if(!isDocumentPath(target)){ //通常のファイルシステム上の、ファイルのコピー
                FileUtil.copyFile(source, target + "/" + FileUtil.getFileName(source), overWriteFlag);
            }
            else {
                // documentfile からファイルを新規作成する（既存ファイルは overWrite フラグが true の場合のみ削除）
                InputStream fis = null;
                OutputStream fos = null;

                try {

                    // In this method the source is always opened through DocumentFile.fromFile,
                    // that is, as a plain file, whatever drive it sits on.
                    DocumentFile docFile = DocumentFile.fromFile(new File(source));

                    if (docFile == null)
                        throw new Exception(getString(myCom.Explorer999.R.string.Cannot_Get_DocumentFile) + source + "]");

                    if (!docFile.exists())
                        throw new Exception(getString(myCom.Explorer999.R.string.Cannot_Get_DocumentFile) + source + "]");


                    // An existing destination is deleted first only when overWriteFlag is set.
                    // Without it nothing is deleted, and createFile is still called with the same
                    // name.
                    if (FileUtil.pathExists(target + "/" + FileUtil.getFileName(source)) && overWriteFlag) {

                        DocumentFile srcDocFile = getDocumentFor(target + "/" + FileUtil.getFileName(source));
                        if (srcDocFile == null) {
                            AppState.mediaList.hideProgress();
                            return false;
                        }
                        srcDocFile.delete();//ここでファイルが削除される。
                    }

                    String filenameDest = FileUtil.getFileName(source);

                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    String ext = mime.getFileExtensionFromUrl(filenameDest);
                    String mimeType = mime.getMimeTypeFromExtension(ext);

                    fis = getContentResolver().openInputStream(docFile.getUri());

                    DocumentFile srcDocFile = getDocumentFor(target);
                    if (srcDocFile == null) {
                        AppState.mediaList.hideProgress();
                        return false;
                    }

                    DocumentFile docFile2 = srcDocFile.createFile(null, filenameDest);
                    fos = getContentResolver().openOutputStream(docFile2.getUri());

                    fos.write("".getBytes());

                    // Copies in blocks of at most 4096 bytes until read returns -1. A 10000-byte
                    // file needs at least three reads, for example 4096, 4096 and 1808 bytes.
                    byte[] b = new byte[4096];
                    int n;

                    try {
                        while (-1 != (n = fis.read(b))) {
                            fos.write(b, 0, n);
                        }
                        // Copies the source's modification time onto the new file through its
                        // java.io path. The result of setLastModified isn't checked.
                        File file3 = new File(target + "/" + FileUtil.getFileName(source));
                        file3.setLastModified(srcFile.lastModified());

                    } catch (Exception ex2) {
                        throw ex2;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    AppState.player.logException(ex);
                    // The caught exception is logged here and replaced by a bare Exception, which
                    // the outer catch logs again and turns into false.
                    throw new Exception();
                } finally {
                    // Both streams are closed in finally whether or not the copy worked. A failing
                    // close is only printed.
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                //ここまで、documentfileからファイルを新規作成。
            }

            if(storageSettings.getBoolean("Scan_File_When_Copy_Move", false))
                scanMediaFile(target + "/" + FileUtil.getFileName(source));

            // The result of deleteSingle isn't checked, so a move still returns true when the
            // source stays behind.
            if(deleteFlag)
                deleteSingle(source, false);
            return true;

        } catch (Exception e) {
            AppState.player.logException(e);
        }

        return false;
    }

    /**
     * Works like transferFile, with these differences: the destination file is named Name rather
     * than after the source, and there is no progress update and no copying of the modification
     * time. delFlag removes the source through deleteFile, which does show progress.
     */
    public boolean copyFileAs(String filePath, String dir, String Name, boolean delFlag, boolean overWriteFlag) {

        String source = filePath;

        try {

            if(!isDocumentPath(dir)){ //通常のファイルシステム上の、ファイルのコピー
                FileUtil.copyFile(source, dir + "/" + Name, overWriteFlag);
            }
            else {

                InputStream fis = null;
                OutputStream fos = null;

                try {

                    DocumentFile docFile = DocumentFile.fromFile(new File(source));

                    if (docFile == null)
                        throw new Exception(getString(myCom.Explorer999.R.string.Cannot_Get_DocumentFile) + source + "]");

                    if (!docFile.exists())
                        throw new Exception(getString(myCom.Explorer999.R.string.Cannot_Get_DocumentFile) + source + "]");

                    String filename = FileUtil.getFileName(source);

                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    String ext = mime.getFileExtensionFromUrl(filename);
                    String mimeType = mime.getMimeTypeFromExtension(ext);

                    // Here the input stream is opened before any existing destination is deleted.
                    fis = getContentResolver().openInputStream(docFile.getUri());

                    if (FileUtil.pathExists(dir + "/" + Name) && overWriteFlag == true) {
                        DocumentFile srcDocFile = getDocumentFor(dir + "/" + Name);
                        if (srcDocFile == null) {
                            AppState.mediaList.hideProgress();
                            return false;
                        }

                        srcDocFile.delete();

                    }

                    DocumentFile srcDocFile2 = getDocumentFor(dir);
                    if (srcDocFile2 == null) {
                        AppState.mediaList.hideProgress();
                        return false;
                    }

                    DocumentFile docFile2 = srcDocFile2.createFile(null, Name);
                    fos = getContentResolver().openOutputStream(docFile2.getUri());

                    fos.write("".getBytes());

                    //copy
                    byte[] b = new byte[4096];
                    int n;

                    try {
                        while (-1 != (n = fis.read(b))) {
                            fos.write(b, 0, n);
                        }
                    } catch (Exception ex2) {
                        throw ex2;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();

                    // The log tag is the caller's method name when AppState.isPaused is set,
                    // otherwise "#" followed by the exception message.
                    String tag = (AppState.isPaused) ? (MediaUtils.getCurrentCallerName() + "()") : "#" + ex.getMessage();
                    AppState.player.logWithTag(ex, tag);

                    throw new Exception();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            if(storageSettings.getBoolean("Scan_File_When_Copy_Move", false))
                scanMediaFile(dir + "/" + Name);

            if(delFlag)
                deleteFile(source);

            return true;

        } catch (Exception e) {
            AppState.player.logException(e);
        }

        return false;

    }

    /**
     * Returns true when the folder already exists (with a message if messageFlag is set) or has
     * been created. On a document drive, a null from createDirectory is only logged, and true is
     * still returned. It returns false only when the parent's DocumentFile is missing or an
     * exception occurs.
     */
    public boolean createFolder(String path, boolean messageFlag) {

        try {

            String dir = new File(path).getParent();
            String name =new File(path).getName();

            if (FileUtil.fileExists(path)) {
                if (messageFlag)
                    AppState.mediaList.showMessage("Folder [" + FileUtil.getFileName(path) + "] " +
                            getString(myCom.Explorer999.R.string.Already_Exist));
                return true;
            }

            if(isDocumentPath(path)){
                DocumentFile dstDocumentFile = getDocumentFor(dir);
                if(dstDocumentFile == null){
                    AppState.mediaList.hideProgress();
                    return false;
                }

                if(dstDocumentFile.createDirectory(name)== null)
                    Dialogs.logError("Faild to Create Folder", "No space left on device,\nNo Authorization, etc.");
                return true;
            }

            FileUtil.createFolder(path);
            return true;

        } catch (Exception e) {
            AppState.player.logException(e);
        }
        return false;
    }



    /**
     * Unlike createFolder, an existing path counts as a failure here: an alert is shown and false
     * is returned. On a document drive the file is created inside the parent's DocumentFile with a
     * null MIME type.
     */
    public boolean createFile(String path) {

        try {

            String dir = new File(path).getParent();
            String name =new File(path).getName();
            if (FileUtil.pathExists(path)) {
                AppState.mediaList.showAlert("", path + AppState.appContext.getResources()
                        .getString(myCom.Explorer999.R.string.Create_Fail) + "\n" + getString(myCom.Explorer999.R.string.Already_Exist));
                return false;
            }


            if(isDocumentPath(path)){
                DocumentFile docDirectory = getDocumentFor(dir);
                if(docDirectory == null){
                    AppState.mediaList.hideProgress();
                    return false;
                }
                docDirectory.createFile(null, name);
                return true;
            }

            FileUtil.createFile(dir + "/" + name);
            return true;

        } catch (Exception e) {
            AppState.player.logException(e);
        }
        return false;
    }


    @Override
    public Map<String, DocumentFile> getPageMap(int index) {
        return storageSettings.maps.get(index);
    }

    /**
     * A missing path counts as already deleted. On a document drive, children are deleted one by
     * one with cancel checks, the cached entries for path are cleared, and then the folder itself
     * is deleted. On the plain file system the whole tree is removed recursively.
     */
    public boolean deleteFolder(String path) {

        try {
            File srcFile = new File(path);

            if (!srcFile.exists())	{
                return true;
            }

            if (AppState.pendingDelete.homeDir != null) {
                // This is a plain prefix test. homeDir "/a/b" blocks deleting "/a", and "/a/bc"
                // blocks "/a/b" too.
                if (AppState.pendingDelete.homeDir.startsWith(path)) {
                    AppState.mediaList.showAlert(getString(myCom.Explorer999.R.string.Failed_To_Delete),
                            "[" + AppState.pendingDelete.homeDir + "]" +
                                    getString(myCom.Explorer999.R.string.Home_Folder_warm));
                    return false;
                }
            }

            int pos = findStorageIndex(path);
            if(isDocumentPath(path)) {
                DocumentFile docDirectory = getDocumentFor(path);

                if(docDirectory == null){
                    AppState.mediaList.hideProgress();
                    return false;
                }

                if (docDirectory.isFile())
                    throw new Exception("[" + path + getString(myCom.Explorer999.R.string.Is_Not_Folder));

                for (DocumentFile df : docDirectory.listFiles()) {

                    if (AppState.cache.isCancelled()) {
                        AppState.mediaList.showMessage("Canceled");
                        return false;
                    }

                    String filename2 = df.getName();

                    if (df.isDirectory()) {
                        // Depth-first recursion empties each folder before its own delete runs.
                        // The results of child deletes aren't checked.
                        deleteFolder(path + "/" + filename2);
                    }
                    if (df.isFile()) {
                        deleteFile(path + "/" + filename2);
                    }
                }

                clearCachedPaths(path); //削除直前にディレクトリのキャッシュをクリアする。
                docDirectory.delete();
                return true;

            }
            FileUtil.deleteRecursive(srcFile);
            return true;

        } catch (Exception e) {
            AppState.player.logException(e);
        }

        return false;
    }

    /**
     * Deletes one file and shows a progress update.
     */
    public boolean deleteFile(String path) {
        return deleteSingle(path, true);
    }

    /**
     * A missing path counts as deleted. On a document drive, a folder or a non-file entry throws,
     * which ends in false. On the plain file system the path is removed recursively, so a folder
     * given here is removed too.
     */
    public boolean deleteSingle(String path, boolean showFlag) {
        File srcFile;
        try {
            srcFile = new File(path);
            if (!srcFile.exists()) return true;

            String filename = FileUtil.getFileName(path);
            if(showFlag)
                AppState.mediaList.updateProgress(AppState.mediaList.contentView.count + 1, filename, "Deleting...");

            if(isDocumentPath(path)) {
                DocumentFile docFile = getDocumentFor(path);
                if(docFile == null){
                    AppState.mediaList.hideProgress();
                    return false;
                }

                if (docFile.isDirectory())
                    throw new Exception("[" + path + getString(myCom.Explorer999.R.string.Is_Not_File));

                if (!docFile.isFile())
                    throw new Exception("[" + path + getString(myCom.Explorer999.R.string.Is_Not_File_Or_Directory));

                docFile.delete();
                return true;
            }

            // documentfileではない場合
            FileUtil.deleteRecursive(srcFile);
            return true;

        } catch (Exception e) {
            AppState.player.logException(e);
        }
        return false;
    }


    /**
     * Resolves a path on a DocumentFile drive to its DocumentFile. It returns null when the drive
     * is unknown, when access isn't granted (a permission request is then posted), or when a path
     * segment isn't found. A cached path returns at once. Otherwise it walks up to a cached
     * ancestor and then walks down one segment at a time with findFile.
     */
    public DocumentFile getDocumentFor(String path) {

        int pos;

        try {
            pos = findStorageIndex(path);

            if (pos == -1)
                throw new Exception("[" + path + getString(myCom.Explorer999.R.string.Not_Exist_Any_Drive));

            FileItem volume = getStorage(pos);

            // state 0: no access granted yet, so ask for it
            if(volume.state == 0) {
                AppState.activity.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            StorageHelper.requestSdCardPermission(sdCardRequestCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return null;
            }

            int sdIndex = volume.state;

            Map<String, DocumentFile> pageMap = getPageMap(pos);

            if (pageMap.containsKey(path)) {
                return pageMap.get(path);
            }

            String dirPath2 = path;
            String parentPath = "";

            // walk up to the nearest cached ancestor that still exists
            while (true) {
                // The walk ends only at a cached ancestor that exists on disk, so the map must
                // hold such an ancestor, for example the drive root, for every path looked up.
                // Stale entries found on the way are removed.
                if (pageMap.containsKey(dirPath2)) {
                    if (new File(dirPath2 ).exists()) {
                        parentPath = dirPath2;
                        break;
                    } else {
                        pageMap.remove(dirPath2);
                        dirPath2 = FileUtil.getParentDir(dirPath2);
                    }
                } else {
                    dirPath2 = FileUtil.getParentDir(dirPath2);
                }
            }

            DocumentFile parent = pageMap.get(dirPath2);

            // A cached path has already returned above, so parentPath is a proper ancestor here.
            // With parentPath "/s/x" and path "/s/x/a/b", the remainder "/a/b" loses its leading
            // slash and splits into "a" and "b".
            String[] arrString = (path.replace(parentPath, "")).substring(1).split("/");

            for (int j = 0; j < arrString.length; j++) {

                dirPath2 = dirPath2 + "/" + arrString[j];

                DocumentFile[] docFiles = parent.listFiles();
                getDocumentNames(docFiles);

                parent = parent.findFile(arrString[j]);

                if (parent == null)
                    throw new Exception(getString(myCom.Explorer999.R.string.Cannot_Get_DocumentFile) + path + "]");

                // Only folders are cached. A file at the end is returned but not stored, so a
                // later lookup of that file walks down from its folder again.
                if (parent.isDirectory())
                    pageMap.put(dirPath2, parent);
            }

            return parent;

        } catch(Exception e) {
            AppState.player.logException(e);
        }

        return null;
    }

    /**
     * Creates destFile2 as a new file inside its parent's DocumentFile and opens an output stream
     * on it. It returns null when createFile gives null or an exception is logged, including a
     * null parent from getDocumentFor. The caller must close the returned stream.
     */
    public java.io.OutputStream openOutputStream2(String destFile2)
    {
        try {
            String dirPath = FileUtil.getParentPath(destFile2);
            String filename = FileUtil.getFileName(destFile2);
            DocumentFile parentdoc = getDocumentFor(dirPath);
            DocumentFile docFile = parentdoc.createFile(null, filename);

            if (docFile == null) return null;
            android.content.Context ct = AppState.appContext;
            OutputStream outStream = ct.getContentResolver().openOutputStream(docFile.getUri());
            return outStream;

        }catch (Exception e)
        {
            AppState.player.logException(e);
        }
        return null;
    }


    // 指定されたフォルダーを移動する。
    public void moveFolder(String srcPath, String destDir) {

        transferFolder(srcPath, destDir, true);
    }

    /**
     * Copies through transferFile with deleteFlag set, so the source is removed only after the
     * copy completed without an exception.
     */
    public boolean moveFile(String src, String dest, boolean overWriteFlag) {

        return transferFile(src, dest, true, overWriteFlag);
    }

    /**
     * Pastes each item marked hidden into dest: a copy when nightMode is set, a move when
     * fullScreen is set, and nothing when neither is. Returns 2 on cancel and 1 when an item
     * already exists in dest. Returns 0 otherwise, including after a logged exception.
     */
    public int pasteItems(String dest) {
        try {
            for (FileItem3 item : fileAdapter.items) {

                if (AppState.cache.isCancelled()) {
                    AppState.mediaList.showMessage("Canceled");
                    return 2;
                }

                if (item.hidden) {
                    currentTarget = item.path;
                    // currentTarget stays set because the dialog posted below runs later and reads
                    // the conflicting item's path from it.
                    if (StorageHelper.existsInDir(currentTarget, dest)) {

                        resetSelection(item);
                        AppState.activity.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                StorageHelper.showOverwriteDialog(new File(currentTarget), dest, fullScreen);
                            }
                        });
                        // Returning 1 stops the loop here, and pasteInBackground then skips its
                        // refresh.
                        return 1;
                    }

                    if (new java.io.File(currentTarget).isDirectory()) {

                        // Skips pasting a folder into itself or one of its own subfolders. For
                        // example, "/a/b" into "/a/b/c" is skipped. The test is a path prefix
                        // match.
                        if (dest.equals(currentTarget) || dest.startsWith(currentTarget + "/")) {
                            AppState.mediaList.showMessage(getString(myCom.Explorer999.R.string.Destination_Same_Below_Warn_honbun)
                                    + "[" + FileUtil.getFileName(currentTarget) + "]");
                            continue;//次のアイテムへ
                        }

                        if (nightMode)
                            copyFolder(currentTarget, dest);
                        else if (fullScreen)
                            moveFolder(currentTarget, dest);
                    }
                    else {
                        if (nightMode)
                            copyFile(currentTarget, dest, true);
                        else if (fullScreen)
                            moveFile(currentTarget, dest, true);
                    }

                    // With more than one item, each handled item's mark is cleared and the adapter
                    // is set again; with a single item the mark stays.
                    if (fileAdapter.itemCount() > 1)
                        resetSelection(item);
                }

            }
        }
        catch(Exception e) {
            AppState.player.logException(e);
        }
        return 0;
    }

    /**
     * Runs pasteItems on a new thread with fresh progress. Result 2 (cancel) leaves the progress
     * view up. Result 1 (conflict dialog) returns without a refresh. Any other result posts a
     * refresh that clears the selection, shows target, and rechecks the parent folder of the last
     * handled item.
     */
    public void pasteInBackground( final String target) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                AppState.cache.reset();
                AppState.mediaList.showProgress("Under Processing","", AppState.cache);
                int resultCode = 0;

                try {
                    // Cleared before the paste so the refresh can tell whether any item was
                    // handled; an empty value skips the parent recheck.
                    currentTarget = "";
                    resultCode = pasteItems(target);

                    if (resultCode != 2)
                        AppState.mediaList.hideProgress();

                    if (resultCode == 1)
                        return;

                }
                catch (Exception ex) {
                    AppState.mediaList.showError(AppState.player.describe(ex));
                }
                finally {
                    // finally also runs after the return on result 1, so the refresh has to be
                    // gated on resultCode here as well.
                    if (resultCode != 1)
                        AppState.activity.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    setVolume(0);
                                    fileList.getFileAdapter().deselectAll(); //フォルダー内のアイテム選択をクリアする
                                    treeView.beginUpdate();
                                    isVisibleFor(target);

                                    if (!currentTarget.equals("")) {
                                        String parentDir = FileUtil.getParentDir(currentTarget);
                                        int pos = indexOfFile(parentDir);
                                        if (pos != -1)
                                            checkState(pos, canSeek(pos));
                                    }
                                    treeView.endUpdate();

                                } catch (Exception e) {
                                    treeView.endUpdate();
                                    AppState.mediaList.showError(AppState.player.describe(e));
                                }
                            }
                        });
                }
            }
        });
        thread.start();
    }

    /**
     * Deletes every item marked hidden, folders through deleteFolder and files through deleteFile.
     * It stops with false at the first failure or on cancel, and an exception is logged and still
     * ends in true.
     */
    public boolean  deleteSelected(List<FileItem3> itemList) {

        try {
            for (FileItem3 item : itemList) {

                if (AppState.cache.isCancelled()) {
                    AppState.mediaList.showMessage("Canceled");
                    return false;
                }

                if (item.hidden) {
                    currentTarget = item.path;
                    if (new java.io.File(currentTarget).isDirectory()) {
                        if (!deleteFolder(currentTarget)) return false;
                    }
                    else {
                        if (!deleteFile(currentTarget)) return false;
                    }
                }
            }
        }catch (Exception e){
            AppState.player.logException(e);
        }
        return  true;
    }

    /**
     * Refuses to rename the home folder itself; only exact equality is tested. On a document drive
     * it rejects a name clash unless overWriteFlag is set, then renames through DocumentFile.
     * Elsewhere FileUtil.renameFile does the work and receives overWriteFlag.
     */
    public boolean renameFile(String path, String name, boolean overWriteFlag) {

        try {

            if (path.equals(AppState.pendingDelete.homeDir)) {
                AppState.mediaList.showAlert(getString(myCom.Explorer999.R.string.Failed_To_Rename),
                        "[" + path + "]" + getString(myCom.Explorer999.R.string.Home_Folder_warm));
                return false;
            }

            if(isDocumentPath(path))
            {
                if(overWriteFlag == false && FileUtil.pathExists(FileUtil.getParentPath(path) + "/" + name)){
                    AppState.mediaList.showAlert(getString(myCom.Explorer999.R.string.Already_Exist), "[" + FileUtil.getFileName(name) +"]");
                    return false;
                }

                DocumentFile docDirectory = getDocumentFor(path);
                if(docDirectory == null){
                    AppState.mediaList.hideProgress();
                    return false;
                }

                // After a successful rename, cache entries containing the old path would point at
                // a name that is gone, so clearCachedPaths drops them.
                if(docDirectory.renameTo(name))
                    clearCachedPaths(path);
                else
                    return false;
                return true;
            }

            // ファイルシステム上でのリネーム。
            FileUtil.renameFile(path, FileUtil.getParentPath(path) + "/" + name, overWriteFlag);
            return true;

        } catch (Exception e) {
            AppState.player.logException(e);
        }

        return false;
    }

    @Override
    public boolean isSpecialPath(String s) {
        return createFolder(s,false);
    }
}
