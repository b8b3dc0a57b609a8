/*
 * A button whose FileItem2 tag path holds "1" or "0". Each press flips it and shows "Yes" or "No".
 */
package myCommon.settings;

import myCommon.AppState;
import myCommon.FileItem2;
import myCommon.Dialogs;
import myCommon.widget.PressButton;

class ToggleAction extends PressButton {
    PressButton owner = this;
    myCom.Explorer999.ExplorerActivity activity = AppState.activity;
    void setValue(String value) { }
    public ToggleAction() {
    }
    public void onAction() {
        try {
            FileItem2 item = (FileItem2)owner.getTag();
            // Any value other than "1", including an empty string, becomes "1". For example, "x"
            // turns into "1" and shows "Yes".
            if (item.path.equals("1") ) {
                item.path = "0";
            } else {
                item.path = "1";
            }
            item.directory = true;
            owner.setTag(item);
            owner.setText(item.path.equals("1") ? "Yes" : "No");
        } catch (Exception e) {
            Dialogs.showError(AppState.player.formatError(e));
        }
    }
    @Override public void bindTag(FileItem2 file) {
        setValue(file.path);
    }
}
