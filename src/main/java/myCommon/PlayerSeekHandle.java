package myCommon;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round grip that the overlay (SplitterDrawView) draws on the edge between a pane and the
 * explorer, and that SplitterView offers every touch first: dragging it resizes the pane. This one
 * sits under the video pane while the video is placed above the explorer; EditorSeekHandle sits on
 * the text editor's edge. setup gives its size in dp and its colour; a highlighted (dragged) grip
 * is drawn with a white ring around it.
 */
public class PlayerSeekHandle extends Drawable {
	public int size;
	public int color;
	public boolean highlighted = false;
	int alpha = 255;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public void setup(int size, int color) {
		this.size = ViewUtils.scaleWidth(size);
		this.color = color;
		setBounds(0, 0, this.size, this.size);
		invalidateSelf();
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect r = getBounds();
		float radius = Math.min(r.width(), r.height()) / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setAlpha(Color.alpha(color) * alpha / 255);
		canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), radius, paint);
		if (highlighted) {
			float ring = Math.max(1f, radius / 5f);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(ring);
			paint.setColor(Color.WHITE);
			paint.setAlpha(alpha);
			canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), radius - ring / 2f, paint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return size;
	}

	@Override
	public int getIntrinsicHeight() {
		return size;
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	/** Set by the pane (TextEditorPanel shows the editor's grip while the editor is open). */
	public boolean shown = false;
	/** Place of the grip along the edge, as a part of the screen width (0.5 = the middle). */
	public double ratio = 0.5;
	boolean dragging = false;

	public void setShown(boolean shown) {
		this.shown = shown;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	/** The pane the grip resizes. */
	public View pane() {
		return AppState.activity.videoPlayer;
	}

	/** The video grip is there while the video is above the explorer and not maximized. */
	public boolean isShown() {
		return AppState.activity.isVideoMode() && AppState.settings.layoutPosition != 0 && !AppState.settings.isMaximized();
	}

	/** y of the pane edge that moves: the video pane's bottom. */
	public int edgeY() {
		return ViewUtils.getRelativeRect(pane()).bottom;
	}

	/**
	 * Sizes the pane so its edge follows y, as a percentage of the screen height, and refits the
	 * video for fit modes 0 and 1 as the splitter does.
	 */
	public void dragTo(int y) {
		int percent = (int) ((y - ViewUtils.getRelativeRect(pane()).top) * 100.0 / AppState.activity.getScreenHeight());
		AppState.settings.applySizePercent(percent);
		if (AppState.settings.getSizeBaseMode() == 0 || AppState.settings.getSizeBaseMode() == 1)
			AppState.settings.fitVideo(AppState.settings.getSizeBaseMode(), 0);
	}

	/** Centres the grip on the edge at ratio of the screen width, offset scaled units below it. */
	void place(int offset) {
		int x = (int) (AppState.activity.getScreenWidth() * ratio);
		int y = edgeY() + ViewUtils.scaleWidth(offset);
		setBounds(x - size / 2, y - size / 2, x + size / 2, y + size / 2);
	}

	public void drawAt(Canvas canvas, int offset) {
		if (!isShown())
			return;
		place(offset);
		draw(canvas);
	}

	/**
	 * A touch-down within one grip size of its centre starts a drag, and the pane follows the
	 * finger until it lifts. Only the events of such a drag are consumed.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (!isShown())
			return dragging = false;
		boolean consumed = dragging;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			Rect r = getBounds();
			consumed = dragging = Math.abs(event.getX() - r.exactCenterX()) < size
					&& Math.abs(event.getY() - r.exactCenterY()) < size;
			setHighlighted(dragging);
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging)
				dragTo((int) event.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			setHighlighted(false);
		}
		if (consumed)
			AppState.mediaList.invalidate();
		return consumed;
	}
}
