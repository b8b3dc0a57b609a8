/*
 * A button that opens a confirm dialog with a text input prefilled from its Label field. On OK,
 * the trimmed text becomes the path of the button's FileItem2 tag and is shown in the field.
 * setField must be called before onAction, because the field supplies the starting text and
 * receives the result.
 */
package myCommon.settings;

import myCom.Explorer999.R;

import myCommon.AppState;
import myCommon.ConfirmDialog;
import myCommon.FileItem2;
import myCommon.Dialogs;
import myCommon.widget.Label;
import myCommon.widget.PressButton;

class InputAction extends PressButton {
    Label field;
    PressButton owner;
    void setValue(String value) { }
    public InputAction() {
        owner = this;
    }
    /**
     * Returns this so the call can be chained right after construction.
     */
    InputAction setField(Label field) {
        this.field = field;
        return this;
    }
    @Override
    public void onAction() {
        try {
            class InputDialog extends ConfirmDialog {
                @Override
                public void onPositive() {
                    try {
                        // The tag must already hold a FileItem2. Any failure is shown in an error
                        // dialog and leaves the field unchanged.
                        FileItem2 item = (FileItem2)owner.getTag();
                        // Input is trimmed before storing, so " abc " is saved and shown as "abc".
                        item.path = inputView.getText().toString().trim();
                        item.directory = true;
                        owner.setTag(item);
                        field.setText(item.path);
                    } catch (Exception e) {
                        Dialogs.showError(AppState.player.formatError(e));
                    }
                }
            }
            ConfirmDialog dialog = new InputDialog();
            // The Cancel label comes from the app's string resources.
            dialog.setup(ConfirmDialog.TYPE_INFO, "", "Input", "OK", AppState.activity.getString(R.string.Cancel_upper), "");
            dialog.withInput(field.getText().toString());
            dialog.show2();
        } catch (Exception e) {
            Dialogs.showError(AppState.player.formatError(e));
        }
    }
    @Override public void bindTag(FileItem2 file) {
        setValue(file.path);
    }
}
