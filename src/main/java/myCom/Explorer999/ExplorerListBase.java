/*
 * Drives the file list's search row and four combo-box menus: favourites, sort, type filter and
 * file operations. Each menu is an inner SortComboBox subclass whose overrides read and write the
 * outer instance's sortKey, showHidden, filterMode and searchContainer, or state on
 * AppState.activity. Sort and filter choices end by asking for a relist. Sort does this through
 * scheduleUpdate, and the type filter does it by listing the folder, cutting the list with
 * filterListByType and passing it to filterFiles. The operations menu builds a ConfirmDialog per
 * choice, and Delete does its work on a background thread before posting the refresh back to the
 * UI thread.
 */
package myCom.Explorer999;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import myCommon.AppState;
import myCommon.ThemeColors;
import myCommon.ConfirmDialog;
import myCommon.Dialogs;
import myCommon.FileItem3;
import myCommon.FileLister;
import myCommon.FilePair;
import myCommon.FileUtil;
import myCommon.MediaUtils;
import myCommon.SelectionFilters;
import myCommon.SortField;
import myCommon.StringUtil;
import myCommon.ViewUtils;
import myCommon.settings.SortComboBox;
import myCommon.widget.Button2;
import myCommon.widget.EditField;

public class ExplorerListBase extends FileExplorerBase {
    public Button2 btnSearch;
    
    public FavoriteListHandler favoriteHandler;
    public FilterMenuHandler filterHandler;
    public EditField searchInput;
    
    public SortMenuHandler sortHandler;
    public FileOperationHandler operationHandler;
    
    /**
     * The type filter of the file list: -1 none, 1 video, 2 images, 3 VLNK.
     */
    public int filterMode = -1;
    /**
     * The row holding the file search field; resetSearch2 hides it.
     */
    public myCommon.settings.MyLayout searchContainer;
    /**
     * Defaults of the favourites combo colours (cmb_Favorite_ForeColor, cmb_Favorite_BackColor).
     */
    public String defaultForeColor = ThemeColors.foreColor;
    public String defaultFavoriteBackColor = ThemeColors.favoriteColor;

    /**
     * Hides the search row only; unlike resetSearch2 it leaves the search text and the type filter
     * as they are.
     */
    public void hideSearch() {
        searchContainer.setVisibility(View.GONE);
    }

    /**
     * Lists the current folder again after the given delay in ms, with the filters applied.
     */
    public void scheduleUpdate(int delay) {
        // Goes through AppState.activity rather than this instance, so the relist is scheduled on
        // whichever activity the app state holds.
        AppState.activity.scheduleFilterAfter(delay);
    }

    /**
     * Makes sort and its direction flag (FileLister's third argument) the current drive's, as the
     * next listing reads them; save also writes the drive list, so the next start lists the same way.
     */
    @Override
    public void applySortOptions(SortField sort, boolean ascending, boolean save) {
        // The drive keeps sort and direction, and sortKey and showHidden keep the same pair on
        // this instance. The sort menu reads showHidden back as the current direction when a
        // column is picked a second time.
        AppState.currentDrive.setSortType(sort);
        AppState.currentDrive.ascending = ascending;
        sortKey = sort;
        showHidden = ascending;
        // With save false, as the filter menu's long press passes, nothing is written and only the
        // in-memory state changes.
        if (save) settings.save();
    }

    /**
     * Maps the select-mode number onto setVolume; the operations menu passes 2 when a Move or Copy
     * destination is to be picked and 0 after a delete.
     */
    public void setSelectMode(int mode) {
        setVolume(mode);
    }

    /**
     * Changes the history source through setDisplayMode, without the show flag that switchSource
     * passes on.
     */
    public void setSource(HistorySource source) {
        setDisplayMode(source);
    }

    /**
     * Same purpose as setSource but goes through switchView, which also takes the show flag.
     */
    public void switchSource(HistorySource source, boolean show) {
        switchView(source, show);
    }

