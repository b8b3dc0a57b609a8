/*
 * A LinearLayout base for the app's panels that records an orientation value, size and ratio so it
 * can be resized or collapsed later. The static builders make rows and columns with scaled sizes
 * and hex backgrounds. setFullParams records the three values, and refresh recomputes the size
 * from them in updateSize, between the onBeforeRefresh and onAfterRefresh hooks. toggleOrientation
 * sets the size to zero along the recorded axis, then calls onShow. The add helpers wrap addView,
 * report errors in a message dialog and return null on failure. A selected PressButton is replaced
 * by its icon layout when added.
 */
package myCommon.settings;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import myCommon.AppState;
import myCommon.ConfirmDialog;
import myCommon.MainActivity;
import myCommon.MediaUtils;
import myCommon.ThemeColors;
import myCommon.ViewUtils;
import myCommon.widget.Label;
import myCommon.widget.PressButton;

public class MyLayout extends LinearLayout {
    public Button button;

    /**
     * This holds LinearLayout.HORIZONTAL or VERTICAL, naming the axis that size applies to. -1
     * means no params were recorded, and refresh and toggleOrientation then do nothing.
     */
    int orientation = -1;
    public int size = -1;
    /**
     * -1 uses size as it is. 0 gives a size of -1. Any other value divides the screen dimension
     * along the axis by it.
     */
    public double ratio = -1;
    public boolean visible = true;
    boolean alignRight = false;
    /**
     * The name reported by listTags. It is separate from View's own tag object.
     */
    public String tag = "";
    public boolean disabled = false;

    public MyLayout(Context context) {
        super(context);
        // context must be a MainActivity, or the cast fails.
        this.host = (MainActivity) context;
    }
    public MainActivity host;

    public static MyLayout newRow(int size) {
        return MyLayout.newRowWithText(size, "");
    }

    public static MyLayout newRowWithColor(final int size, int color) {
        MyLayout lay = new MyLayout(AppState.appContext);
        // Children run horizontally, and the recorded value 1 (VERTICAL) makes size the height.
        // The next call replaces those params with full width and a scaled height.
        lay.setOrientationParams(LinearLayout.HORIZONTAL, 1, size);
        lay.setLayoutSizeDp(-1, size);
        lay.setBackgroundColor(color);
        return lay;
    }

    public static MyLayout newRowWithText(final int size, String text) {
        MyLayout lay = new MyLayout(AppState.appContext);
        lay.setOrientationParams(LinearLayout.HORIZONTAL, 1, size);
        lay.setLayoutSizeDp(-1, size);

        // Empty text picks the theme default color. Other text is parsed as hex, with or without a
        // leading #.
        if (text.equals("")) {
            lay.setBackgroundHex(ThemeColors.defaultColor); //デフォルト色
        } else {
            lay.setBackgroundHex(text);
        }
        return lay;
    }

    public static MyLayout newColumn(int size) {
        return MyLayout.newColumnWithText(size, "");
    }

    public static MyLayout newColumnWithText(final int size, String text) {
        MyLayout lay = new MyLayout(AppState.appContext);
        // Orientation value 0 (HORIZONTAL) makes size a width, so a collapse sets the width to 0.
        lay.setOrientationParams(LinearLayout.HORIZONTAL, 0, size);
        lay.setLayoutSizeDp(size, -1);
        if (text.equals("")) {
            lay.setBackgroundHex(ThemeColors.defaultColor);
        } else {
            lay.setBackgroundHex(text);
        }

        return lay;
    }
    
    public static MyLayout newRowDefault(int size) {
        return newRowWithText(size, "");
    }
    public static MyLayout newVerticalLayout(int orientation, int size) {
        MyLayout lay = new MyLayout(AppState.appContext);
        // Both numbers are used as raw LayoutParams width and height with horizontal children. No
        // orientation is recorded, so refresh and toggleOrientation skip this layout.
        lay.setVerticalParams(LinearLayout.HORIZONTAL, orientation, size);
        return lay;
    }
    public static MyLayout newHorizontalLayout(int orientation, int size) {
        MyLayout lay = new MyLayout(AppState.appContext);
        lay.setOrientationParams(LinearLayout.HORIZONTAL, orientation, size);
        return lay;
    }
    public static MyLayout newVerticalWeighted(int orientation, int size) {
        MyLayout lay = new MyLayout(AppState.appContext);
        // Same as newVerticalLayout, but children are stacked vertically.
        lay.setVerticalParams(LinearLayout.VERTICAL, orientation, size);
        return lay;
    }
    public static MyLayout newHorizontalWeighted(int orientation, int size) {
        MyLayout lay = new MyLayout(AppState.appContext);
        // Unlike the builders above, this one records orientation and size, so refresh and
        // collapse act on the layout.
        lay.setOrientationParams(LinearLayout.VERTICAL, orientation, size);
        return lay;
    }


