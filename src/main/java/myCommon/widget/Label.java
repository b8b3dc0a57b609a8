package myCommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import myCommon.AppState;
import myCommon.ViewUtils;

/**
 * A text view with colour, font and size setters and tap hooks for subclasses.
 * <p>
 * Taps reach the hooks only after enableClick() (or enableActions(), or a setLabel-style text
 * setter, which wire the click the way PressButton.setLabel does). A tap calls onTap, a second tap
 * within the double-tap timeout calls onDoubleTap instead, and a long tap calls onLongTap. The
 * hooks hand on by default: onTap to onItemClick to onClick2, onLongTap to onLongPress to
 * openWith, onDoubleTap to onTap, so a subclass overrides whichever name it uses.
 * <p>
 * Sizes: setSize and the names beside it take px as given; the Dp/Dip names and setSizeLayout
 * scale by AppState.scaleX/scaleY. A weight of -1 means no weight.
 */
public class Label extends androidx.appcompat.widget.AppCompatTextView {
    /** Set by the list adapters on rows that show a folder. */
    public boolean folderRow;
    long lastTap;
    int fontSize;

    public Label() {this(AppState.appContext);}

    public Label(Context c) {super(c);}

    public Label(Context c, String text) {super(c); setText(text);}

    /** textOnly gives the plain sans-serif face. */
    public Label(Context c, String text, boolean textOnly) {super(c); init(text, textOnly);}

    public Label(Context c, String text, int fontSize, boolean textOnly) {this(c, text, textOnly); setFontSize(fontSize);}

    // ---- hooks
    public void onTap() {onItemClick();}
    public void onItemClick() {onClick2();}
    public void onClick2() {}
    public void onLongTap() {onLongPress();}
    public void onLongPress() {openWith();}
    public void openWith() {}
    public void onDoubleTap() {onTap();}
    public void update() {}
    public void refreshAppearance() {}

    public Label refresh() {update(); refreshAppearance(); invalidate(); return this;}

    public Label enableClick() {
        setOnClickListener(v -> {
            long now = SystemClock.uptimeMillis();
            if (now - lastTap < ViewConfiguration.getDoubleTapTimeout()) {lastTap = 0; onDoubleTap();}
            else {lastTap = now; onTap();}
        });
        setOnLongClickListener(v -> {onLongTap(); return true;});
        return this;
    }

    public Label enableActions() {return enableClick();}

    // ---- text
    public Label init(String text, boolean textOnly) {
        setText(text);
        if (textOnly) setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        return this;
    }

    public Label initCaption(String text, boolean textOnly) {return init(text, textOnly);}

    /** An empty single-line label for status text. */
    public Label initStatus() {setSingleLine(true); return init("", true);}

    /** As PressButton.setLabel: wires the tap hooks, then sets the text. */
    public Label setLabel(String text, boolean textOnly) {enableClick(); return init(text, textOnly);}

    public Label setText(String text, boolean textOnly) {return setLabel(text, textOnly);}

    public Label setLabelText(String text, boolean textOnly) {return setLabel(text, textOnly);}

    public Label setCaption(String text) {setText(text); return this;}
    public Label setLabel(String text) {return setCaption(text);}
    public Label setTextValue(String text) {return setCaption(text);}
    public Label setTitle(String text) {return setCaption(text);}
    public Label setTime(String text) {return setCaption(text);}
    public Label setTextSafe(String text) {return setCaption(text);}

    public String getTextValue() {return getText().toString();}

    /** style is a Typeface style (NORMAL, BOLD, ITALIC, BOLD_ITALIC). */
    public Label setLabelFont(String text, int size, int style) {
        setText(text); setFontSize(size); setTypeface(getTypeface(), style);
        return this;
    }

    public Label setTextSizeDp(String text, int sizeDp, int paddingDp) {
        setText(text); setTextSizeDp(sizeDp); setPaddingDp(paddingDp, paddingDp, paddingDp, paddingDp);
        return this;
    }

    // ---- colours; hex strings may omit the '#'
    public Label setForeColor(String hex) {setTextColor(ViewUtils.parseColorString(hex)); return this;}
    public Label setForegroundHex(String hex) {return setForeColor(hex);}
    public Label setColorHex(String hex) {return setForeColor(hex);}
    public Label setTextColorHex(String hex) {return setForeColor(hex);}
    public Label setTextColorString(String hex) {return setForeColor(hex);}
    public Label setTextColor(String hex) {return setForeColor(hex);}

    public Label setTextColorValue(int color) {setTextColor(color); return this;}
    public Label setTextColorInt(int color) {return setTextColorValue(color);}

    public Label setBackColor(int color) {setBackgroundColor(color); return this;}
    public Label setBackgroundColorValue(int color) {return setBackColor(color);}
    public Label setBackColor(String hex) {return setBackColor(ViewUtils.parseColorString(hex));}
    public Label setBackColorHex(String hex) {return setBackColor(hex);}
    public Label setBackgroundHex(String hex) {return setBackColor(hex);}