    /**
     * Removes in place every item whose upper-cased extension is not in the list chosen by
     * filterMode. With -1, or any value other than 1, 2 or 3, the list is returned untouched.
     * Example: with filterMode 3 an item is kept only if the upper-cased result of
     * FileUtil.getExtension equals "VLNK".
     */
    public void filterListByType(List<FileItem3> lst) {
        if (filterMode == -1) {
            return;
        }
        List lstExt = null;
        if (filterMode == 1) {
            lstExt = AppState.searchIndex.videoTypes;
        }
        else if (filterMode == 3) {
            lstExt = Arrays.asList(new String[] {"VLNK"});
        }
        else if (filterMode == 2) {
            lstExt = AppState.searchIndex.imageTypes;
        }
        else {
            return;
        }
        
        // Walks from the end so that a removal never shifts an index not yet visited; walking
        // forwards would skip the item after each removed one.
        for (int cnt = lst.size() - 1; cnt >=0; cnt--) {
            // The extension is upper-cased before the lookup, so list entries that contain
            // lower-case letters can never match.
            final String ex = FileUtil.getExtension(lst.get(cnt).path).toUpperCase();
            if (!lstExt.contains(ex)) {
                lst.remove(cnt);
            }
        }
    }
    /**
     * Hides the search row (8 is View.GONE) and refreshes the filter menu. Its onRefreshed then
     * sets AppState.activity's filterMode back to -1, and last the search text is emptied.
     */
    public void resetSearch2() {
        searchContainer.setVisibility(8);
        filterHandler.refresh2();
        filterHandler.onRefreshed();
        searchInput.setText("");
    }
    /**
     * Favourites menu: the path of a picked entry decides whether it is opened as a web link, a
     * phone call or a file-system item.
     */
    public class FavoriteListHandler extends SortComboBox
    {
        /**
         * A long press on the label only hides the search row, leaving its text and the type
         * filter in place, and shows a short "Search" toast.
         */
        @Override
        public void onLabelLongClick() {
            ExplorerListBase.this.hideSearch();
            Dialogs.showToastWithDuration("Search", true);
        }
        @Override
        public void onItemSelected(final FilePair pair) {
            try {
                if (pair.path == null) {
                    return;
                }
                if (pair.path.equals("")) {
                    return;
                }
                final String desc = pair.title;
                String path = pair.path;
                String item = null;
                if (path.toUpperCase().startsWith("HTTP")) {
                    item = "web:" + path;
                    AppState.activity.openLinkOrCall(desc, item);
                    return;
                }
                if (path.toUpperCase().startsWith("TEL:")) {
                    AppState.activity.openLinkOrCall(desc, path);
                    return;
                }
                if (StringUtil.isNumeric(path)) {
                    item = "tel:" + path;
                    AppState.activity.openLinkOrCall(desc, item);
                    return;
                }
                AppState.activity.openItem(path, true);
            }
            catch (Exception e) {
                Dialogs.logError("", AppState.player.describe(e));
            }
        }
        @Override
        public void onItemsSet() {
            // Label and hint take the stored cmb_Favorite_ForeColor, falling back to the
            // defaultForeColor of AppState.activity rather than of this instance.
            this.labelView.setTextColor(ViewUtils.parseColorString(MediaUtils.getStringPref("cmb_Favorite_ForeColor", AppState.activity.defaultForeColor)));
            this.lisKouho.hintColor = MediaUtils.getStringPref("cmb_Favorite_ForeColor", AppState.activity.defaultForeColor);
        }
        @Override
        public void onPrepared() {
        }
        /**
         * Each call applies the stored cmb_Favorite_BackColor to the items and restyles label and
         * list before returning true, so a changed colour shows the next time this runs.
         */
        @Override
        public boolean isDropdownEnabled() {
            this.lisKouho.itemColor = MediaUtils.getStringPref("cmb_Favorite_BackColor", AppState.activity.defaultFavoriteBackColor);
            final List<View> views = new ArrayList<View>();
            views.add(this.labelView);
            views.add(this.lisKouho);
            AppState.mediaList.styleViews(views);
            return true;
        }
    }
    /**
     * Sort menu: picking a column sorts by it, picking the current column again flips the
     * direction, and a long press on the label toggles the search row.
     */
    class SortMenuHandler extends SortComboBox
    {
        @Override
        public void onLabelLongClick() {
            // Only GONE (8) counts as hidden. A row that is VISIBLE or INVISIBLE takes the else
            // branch and is reset through resetSearch2, which also clears the text and the type
            // filter.
            if (ExplorerListBase.this.searchContainer.getVisibility() == 8) {
                ExplorerListBase.this.searchContainer.setVisibility(View.VISIBLE);
            }
            else {
                ExplorerListBase.this.resetSearch2();
            }
        }
        @Override
        public void onItemSelected(final FilePair pair) {
            try {
                final String desc = pair.title;
                final String val = pair.path;
                // indexOf is used rather than equals because the dropdown text carries a * marker
                // beside the current column, e.g. "Name *". For the current column the new
                // direction is the opposite of showHidden: sorted by Name with showHidden true,
                // picking Name again passes false, and with false it passes true. A newly chosen
                // column starts at false for Name and Extension, and at true for Size and Date.
                boolean ascending = true;
                if (desc.indexOf("Name") >= 0) {
                    if (ExplorerListBase.this.sortKey == SortField.NAME) {
                        final ExplorerListBase target = ExplorerListBase.this;
                        final SortField name = SortField.NAME;
                        if (ExplorerListBase.this.showHidden) {
                            ascending = false;
                        }
                        target.applySortOptions(name, ascending, true);
                    }
                    else {
                        ExplorerListBase.this.applySortOptions(SortField.NAME, false, true);
                    }
                }
                else if (desc.indexOf("Size") >= 0) {
                    if (ExplorerListBase.this.sortKey == SortField.SIZE) {
                        final ExplorerListBase target = ExplorerListBase.this;
                        final SortField size = SortField.SIZE;
                        if (ExplorerListBase.this.showHidden) {
                            ascending = false;
                        }
                        target.applySortOptions(size, ascending, true);
                    }
                    else {
                        ExplorerListBase.this.applySortOptions(SortField.SIZE, true, true);
                    }
                }
                else if (desc.indexOf("Date") >= 0) {
                    if (ExplorerListBase.this.sortKey == SortField.DATE) {
                        final ExplorerListBase target = ExplorerListBase.this;
                        final SortField date = SortField.DATE;
                        if (ExplorerListBase.this.showHidden) {
                            ascending = false;
                        }
                        target.applySortOptions(date, ascending, true);
                    }
                    else {
                        ExplorerListBase.this.applySortOptions(SortField.DATE, true, true);
                    }
                }
                else if (desc.indexOf("Extension") >= 0) {
                    if (ExplorerListBase.this.sortKey == SortField.EXT) {
                        final ExplorerListBase target = ExplorerListBase.this;
                        final SortField ext = SortField.EXT;
                        if (ExplorerListBase.this.showHidden) {
                            ascending = false;
                        }
                        target.applySortOptions(ext, ascending, true);
                    }
                    else {
                        ExplorerListBase.this.applySortOptions(SortField.EXT, false, true);
                    }
                }
                // Every pick schedules a relist 10 ms later, even a title matching no column; the
                // chosen sort has already been saved by then.
                AppState.activity.scheduleUpdate(10);
            }
            catch (Exception e) {
                Dialogs.showError(AppState.player.describe(e));
            }
        }
        @Override
        public void onRefreshed() {
        }
        @Override
        public void onItemsSet() {
        }
        @Override
        public void onPrepared() {
        }
        @Override
        public boolean isDropdownEnabled() {
            final List<View> views = new ArrayList<View>();
            views.add(this.labelView);
            views.add(this.lisKouho);
            AppState.mediaList.styleViews(views);
            // Items are rebuilt on each call from AppState.pendingDelete's sortIndex (1 Name, 2
            // Size, 3 Date, 4 Extension) and its ascending flag. The current column is written
            // "Name *" when ascending and "* Name" when not. Example: sortIndex 3 with ascending
            // false gives "Name,Size,* Date,Extension".
            final boolean asc = AppState.pendingDelete.ascending;
            String items = "";
            items += ((AppState.pendingDelete.sortIndex == 1) ? (asc ? "Name *," : "* Name,") : "Name,");
            items += ((AppState.pendingDelete.sortIndex == 2) ? (asc ? "Size *," : "* Size,") : "Size,");
            items += ((AppState.pendingDelete.sortIndex == 3) ? (asc ? "Date *," : "* Date,") : "Date,");
            items += ((AppState.pendingDelete.sortIndex == 4) ? (asc ? "Extension *" : "* Extension") : "Extension");
            this.clearItems();
            this.addItemsFromText(items);
            return true;
        }
    }
    /**
     * Type-filter menu: Video, Picture or VLNK narrows the current folder's listing to that kind
     * of file, and a long press on the label removes the filter.
     */
    class FilterMenuHandler extends SortComboBox
    {
        @Override
        public void onLabelLongClick() {
            // Re-applies the current sort and direction with save false, so nothing is written. It
            // then clears the type filter, calls refresh2 and schedules a relist 10 ms later.
            ExplorerListBase.this.applySortOptions(ExplorerListBase.this.sortKey, ExplorerListBase.this.showHidden, false);
            ExplorerListBase.this.filterMode = -1;
            this.refresh2();
            AppState.activity.scheduleUpdate(10);
        }
        
