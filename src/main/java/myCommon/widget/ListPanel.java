package myCommon.widget;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import myCommon.FileItem3;
import myCommon.data.FileTreeAdapter;

/**
 * The folder tree list. Its rows come from a FileTreeAdapter; the setters pass the directory tree
 * settings on to that adapter and redraw the rows.
 */
public class ListPanel extends ListView {

    public static class Config {
        public int indent;
    }

    Config config = new Config();
    public String backgroundColor;
    boolean updating = false;

    public ListPanel(Context context) {
        super(context);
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

    @Override
    protected void layoutChildren() {
        if (!updating) super.layoutChildren();
    }
}