    public RadioButton createRadioButton(String text) {
        RadioButton child = new RadioButton(host);
        child.setText(text);
        return child;
    }


    /**
     * Any exception from setBackgroundColor is ignored, and this is still returned for chaining.
     */
    public MyLayout setBackgroundSafe(int color) {
        try {
            setBackgroundColor(color);
        } catch(Exception e) {
        }
        return this;
    }
    /**
     * A # is added when missing, so "FF0000" and "#FF0000" give the same color.
     */
    public MyLayout setBackgroundHex(String text) {
        //16進RGBカラーをセット
        setBackgroundColor(
                ViewUtils.parseColorString(
                    text.startsWith("#") ? text : "#" + text
                )
        );
        return this;
    }
    
    /**
     * For example, HORIZONTAL with ratio 4 on a 1080 px wide screen gives a width of 270 and a
     * height of -1. A ratio of -1 keeps size, and a ratio of 0 gives -1.
     */
    public void updateSize() {
        int newSize = size;
        if (ratio == -1) {
            newSize = size;
        } else if (ratio == 0) {
            newSize = -1;
        } else {
            double h = orientation == LinearLayout.HORIZONTAL ? AppState.activity.getScreenWidth() : AppState.activity.getScreenHeight();
            newSize = (int)(h / ratio);
        }
        if(orientation == LinearLayout.HORIZONTAL) {
            setLayoutSize(newSize, -1);
        } else {
            setLayoutSize(-1, newSize);
        }
    }

    
    
    
    public MyLayout setLayoutSizeDp(int wd, int ht) { //単位付きでレイアウトサイズをセットする
        // -1 as the third argument selects plain params without weight.
        setLayoutSizePx(wd, ht, -1);
        return this;
    }
    public MyLayout setLayoutSizePx(int wd, int ht, int grav) { //単位付きでレイアウトサイズをセットする
        int width = ViewUtils.scaleWidth(wd);
        int height = ViewUtils.scaleHeight(ht);
        // Any grav other than -1 is passed on as the third argument of the weighted params.
        setLayoutParams(grav == -1 ? 
            ViewUtils.createLayoutParams(width, height) :
            ViewUtils.createWeightedLayoutParams(width, height, grav));
        return this;
    }
    
    /**
     * The int arguments widen to double for the shared implementation.
     */
    public MyLayout setSize(int wd, int ht) { return setLayoutSize(wd, ht); }
    public MyLayout setLayoutSize(double wd, double ht) {
        setLayoutParams(ViewUtils.createDefaultLayoutParams(wd, ht));
        return this;
    }
    public MyLayout setLayoutSizeGravity(double wd, double ht, int grav) {
        setLayoutParams(ViewUtils.createWeightedLayoutParams(wd, ht, grav));
        return this;
    }

    public MyLayout setVerticalParams(int method, int wd, int ht) {
        // method is the children's LinearLayout orientation. wd and ht are raw LayoutParams
        // values, not scaled.
        this.setOrientation(method);

        LayoutParams lp = new LayoutParams(wd, ht);
        this.setLayoutParams(lp);
        return this;
    }
    public MyLayout setOrientationParams(int method, int orientation, int size) {
        return setFullParams(method, orientation, size, -1);
    }
    /**
     * The orientation picks which dimension gets size, and the other is MATCH_PARENT. For example,
     * VERTICAL with size 60 gives width MATCH_PARENT and height 60. ratio is stored for
     * updateSize.
     */
    public MyLayout setFullParams(int method, int orientation, int size, double ratio) { //レイアウトのパラメータをセット
        this.orientation = orientation;
        this.size = size;
        this.ratio = ratio;
        if (orientation == LinearLayout.VERTICAL) {
            setVerticalParams(method, LayoutParams.MATCH_PARENT, size);
        } else {
            setVerticalParams(method, size, LayoutParams.MATCH_PARENT);
        }
        return this;
    }

    public void onShow() {
    }

    public void refresh() {
        refreshWith("", null, true);
    }

    public void refreshWith(String message, Object args, boolean shouldUpdateSize) {
        try {
            // With no recorded orientation, both hooks and the resize are skipped and only a log
            // line is written.
            if (orientation == -1) {
                Log.e("===============", "1 ");
                return;
            }
            onBeforeRefresh(message, args);
            // false runs only the two hooks and keeps the current size.
            if (shouldUpdateSize) {
                updateSize();
            }
            onAfterRefresh(message, args);
        } catch (Exception ex) {
            AppState.player.handleError(ex);
        }
    }
    public void refreshFlag(boolean shouldRefresh) {
        refreshWith("", null, shouldRefresh);
    }
    public void onBeforeRefresh(String message, Object args) {
    }
    public void onAfterRefresh(String message, Object args) {
    }

