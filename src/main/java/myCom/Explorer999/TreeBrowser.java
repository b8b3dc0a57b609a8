/*
 * Runs a two-pane file browser: a folder tree (treeView, backed by treeData) and a file list
 * (fileList, filled through fileAdapter). In startPlayback, a path is checked, selectPath may
 * switch drives, resolveDirectory roots the tree, and searchAndShow lists the folder with
 * collectMatches before showResults posts the new items to the list. Tree nodes use itemType as
 * their depth and marked as their expanded flag. treeData.childCounts holds one entry per node at
 * the same index, so every insert or remove touches both lists. Shared state lives in AppState,
 * above all currentDrive, whose resolvedPath and pendingPath these methods read and write.
 */
package myCom.Explorer999;

import android.graphics.Bitmap;
import android.os.Build;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import myCommon.AppState;
import myCommon.Dialogs;
import myCommon.FileItem;
import myCommon.FileItem3;
import myCommon.FileLister;
import myCommon.FileUtil;
import myCommon.SelectionFilters.FilterMode;
import myCommon.MediaUtils;
import myCommon.SortField;
import myCommon.StorageHelper;
import myCommon.ToggleFlag;
import myCommon.data.TreeState;

/**
 * The views, adapter, settings, handlers and tasks used below (treeView, fileList, fileAdapter,
 * settings, subdirListTask, mainHandler) are inherited, not declared here.
 */
public class TreeBrowser extends ExplorerActivity4 {

	/**
	 * Picks the tree root for the given path, opens it and stores it as the
	 * current drive's resolved path.
	 */
	public String resolveDirectory(final String tree_root) {
		String tar_Dir = tree_root;
		try {
			// With no rootPath on the drive, the tree root becomes "/" below KitKat and the drive
			// path otherwise, and the method returns right after opening it.
			if (AppState.currentDrive.rootPath == null) {
				if (StorageHelper.isBelowKitKat()) {
					tar_Dir = "/";
				} else {
					tar_Dir = AppState.currentDrive.path;
				}
				String new_Tree_Root = tar_Dir;
				openPath(new_Tree_Root);
				AppState.currentDrive.setResolvedPath(tar_Dir);
				return AppState.currentDrive.resolvedPath;
			}
			// The match uses indexOf, not a prefix test: with rootPath "/storage/x", the path
			// "/storage/x/Music" roots the tree at "/storage/x", and any other path takes the same
			// fallback as above.
			if (matchesKeyword(tar_Dir)) {
				tar_Dir = AppState.currentDrive.rootPath;
			} else {
				if (StorageHelper.isBelowKitKat()) {
					tar_Dir = "/";
				} else {
					tar_Dir = AppState.currentDrive.path;
				}
			}
			// openPath must run before setResolvedPath, because openPath skips loading when the
			// path already equals resolvedPath.
			openPath(tar_Dir);
			AppState.currentDrive.setResolvedPath(tar_Dir);
		} catch (Exception e) {
			AppState.player.logException(e);
			throw e;
		}
		return tar_Dir;
	};

	/**
	 * The folder tree model: treeView shows it, and subdirListTask fills its childCounts.
	 */
	public TreeState treeData = new TreeState();
	/**
	 * The pending path and scroll position of the listing shown before the last showResults.
	 */
	String savedPath = "";
	int savedScrollPosition;

	/**
	 * Empties the file list before another drive is loaded.
	 */
	public void clearCurrentList() {
		fileAdapter.items.clear();
		fileAdapter.notifyDataSetChanged();
	}

	boolean isLeftPaneShown() {
		// Also false while the view is null, so refreshViews can ask before the pane exists.
		return treeView != null && treeView.isShown();
	}

	boolean isRightPaneShown() {
		return fileList != null && fileList.isShown();
	}

	/**
	 * Redraws the folder tree rows.
	 */
	void refreshLeft(final boolean showThumb) {
		treeView.invalidateViews();
	}

	/**
	 * Redraws the file list rows.
	 */
	void refreshRight(final boolean showThumb) {
		fileList.invalidateViews();
	}

