/*
 * Lists the entries of a directory as FileItem3 objects for display. It returns null after showing
 * a message when the path is missing, unreadable or treated as an inner-storage link, and an empty
 * list for an empty directory. Modes other than BOTH and FILE list only subdirectories, ordered
 * case-insensitively by name. BOTH and FILE list all entries, sorted by a comparator chosen from
 * sortType. Finding any subdirectory sets enableToggleUpDown.enabled.
 */
package myCommon;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import myCom.Explorer999.R;
import myCommon.sort.DirFirstComparator;
import myCommon.sort.NameComparator;
import myCommon.sort.SizeComparator;
import myCommon.sort.TimeComparator;

public class FileLister extends ObjectStore {
	/** pathの中身をFileItem3のリストにして返す */
	public static List<FileItem3> listDirectory(String path, SortField sortType, boolean dirItemFirst, FilterMode filterMode, int itemType, ToggleFlag enableToggleUpDown) {
		// Keyed by the upper-cased name, which gives case-insensitive alphabetical order in
		// directory-only mode. Names differing only in case collide: with "Docs" and "docs", only
		// the later one stays.
		TreeMap<String, FileItem3> dict;
		FileItem3 item;

		ArrayList<FileItem3> list, list1, list2, list3;
		list = new ArrayList<FileItem3>();
		list1 = new ArrayList<FileItem3>();
		list2 = new ArrayList<FileItem3>();
		list3 = new ArrayList<FileItem3>();
		ArrayList<FileItem3> list4 = new ArrayList<FileItem3>();

		List<FileItem3> arr = new ArrayList<FileItem3>();
		try {
			dict = new TreeMap<String, FileItem3>();
			File f = new File(path);
			// A missing path yields null, not an empty list, so callers must check for null.
			if (f.exists()) {
				// pass
			} else {
				//'削除済みの場合や'
				//'sdcard/android に存在しないかも。;
				Dialogs.logWarning("", AppState.activity.getString(R.string.Folder_Not_Found) + path + "]");
				return null;
			}

			String[] aList = null;
			try {
				aList = f.list();
				f.listFiles();
			} catch (Exception e) {
				// On an exception aList stays null, and the check below returns null.
				AppState.appContext.showMessage(ConfirmDialog.TYPE_ERROR, "ERROR", e.getMessage());
			}
			if (aList == null) {
				Dialogs.showError(AppState.activity.getString(R.string.Cannot_Get_Information) + "\n" + path);
				return null;
			}
			//inner stroge のsymlinkをA,Bの両方を対象にくり返ししない
			if (AppState.hasSelection && path.indexOf(AppState.pendingDelete.rootPath) < 0) {
				if (AppState.pendingDelete.linkPaths.contains(path)) {
					Dialogs.logWarning(AppState.activity.getString(R.string.Cannot_Access_title),
										AppState.activity.getString(R.string.Inner_Storage_Link_warn));
					return null;
				}
				// drive_root_path を含むフォルダはリンクとして記録し、辿らない
				for (String aa : aList) {
					if (aa.equals("drive_root_path")) {
						if (!path.equals(AppState.pendingDelete.rootPath)) {
							if (!AppState.pendingDelete.linkPaths.contains(path)) {
								AppState.pendingDelete.linkPaths.add(path);
							}
							Dialogs.logWarning(AppState.activity.getString(R.string.Cannot_Access_title),
												AppState.activity.getString(R.string.Inner_Storage_Link_warn));
							return null;
						}
					}
				}
			}
			String relPath;
			String fileName;

			// Empty directory: an empty list is returned, and the itemType step is skipped.
			if (aList.length == 0) {
				return new ArrayList<FileItem3>();
			}

			// At "/" the prefix is empty, so children become "/name" rather than "//name".
			if (path.equals("/")) {
				relPath = "";
			} else {
				relPath = path;
			}

			// In directory-only mode files are skipped, and sortType and dirItemFirst are not
			// used.
			if (filterMode != FilterMode.BOTH && filterMode != FilterMode.FILE) {
				for (int ix = 0; ix < aList.length; ix++) {
					fileName = aList[ix];
					String absPath = relPath + "/" + aList[ix];
					File d4 = new File(absPath);
					if (d4.isDirectory()) {
						// Set to true when at least one subdirectory exists; it is never reset to
						// false here.
						if (enableToggleUpDown != null) {
							enableToggleUpDown.enabled = true;
						}

						item = new FileItem3();
						item.fileName = fileName;
						item.path = relPath + "/" + fileName;
						item.isDirectory = true;
						dict.put( fileName.toUpperCase(), item);
					}
				}
				for (String key : dict.keySet()) {
					item = dict.get(key);
					list.add(item);
				}
			} else { /* filterMode==BOTH or FILE */
				for (int ix = 0; ix < aList.length; ix++) {
					fileName = aList[ix];
					String absPath = relPath + "/" + aList[ix];
					File d5 = new File(absPath);
					if (d5.isDirectory()) {
						if (enableToggleUpDown != null) {
							enableToggleUpDown.enabled = true;
						}

						item = new FileItem3();
						item.fileName = fileName;
						item.path = relPath + "/" + fileName;
						item.isDirectory = true;
					} else {
						// Files are built through the FileItem3(String) constructor; directories
						// get their fields set directly above.
						item = new FileItem3(relPath + "/" + fileName);
					}
					list2.add(item);
				}
				// NAME uses DirFirstComparator and EXT uses NameComparator. Any other value leaves
				// list2 in the order File.list returned.
				switch (sortType) {
				case NAME:
					Collections.sort(list2, new DirFirstComparator(dirItemFirst));
					break;
				case SIZE:
					Collections.sort(list2, new SizeComparator(dirItemFirst));
					break;
				case DATE:
					Collections.sort(list2, new TimeComparator(dirItemFirst));
					break;
				case EXT:
					Collections.sort(list2, new NameComparator(dirItemFirst));
					break;
				default:
					break;
				}
				for (int ix = 0; ix < list2.size(); ix++) {
					list.add(list2.get(ix));
				}
			}

			// A value of -1 leaves each item's itemType as it was created.
			if (itemType != -1) {
				for (int ix = 0; ix < list.size(); ix++) {
					list.get(ix).itemType = itemType;
				}
			}
			return list;
		} catch (Exception e) {
			// The throw null line is reached only if rethrow returns, and in that case it raises a
			// NullPointerException.
			AppState.player.rethrow(e);
			throw null;
		}
	}

}
