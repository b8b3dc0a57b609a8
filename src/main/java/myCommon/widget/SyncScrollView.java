/*
 * Scroll view that moves the editor pane's scroll thumb to match its content position and writes
 * the scroll offsets to AppState.mediaList as debug text. The listener interface and both setters
 * hold no logic.
 */
package myCommon.widget;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import myCommon.AppState;

public class SyncScrollView extends ScrollView {
	public interface OnScrollToBottomListener {

	}

	public void setScrollToBottomListener(
			OnScrollToBottomListener onScrollToBottomLister) {
	}

	public SyncScrollView(Context context) {
		super(context);
	}

	public void setScrollBottomMargin(int c){

	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		AppState.mediaList.debugText="x="+String.valueOf(x)+" y="+String.valueOf(y);
		AppState.mediaList.invalidate();
		View view = (View) getChildAt(0);
		if (AppState.activity.editorPane.scrollHelper.dragging) return;

		// move the scroll handle to the same relative position as the content
		 double scr=(0.0+y)/(view.getHeight() - getHeight());
		// scr is the fraction scrolled. For example, a 2000 px child in a 500 px view at y 750
		// gives 0.5, and with thumbMargin 100 thumb.setSizeDp receives 200.
		int yPos=Math.abs((int)(scr*(getHeight()-AppState.activity.editorPane.scrollHelper.thumbMargin)));
		AppState.activity.editorPane.scrollHelper.thumb.setSizeDp(-1,yPos);
	}
}
