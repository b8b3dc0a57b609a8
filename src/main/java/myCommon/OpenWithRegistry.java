package myCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The "open with" choices of one extension, built by CallResolver: which handlers are offered and
 * which one opens the file by default, kept apart for inner storage and the SD card. Handlers are
 * named by the keys dispatchOpen switches on ("Video_Player", "New_Call", ...).
 */
public class OpenWithRegistry {
	/** Handler keys with their menu labels, in menu order. Labels hold no comma. */
	static final String[][] HANDLERS = {
		{ "Video_Player", "Open with Video Player" },
		{ "Music_Service", "Open with Music Player" },
		{ "Browser_Call", "Open with Browser" },
		{ "Browser_Call_Float", "Open with Float Window" },
		{ "Editor_Call", "Open with Text Editor" },
		{ "New_Call", "Open with Other App" },
		{ "Old_Call", "Open with Other App (Legacy)" },
	};
	/** Item-menu entries that play the folder through a generated page; never a default or "open with" choice. */
	static final String[][] PLAY_ENTRIES = {
		{ "Play_Sequentially", "Play Sequentially" },
		{ "Play_Repeatedly", "Play Repeatedly" },
	};

	/** Handler key to whether it is offered. */
	public Map<String, Boolean> enabled = new LinkedHashMap<String, Boolean>();
	/** Menu label back to its handler key. */
	public Map<String, String> keyByLabel = new HashMap<String, String>();
	/** Default handler keys; "" when the extension has none. */
	public String defaultInner = "";
	public String defaultSd = "";

	public OpenWithRegistry() {
		for (String[] handler : HANDLERS) {
			enabled.put(handler[0], true);
			keyByLabel.put(handler[1], handler[0]);
		}
		for (String[] entry : PLAY_ENTRIES) enabled.put(entry[0], true);
	}

	public void disableAll() {
		for (String key : enabled.keySet()) {
			enabled.put(key, false);
		}
	}

	public void enableOne(String key) {
		enabled.put(key, true);
	}

	public void disableOne(String key) {
		enabled.put(key, false);
	}

	/**
	 * The same default for inner storage and the SD card. A default is always offered too.
	 */
	public void setDefault(String key) {
		setDefaultInner(key);
		setDefaultSd(key);
	}

	public void setDefaultInner(String key) {
		defaultInner = key;
		enableOne(key);
	}

	public void setDefaultSd(String key) {
		defaultSd = key;
		enableOne(key);
	}

	public void setDefaultFor(boolean onSd, String key) {
		if (onSd) setDefaultSd(key);
		else setDefaultInner(key);
	}

	/**
	 * The handler key a plain open uses; onSd is true for paths on the SD card (document paths).
	 */
	public String getDefaultKey(boolean onSd) {
		return onSd ? defaultSd : defaultInner;
	}

	public String defaultAction(boolean onSd) {
		return getDefaultKey(onSd);
	}

	public String labelOf(String key) {
		for (String[] handler : HANDLERS) {
			if (handler[0].equals(key)) return handler[1];
		}
		return key;
	}

	/**
	 * The offered handler keys: the default for that storage first, then the others in menu order.
	 */
	public List<String> getEnabledKeys(boolean onSd) {
		List<String> keys = new ArrayList<String>();
		String def = getDefaultKey(onSd);
		if (!def.equals("")) keys.add(def);
		for (String[] handler : HANDLERS) {
			if (enabled.get(handler[0]) && !keys.contains(handler[0])) keys.add(handler[0]);
		}
		return keys;
	}

	public String[] getEnabledLabels(boolean onSd) {
		List<String> keys = getEnabledKeys(onSd);
		String[] labels = new String[keys.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = labelOf(keys.get(i));
		}
		return labels;
	}

	/**
	 * The offered handlers as menu entries, "label,key,," each, for OptionDialog.setup.
	 */
	public String getEnabledSummary(boolean onSd) {
		StringBuilder menu = new StringBuilder();
		for (String key : getEnabledKeys(onSd)) {
			menu.append(labelOf(key)).append(",").append(key).append(",,");
		}
		for (String[] entry : PLAY_ENTRIES) {
			if (enabled.get(entry[0])) menu.append(entry[1]).append(",").append(entry[0]).append(",,");
		}
		return menu.toString();
	}

	/**
	 * Fills both lists in step with every offered handler, key in names and label in labels.
	 */
	public void fillLists(List<String> names, List<String> labels) {
		for (String[] handler : HANDLERS) {
			if (enabled.get(handler[0])) {
				names.add(handler[0]);
				labels.add(handler[1]);
			}
		}
	}
}
