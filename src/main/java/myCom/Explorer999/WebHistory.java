/*
 * Web history store whose labels show each entry's path, optionally followed by its title.
 * Clicking an item flips that option and repopulates the panel; opening an entry hands the title,
 * prefixed with "web:", to the activity.
 */
package myCom.Explorer999;

import myCommon.AppState;
import myCommon.Dialogs;
import myCommon.HistoryStore;
import myCommon.FilePair;
import myCommon.MediaUtils;
import myCommon.SearchPanel;

public class WebHistory extends HistoryStore {

	@Override
		public void onSelect(SearchPanel p) {
			p.showActionLink("URL");
		}

	@Override
		public void onItemClick(SearchPanel p) {
			// The panel is refilled right after so every label is rebuilt in the new mode.
			AppState.activity.settings.toggleBoolean("Web_History_Show_URL", false);
			p.populateResults(this);
		}

	@Override
	public boolean openEntry(FilePair item) {
		try {
			AppState.activity.openLinkOrCall("", "web:" +  item.title);
		} catch (Exception e) { Dialogs.logError("", MediaUtils.getCurrentCallerName() + "()"); return false; }
		return true;
		}

	@Override
	public String getLabel(FilePair item) {
		boolean useTitle = AppState.activity.settings.getBoolean("Web_History_Show_URL", false);
		// With the option on, path "a" and title "b" give "a :( b )".
		return useTitle ? item.path + " :( " + item.title + " )" : item.path;
	}

	public void addWithTitle(String location, String prticulars) {
		try {
			// An empty title is stored as "(no title)".
			record(location, prticulars.equals("") ? "(no title)" : prticulars);
		} catch(Exception e) {
			AppState.player.handleException(e);
			throw null;
		}
	}
}
