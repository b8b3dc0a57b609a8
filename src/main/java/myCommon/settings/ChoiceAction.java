/*
 * A button that opens a list dialog of choices and stores the picked raw value as the path of its
 * FileItem2 tag, showing either that value or a parallel display label as its text. setChoices or
 * setChoicesWithDisplay must run before onAction so the title and arrays are set.
 */
package myCommon.settings;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import myCommon.AppState;
import myCommon.FileItem2;
import myCommon.Dialogs;
import myCommon.widget.PressButton;

class ChoiceAction extends PressButton {
    String[] choices;
    String[] displayChoices = null;
    PressButton owner;
    myCom.Explorer999.ExplorerActivity activity = AppState.activity;
    String title;
    void setValue(String value) { }
    public ChoiceAction() {
        owner = this;
    }
    public void setChoices(String title, String[] choices) {
        this.choices = choices;
        // With no display array, both the dialog and the button text fall back to the raw choices.
        this.displayChoices = null;
        this.title = title;
    }
    public void setChoicesWithDisplay(String title, String[] choices, String[] displayChoices) {
        this.choices = choices;
        // The index picked from displayChoices is read back from choices, so the two arrays must
        // line up entry for entry.
        this.displayChoices = displayChoices;
        this.title = title;
    }
    public void onAction() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(AppState.appContext);
            builder.setTitle(title);
            builder.setItems(
                displayChoices == null ? choices : displayChoices,
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // The tag must already hold a FileItem2. With choices {"1","2"} and
                        // display {"One","Two"}, picking the second entry stores "2" and shows
                        // "Two".
                        FileItem2 item = (FileItem2)owner.getTag();
                        item.path = choices[which];
                        item.directory = true;
                        owner.setTag(item);
                        owner.setText(displayChoices == null ? choices[which] : displayChoices[which]);
                    }
                }
            );
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            Dialogs.showError(AppState.player.formatError(e));
        }
    }
    @Override public void bindTag(FileItem2 file) {
        setValue(file.path);
    }
}
