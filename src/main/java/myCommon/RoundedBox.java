/*
 * A View that fills a rounded rectangle in its color, inset from the view's edges, and outlines it
 * with a thin black stroke.
 */
package myCommon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * 角の丸い四角を描画するビュー
 */
public	class RoundedBox extends View{

	/**
	 * The insets and the corner radius are in pixels; the constructor overwrites these defaults.
	 */
	int insetX = 10 ;
	int insetY = 10 ;
	int cornerRadius = 50 ;

	public int color ;
	public RoundedBox(Context context,int insetX	,int insetY,int cornerRadius,int color) {
        super(context);
        this.insetX = insetX ;
        this.insetY = insetY ;
        this.cornerRadius = cornerRadius ;
        this.color = color ;
	}

	//----------------------------------------------------------------------
	public void setColor(int colorIn){
		color = colorIn ;
		// invalidate schedules onDraw so that the new color is painted.
		invalidate();
	}

	//----------------------------------------------------------------------
	@Override
	protected  void onDraw(Canvas canvas) {

        Paint boxPaint = new Paint();
        boxPaint.setAntiAlias(true);
        boxPaint.setStrokeWidth(1);
        boxPaint.setStyle(Paint.Style.FILL);
        boxPaint.setColor(color);

		Rect      rect  = new Rect() ;
        // The size comes from the view's visible area on screen, so a partly clipped view draws a
        // smaller box.
        getGlobalVisibleRect(rect);

        // The right edge works out to width minus insetX: a width of 200 with insetX 10 gives left
        // 10 and right 190. The same rule applies vertically.
        RectF boxRect =
        		new RectF(insetX, insetY, (rect.width() - insetX * 2) + insetX, (rect.height() - insetY * 2) + insetY );
        canvas.drawRoundRect(boxRect, cornerRadius, cornerRadius, boxPaint);

	    	//枠線部分
            Paint boxPaint2 = new Paint();
            boxPaint2.setAntiAlias(true);
            boxPaint2.setStrokeWidth(1);
            boxPaint2.setStyle(Paint.Style.STROKE);
            boxPaint2.setColor(0xFF000000);
            canvas.drawRoundRect(boxRect, cornerRadius, cornerRadius, boxPaint2);

     }

    //----------------------------------------------------------------------


}
