package myCommon.widget;

import android.content.Context;
import android.widget.ListView;

import myCommon.FileItem3;
import myCommon.data.FileListAdapter;

/**
 * The file list. Its rows come from a FileListAdapter; the setters pass the file list settings on
 * to that adapter and redraw the rows.
 */
public class GridPanel extends ListView {

    public GridPanel(Context context) {
        super(context);
    }

    public void setFontSize(int size) {
        ((FileListAdapter) getAdapter()).textSize = size;
        invalidateViews();
    }

    /**
     * The row height in pixels.
     */
    public void setItemHeight(int height) {
        ((FileListAdapter) getAdapter()).rowHeight = height;
        invalidateViews();
    }

    /**
     * Moves the row mark (1 music, 2 video, 0 selected) to the item at path; an empty path only
     * clears it. A mark the item already had is kept as its second mark, as toggleMark expects.
     * With scroll 2 the list is scrolled to the marked item.
     */
    public void setPlayingFile(String path, int scroll, int mark) {
        FileListAdapter adapter = (FileListAdapter) getAdapter();
        adapter.toggleMark(mark);
        for (int i = 0; i < adapter.items.size(); i++) {
            FileItem3 item = adapter.items.get(i);
            if (item.path.equals(path)) {
                if (item.checked) item.groupIndex = item.sortIndex;
                item.sortIndex = mark;
                item.checked = true;
                if (scroll == 2) setSelection(i);
            }
        }
        invalidateViews();
    }
}
