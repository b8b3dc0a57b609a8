package myCommon.widget;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import myCommon.FileItem3;
import myCommon.data.FileTreeAdapter;
import myCommon.data.TreeState;

/**
 * The folder tree list. Its rows come from a FileTreeAdapter; the setters pass the directory tree
 * settings on to that adapter and redraw the rows.
 */
public class ListPanel extends ListView {

    public static class Config {
        public int indent;
    }

    Config config = new Config();
    boolean updating = false;

    public ListPanel(Context context) {
        super(context);
        // A tap on a row (its name) goes to the adapter's touch hook: the folder opens in the list.
        setOnItemClickListener((parent, view, position, id) -> ((FileTreeAdapter) getAdapter()).onItemTouched(view, position, id));
        // A long press on a row (its name) goes to the adapter's hook (the explorer's folder menu,
        // or the destination of a pending copy or move).
        setOnItemLongClickListener((parent, view, position, id) -> ((FileTreeAdapter) getAdapter()).allowLongClick(view, position, id));
    }

    public Config getConfig() {
        return config;
    }

    /**
     * The tree's font size.
     */
    public void setRowSize(int size) {
        ((FileTreeAdapter) getAdapter()).iconSize = size;
        invalidateViews();
    }

    /**
     * The row height in pixels.
     */
    public void setRowHeight(int height) {
        ((FileTreeAdapter) getAdapter()).itemHeight = height;
        invalidateViews();
    }

    /**
     * The path of the selected (checked) folder, or null when none is selected.
     */
    public String currentPath() {
        for (FileItem3 item : ((FileTreeAdapter) getAdapter()).items) {
            if (item.checked) return item.path;
        }
        return null;
    }

    /**
     * Rows are not laid out again until endUpdate, so the tree can be rebuilt in several steps.
     */
    public void beginUpdate() {
        updating = true;
    }

    public void endUpdate() {
        updating = false;
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    TreeState treeState;

    /**
     * The tree last given to setData, or null before the first one.
     */
    public TreeState getTreeState() {
        return treeState;
    }

    /**
     * Shows the nodes of state: the adapter reads the state's own lists, so later changes to them
     * show once the adapter is notified (here when notify is true, or by endUpdate).
     */
    public void setData(TreeState state, boolean notify) {
        treeState = state;
        FileTreeAdapter adapter = (FileTreeAdapter) getAdapter();
        adapter.items = state.nodes;
        adapter.levels = state.childCounts;
        if (notify && !updating) adapter.notifyDataSetChanged();
    }

    public FileItem3 nodeAt(int index) {
        return treeState.nodes.get(index);
    }

    public void scrollTo(int index) {
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        setSelection(index);
    }

    @Override
    protected void layoutChildren() {
        if (!updating) super.layoutChildren();
    }
}
