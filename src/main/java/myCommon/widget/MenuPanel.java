package myCommon.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A panel of menu entries. Set changed after the state the entries show has changed; update then
 * redraws the panel once.
 */
public class MenuPanel extends LinearLayout {
    public boolean changed = false;

    public MenuPanel(Context context) {
        super(context);
    }

    public void update() {
        if (changed) {
            changed = false;
            requestLayout();
            invalidate();
        }
    }

    public void show(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
