package myCommon.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.HashMap;

import myCommon.AppState;
import myCommon.ViewUtils;

/**
 * An image button with a caption, a border and named flags. Built as new Button2(){...} with one
 * of the hooks overridden.
 * <p>
 * A tap (or performClick) calls onPress, which hands on by default to onClicked, onClick and
 * onAction. After setInitialDelay the button repeats instead: the press calls onPress at once,
 * then again after the initial delay and every repeatInterval ms while held (onPress may change
 * repeatInterval); release calls onRelease. pressed is true while a finger is down. onLongPress
 * runs after enableLongPress.
 * <p>
 * The caption is drawn only while the button shows no image and is not in icon mode. setSize takes
 * px as given; the Dp names, setSizeLayout and setButtonSize scale by AppState.scaleX/scaleY.
 */
public class Button2 extends androidx.appcompat.widget.AppCompatImageButton {
    public boolean pressed = false;
    public int repeatInterval = 100;
    int initialDelay = 0;
    int backColor = ViewUtils.parseColorString("#d3d3d3");
    int pressedColor = Color.DKGRAY;
    int borderColor = Color.DKGRAY;
    int borderWidth = ViewUtils.scaleWidth(1);
    String caption = "";
    boolean iconMode = false;
    Paint captionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    HashMap<String, Boolean> flags = new HashMap<>();

    Runnable repeatTask = new Runnable() {
        @Override
        public void run() {
            if (!pressed) return;
            onPress(Button2.this);
            postDelayed(this, repeatInterval);
        }
    };

    public Button2() {
        super(AppState.appContext);
        captionPaint.setTextAlign(Paint.Align.CENTER);
        setFontSize(14);
        setOnClickListener(v -> {if (initialDelay <= 0) onPress(this);});
        applyLook();
    }

    // ---- hooks
    public void onPress(Button2 button) {onClicked(button);}
    public void onClicked(Button2 button) {onClick(button);}
    public void onClick(Button2 button) {onAction(button);}
    public void onAction(Button2 button) {}
    public void onLongPress(Button2 button) {}
    public void onRelease(Button2 button) {}

    public Button2 enableLongPress() {
        setOnLongClickListener(v -> {onLongPress(this); return true;});
        return this;
    }

    /** Turns on hold-repeat; ms is the wait before the first repeat. */
    public Button2 setInitialDelay(int ms) {initialDelay = ms; return this;}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pressed = true;
            applyLook();
            if (initialDelay > 0) {onPress(this); postDelayed(repeatTask, initialDelay);}
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pressed) {
            pressed = false;
            removeCallbacks(repeatTask);
            applyLook();
            onRelease(this);
        }
        return super.onTouchEvent(event);
    }

    // ---- flags; an unset flag reads false
    public Button2 setFlag(String name, boolean value) {flags.put(name, value); return this;}
    public boolean getFlag(String name) {return Boolean.TRUE.equals(flags.get(name));}

    // ---- caption
    public Button2 setCaption(String text) {caption = text; invalidate(); return this;}
    public Button2 setLabel(String text) {return setCaption(text);}
    public Button2 setText(String text) {return setCaption(text);}
    public Button2 setLabelColor(int color) {captionPaint.setColor(color); invalidate(); return this;}
    public Button2 setTextColor(int color) {return setLabelColor(color);}
    /** Caption size in sp. */
    public Button2 setFontSize(int size) {
        captionPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        invalidate();
        return this;
    }

    /** Image only: the caption is not drawn. */
    public Button2 useIconMode() {iconMode = true; invalidate(); return this;}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (iconMode || getDrawable() != null || caption.isEmpty()) return;
        float y = getHeight() / 2f - (captionPaint.descent() + captionPaint.ascent()) / 2f;
        canvas.drawText(caption, getWidth() / 2f, y, captionPaint);
    }

    // ---- image and colours
    /** bgHex is the background colour; the '#' may be left out. */
    public Button2 setImage(String bgHex, int resId, ImageView.ScaleType scaleType) {
        setBackColor(ViewUtils.parseColorString(bgHex));
        setImageResource(resId);
        setScaleType(scaleType);
        return this;
    }

    public Button2 setBackgroundIcon(String bgHex, int resId, ImageView.ScaleType scaleType) {return setImage(bgHex, resId, scaleType);}

    /** iconHex tints the image; the background stays. */
    public Button2 setIcon(String iconHex, int resId, ImageView.ScaleType scaleType) {
        setImageResource(resId);
        setScaleType(scaleType);
        return setTintColor(ViewUtils.parseColorString(iconHex));
    }

    public Button2 setTintColor(int color) {setColorFilter(color); return this;}

    public Button2 setBackColor(int color) {backColor = color; return applyLook();}
    public Button2 setPressedColor(int color) {pressedColor = color; return applyLook();}
    public Button2 setBorderColor(int color) {borderColor = color; return applyLook();}
    public Button2 removeBorder() {borderWidth = 0; return applyLook();}

    Button2 applyLook() {
        GradientDrawable d = new GradientDrawable();
        d.setColor(pressed ? pressedColor : backColor);
        d.setStroke(borderWidth, borderColor);
        setBackground(d);
        return this;
    }

    // ---- size; a weight of -1 means no weight
    Button2 size(int w, int h, int weight) {
        setLayoutParams(weight == -1 ? ViewUtils.createLayoutParams(w, h) : ViewUtils.createWeightedLayoutParams(w, h, weight));
        return this;
    }

    public Button2 setSize(int w, int h) {return size(w, h, -1);}
    public Button2 setSizeDp(int w, int h) {return size(ViewUtils.scaleWidth(w), ViewUtils.scaleHeight(h), -1);}
    public Button2 setButtonSize(int w, int h) {return setSizeDp(w, h);}
    public Button2 setSizeLayout(int w, int h, int weight) {return size(ViewUtils.scaleWidth(w), ViewUtils.scaleHeight(h), weight);}
    public Button2 setWeightSize(int w, int h, int weight) {return setSizeLayout(w, h, weight);}

    /** Keeps the height already set, or wraps it. */
    public Button2 setWidthDp(int w) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return size(ViewUtils.scaleWidth(w), lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height, -1);
    }
}
