package myCommon;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's settings file (&lt;files dir&gt;/ini.txt): string values by key plus the drive list,
 * written and read by ObjectStore (the list first, then the map). Booleans are stored as "1"/"0",
 * numbers as decimal text. maps holds one page map per drive at run time and is not saved.
 */
public class PreferenceStore {

	public String path;
	public HashMap<String, String> values = new HashMap<String, String>();
	/** The drive list (MainActivity.loadDrives). drives and volumes are the same list. */
	public List<FileItem> items = new ArrayList<FileItem>();
	public List<FileItem> drives = items;
	public List<FileItem> volumes = items;
	public List<Map<String, DocumentFile>> maps = new ArrayList<Map<String, DocumentFile>>();

	public PreferenceStore() {
	}

	public PreferenceStore(String path) {
		this.path = path;
	}

	/** A missing file (first start) leaves the store empty; an unreadable one throws. */
	public void load() throws Exception {
		if (!new File(path).exists())
			return;
		values.clear();
		List loaded = ObjectStore.loadState(path, values);
		items.clear();
		items.addAll(loaded);
	}

	public void save() {
		ObjectStore.saveState(items, values, path);
	}

	public void commit() {
		save();
	}

	public void apply() {
		save();
	}

	/** Stores the default of each colour key that has no value yet (defaults from ThemeColors). */
	public void initColors() {
		String[][] colorKeys = {
				{ "Float_Activate_Color", ThemeColors.activeColor },
				{ "Float_Deactivate_Color", ThemeColors.inactiveColor },
				{ "CGripBall_for_Video_Color", ThemeColors.defaultGripColor },
				{ "Browser_Focus_Color", ThemeColors.focusColor },
				{ "Web_Loading_Text_Color", ThemeColors.loadingTextColor },
				{ "Bt_Fol_Up_BackColor", ThemeColors.buttonBackground },
				{ "border_Video_Pane_Portrait_Color", ThemeColors.portraitBorder },
				{ "border_Video_Pane_LandScape_Color", ThemeColors.landscapeBorder },
				{ "Editor_Title_ForeColor_E", ThemeColors.foreColor },
				{ "Editor_Title_BackColor_E", ThemeColors.barBackColor },
				{ "Edit_Area_ForeColor_E", ThemeColors.foreColor },
				{ "Edit_Area_BackColor_E", ThemeColors.editBackColor } };
		for (String[] keyColor : colorKeys) {
			if (!values.containsKey(keyColor[0]))
				values.put(keyColor[0], keyColor[1]);
		}
	}

	public HashMap<String, String> getAll() {
		return values;
	}

	public String getString(String key, String def) {
		String value = values.get(key);
		return value == null ? def : value;
	}

	public String getStringOrDefault(String key, String def) {
		return getString(key, def);
	}

	public String getValue(String key, String def) {
		return getString(key, def);
	}

	public int getInt(String key, int def) {
		try {
			return Integer.parseInt(values.get(key).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * getInt, but a value outside range gives def. range is "min-max" as in the settings rows
	 * ("20-45,1"); either bound may be left out ("0-" means at least 0).
	 */
	public int getIntChecked(String key, int def, String range) {
		int value = getInt(key, def);
		String[] bounds = range.split(",")[0].split("-", -1);
		if (!bounds[0].trim().equals("") && value < Integer.parseInt(bounds[0].trim()))
			return def;
		if (bounds.length > 1 && !bounds[1].trim().equals("") && value > Integer.parseInt(bounds[1].trim()))
			return def;
		return value;
	}

	public boolean getBoolean(String key, boolean def) {
		String value = values.get(key);
		if (value == null)
			return def;
		return value.equals("1") || value.equalsIgnoreCase("true");
	}

	public boolean getBool(String key, boolean def) {
		return getBoolean(key, def);
	}

	public void putString(String key, String value) {
		values.put(key, value);
	}

	/** save true writes the file at once. */
	public void putString(String key, String value, boolean save) {
		putString(key, value);
		if (save)
			save();
	}

	public void put(String key, String value) {
		putString(key, value);
	}

	public void setValue(String key, String value) {
		putString(key, value);
	}

	public void putValue(String key, String value) {
		putString(key, value);
	}

	public void putInt(String key, int value) {
		putString(key, Integer.toString(value));
	}

	/** Returns the value stored. */
	public boolean putBoolean(String key, boolean value) {
		putString(key, value ? "1" : "0");
		return value;
	}

	public boolean putBool(String key, boolean value) {
		return putBoolean(key, value);
	}

	/** Flips the stored boolean (def when unset) and returns the new value. */
	public boolean toggleBoolean(String key, boolean def) {
		return putBoolean(key, !getBoolean(key, def));
	}

	/** A settings row's item: name is the key, path the value chosen. */
	public void putItem(FileItem2 item) {
		putString(item.name, item.path);
	}

	/** Forgets the folder tree's saved state (its root); other values and the drive list stay. */
	public void clear() {
		values.remove("Cur_DirTree_Root");
	}

	/** Forgets all values and the drive list (SD card access included); save writes the file. */
	public void clear(boolean save) {
		values.clear();
		items.clear();
		if (save)
			save();
	}

	/** Forgets all values but keeps the drive list (SD card access); save writes the file. */
	public void clearSettings(boolean save) {
		values.clear();
		if (save)
			save();
	}
}
