package myCommon.widget;

import myCommon.AppState;

/**
 * The folder tree list the explorer builds; selectedBackColor is the highlight of the selected
 * folder, kept the same as the tree adapter's.
 */
public class FolderListView extends ListPanel {
    public String selectedBackColor;

    public FolderListView() {
        super(AppState.appContext);
    }
}