        @Override
        public void onItemSelected(final FilePair pair) {
            try {
                final String desc = pair.title;
                final String val = pair.path;
                final String path = AppState.activity.getCurrentPath();
                // Titles are matched by substring. A title matching none of the three keeps the
                // previous filterMode, which the listing below then applies.
                if (desc.indexOf("Video") >= 0) {
                    AppState.activity.filterMode = 1;
                }
                else if (desc.indexOf("VLNK") >= 0) {
                    AppState.activity.filterMode = 3;
                }
                else if (desc.indexOf("Picture") >= 0) {
                    AppState.activity.filterMode = 2;
                }
                // Lists only files (FilterMode.FILE) of the current path, sorted by
                // AppState.pendingDelete's sort type and direction. filterListByType then cuts
                // that list by filterMode before filterFiles receives it.
                List<FileItem3> lst = FileLister.listDirectory(path, AppState.pendingDelete.getSortType(), AppState.pendingDelete.ascending, SelectionFilters.FilterMode.FILE, -1, null);
                ExplorerListBase.this.filterListByType(lst);
                ExplorerListBase.this.filterFiles(lst, path, true, true, -1);
                // When search text is present, a further relist runs 500 ms later.
                if (ExplorerListBase.this.searchInput.getText().length() != 0) {
                    AppState.activity.scheduleUpdate(500);
                }
            }
            catch (Exception e) {
                Dialogs.showError(AppState.player.describe(e));
            }
        }
        /**
         * resetSearch2 calls this after refresh2, so clearing the search also drops the type
         * filter.
         */
        @Override
        public void onRefreshed() {
            AppState.activity.filterMode = -1;
        }
        @Override
        public boolean isDropdownEnabled() {
            final List<View> views = new ArrayList<View>();
            views.add(this.labelView);
            views.add(this.lisKouho);
            AppState.mediaList.styleViews(views);
            final boolean asc = AppState.pendingDelete.ascending;
            String items = "";
            // Fixed items, rebuilt on each call; their words are the substrings onItemSelected
            // tests for.
            items += "Video,";
            items += "Picture,";
            items += "VLNK,";
            this.clearItems();
            this.addItemsFromText(items);
            return true;
        }
    }
    /**
     * Operations menu for the checked files: Move, Copy and Delete each open a ConfirmDialog, and
     * any other title does nothing.
     */
    class FileOperationHandler extends SortComboBox
    {
        @Override
        public void onItemSelected(final FilePair pair) {
            try {
                final String desc = pair.title;
                final String val = pair.path;
                // With no checked file, only a warning is logged and no dialog is built.
                if (ExplorerListBase.this.fileAdapter.countSelected() == 0) {
                    Dialogs.logWarning("", "ファイルが選択されていません");
                    return;
                }
                ConfirmDialog dlg = null;
                if (desc.equals("Move")) {
                    // The positive action switches to the explorer source with its view shown,
                    // sets fullScreen and enters select mode 2 so a destination can be picked.
                    // Errors are only logged.
                    class MoveDialog extends ConfirmDialog
                    {
                        @Override
                        public void onPositive() {
                            try {
                                if (ExplorerListBase.this.historySource != HistorySource.EXPLORER) {
                                    ExplorerListBase.this.switchSource(HistorySource.EXPLORER, true);
                                }
                                ExplorerListBase.this.fullScreen = true;
                                ExplorerListBase.this.setSelectMode(2);
                            }
                            catch (Exception e) {
                                Dialogs.logError("", AppState.player.describe(e));
                            }
                        }
                        @Override
                        public void onNeutral() {
                            try {
                                ExplorerListBase.this.fullScreen = true;
                                // The third button also sets the pending flag but pastes into the
                                // drive's root instead of changing select mode.
                                ExplorerListBase.this.pasteInBackground(AppState.pendingDelete.path);
                            }
                            catch (Exception e) {
                                Dialogs.logError("", AppState.player.describe(e));
                            }
                        }
                    }
                    ConfirmDialog dlg2 = new MoveDialog();
                    dlg2.setup(ConfirmDialog.TYPE_INFO, ExplorerListBase.this.getString(R.string.Select_Destination_Title), ExplorerListBase.this.getString(R.string.Select_Destination_Move_honbun), "OK", ExplorerListBase.this.getString(R.string.Cancel_upper), ExplorerListBase.this.getString(R.string.To_Tree_Root));
                    dlg = dlg2;
                }
                else if (desc.equals("Copy")) {
                    // Unlike Move, Copy changes the source before the dialog is shown, and does it
                    // through setSource, without the show flag.
                    if (ExplorerListBase.this.historySource != HistorySource.EXPLORER) {
                        ExplorerListBase.this.setSource(HistorySource.EXPLORER);
                    }
                    // Runs before the dialog is shown: the tree is brought to the drive's root for
                    // the pick, the list and its checks stay.
                    AppState.activity.loadFolder(AppState.pendingDelete.resolvedPath);
                    // Same steps as MoveDialog, but it sets nightMode where Move sets fullScreen
                    // and uses setSource instead of switchSource.
                    class CopyDialog extends ConfirmDialog
                    {
                        @Override
                        public void onPositive() {
                            try {
                                if (ExplorerListBase.this.historySource != HistorySource.EXPLORER) {
                                    ExplorerListBase.this.setSource(HistorySource.EXPLORER);
                                }
                                ExplorerListBase.this.nightMode = true;
                                ExplorerListBase.this.setSelectMode(2);
                            }
                            catch (Exception e) {
                                Dialogs.logError("", AppState.player.describe(e));
                            }
                        }
                        @Override
                        public void onNeutral() {
                            try {
                                ExplorerListBase.this.nightMode = true;
                                ExplorerListBase.this.pasteInBackground(AppState.pendingDelete.path);
                            }
                            catch (Exception e) {
                                Dialogs.logError("", AppState.player.describe(e));
                            }
                        }
                    }
                    ConfirmDialog dlg3 = new CopyDialog();
                    dlg3.setup(ConfirmDialog.TYPE_INFO, ExplorerListBase.this.getString(R.string.Select_Destination_Title), ExplorerListBase.this.getString(R.string.Select_Destination_Copy_honbun), "OK", ExplorerListBase.this.getString(R.string.Cancel), ExplorerListBase.this.getString(R.string.To_Tree_Root));
                    dlg = dlg3;
                }
                else {
                    // Only Move, Copy and Delete build a dialog and any other title returns here,
                    // so dlg is never null when show2 is reached.
                    if (!desc.equals("Delete")) {
                        return;
                    }
                    class DeleteDialog extends ConfirmDialog
                    {
                        @Override
                        public void onPositive() {
                            // The delete runs on a new thread. The cache is cleared before
                            // showProgress receives it, and after that deleteSelected is called.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    AppState.cache.clear();
                                    AppState.mediaList.showProgress("Under Processing", "", AppState.cache);
                                    try {
                                        // deleteSelected receives the adapter's full item list,
                                        // not just the checked items.
                                        ExplorerListBase.this.deleteSelected(ExplorerListBase.this.fileAdapter.items);
                                        AppState.mediaList.hideProgress();
                                    }
                                    catch (Exception e) {
                                        AppState.mediaList.showErrorMessage(AppState.player.describe(e));
                                    }
                                    finally {
                                        // Refresh the listing on the UI thread whatever the outcome
                                        AppState.activity.uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // Leaves select mode, unchecks every item and
                                                    // rescans the current folder by name. endUpdate sits
                                                    // in finally so the tree's update is closed even
                                                    // when the scan throws.
                                                    ExplorerListBase.this.setSelectMode(0);
                                                    ExplorerListBase.this.fileList.getFileAdapter().deselectAll();
                                                    ExplorerListBase.this.treeView.beginUpdate();
                                                    try {
                                                        ExplorerListBase.this.scanFolder(ExplorerListBase.this.getCurrentPath(), SortField.NAME, false, true);
                                                    }
                                                    finally {
                                                        ExplorerListBase.this.treeView.endUpdate();
                                                    }
                                                }
                                                catch (Exception e) {
                                                    AppState.mediaList.showErrorMessage(AppState.player.describe(e));
                                                }
                                            }
                                        });
                                    }
                                }
                            }).start();
                        }
                    }
                    ConfirmDialog dlg4 = new DeleteDialog();
                    // The message is the checked count followed by a localized suffix, e.g. 3
                    // checked items give "3" plus that string; the count is taken when the dialog
                    // is built.
                    dlg4.setup(ConfirmDialog.TYPE_WARNING, "", ExplorerListBase.this.fileAdapter.countSelected() + ExplorerListBase.this.getString(R.string.Count_Items_Will_Deleted), "OK", ExplorerListBase.this.getString(R.string.Cancel_upper), "");
                    dlg = dlg4;
                }
                dlg.show2();
            }
            catch (Exception e) {
                Dialogs.showError(AppState.player.describe(e));
            }
        }
        @Override
        public void onItemsSet() {
        }
        @Override
        public void onPrepared() {
        }

        /**
         * Always allows the dropdown and only restyles it; unlike the sort and filter menus it
         * adds no items here.
         */
        @Override
        public boolean isDropdownEnabled() {
            final List<View> views = new ArrayList<View>();
            views.add(this.labelView);
            views.add(this.lisKouho);
            AppState.mediaList.styleViews(views);
            return true;
        }
    }
    
}
