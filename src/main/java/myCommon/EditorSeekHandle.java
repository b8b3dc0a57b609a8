package myCommon;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * The text editor's grip, drawn and set up like the player's (setup(size, color),
 * setHighlighted). It sits on the editor's edge toward the explorer while TextEditorPanel shows it
 * (setShown), and dragging it sets the editor's height.
 */
public class EditorSeekHandle extends PlayerSeekHandle {
	@Override
	public View pane() {
		return AppState.activity.editorPane;
	}

	@Override
	public boolean isShown() {
		return shown;
	}

	/** Editor_Position 0 puts the editor above the explorer (its bottom moves), 1 below it (its top). */
	@Override
	public int edgeY() {
		Rect r = ViewUtils.getRelativeRect(pane());
		return AppState.activity.prefs.getInt("Editor_Position", 0) == 0 ? r.bottom : r.top;
	}

	/** The height is kept as Editor_Percent_H/V (percent of the screen height), which applyExpandedState applies. */
	@Override
	public void dragTo(int y) {
		Rect r = ViewUtils.getRelativeRect(pane());
		int height = AppState.activity.prefs.getInt("Editor_Position", 0) == 0 ? y - r.top : r.bottom - y;
		AppState.activity.prefs.putInt("Editor_Percent_" + ViewUtils.getOrientationLabel(), (int) (height * 100.0 / AppState.activity.getScreenHeight()));
		AppState.activity.editorPane.applyExpandedState();
	}

	/** SplitterDrawView draws the editor's grip with draw(canvas): on the edge itself. */
	@Override
	public void draw(Canvas canvas) {
		if (!isShown())
			return;
		place(0);
		super.draw(canvas);
	}
}
