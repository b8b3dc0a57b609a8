/*
 * A button that, when pressed, records itself as the app-wide cursor state, collapses its target
 * layout and refreshes the color select pane. Any error is shown in an error dialog.
 */
package myCommon.settings;

import myCommon.AppState;
import myCommon.FileItem2;
import myCommon.Dialogs;
import myCommon.widget.PressButton;

class ApplyAction extends PressButton {
    public MyLayout target = null;
    myCom.Explorer999.ExplorerActivity activity = AppState.activity;
    void setValue(String value) { }
    public void setLabel(String text) { }
    public ApplyAction() {
    }
    public void onAction() {
        try {
            // This must be set before the color pane is used, because the picker casts the cursor
            // state back to ApplyAction to update this button and refresh its target.
            AppState.cursorState = this;    //最終カーソル状態
            target.toggleOrientation();
            AppState.activity.colorSelectPane.refresh();
        } catch (Exception e) {
            Dialogs.showError(AppState.player.formatError(e));
        }
    }
    @Override public void bindTag(FileItem2 file) {
        setValue(file.path);
    }
}
