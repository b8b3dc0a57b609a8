package myCommon.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import myCommon.FileItem3;
import myCommon.ViewUtils;
import myCommon.data.FileListAdapter;

/**
 * The file list. Its rows come from a FileListAdapter; the setters pass the file list settings on
 * to that adapter and redraw the rows.
 */
public class GridPanel extends ListView {

    public GridPanel(Context context) {
        super(context);
        // A tap or long press on a row goes to the adapter's row hooks (the explorer's ItemListener).
        setOnItemClickListener((parent, view, position, id) -> getFileAdapter().onItemSelected(view, position, id));
        setOnItemLongClickListener((parent, view, position, id) -> getFileAdapter().onItemLongSelected(view, position, id));
    }

    /**
     * Read and written by the explorer around a reload, so bindAdapter can put the list back.
     */
    public int scrollIndex, scrollTop;
    public Handler handler = new Handler(Looper.getMainLooper());

    public FileListAdapter getFileAdapter() {
        return (FileListAdapter) getAdapter();
    }

    /**
     * Sets the adapter again, so the rows are rebuilt; with keepScroll the first visible row stays
     * where it was.
     */
    public void applyAdapter(FileListAdapter adapter, boolean keepScroll) {
        int index = getFirstVisiblePosition();
        View first = getChildAt(0);
        int top = (first == null) ? 0 : first.getTop();
        setAdapter(adapter);
        if (keepScroll) setSelectionFromTop(index, top);
    }

    /**
     * Sets the adapter again; with restoreScroll the list goes back to scrollIndex and scrollTop.
     */
    public void bindAdapter(FileListAdapter adapter, boolean restoreScroll) {
        setAdapter(adapter);
        if (restoreScroll) setSelectionFromTop(scrollIndex, scrollTop);
    }

    /**
     * Drops the list's own choice marks and redraws the rows.
     */
    public void reset() {
        clearChoices();
        invalidateViews();
    }

    public void setInteractive(boolean interactive) {
        setEnabled(interactive);
    }

    public void scrollToItem(String path, int scroll, int mark) {
        setPlayingFile(path, scroll, mark);
    }

    public void setSizePx(int width, int height) {
        setLayoutParams(ViewUtils.createDefaultLayoutParams(width, height));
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
