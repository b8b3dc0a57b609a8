package myCommon;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu of "label,value" options shown as an AlertDialog. Entries are joined by ",,", e.g.
 * "Copy,Copy,,Paste,Paste,,"; an entry without a comma uses its text as both label and value, and
 * a string without ",," is a plain comma list of such entries ("Date,Size_Param,Extention").
 * Picking an entry calls onItemChosen(label, value). A subclass that overrides onPositive gets
 * checkboxes and an OK button instead; onPositive then reads the ticks through isSelected(value).
 */
public class OptionDialog {
	private String title = "";
	private final List<String> labels = new ArrayList<String>();
	private final List<String> values = new ArrayList<String>();
	private boolean[] checked = new boolean[0];

	public OptionDialog() {
	}

	/**
	 * The menu-type argument is ignored.
	 */
	public OptionDialog(String menuType) {
	}

	public void onItemChosen(String label, String value) {
	}

	public void onPositive() {
	}

	public OptionDialog setup(String title, String options) {
		this.title = title;
		labels.clear();
		values.clear();
		String[] entries = options.contains(",,") ? options.split(",,") : options.split(",");
		for (String entry : entries) {
			if (entry.trim().equals("")) continue;
			int comma = entry.indexOf(',');
			if (comma < 0) {
				labels.add(entry.trim());
				values.add(entry.trim());
			} else {
				labels.add(entry.substring(0, comma).trim());
				values.add(entry.substring(comma + 1).trim());
			}
		}
		checked = new boolean[labels.size()];
		return this;
	}

	/**
	 * True when the entry holding value is ticked. Only the checkbox form ticks entries.
	 */
	public boolean isSelected(String value) {
		int index = values.indexOf(value);
		return index >= 0 && checked[index];
	}

	public void show3() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AppState.activity);
		builder.setTitle(title);
		builder.setCancelable(true);
		String[] items = labels.toArray(new String[0]);
		if (hasCheckboxes()) {
			builder.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					checked[which] = isChecked;
				}
			});
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					OptionDialog.this.onPositive();
				}
			});
		} else {
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					OptionDialog.this.onItemChosen(labels.get(which), values.get(which));
				}
			});
		}
		builder.show();
	}

	private boolean hasCheckboxes() {
		try {
			return getClass().getMethod("onPositive").getDeclaringClass() != OptionDialog.class;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}
}