    public PressButton addAction(PressButton action) {
        this.addViewSafe(action);

        return action;
    }


    
    public void addControl(View action) {
        set_Control(action);
    }

    public int onMeasureHook(int widthMeasureSpec, int heightMeasureSpec) {
        return 0;
    }
    // Other names the activity uses for the builders above: bars, rows and columns, lines and
    // spacers, sized and named children; collapse hides the layout like toggleOrientation.
    public static MyLayout createBar(int orientation, int size) { return newHorizontalLayout(orientation, size); }
    /**
     * This follows newVerticalLayout, so width and height are raw values and no orientation is
     * recorded.
     */
    public static MyLayout createRow(int width, int height) { return newVerticalLayout(width, height); }
    public static MyLayout createColumn(int width, int height) { return newVerticalWeighted(width, height); }
    public static MyLayout border(int size) { return newRow(size); }
    public static MyLayout divider(int size) { return newRow(size); }
    public static MyLayout spacer(int size) { return newColumn(size); }
    public static MyLayout colorLine(int size, String color) { return newRowWithText(size, color); }
    public static MyLayout colorSpacer(int size, String color) { return newColumnWithText(size, color); }
    public MyLayout setWeightParams(double wd, double ht, int weight) { return setLayoutSizeGravity(wd, ht, weight); }
    public MyLayout setSizeParams(double wd, double ht) { return setLayoutSize(wd, ht); }
    public View addNamed(View child, String tag_) { return addViewTagged(child, tag_); }
    public View add(View child) { return addViewSafe(child); }
    public View addSized(View child, int width, int height) { return addViewAt(child, width, height); }
    public View addWeighted(View child, int width, int height, double weight) { return addViewWeighted(child, width, height, weight); }
    public void collapse() { toggleOrientation(); }
    public static MyLayout prepare(int orientation, int size) { return newHorizontalWeighted(orientation, size); }
    public View addWithParams(View child, LinearLayout.LayoutParams params) { return addViewWithParams(child, params); }
    public MyLayout setBarColor(String color) { return setBackgroundHex(color); }
    /** Frames the layout with a 1 px line of the colour; a plain background colour is kept as the fill. */
    public MyLayout setOutlineColor(int color) {
        android.graphics.drawable.GradientDrawable frame = new android.graphics.drawable.GradientDrawable();
        // Only a plain ColorDrawable background keeps its color as the fill. Any other background
        // is replaced by a frame with no fill color set.
        if (getBackground() instanceof android.graphics.drawable.ColorDrawable) frame.setColor(((android.graphics.drawable.ColorDrawable) getBackground()).getColor());
        frame.setStroke(1, color);
        setBackground(frame);
        return this;
    }
    public View addButton(View child) {
        return addViewSafe(child);
    }
    public void relayout() {
        requestLayout();
    }
    public View addViewSafe(View child) {
        try {
            // -999 marks a missing size, so the child is added with default params.
            return addViewWeighted(child, -999, -999, 0);
        } catch (Exception e) {
            AppState.appContext.showMessage(ConfirmDialog.TYPE_ERROR, "", MediaUtils.getCurrentCallerName() + "():" + e.getMessage());
            return null;
        }
    }
    public View addViewAt(View child, int width, int height) {
        return addViewWeighted(child, width, height, 0);
    }
    public View addViewWithParams(View child, LinearLayout.LayoutParams params) {
        try {
            // Only width, height and weight are carried over from params. Gravity and margins are
            // rebuilt by ViewUtils.
            double weight = params.weight;
            return addViewWeighted(child, params.width, params.height, weight);
        } catch (Exception e) {
            AppState.appContext.showMessage(ConfirmDialog.TYPE_ERROR, "", MediaUtils.getCurrentCallerName() + "():" + e.getMessage());
            return null;
        }
    }
    public View addViewTagged(View child, String tag_) {
        try {
            addViewSafe(child);
            // The name is set only on MyLayout children. Other views are added without one.
            if (child instanceof MyLayout) {
                ((MyLayout) child).tag = tag_;
            }
        } catch (Exception e) {
            AppState.appContext.showMessage(ConfirmDialog.TYPE_ERROR, "", MediaUtils.getCurrentCallerName() + "():" + e.getMessage());
            return null;
        }
        return child;
    }
    public View addViewWeighted(View child, int width, int height, double weight) {
        try {
            MyLayout view = this;
            // A selected PressButton is not added itself. Its iconView is added in its place, and
            // the button is still returned.
            if (child instanceof PressButton && ((PressButton) child).selected) {
                // 選択中のボタンはアイコンのレイアウトを追加する
                MyLayout icon = ((PressButton) child).iconView;
                if (width == -999) { //幅未指定
                    view.addView(icon);
                } else {
                    LayoutParams params;
                    // With a non-zero weight, the button's default size is reset first. Both
                    // branches build the same params.
                    if (weight != 0) {
                        ((PressButton) child).setSizeDefault(-1, -1);  //初期化
                        params = ViewUtils.createSizedLayoutParams(width, height, weight);
                    } else {
                        params = ViewUtils.createSizedLayoutParams(width, height, weight);
                    }
                    view.addView(icon, params);
                }
                return child;
            }
            if (width == -999) { //幅未指定
                view.addView(child);
            } else {
                view.addView(child, ViewUtils.createSizedLayoutParams(width, height, weight));
            }
        } catch(Exception e) {
            AppState.appContext.showMessage(ConfirmDialog.TYPE_ERROR, "", MediaUtils.getCurrentCallerName() + "():" + e.getMessage());
            return null;
        }
        return child;
    }

