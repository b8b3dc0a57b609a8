/*
 * Defines the explorer's input dialogs for thumbnail size, new folder, rename, rename with
 * extension and new file, each a SearchPanel subclass. onReady builds the rows and buttons, and
 * the allow...Action overrides react to the extra buttons, mostly returning false. canSearch
 * carries out the OK action on the outer FileExplorerBase: it writes a setting, or creates or
 * renames on disk and hides the soft keyboard. It then rescans or reopens the current folder.
 * Empty input gets a toast instead of an action, and canSearch returns true in that case too.
 */
package myCom.Explorer999;

import android.view.inputmethod.InputMethodManager;

import myCommon.AppState;
import myCommon.TextUtil;
import myCommon.Dialogs;
import myCommon.FileUtil;
import myCommon.SearchPanel;
import myCommon.SortField;
import myCommon.StringUtil;

public class FileExplorerBase extends ListAction
{
    /**
     * Radio choices Small, Medium and Large map to sizes 1, 2 and 3, which are saved as
     * Thumbnail_Show_Size.
     */
    class ThumbnailSizeDialog extends SearchPanel
    {
        int thumbnailSize;
        public ThumbnailSizeDialog()
        {
            // -99 stays in place until onRadioSelected sets 1, 2 or 3.
            thumbnailSize = -99;
        }
        @Override
        public boolean canSearch() {
            try {
                // The size is saved and applied before the visibility check, so it persists even
                // when thumbnails are off. The adapter takes the size and the folder is reopened
                // only when Thumbnail_Visibility is true. A failure is logged and returns false.
                FileExplorerBase.this.settings.putInt("Thumbnail_Show_Size", this.thumbnailSize);
                FileExplorerBase.this.settings.apply();
                if (FileExplorerBase.this.settings.getBoolean("Thumbnail_Visibility", false)) {
                    AppState.activity.fileAdapter.setThumbnailSize(this.thumbnailSize);
                    FileExplorerBase.this.openFile(FileExplorerBase.this.getCurrentPath(), FileExplorerBase.this.sortKey, FileExplorerBase.this.showHidden, true, true, true);
                }
            } catch (Exception e) {
                Dialogs.logError("", AppState.player.describe(e));
                return false;
            }
            return true;
        }
        @Override
        public void onReady() {
            try {
                this.addRadioOptions(FileExplorerBase.this.getString(R.string.Thumbnail_Size), "Small,Medium,Large");
                this.addActionButtons("OK", FileExplorerBase.this.getString(R.string.Cancel_upper), "", "", "");
                // Stored sizes 1–3 become radio indexes 0–2, so the default 2 checks Medium and a
                // stored 3 checks Large.
                checkRadio(FileExplorerBase.this.settings.getInt("Thumbnail_Show_Size", 2) - 1);
            } catch (Exception e) {
                AppState.player.report(e);
                throw null;
            }
        }
        @Override
        public void onRadioSelected(String text) {
            int n;
            if (text.equals("Small")) {
                n = 1;
            }
            else if (text.equals("Medium")) {
                n = 2;
            }
            else {
                // Text other than the three labels returns early and keeps the previous size.
                if (!text.equals("Large")) {
                    return;
                }
                n = 3;
            }
            this.thumbnailSize = n;
        }
    }
    class NewFolderDialog extends SearchPanel
    {
        @Override
        public boolean canSearch() {
            try {
                // A blank name only shows a toast; true is returned either way.
                if (this.getTitle().trim().equals("")) {
                    Dialogs.showToast("Folder not created");
                    return true;
                }
                // The new folder is the current path, plus "/", plus the trimmed input. For
                // example, /sdcard/Docs and " New " give /sdcard/Docs/New.
                final String folderName = FileExplorerBase.this.getCurrentPath() + "/" + ui.inputField.getTextString().trim();
                FileExplorerBase.this.createFolder(folderName, true);
                ((InputMethodManager)FileExplorerBase.this.getSystemService("input_method")).hideSoftInputFromWindow(ui.inputField.getWindowToken(), 0);
                // beginUpdate and endUpdate bracket the rescan. The catch also calls endUpdate for
                // the case where the scan throws.
                FileExplorerBase.this.treeView.beginUpdate();
                FileExplorerBase.this.scanFolder(FileExplorerBase.this.getCurrentPath(), SortField.NAME, false, true);
                FileExplorerBase.this.treeView.endUpdate();
            }
            catch (Exception e) {
                FileExplorerBase.this.treeView.endUpdate();
                Dialogs.showError(AppState.player.describe(e));
            }
            return true;
        }
        