	/**
	 * The folder the file list shows: the current drive's pendingPath, which scanFolderRecursive sets.
	 */
	@Override
	public String getCurrentPath() {
		return AppState.currentDrive.pendingPath;
	}

	/**
	 * Returns true without reloading when the path is already the drive's tree root; otherwise it
	 * rebuilds the top level of the tree from that path.
	 */
	public boolean openPath(final String src_Last_Tree_Root) {
		if (src_Last_Tree_Root.equals(AppState.currentDrive.resolvedPath)) {
			return true;
		}
		return loadFolder(src_Last_Tree_Root);
	}
	
	/**
	 * Returns false for a missing path or any exception. Without action, it returns true without
	 * switching when below API 19 or when the path contains the current drive's path, e.g.
	 * "/storage/emulated/0/DCIM" on drive "/storage/emulated/0". Otherwise it switches to the
	 * drive findStorageIndex returns, and -1 gives false.
	 */
	public boolean selectPath(final String pendingDir, final boolean action) {
		boolean ret = false;
		try {
			if (!FileUtil.fileExists(pendingDir))
				return false;
			if ((Build.VERSION.SDK_INT < 19) && !action)
				return true;
			if (pendingDir.indexOf(AppState.currentDrive.path) >= 0 && !action)
				return true;
			
			final int selection = findStorageIndex(pendingDir);
			if (selection != -1) {
				switchDrive(selection);
				ret = true;
			}
		} catch (Exception ignored) {
			return false;
		}
		
		return ret;
	}
	
	public boolean loadFolder(final String pendingDir) {
		List<FileItem3> nodes = null;
		try {
			// Both lists are cleared first, so a null listing leaves the tree empty and returns
			// false.
			treeData.nodes.clear();
			treeData.childCounts.clear();
			//----------- Open Tree Root ------------
			nodes = FileLister.listDirectory(pendingDir, SortField.NAME, false, FilterMode.FOLDER, 1, null);
			if (nodes == null) {
				return false;
			}
			treeData.nodes.addAll(nodes);
			treeView.setData(treeData, true);
			// One -1 per node keeps childCounts index-aligned with nodes.
			for (int i = 0; i < nodes.size(); i++) {
				treeData.childCounts.add(-1);
			}
			// Any running pass is stopped before a new one starts on the rebuilt node list.
			subdirListTask.stop();
			subdirListTask.start2(treeData.nodes);
			
			return true;
		} catch (Exception e) {
			AppState.player.logException(e);
			throw e;
		}
	}
	
	public int getThumbnailShowSize() {
		// Returns 0 when thumbnails are off, else the stored size with a default of 2. showResults
		// uses this value when asked for size -1.
		if (!settings.getBoolean("Thumbnail_Visibility", false)) {
			return 0;
		} else {
			return settings.getInt("Thumbnail_Show_Size", 2);
		}
	}
	
	public void switchDrive(final int selection) {
		try {
			// The list is emptied and the tree reloaded from the new drive's resolvedPath before
			// onDriveSelected makes it AppState.currentDrive. loadFolder is called directly, so
			// the tree always reloads.
			clearCurrentList();
			loadFolder(getStorage(selection).resolvedPath);
			onDriveSelected(selection);
		} catch (Exception e) {
			AppState.player.logException(e);
			throw e;
		}
	}
	
