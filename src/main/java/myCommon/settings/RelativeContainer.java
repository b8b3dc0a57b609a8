/*
 * A RelativeLayout with helpers that size children and place them by left and top margins. Most
 * helpers scale values with ViewUtils.scaleWidth and scaleHeight, but setSizeAndMargins uses raw
 * pixels. addSizedView adds the control to AppState.thumbCache instead of to this container.
 */
package myCommon.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import myCommon.AppState;
import myCommon.MainActivity;
import myCommon.Dialogs;
import myCommon.ViewUtils;

public class RelativeContainer extends RelativeLayout {
    public RelativeContainer(Context context) {
        super(context);
        MainActivity host = (MainActivity) context;
    }
    public static int defaultOffset = -1;
    /**
     * The view must already have MarginLayoutParams. Its right and bottom margins are kept.
     */
    public View setMarginsView(View view, int left, int top) { //ビューを左寄せ
        MarginLayoutParams p = (MarginLayoutParams)view.getLayoutParams();
        p.setMargins(ViewUtils.scaleWidth(left), ViewUtils.scaleHeight(top), p.rightMargin, p.bottomMargin); //既存の値を上書き変更
        view.setLayoutParams(p);
        invalidate();
        return view;
    }      
    public View setSizedMargins(View view, int left, int top, int wd, int ht) {
        RelativeLayout.LayoutParams p = ((RelativeLayout.LayoutParams)view.getLayoutParams());
        // Negative sizes such as MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass through unscaled.
        // Only 0 and above are scaled.
        p.width = wd >= 0 ? ViewUtils.scaleWidth(wd) : wd;
        p.height = ht >= 0 ? ViewUtils.scaleHeight(ht) : ht;
        // When ht is 0, the bottom margin becomes the scaled top value. Otherwise the existing
        // bottom margin is kept.
        int marginTop = ht == 0 ? ViewUtils.scaleHeight(top) : p.bottomMargin;
        p.setMargins(ViewUtils.scaleWidth(left), ViewUtils.scaleHeight(top), p.rightMargin, marginTop); //既存の値を上書き変更
        view.setLayoutParams(p);
        invalidate();
        return view;
    }
    public View setSizeAndMargins(View view, int left, int top, int wd, int ht) { //window位置設定
        try {
            RelativeLayout.LayoutParams p = ((RelativeLayout.LayoutParams)view.getLayoutParams());
            // Values are applied as raw pixels. The same bottom margin rule applies, using the
            // unscaled top.
            p.width = wd;
            p.height = ht;
            int marginTop = ht == 0 ? top : p.bottomMargin; 
            p.setMargins(left, top, p.rightMargin, marginTop); //既存の値を上書き変更
            view.setLayoutParams(p);
        } catch (Exception e) {
            // A cast or other failure shows an error dialog and returns null instead of the view.
            Dialogs.showError(AppState.player.formatError(e));
            return null;
        }
        return view;
    }

    public View addSizedView(int x, int y, View control, int wd, int ht) {
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewUtils.scaleWidth(wd), ViewUtils.scaleHeight(ht));
        p.setMargins(ViewUtils.scaleWidth(x), ViewUtils.scaleHeight(y), 0, 0); //既存の値を上書き変更
        control.setLayoutParams(p);
        // The margins are scaled, and the control is added to the shared thumbCache container, not
        // to this layout.
        AppState.thumbCache.addView(control);
        return control;
    }
    
    public RelativeContainer addChild(View child) { //子ビューの追加
        this.addView(child);
        return this;
    }
}
