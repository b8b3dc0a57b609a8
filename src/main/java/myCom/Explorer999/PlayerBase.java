/*
 * Gives the screen hierarchy default bodies for player, list, web and lifecycle operations above
 * AppSettings. Most of them call notImplemented and return a fixed value (false, null, "", -1 or
 * true), so a subclass overrides only what it supports and the rest stay harmless. notImplemented
 * writes a log entry only while AppState.isPaused is true, and swallows any exception from
 * logging. clearSelection and canSeek do nothing and log nothing. getCurrentDir delegates to
 * getCurrentPath, so overriding the latter changes both.
 */
package myCom.Explorer999;

import android.view.View;

import java.io.File;
import java.util.List;

import myCommon.AppState;
import myCommon.FileItem3;
import myCommon.MediaUtils;
import myCommon.Dialogs;
import myCommon.SortField;
import myCommon.WebPane;

public class PlayerBase extends AppSettings {

    // Base stubs: logs the calling method as not implemented.
    void notImplemented() {
        // Logging can never throw out of a stub, since any exception here is swallowed.
        try {
            if (AppState.isPaused) {
                // Names the stub that was reached, followed by "()".
                Dialogs.logError(MediaUtils.getCallerName(1) + "()", "Not Implemented");
            }
        } catch (Exception ignored) {
        }
    }

    public boolean writePlaylistPage(String path) { notImplemented(); return false; }
    public boolean writeImagePage(String path) { notImplemented(); return false; }
    void stopPlayer(Class<?> cls) { notImplemented(); }
    public void onDestroyScreen() { notImplemented(); }
    public void setTitle2(String title, String ms) { notImplemented(); }
    public void setSubtitle(String subtitle) { notImplemented(); }
    public void setFullscreen(boolean fullscreen) { notImplemented(); }
    public void showControls() { notImplemented(); }
    public void hideControls() { notImplemented(); }
    public void updateProgress() { notImplemented(); }
    public void showMessage(String msg) { notImplemented(); }
    public void refreshList() { notImplemented(); }
    public void onPlayClicked() { notImplemented(); }
    public void onPauseClicked() { notImplemented(); }
    public void onStopClicked() { notImplemented(); }
    public void onNextClicked() { notImplemented(); }
    public void onPrevClicked() { notImplemented(); }
    public void onRepeatClicked() { notImplemented(); }
    public void setDisplayMode(HistorySource src) { notImplemented(); }
    public void switchView(HistorySource item, boolean startPlayback) { notImplemented(); }
    /**
     * Left empty, so it neither logs nor fails.
     */
    public void clearSelection() { }

    public boolean toggleFlag(boolean checked) {
        notImplemented(); return false;
    }

    public void onFileDropped(View view, File file) { notImplemented(); }
    public void saveValue(String key, String value) { notImplemented(); }
    public void applySort(SortField sort, boolean reverse) { notImplemented(); }
    public void applySortOptions(SortField sort, boolean groupFolders, boolean saveSettings) { notImplemented(); }
    public void onSearchClicked() { notImplemented(); }
    public WebPane getItem2(int index) { notImplemented(); return null; }
    public String getText2(String id) { notImplemented(); return ""; }
    public String getTextAt(String id, int index) { notImplemented(); return ""; }
    public void showDialog() { notImplemented(); }
    public void hideDialog() { notImplemented(); }
    public boolean isEnabled(String id) { notImplemented(); return false; }
    public boolean isVisibleFor(String id) { notImplemented(); return false; }

    /**
     * Returns true after logging, so a caller goes on as if the required state were met.
     */
    boolean checkState(int requiredState, boolean showMenu) {
        notImplemented();
        return true;
    }

    public void setTag(String tag) { notImplemented(); }
    public void putSetting(String key, String value) { notImplemented(); }
    void startPlayer(Class<?> returnTo, String tag, int customCode) { notImplemented(); }

    public void onResume2() { notImplemented(); }
    public void onStart2() { notImplemented(); }
    public void onPause2() { notImplemented(); }
    public void onStop2() { notImplemented(); }
    public void onBackClicked() { notImplemented(); }

    public void updateStatus(final int imgId, final boolean hasNext, final int position) {
        notImplemented();
    }

    public boolean openFile(String path, SortField sort, boolean onlyOne, boolean traverseSubfolder, boolean excludeFolders, boolean loadThumbnail) {
        notImplemented(); return false;
    }

    public boolean openFolder(String path, SortField sort, boolean loadThumbnail) {
        notImplemented(); return false;
    }

    public boolean scanFolder(String path, SortField sort, boolean includeFolders, boolean loadThumbnail) {
        notImplemented(); return false;
    }

    public boolean scanFolderRecursive(String path, SortField sort, boolean includeFolders, boolean loadThumbnail, boolean progressTrigger) {
        notImplemented(); return false;
    }

    public boolean startPlayback(String permissions, String fileName, SortField sort, boolean loadExif, boolean sortDescending, boolean force, boolean Flag) {
        notImplemented(); return false;
    }

    public void applyNameFilter(List<FileItem3> fileList) { notImplemented(); }
    public List<FileItem3> filterFiles(List<FileItem3> fileList, String query, boolean caseSensitive, boolean extendedAttr, int searchMode) {
        notImplemented(); return null;
    }

    /**
     * Returns "" rather than null, so callers can use the result without a null check.
     */
    public String getCurrentPath() { notImplemented(); return""; }
    /**
     * Follows whatever getCurrentPath a subclass supplies.
     */
    public String getCurrentDir() { return getCurrentPath(); }
    public int indexOfFile(String path) { notImplemented(); return -1;}
    public void setMuted(boolean mute) { notImplemented(); }
    public void resetPlayer() { notImplemented(); }
    public void applyOrientation(int progress) { notImplemented(); }
    /**
     * Accepts every progress value, and logs nothing.
     */
    public boolean canSeek(int progress) { return true; }
    public void setShuffle(boolean shuffle) { notImplemented(); }
    public void setVolume(int volume) { notImplemented(); }
}