    public Label setColors(int fore, int back) {setTextColor(fore); return setBackColor(back);}
    public Label setColors(String fore, String back) {return setColors(ViewUtils.parseColorString(fore), ViewUtils.parseColorString(back));}
    public Label setColorsHex(String fore, String back) {return setColors(fore, back);}
    /** The selected look of a list row. */
    public Label setHighlightColors(String fore, String back) {return setColors(fore, back);}

    // ---- style
    Label addStyle(int style) {
        Typeface tf = getTypeface();
        setTypeface(tf, (tf == null ? 0 : tf.getStyle()) | style);
        return this;
    }

    public Label setBold() {return addStyle(Typeface.BOLD);}
    public Label setItalic() {return addStyle(Typeface.ITALIC);}

    /** Drops bold/italic and the background a reused list row may still carry. */
    public Label resetStyle() {
        setTypeface(Typeface.create(getTypeface(), Typeface.NORMAL));
        setBackgroundColor(Color.TRANSPARENT);
        return this;
    }

    public Label clearStyle() {return resetStyle();}

    public Label clState() {folderRow = false; return resetStyle();}

    public Label setTitleStyle() {setGravity(Gravity.CENTER); return setBold();}

    /** The plain look PressButton.setup gives: sans-serif, no padding, not focusable. */
    public Label applyStyle() {
        setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        setPadding(0, 0, 0, 0);
        setFocusable(false); setFocusableInTouchMode(false);
        return this;
    }

    public Label applyBaseStyle() {return applyStyle();}
    public Label applySettings() {return applyStyle();}

    public Label applyBaseLayout() {return setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);}

    public Label setTextGravity(int gravity) {setGravity(gravity); return this;}

    public Label setVerticalGravity(int gravity) {
        setGravity((getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) | gravity);
        return this;
    }

    public Label setShown(boolean shown) {setVisibility(shown ? VISIBLE : GONE); return this;}
    public Label setVisible(boolean shown) {return setShown(shown);}

    // ---- font size
    /** In sp, like ToggleTextView.setFontSize and PressButton.setTextSizeValue. */
    public Label setFontSize(int size) {fontSize = size; setTextSize(size); return this;}
    public Label setTextSizeValue(int size) {return setFontSize(size);}
    public Label applyTextSize(int size) {return setFontSize(size);}
    /** Applies the size last given to setFontSize again. */
    public Label applyTextSize() {return setFontSize(fontSize);}

    public Label setTextSizeDip(int size) {setTextSize(TypedValue.COMPLEX_UNIT_DIP, size); return this;}
    public Label setTextSizeDp(int size) {return setTextSizeDip(size);}

    // ---- padding
    public Label setPaddingDp(int l, int t, int r, int b) {
        setPadding(ViewUtils.scaleWidth(l), ViewUtils.scaleHeight(t), ViewUtils.scaleWidth(r), ViewUtils.scaleHeight(b));
        return this;
    }

    public Label setPaddingDip(int l, int t, int r, int b) {return setPaddingDp(l, t, r, b);}
    public Label setMargins(int l, int t, int r, int b) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(ViewUtils.scaleWidth(l), ViewUtils.scaleHeight(t), ViewUtils.scaleWidth(r), ViewUtils.scaleHeight(b));
            setLayoutParams(lp);
        }
        return this;
    }
    public Label clearPadding() {setPadding(0, 0, 0, 0); return this;}

    // ---- size
    Label size(int w, int h, int weight) {
        setLayoutParams(weight == -1 ? ViewUtils.createLayoutParams(w, h) : ViewUtils.createWeightedLayoutParams(w, h, weight));
        return this;
    }

    public Label setSize(int w, int h) {return size(w, h, -1);}
    public Label setLayoutSize(int w, int h) {return setSize(w, h);}
    public Label setViewSize(int w, int h) {return setSize(w, h);}
    public Label setSizePx(int w, int h) {return setSize(w, h);}
    public Label setHeight(int w, int h) {return setSize(w, h);}
    public Label setItemSize(int w, int h) {return setSize(w, h);}

    public Label setWeightedSize(int w, int h, int weight) {return size(w, h, weight);}

    public Label setSizeDp(int w, int h) {return size(ViewUtils.scaleWidth(w), ViewUtils.scaleHeight(h), -1);}
    public Label setSizeDip(int w, int h) {return setSizeDp(w, h);}

    public Label setSizeLayout(int w, int h, int weight) {return size(ViewUtils.scaleWidth(w), ViewUtils.scaleHeight(h), weight);}
    public Label applyLayout(int w, int h, int weight) {return setSizeLayout(w, h, weight);}

    /** Keeps the height already set, or wraps it. */
    public Label setWidthDp(int w) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return size(ViewUtils.scaleWidth(w), lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height, -1);
    }
}
