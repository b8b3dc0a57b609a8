/*
 * A vertical bar beside a ScrollView that scrolls it by touch. Two Labels are stacked: thumb,
 * whose height follows the touch, and track below it at a fixed scaled height, colored from a
 * preference. Touches near the track's top edge set the thumb height, and the ratio of that height
 * to the bar height minus thumbMargin scrolls the ScrollView across the content height beyond the
 * bar. content must be assigned before touches are handled.
 */
package myCommon.settings;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import myCommon.AppState;
import myCommon.MediaUtils;
import myCommon.Dialogs;
import myCommon.ViewUtils;
import myCommon.widget.Label;

public class ScrollBarLayout extends MyLayout
{
    /**
     * Touch positions are clamped against this value in raw pixels. The track's height uses the
     * scaled value.
     */
    public int thumbMargin = 50;
    public boolean dragging = false;
    public Label thumb;
    Label track;
    View content;
    ScrollView scroller;

    public ScrollBarLayout(ScrollView scroller)
    {
        super(AppState.appContext);

        this.scroller = scroller;

        this.setBackgroundSafe(Color.LTGRAY);
        this.setOrientation(LinearLayout.VERTICAL);

        track = new Label(AppState.appContext, "");
        thumb = new Label(AppState.appContext, "");

        thumb.setBackColor(Color.LTGRAY);
        // Uses the saved preference color, falling back to the activity's link color.
        track.setBackColorHex(MediaUtils.getStringPref("Editor_Scroll_Bar_Color", AppState.activity.linkColor));

        // The thumb starts at zero height, so the track begins at the top of the bar.
        addView(thumb, ViewUtils.createLayoutParams(-1.0, 0.0));
        addView(track, ViewUtils.createLayoutParams(-1.0, ViewUtils.scaleWidth(thumbMargin)));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        event.getX();
        float y = event.getY();

        // dragging is true from ACTION_DOWN until ACTION_UP.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) dragging = true;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) dragging = false;

        // Only touches within 200 scaled units of the track's top edge, which is where the thumb
        // ends, are handled. Other touches return false and reach the parent.
        if ((track.getTop() - ViewUtils.scaleWidth(200)) < y && y < (track.getTop() + ViewUtils.scaleWidth(200)))
        {
            // With a 1000 px bar and thumbMargin 50, y=30 gives 0, y=980 gives 950 and y=400 gives
            // 400.
            if (y < thumbMargin)
                thumb.setSizePx(-1, 0);
            else if ((getHeight() - thumbMargin) < y)
                thumb.setSizePx(-1, getHeight() - thumbMargin);
            else thumb.setSizePx(-1, (int) y);

            try
            {
                // getHeight gives the height from the last layout pass. For example, 475/950=0.5,
                // and with 3000 px of content in a 1000 px bar the view scrolls to 1000.
                float factor = (float) (thumb.getHeight() + 0.0) / (getHeight() - thumbMargin);
                AppState.mediaList.statusText = "rate=" + String.valueOf(factor);
                int depth = (content.getHeight() - getHeight());
                scroller.scrollTo(0, (int) (depth * factor));
            }
            catch (Exception e)
            {
                // Any failure shows a short toast, and the touch is still consumed.
                Dialogs.showToast("postDelayed:Err");
            }

            return true;
        }

        return false;
    }

}