	/**
	 * Selects pendingSelection in the tree by walking down from the drive's tree root, expanding
	 * each folder on the way and reloading and selecting the last one. Returns false if an
	 * expansion or the final reload fails.
	 */
	@Override
	public boolean isEnabled(final String pendingSelection) {
		try {
			if (treeView.getTreeState().nodes.size() == 0) {
				throw new Exception(MediaUtils.getCurrentCallerName() + "()\nTree Pane is Empty");
			}
			final String tar_Dir = pendingSelection;
			try {
				// --------------- Check for root case ---------------
				if (AppState.currentDrive.resolvedPath.equals(tar_Dir)) {
					treeView.setData(treeData, true);
					treeView.getTreeState().setSelectedIndex(-1);
					return true;
				}
				// ------------------ Check for child case ---------------------------
				int i, j;
				// A prefix test by substring: with root "/storage/0" and target "/storage/0/A/B",
				// the relative part "/A/B" loses its slash and splits into ["A","B"]. A target
				// shorter than the root makes substring throw, which goes through the same logging
				// path.
				i = AppState.currentDrive.resolvedPath.length();
				if (!tar_Dir.substring(0, i).equals(AppState.currentDrive.resolvedPath)) {
					throw new Exception("[" + tar_Dir + "] is not Tree Root");
				}
				final String tar_Rel_Path = tar_Dir.substring(i);
				final String str_2 = tar_Rel_Path.substring(0, 1);
				String tar_Rel_Path_2;
				if (str_2.equals("/")) {
					tar_Rel_Path_2 = tar_Rel_Path.substring(1);
				} else {
					tar_Rel_Path_2 = tar_Rel_Path;
				}
				final String[] folders = tar_Rel_Path_2.split("/");
				// --------- set selection ----------
				String target = AppState.currentDrive.resolvedPath;
				int j_old = -1;
				boolean isLast = false;
				for (i = 0; i < folders.length; i++) {
					// ----------- Build Path ----------
					String folder_name = folders[i];
					// Avoids "//" when the root is "/".
					if (target.equals("/")) {
						target = target + folder_name;
					} else {
						target = target + "/" + folder_name;
					}
					// ---------- Determine Last Folder -----------
					if (i == folders.length - 1) {
						isLast = true;
					}
					// ----------------- Search Folder Index  --------------------
					boolean mayNotContains = true;
					// Each search starts after the previous match, because expanded children are
					// inserted right after their parent, so deeper levels always lie further down
					// the list.
					for (j = j_old + 1; j < treeView.getTreeState().nodes.size(); j++) {
						String node_Path = treeView.nodeAt(j).path;
						if (!node_Path.equals(target)) {
							continue;
						}
						j_old = j;
						mayNotContains = false;
						break;
					}
					if (mayNotContains) {
						throw new Exception("[" + target + "] not found");
					}
					if (isLast) {
						final boolean ret;
						// checkState with true drops and re-lists the last folder's children
						// before it is selected and scrolled into view.
						if (checkState(j, true)) {
							treeView.getTreeState().setSelectedIndex(j);
							treeView.scrollTo(j);
							ret = true;
						} else {
							ret = false;
						}
						return ret;
					} else {
						// The finally block ensures endUpdate runs even when the expansion throws.
						treeView.beginUpdate();
						final boolean expanded;
						try {
							expanded = expandNodeAt(j);
						} finally {
							treeView.endUpdate();
						}
						if (!expanded) {
							return false;
						}
					}
				}
				return true;
			} catch (final Exception e1) {
				AppState.player.logMessage(e1, "Arg=[" + pendingSelection + "]" + "\ndebug_step=1" + "\ntar_Dir=" + tar_Dir + "\nm_Last_Tree_Root=" + AppState.currentDrive.resolvedPath);
				throw e1;
			}
		} catch (final Throwable thrown) {
			// sneakyThrow lets the checked exceptions raised above escape without a throws clause;
			// the throw keyword here only ends the method.
			throw sneakyThrow(thrown);
		}
	};
	
	/**
	 * Lists the folder given as keyword into found, then shows it. The listed path becomes
	 * showResults' source directory, and pendingLocation becomes the item to scroll to.
	 */
	public boolean searchAndShow(final String pendingLocation, final String keyword, final SortField sort, final boolean includeHidden, final boolean scrollList, final boolean doFilter, final boolean makeNodesDirty, final boolean showHidden, final int requestedThumb, final boolean saveAndReturn) {
		final List<FileItem3> found = new ArrayList<FileItem3>();
		final boolean ret_1 = collectMatches(found, keyword, sort, includeHidden, scrollList, showHidden, saveAndReturn);
		showResults(found, keyword, doFilter, makeNodesDirty, requestedThumb, pendingLocation);
		return (ret_1);
	}
	
