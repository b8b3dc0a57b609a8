package myCom.Explorer999;

import myCommon.AppState;
import myCommon.Dialogs;
import myCommon.FileUtil;
import myCommon.HistoryStore;
import myCommon.FilePair;
import myCommon.MediaUtils;

/**
 * History of visited folders.
 */
public class FolderHistory extends HistoryStore {
	
	@Override
	public String getLabel(FilePair item) {
		try {
			// Shows the full path or only its tail, depending on a setting that defaults to false.
			return AppState.activity.settings.getBoolean("Folder_History_Show_Full_Path", false)
				? item.title
				: FileUtil.getPathTail(item.title);
		} catch (Exception e) {
			// Any failure yields an empty label.
			Dialogs.logError("", MediaUtils.getCurrentCallerName() + "()");
			return "";
		}
	}


	@Override
	public boolean openEntry(FilePair item) {
		try {
			if (!AppState.activity.isVisibleFor(item.title)) { // check visibility of tag-target
				Dialogs.logError(AppState.activity.getString(R.string.Failed_To_Open), "[" + item.title + "]");
				return false;
			}
			// Exceptions here are logged, and the method then returns false, as when the visibility
			// check fails.
			AppState.activity.setDisplayMode(HistorySource.EXPLORER);
		} catch (Exception e) {
			Dialogs.logError("", MediaUtils.getCurrentCallerName() + "()");
			return false;
		}
		return true;
	}
}
