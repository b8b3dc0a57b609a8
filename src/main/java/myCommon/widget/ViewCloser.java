/*
 * Keeps the registered SortComboBox items and closes any that are open, but only while active is
 * set.
 */
package myCommon.widget;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import myCommon.AppState;
import myCommon.settings.SortComboBox;

public class ViewCloser {
    public boolean active =false;
    public List<SortComboBox> items= new ArrayList<>();

    public void addItem(SortComboBox box) {
        items.add(box);
    }

    /**
     * Resets each open box, refreshes mediaList and clears active, then returns true. It returns
     * false, doing nothing, when inactive.
     */
    public boolean closeAll() {
        try {
            if (active) {
                Log.e("********","All_Close :2 ");
                for (SortComboBox item : items) if (item.opened) item.reset();
                AppState.mediaList.invalidate();AppState.mediaList.refresh();
                active=false;
                return true;
            }
            return false;
        } catch (Exception e) {AppState.player.rethrow(e);throw null;}
    }
}