	@Override
	public boolean isVisibleFor(final String pendingSelection) {
		return scanFolderRecursive(pendingSelection, SortField.NAME, false, false, false);
	}
	
	public boolean runSearch(final String keyword, final SortField sort, final boolean includeHidden, final boolean scrollList, final boolean doFilter, final boolean makeNodesDirty, final boolean showHidden, final int requestedThumb, final boolean saveAndReturn) {
		// A null location means showResults does not scroll to any item.
		final String pendingLocation = null;
		return searchAndShow(pendingLocation, keyword, sort, includeHidden, scrollList, doFilter, makeNodesDirty, showHidden, requestedThumb, saveAndReturn);
	}
	
	/**
	 * Selects the drive for the given path, lists the path and shows the result.
	 */
	@Override
	public boolean startPlayback(final String pendingLocation, final String selected_Path, final SortField sort, final boolean includeHidden, final boolean scrollList, final boolean makeNodesDirty, final boolean saveAndReturn) {
		boolean ret = false;
		try {
			// beginUpdate runs only when saveAndReturn is set, and endUpdate is paired under the
			// same flag.
			if (saveAndReturn) {
				treeView.beginUpdate();
			}
			if (!FileUtil.fileExists(selected_Path)) {
				Dialogs.logError("Not found", "[" + selected_Path + "]");
				return false;
			}
			// ----------------------- Select Path ------------------------
			final boolean ss = selectPath(selected_Path, isOtherStorage(selected_Path));
			if (!ss)
				return false;
			// The search state is reset and the tree rooted for the path before the folder is
			// listed.
			resetSearch2();
			resolveDirectory(selected_Path);
			// Fixed arguments: scrolling and filtering on, thumbnails -1 (stored size), showHidden
			// true so isEnabled syncs the tree selection. This method's makeNodesDirty is passed
			// in the saveAndReturn slot.
			ret = searchAndShow(pendingLocation, selected_Path, sort, includeHidden, true, true, false, true, -1, makeNodesDirty);
			if (saveAndReturn) {
				treeView.endUpdate();
			}
		} catch (final Exception e) {
			AppState.player.logMessage(e, "[" + selected_Path + "]");
			throw e;
		}
		return ret;
	}
	
	public boolean collectMatches(final List<FileItem3> found, final String keyword, final SortField sort, final boolean includeHidden, final boolean scrollList, final boolean showHidden, final boolean saveAndReturn) {
		boolean ret = true;
		try {
			SortField sort_1 = sort;
			// A null sort falls back to sorting by name.
			if (sort_1 == null)
				sort_1 = SortField.NAME;
			final ToggleFlag toggle = new ToggleFlag();
			// The sort handler resets only when a folder other than the current one is listed.
			if (!keyword.equals(AppState.activity.getCurrentPath()))
				sortHandler.reset();
			// ---------------- Init ------------------
			AppState.currentDrive.ascending = includeHidden;
			AppState.currentDrive.setSortType(sort_1);
			// Lists files and folders together, with -1 in the level slot and a fresh ToggleFlag.
			final List<FileItem3> nodes = FileLister.listDirectory(keyword, sort_1, includeHidden, FilterMode.BOTH, -1, toggle);
			if (nodes != null) {
				found.addAll(nodes);
				// When set, isEnabled moves the tree selection to the listed folder.
				if (showHidden) {
					isEnabled(keyword);
				}
			} else {
				AppState.activity.fileAdapter.items.clear();
				AppState.activity.fileList.setEnabled(false);
				return false;
			}
			AppState.activity.sortKey = sort_1;
			AppState.activity.showHidden = includeHidden;
			fileAdapter.sortField = sort_1;
			// History is recorded only when scrollList is set and saveAndReturn is not, and
			// recording failures are ignored.
			if (!saveAndReturn) {
				if (scrollList) {
					try {
						folderHistory.record(keyword, keyword);
					} catch (final Exception ex) {
					}
				}
			}
			// The pendingPath set here is what getCurrentPath reads when this drive is current. An
			// index of -1 makes get throw, which is logged and rethrown.
			final int index = findStorageIndex(keyword);
			AppState.activity.settings.drives.get(index).setPendingPath(keyword);
			setSubtitle(keyword);
		} catch (final Exception e) {
			AppState.player.logException(e);
			throw e;
		}
		return ret;
	}
	
