package myCommon;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A single-choice dialog. show marks the item at index checked; a tap on an item closes the
 * dialog and passes that item's text to onChosen.
 */
public class ChoiceDialog {

	public void onChosen(String choice) {
	}

	public void show(String title, final String[] items, int checked) {
		AlertDialog.Builder builder = new AlertDialog.Builder(AppState.activity);
		builder.setTitle(title);
		builder.setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ChoiceDialog.this.onChosen(items[which]);
			}
		});
		builder.show();
	}
}
