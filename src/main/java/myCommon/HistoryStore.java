package myCommon;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import myCom.Explorer999.R;

/**
 * Base of the folder and web histories: entries oldest first, each a FilePair whose title is the
 * location (folder path or URL) and whose path is its caption, with a current position for back
 * and forward. The list is kept in filePath once setup has named one. Subclasses give the row
 * label (getLabel) and what choosing an entry does (openEntry).
 */
public class HistoryStore {
	public List<FilePair> items = new ArrayList<FilePair>();
	/** Position of the entry last recorded or stepped to; -1 while empty. */
	public int currentIndex = -1;
	/** Most entries kept (History_RecentCou); the oldest go first. */
	public int maxSize = 100;
	/** Navigation count from the settings (History_NaviCou). */
	public int sortOrder = 10;
	/** Row height in pixels and text size of the list page (0 keeps the default size). */
	public int itemHeight = -2;
	public int itemWidth = 0;
	public String bgColor = "D3D3D3";
	public String altColor = "C0C0C0";
	public String accentColor = "0000CD";
	/** The page showing this history, set by SearchPanel.setResultList. */
	public SearchPanel listener;
	public String filePath = null;

	//----------------------------------------------------------------------
	// hooks

	public String getLabel(FilePair item) {
		return item.title;
	}

	public boolean openEntry(FilePair item) {
		return true;
	}

	/** Called when the list page is ready, to set up its title link. */
	public void onSelect(SearchPanel page) {
	}

	/** Called when the page's title link is tapped. */
	public void onItemClick(SearchPanel page) {
	}

	//----------------------------------------------------------------------

	public HistoryStore setup(String filePath, int maxSize) {
		this.filePath = filePath;
		this.maxSize = maxSize;
		load();
		return this;
	}

	public FilePair getEntry(int pos) {
		return items.get(pos);
	}

	/**
	 * Records a visit. Visiting the current entry again only updates its caption. Otherwise an
	 * older entry for the same location is dropped, the visit becomes the newest and current
	 * entry, and the list is cut to maxSize and saved.
	 */
	public void record(String location, String caption) {
		if (currentIndex >= 0 && currentIndex < items.size()
				&& items.get(currentIndex).title.equals(location)) {
			items.get(currentIndex).path = caption;
			save();
			return;
		}
		for (int i = items.size() - 1; i >= 0; i--) {
			if (items.get(i).title.equals(location)) items.remove(i);
		}
		items.add(new FilePair(location, caption));
		while (items.size() > maxSize) items.remove(0);
		currentIndex = items.size() - 1;
		save();
	}

	/**
	 * Steps to the previous (older) entry and returns it, or null when there is none.
	 */
	public FilePair goBack() {
		if (currentIndex - 1 < 0 || currentIndex - 1 >= items.size()) return null;
		currentIndex--;
		return items.get(currentIndex);
	}

	/**
	 * Steps to the next (newer) entry and returns it, or null when there is none.
	 */
	public FilePair goForward() {
		if (currentIndex + 1 >= items.size()) return null;
		currentIndex++;
		return items.get(currentIndex);
	}

	public void clear(boolean isSave) {
		items.clear();
		currentIndex = -1;
		if (isSave) save();
	}

	public void show(String title) {
		showList(title);
	}

	/**
	 * Shows the entries, newest on top, in the shared search panel. Tapping a row makes it the
	 * current entry and opens it; the second button clears the history after a confirmation.
	 */
	public void showList(final String title) {
		class HistoryPage extends SearchPanel {
			@Override
			public boolean canSearch() {
				return true;
			}

			@Override
			public void onReady() {
				setResultList(title, HistoryStore.this, itemHeight, itemWidth);
				addActionButtons(AppState.activity.getString(R.string.Cancel_upper), "All Clear", "", "", "");
				onSelect(this);
			}

			@Override
			public boolean allowBack() {
				onItemClick(this);
				return true;
			}

			@Override
			public boolean canItemAction(Object tag) {
				return open((FilePair) tag);
			}

			@Override
			public boolean canLongPress(Object tag) {
				return open((FilePair) tag);
			}

			@Override
			public boolean allowSecondAction() {
				class ClearConfirm extends ConfirmDialog {
					@Override
					public void onPositive() {
						clear(true);
						populateResults(HistoryStore.this);
					}
				}
				new ClearConfirm().setup(ConfirmDialog.TYPE_WARNING, "",
						AppState.activity.getString(R.string.All_History_Clear_confirm) + "\n[" + title + "]",
						"OK", AppState.activity.getString(R.string.Cancel_upper), "").show2();
				return false;
			}
		}
		new HistoryPage().showPage();
	}

	boolean open(FilePair item) {
		currentIndex = items.indexOf(item);
		return openEntry(item);
	}

	//----------------------------------------------------------------------

	public void load() {
		try {
			if (!new File(filePath).exists()) return;
			FileInputStream fin = new FileInputStream(filePath);
			List<String[]> rows;
			try {
				ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(fin));
				rows = (List<String[]>) in.readObject();
				in.close();
			} finally {
				fin.close();
			}
			items.clear();
			for (String[] row : rows) items.add(new FilePair(row));
			currentIndex = items.size() - 1;
		} catch (Exception e) {
			Dialogs.logError("", "History load failed [" + filePath + "]");
		}
	}

	/**
	 * Writes the entries as title/path pairs. Does nothing before setup has named a file.
	 */
	public void save() {
		if (filePath == null) return;
		try {
			ArrayList<String[]> rows = new ArrayList<String[]>();
			for (FilePair item : items) rows.add(new String[] { item.title, item.path });
			FileOutputStream fout = new FileOutputStream(filePath);
			try {
				ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(fout));
				out.writeObject(rows);
				out.close();
			} finally {
				fout.close();
			}
		} catch (Exception e) {
			Dialogs.showError(AppState.player.buildReport(e));
		}
	}
}
