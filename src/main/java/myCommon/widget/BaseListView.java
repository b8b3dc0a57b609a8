package myCommon.widget;

import android.widget.ListView;

import myCommon.AppState;
import myCommon.ViewUtils;

/**
 * A ListView made on the running activity, so subclasses can be built with no arguments.
 */
public class BaseListView extends ListView {

    public BaseListView() {
        super(AppState.appContext);
    }

    /**
     * Shrinks the list to one row of the given height, showing the row at index.
     */
    public void collapseTo(int index, int width) {
        setLayoutParams(ViewUtils.createDefaultLayoutParams(getWidth(), width));
        setSelection(index);
    }
}
