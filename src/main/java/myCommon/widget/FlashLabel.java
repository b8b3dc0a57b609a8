/*
 * Shows a text label centered over a RoundedBox and runs a given action when the label is tapped.
 * A tap turns the text cyan and the box dark gray, and both are restored 170 ms later. The action
 * is posted to the activity's mainHandler, so it runs in a later message on that handler's thread.
 */
package myCommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import myCommon.AppState;
import myCommon.Dialogs;
import myCommon.RoundedBox;
import myCommon.ViewUtils;
import myCommon.settings.RelativeContainer;

public class FlashLabel extends RelativeContainer {

    /**
     * Text color restored after each flash. It is set once from colorTextNormal, so a color set on
     * label directly is undone by the next tap.
     */
    int restoreColor ;
    Label label;

    public FlashLabel(Context c, int size,int cornerX, int cornerY, int bg, String labelText, int textSize, int colorTextNormal, Runnable action) {
        super(c);
        restoreColor=colorTextNormal;
        setBackgroundColor(bg);
        RoundedBox roundedBox = new RoundedBox(c,  ViewUtils.scaleWidth(size), ViewUtils.scaleWidth(size), cornerX,cornerY);
        label = new Label(c, labelText); label.setBackgroundColor(0x00000000);
        label.setSizePx(RelativeContainer.defaultOffset,RelativeContainer.defaultOffset); label.setGravity(Gravity.CENTER); label.setPadding(0,0,0,0);label.setFontSize(textSize);label.setSingleLine(false);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Captured before the box turns dark gray, so the delayed restore can put the
                    // original color back.
                    int saveBg=roundedBox.color;
                    label.setTextColorValue(Color.CYAN);
                    roundedBox.setColor(Color.DKGRAY);
                    AppState.activity.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                label.setTextColorValue(restoreColor);
                                roundedBox.setColor(saveBg);
                            } catch (Exception e) {
                                Dialogs.showToast("postDelayed:Err");
                            }
                        }
                    }, 170);
                    // The short-lived thread only posts action to mainHandler; action then runs
                    // after this onClick has returned and the highlight is applied.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AppState.activity.mainHandler.post(action);
                        }
                    }).start();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        addView(roundedBox,new RelativeLayout.LayoutParams(RelativeContainer.defaultOffset,RelativeContainer.defaultOffset));
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeContainer.defaultOffset,RelativeContainer.defaultOffset); lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(label,lp);
    }

    public FlashLabel setText(String text) {
        return withText(text);
    }

    public FlashLabel withText(String text) {
        label.setText(text);
        return this;
    }
}