        @Override
        public boolean allowInputAction() {
            // Here the input row's action only hides the keyboard.
            ui.inputField.hideKeyboard();
            return false;
        }
        @Override
        public void onReady() {
            try {
                this.addInputRow(FileExplorerBase.this.getString(R.string.Input_New_Folder_Name), "", FileExplorerBase.this.getString(R.string.Clipboard_Paste));
                this.addActionButtons("OK", FileExplorerBase.this.getString(R.string.Cancel_upper), "", "", "");
            }
            catch (Exception e) {
                AppState.player.report(e);
                throw null;
            }
        }
    }
    class RenameDialog extends SearchPanel
    {
        /**
         * canSearch appends newName after the sanitized title; the code here only ever sets it to
         * an empty string.
         */
        String newName = "";
        String oldName = "";
        boolean keepExtension = false;
        @Override
        public boolean canSearch() {
            try {
                // getDescription supplies the source path, the same value onReady takes the old
                // file name from. After the rename the tree is rescanned by name and the list is
                // reopened with the current sort.
                if (this.getTitle().trim().equals("")) {
                    Dialogs.showToast("Not renamed");
                    return true;
                }
                if (this.keepExtension) {
                    this.newName = "";
                }
                FileExplorerBase.this.renameFile(this.getDescription(), StringUtil.sanitizeFileName(this.getTitle().trim()) + this.newName, false);
                ((InputMethodManager)FileExplorerBase.this.getSystemService("input_method")).hideSoftInputFromWindow(ui.inputField.getWindowToken(), 0);
                FileExplorerBase.this.treeView.beginUpdate();
                FileExplorerBase.this.scanFolder(FileExplorerBase.this.getCurrentPath(), SortField.NAME, false, true);
                FileExplorerBase.this.treeView.endUpdate();
                FileExplorerBase.this.openFile(FileExplorerBase.this.getCurrentPath(), FileExplorerBase.this.sortKey, FileExplorerBase.this.showHidden, true, true, true);
            }
            catch (Exception e) {
                FileExplorerBase.this.treeView.endUpdate();
                Dialogs.showError(AppState.player.describe(e));
            }
            return true;
        }
        
        @Override
        public boolean allowSecondAction() {
            ui.inputField.getText();
            // The Today button inserts TextUtil.formatDate(3) into the input field.
            ui.inputField.insertText(TextUtil.formatDate(3));
            return false;
        }
        @Override
        public boolean allowInputAction() {
            // Empties the subtitle, which onReady fills with the old name.
            this.setSubtitle("");
            return false;
        }
        @Override
        public void onReady() {
            try {
                try {
                    // A failed lookup is only printed, leaving oldName empty, and the dialog is
                    // still built.
                    this.oldName = FileUtil.getFileName(this.getDescription());
                }
                catch (Exception e2) {
                    e2.printStackTrace();
                }
                this.addInputRow("Rename", "", "CLEAR");
                this.addActionButtons("OK", FileExplorerBase.this.getString(R.string.Today_String), "", FileExplorerBase.this.getString(R.string.Cancel_upper), "");
                this.setSubtitle(this.oldName);
            }
            catch (Exception e) {
                AppState.player.report(e);
                throw null;
            }
        }
    }
    class RenameExtensionDialog extends SearchPanel
    {
        /**
         * extension keeps its dot, since it is compared with ".vlnk". extensionChanged is set once
         * a button has written the extension into the subtitle, after which canSearch appends no
         * extension.
         */
        String extension = "";
        String oldName = "";
        String baseName = "";
        boolean extensionChanged = false;
        @Override
        public boolean canSearch() {
            try {
                if (this.getTitle().trim().equals("")) {
                    Dialogs.showToast("Not renamed");
                    return true;
                }
                // Example: with title "clip" and extension ".mp4", OK renames to "clip.mp4". Once
                // a button has set extensionChanged, only the sanitized title is used.
                if (this.extensionChanged) {
                    this.extension = "";
                }
                FileExplorerBase.this.renameFile(this.getDescription(), StringUtil.sanitizeFileName(this.getTitle().trim()) + this.extension, false);
                ((InputMethodManager)FileExplorerBase.this.getSystemService("input_method")).hideSoftInputFromWindow(ui.inputField.getWindowToken(), 0);
                FileExplorerBase.this.openFile(FileExplorerBase.this.getCurrentPath(), FileExplorerBase.this.sortKey, FileExplorerBase.this.showHidden, true, true, true);
            }
            catch (Exception e) {
                Dialogs.showError(AppState.player.describe(e));
            }
            return true;
        }
        
