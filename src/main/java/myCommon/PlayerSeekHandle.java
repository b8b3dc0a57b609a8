package myCommon;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The round grip of the video player's seek bar, usable as a SeekBar thumb. setup gives its size
 * in dp and its colour; a highlighted handle is drawn with a white ring around it.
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
}