    /**
     * There is one entry per child, in order. For example, a MyLayout tagged "menu" followed by a
     * Button gives ["menu", "( Not myLayout )"].
     */
    public List<String> listTags() {
        List<String> result = null;
        try {
            result = new ArrayList<String>();
            for(int i = 0; i < this.getChildCount(); i ++) {
                try {
                    MyLayout layout = (MyLayout) this.getChildAt(i);
                    result.add(layout.tag);
                } catch(Exception e){
                    result.add("( Not myLayout )");
                }
            }
        } catch(Exception e) {
            AppState.appContext.showMessage(ConfirmDialog.TYPE_ERROR, "", MediaUtils.getCurrentCallerName() + "():" + e.getMessage());
            return null;
        }
        return result;
    }

    /**
     * Only the part currently visible on screen is counted, so a layout scrolled or pushed fully
     * off screen gives 0.
     */
    public int visibleHeight() { //表示領域の高さ
        Rect r = new Rect();
        this.getGlobalVisibleRect(r);
        return r.height();
    }
    public int visibleWidth() { //表示領域の幅
        Rect r = new Rect();
        this.getGlobalVisibleRect(r);
        return r.width();
    }

    /**
     * Each call sets the size along the recorded axis to 0: width for HORIZONTAL, height
     * otherwise. A later refresh restores a size through updateSize.
     */
    public void toggleOrientation() { //サイズを無効
        if (this.orientation == -1) {
            return;
        }
        if (orientation == LinearLayout.HORIZONTAL) {
            setLayoutSize(0, -1);
        } else {
            setLayoutSize(-1, 0);
        }

        // onShow runs after the collapse, and subclasses such as the color picker react to it.
        onShow();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The hook runs only when the spec size differs from the current size, as on the first
        // layout or after a resize.
        if (MeasureSpec.getSize(heightMeasureSpec) != getHeight() || MeasureSpec.getSize(widthMeasureSpec) != getWidth() ) {
            onMeasureHook(widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public boolean containsPoint(float x, float y) { //ポイントが含まれるか判定
        return ViewUtils.viewContainsPoint(x, y, this);
    }

    /**
     * Uses the same hit test as containsPoint, with a disabled layout never counted as touchable.
     */
    public boolean isTouchable(float x, float y) {
        //ポイントが含まれるか判定-disabledの判定を追加
        if (! ViewUtils.viewContainsPoint(x, y, this)) {
            return false;
        }
        //ボタンの無効等判定
        if (disabled) {
            return false;
        } else {
            return true;
        }
    }



    /**
     * False before the first layout, or after a collapse sets one dimension to 0.
     */
    public boolean hasSize() {
        if(this.getHeight() == 0 || this.getWidth() == 0) {
            return false;
        }
        return true;
    }



    public Label createLabel(String text) { //ラベルの作成
        return new Label(host, text);
    }


    public void setVisibility_debug(int visibility) { //デバック用
        if (tag.equals("lay_Menu_Below_2")) {
            int s = 0;
        }
        super.setVisibility(visibility);
    }


    /**
     * Code 0 centers, 1 aligns left and 2 aligns right. 4 only sets alignRight for set_Control,
     * and any other code is ignored.
     */
    public void set_Align(int method) {
        int grav;
        switch (method) {
            case 0:
                grav = Gravity.CENTER;
                break;
            case 1:
                grav = Gravity.LEFT;
                break;
            case 2:
                grav = Gravity.RIGHT;
                break;
            case 4:
                alignRight = true;
                return;
            default:
                return;
        }
        setGravity(grav);
    }

    public void set_Control(View child) {
        // With alignRight set, each control gets an 800 px width, full height and weight 1.
        if (alignRight) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    800,
                    -1, 1.0f);
            addView(child, params);
            return;
        }
        addView(child);
    }

    public void set_Layout(View child) {
        addView(child);
    }
}