        @Override
        public boolean allowSecondAction() {
            ui.inputField.getText();
            ui.inputField.insertText(TextUtil.formatDate(3));
            return false;
        }
        @Override
        public boolean allowThirdAction() {
            // For .vlnk the subtitle becomes the title plus a suffix that videoPlayer builds from
            // the path, and the flag is not set. Otherwise the first press writes title +
            // extension + ".txt" (clip gives clip.mp4.txt) and sets the flag; later presses append
            // only ".txt".
            if (this.extension.equals(".vlnk")) {
                this.setSubtitle(this.getTitle().trim() + FileExplorerBase.this.videoPlayer.buildFileSuffix(this.getDescription()));
                return false;
            }
            if (!this.extensionChanged) {
                this.setSubtitle(this.getTitle().trim() + this.extension + ".txt");
                this.extensionChanged = true;
            }
            else {
                this.setSubtitle(this.getTitle().trim() + ".txt");
            }
            this.setHeader("Rename");
            return false;
        }
        @Override
        public boolean allowFourthAction() {
            // The fourth button writes title + extension once and sets the flag; further presses
            // only reset the header.
            if (!this.extensionChanged) {
                this.setSubtitle(this.getTitle().trim() + this.extension);
                this.extensionChanged = true;
            }
            this.setHeader("Rename");
            return false;
        }
        @Override
        public boolean allowInputAction() {
            this.setSubtitle("");
            return false;
        }
        @Override
        public void onReady() {
            try {
                this.extension = FileUtil.getExtension(this.getDescription(), true);
                
                try {
                    this.oldName = FileUtil.getFileName(this.getDescription());
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                // baseName drops everything from the last dot, so "clip.v2.mp4" gives "clip.v2"; a
                // name with no dot is kept whole.
                if (this.oldName.indexOf(".") >= 0) {
                    this.baseName = StringUtil.substringBeforeLast(this.oldName, ".");
                }
                else {
                    this.baseName = this.oldName;
                }
                // The third button reads "Add Vlnk Info" for .vlnk files, which matches the branch
                // in allowThirdAction.
                final String option3 = this.extension.equals(".vlnk") ? "Add Vlnk Info" : FileExplorerBase.this.getString(R.string.Add_TXT_Extension);
                this.addInputRow("Rename(" + this.extension + ")", "", "CLEAR");
                this.addActionButtons("OK", FileExplorerBase.this.getString(R.string.Today_String), option3, FileExplorerBase.this.getString(R.string.Change_Extension), FileExplorerBase.this.getString(R.string.Cancel_upper));
                this.setSubtitle(this.baseName);
            }
            catch (Exception e) {
                AppState.player.report(e);
                throw null;
            }
        }
    }
    class NewFileDialog extends SearchPanel
    {
        @Override
        public boolean canSearch() {
            try {
                // Two checks: an empty title and an input that is blank after trimming each show
                // their own toast and create nothing.
                if (this.getTitle().equals("")) {
                    Dialogs.showToast("File not created");
                    return true;
                }
                if (ui.inputField.getText().toString().trim().equals("")) {
                    Dialogs.showToast("Input New File Name!");
                    return true;
                }
                // The file goes into the current folder under the trimmed input text, and then the
                // list is reopened with the current sort.
                final String fileName = FileExplorerBase.this.getCurrentPath() + "/" + ui.inputField.getTextString().trim();
                FileExplorerBase.this.createFile(fileName);
                ((InputMethodManager)FileExplorerBase.this.getSystemService("input_method")).hideSoftInputFromWindow(ui.inputField.getWindowToken(), 0);
                FileExplorerBase.this.openFile(FileExplorerBase.this.getCurrentPath(), FileExplorerBase.this.sortKey, FileExplorerBase.this.showHidden, true, true, true);
            }
            catch (Exception e) {
                Dialogs.showError(AppState.player.describe(e));
            }
            return true;
        }
        
        @Override
        public boolean allowSecondAction() {
            ui.inputField.getText();
            ui.inputField.insertText(TextUtil.formatDate(3));
            return false;
        }
        @Override
        public boolean allowThirdAction() {
            // The only handler here that returns true. It writes title + ".txt" into the subtitle
            // and calls canSearch directly, so the file is created at once.
            this.setSubtitle(this.getTitle().trim() + ".txt");
            this.canSearch();
            return true;
        }
        @Override
        public boolean allowInputAction() {
            ui.inputField.hideKeyboard();
            return false;
        }
        @Override
        public void onReady() {
            try {
                this.addInputRow(FileExplorerBase.this.getString(R.string.Input_New_File_Name), "", FileExplorerBase.this.getString(R.string.Clipboard_Paste));
                this.addActionButtons("OK", FileExplorerBase.this.getString(R.string.Today_String), FileExplorerBase.this.getString(R.string.Add_TXT_Extension), FileExplorerBase.this.getString(R.string.Cancel_upper), "");
                // The subtitle starts as the panel's hint text.
                this.setSubtitle(this.getHint());
            }
            catch (Exception e) {
                AppState.player.report(e);
                throw null;
            }
        }
    }
}