	@Override
	public boolean openFolder(final String pendingLocation, final SortField sort, final boolean includeHidden) {
		return scanFolderRecursive(pendingLocation, sort, includeHidden, false, false);
	}
	
	public boolean hasSubdirectories(final String dirPath) {
		final File dir = new File(dirPath);
		// listFiles gives null for a non-directory or unreadable path, which counts as having no
		// subfolders. The loop stops at the first directory.
		final File[] subdirs = dir.listFiles();
		if (subdirs == null) {
			return false;
		}
		for (final File subdir : subdirs) {
			if (subdir.isDirectory()) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean scanFolder(final String pendingSelection, final SortField sort, final boolean includeHidden, final boolean makeNodesDirty) {
		return scanFolderRecursive(pendingSelection, sort, includeHidden, makeNodesDirty, false);
	}
	
	public List<FileItem3> showResults(final List<FileItem3> nodes, final String sourceDirectoryPath, final boolean scrollList, final boolean rebuildThumbnails, final int requestedThumbnailShowSize, final String keyword) {
		try {
			final String src_Dir = sourceDirectoryPath;
			// ----------------------- Do Filter -------------------------------------
			filterListByType(nodes);
			applyNameFilter(nodes);
			// Throws when the tree is empty.
			final String head_Item_Path = treeView.getTreeState().nodes.get(0).path;
			FileUtil.getParentDir(head_Item_Path);
			if (src_Dir == null || src_Dir.trim().equals("")) {
				AppState.player.reportError("Target dir Not Specified");
				// Throwing null raises a NullPointerException, which the catch below logs and
				// rethrows.
				throw null;
			}
			savedPath.equals(src_Dir);
			// Captures the folder and scroll position shown before this update.
			savedPath = AppState.currentDrive.pendingPath;
			savedScrollPosition = fileList.getFirstVisiblePosition();
			// -1 applies the stored setting. 0 stores thumbnails as off. Any other size is stored
			// and turned on, e.g. 3 sets Thumbnail_Show_Size to 3 and Thumbnail_Visibility to
			// true. All changes are committed before the size reaches the adapter.
			if (requestedThumbnailShowSize == -1) {
				fileAdapter.setThumbnailSize(getThumbnailShowSize());
			} else {
				if (requestedThumbnailShowSize == 0) {
					settings.putBoolean("Thumbnail_Visibility", false);
				} else {
					settings.putInt("Thumbnail_Show_Size", requestedThumbnailShowSize);
					settings.putBoolean("Thumbnail_Visibility", true);
				}
				settings.commit();
				fileAdapter.setThumbnailSize(requestedThumbnailShowSize);
			}
			// A cancelled adapter returns null and leaves the list as it was.
			if (fileAdapter.cancelled) {
				return null;
			}
			if (scrollList) {
				try {
					fileList.scrollIndex = fileList.getFirstVisiblePosition();
					// getChildAt(0) is null on an empty list, and the resulting exception is
					// ignored.
					fileList.scrollTop = fileList.getChildAt(0).getTop();
					
				} catch (final Exception e1) {
				}
			}
			// The spawned thread only posts back to fileList.handler, so the adapter update itself
			// runs there and happens after this method has returned.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					fileList.handler.post(new Runnable() {
						
						@Override
						public void run() {
							try {
								fileAdapter.items = (nodes);
								fileAdapter.currentPath = (src_Dir);
								refreshViews(rebuildThumbnails);
								// thumbnails and thumbCache are sized to the new items, with one
								// empty soft reference per item, so item indexes match.
								fileAdapter.thumbnails = new Bitmap[fileAdapter.items.size()];
								fileAdapter.thumbCache.clear();
								for (int i3 = 0; i3 < fileAdapter.items.size(); i3++) {
									fileAdapter.thumbCache.add(new SoftReference<Bitmap>(null));
								}
								final int len = fileAdapter.items.size();
								if (keyword != null) {
									fileList.scrollToItem(keyword, 2, 0);
								}
								// The adapter is bound only after its items, path and caches are
								// set.
								fileList.bindAdapter(fileAdapter, scrollList);
								setSubtitle(src_Dir);
							} catch (final Exception e) {
								Dialogs.logError("", AppState.player.describe(e));
							}
						}
					});
				}
			}).start();
		} catch (final Exception e) {
			AppState.player.logException(e);
			throw e;
		}
		// Returns the filtered nodes at once, before the posted update has run.
		return nodes;
	}
	
	@Override
	public boolean scanFolderRecursive(final String selected_Path, final SortField sort, final boolean includeHidden, final boolean makeNodesDirty, final boolean saveAndReturn) {
		// makeNodesDirty fills the scrollList slot and saveAndReturn fills makeNodesDirty. The
		// last argument is always false, so this path never brackets the update.
		return startPlayback(null, selected_Path, sort, includeHidden, makeNodesDirty, saveAndReturn, false);
	}
	
	public boolean matchesKeyword(final String keyword) {
		final boolean ret;
		if (AppState.currentDrive.rootPath == null)
			ret = false;
		else
			ret = keyword.indexOf(AppState.currentDrive.rootPath) >= 0;
		return ret;
	}
	
	protected void collapseNode(final int clicked) {
		collapseChildren(clicked, true);
	}
	
	/**
	 * Collapse subtree under nodeIndex. Removes its descendants from the tree data.
	 */
	protected void collapseChildren(final int nodeIndex, final boolean dataset) {
		
		// itemType serves as depth: children get the parent's value plus one.
		final int pid = treeData.nodes.get(nodeIndex).itemType;
		int removeIndex = nodeIndex + 1;
		int removedCount = 0;
		// Remove all descendants of the node
		while (removeIndex < treeData.nodes.size() && treeData.nodes.get(removeIndex).itemType > pid) {
			treeData.nodes.remove(removeIndex);
			removedCount++;
		}
		// Unmarking makes the next expandNodeAt list the children again.
		treeData.nodes.get(nodeIndex).marked = false;
		// After the removals, removeIndex points at the first childCounts entry to drop, and
		// removing there removedCount times keeps both lists aligned.
		for (int i = 0; i < removedCount; i++) {
			treeData.childCounts.remove(removeIndex);
		}
		// Notify the tree view
		if (dataset) {
			treeView.setData(treeData, true);
		}
	}
	
	@Override
	public boolean openFile(final String fileSelected, final SortField sort, final boolean includeHidden, final boolean makeNodesDirty, final boolean showHidden, final boolean saveAndReturn) {
		try {
			// Forwards with showHidden false, so the tree selection is not synced, and thumbnail
			// size -1 so stored settings apply.
			return runSearch(fileSelected, sort, includeHidden, makeNodesDirty, showHidden, saveAndReturn, false, -1, false);
		} catch (final Exception e) {
			AppState.player.logException(e);
			throw e;
		}
	}
	
	/**
	 * Expand children of node at index, unless it is already expanded.
	 */
	boolean expandNodeAt(final int nodeIndex) {
		// Passing false makes checkState return at once for a node already marked as expanded.
		return checkState(nodeIndex, false);
	}
	
	public void refreshViews(final boolean showThumb) {
		// Each pane is refreshed only if visible at call time, after a 170 ms delay on
		// mainHandler. Errors become a toast.
		if (isLeftPaneShown()) {
			mainHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					try {
						refreshLeft(showThumb);
					} catch (final Exception e) {
						Dialogs.showToast("postDelayed:Err");
					}
				}
			}, 170);
		}
		if (isRightPaneShown()) {
			mainHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					try {
						refreshRight(showThumb);
					} catch (final Exception e) {
						Dialogs.showToast("postDelayed:Err");
					}
				}
			}, 170);
		}
	}
	
	@Override
	public int indexOfFile(final String filePath) {
		int index = -1;
		// A linear scan that returns the first exact path match or -1.
		for (int i = 0; i < treeView.getTreeState().nodes.size(); i++) {
			if (treeView.nodeAt(i).path.equals(filePath)) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	@Override
	public List<FileItem3> filterFiles(final List<FileItem3> nodes, final String sourceDirectoryPath, final boolean makeNodesDirty, final boolean rebuildThumbnails, final int requestedThumbnailShowSize) {
		return showResults(nodes, sourceDirectoryPath, makeNodesDirty, rebuildThumbnails, requestedThumbnailShowSize, null);
	}
	
	@Override
	public int findDriveIndex(final String pendingSelection) {
		for (int i = 0; i < settings.drives.size(); i++) {
			final FileItem e = settings.drives.get(i);
			// Drives not marked selected are skipped, and the path must match exactly.
			if (e.selected == false) continue;
			if (e.path.equals(pendingSelection)) return i;
		}
		return -1;
	}
	
	@Override
	public boolean canSeek(final int clicked) {
		// marked is set once a node's children have been listed into the tree.
		final boolean ret = treeView.nodeAt(clicked).marked;
		return ret;
	}
	
	@Override
	public void onDriveSelected(final int selection) {
		AppState.currentDrivePath = getStorage(selection).path;
		AppState.currentDrive = getStorage(selection);
		// Sets the shared current-drive state. Drive 0 clears isDirty and every other index sets
		// it.
		AppState.pendingDelete = AppState.currentDrive;
		AppState.lastSelection = selection;
		settings.putString("Last_Drive_Name", AppState.currentDrive.path, true);
		if (selection == 0) {
			AppState.isDirty = false;
		} else {
			AppState.isDirty = true;
		}
	}
	
	/**
	 * Ensure children are loaded for nodeIndex. Returns true if loaded/branch accessible.
	 */
	@Override
	boolean checkState(final int nodeIndex, final boolean dataset0) {
		try {
			final FileItem3 node = treeData.nodes.get(nodeIndex);
			// Without a forced reload, an already expanded node is left as it is.
			if (!dataset0 && node.marked) return true;
			
			final String treeNodePath = node.path;
			final int pid = node.itemType;
			final int itemType = pid + 1;
			// Remove existing children
			if (dataset0) {
				
				final List<FileItem3> nodes = treeData.nodes;
				int im = nodeIndex + 1;
				while (im <= nodes.size() - 1 && nodes.get(im).itemType > pid) {
					nodes.remove(im);
					treeData.childCounts.remove(im);
				}
			}
			final List<FileItem3> sortChild = FileLister.listDirectory(treeNodePath, SortField.NAME, false, FilterMode.FOLDER, itemType, null);
			// A null listing returns false with the node unmarked. After a forced reload, its old
			// children are already gone.
			if (sortChild == null) return false;
			final List<FileItem3> nodes = treeData.nodes;
			final int insertAt = nodeIndex + 1;
			// Children go directly after their parent, so each subtree stays a contiguous run that
			// collapseChildren can remove.
			nodes.addAll(insertAt, sortChild);
			treeView.setData(treeData, false);
			
			// One -1 is inserted at insertAt per child, keeping childCounts aligned with the new
			// nodes.
			for (int i = 0; i < sortChild.size(); i++) {
				treeData.childCounts.add(insertAt, -1);
			}
			subdirListTask.stop();
			subdirListTask.start2(treeData.nodes);
			// Marked only after the children are in place.
			node.marked = true;
			return true;
		} catch (Exception e) {
			AppState.player.logException(e);
			throw e;
		}
	}
	
	/**
	 * Rethrows a checked exception without declaring it.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// The cast is unchecked, so the original Throwable propagates unchanged, and the
		// RuntimeException return type lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
	
}
