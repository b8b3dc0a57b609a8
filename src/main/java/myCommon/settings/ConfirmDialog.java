/*
 * Builds a fixed-width panel of stacked rows and switches it among three layouts by changing which
 * rows are visible. The first layout is a plain confirmation with an OK button. The second is a
 * progress view with a running count and an optional Cancel button. The third is a Yes/No prompt
 * asking whether to cancel. showConfirm and showCancelable pick the starting layout; pressing
 * Cancel calls showCancelProgress, and No calls showNormal to go back to the progress view. Yes
 * and OK close the dialog through AppState.mediaList, and Yes first calls the ToggleFlag given to
 * showCancelable.
 */
package myCommon.settings;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import myCommon.AppState;
import myCommon.ThemeColors;
import myCommon.ToggleFlag;
import myCommon.ViewUtils;
import myCommon.widget.Label;
import myCommon.widget.PressButton;

public class ConfirmDialog extends MyLayout {
    public MyLayout rootBox;
    public Label messageLabel;
    public Label subtitleLabel;
    Label cancelLabel;
    Label countLabel;
    Label countValue;
    PressButton yesButton;
    PressButton noButton;
    PressButton okButton;
    public PressButton cancelButton;
    MyLayout promptRow;
    MyLayout subtitleRow;
    MyLayout progressRow;
    MyLayout cancelRow;
    MyLayout countRow;
    MyLayout actionRow;
    MyLayout confirmRow;
     MyLayout cancelHolder;
   /**
    * Row height before scaling. It is static, so every dialog shares it, and it is read only when
    * buildViews creates the rows.
    */
   static  int rowHeight = 30;
    /**
     * Width in dp that refresh and toggleOrientation apply. It is static, so changing it resizes
     * every dialog the next time either method runs on it.
     */
    public static int boxWidth = 200;
    /**
     * Last value stored by updateCount; showCancelable sets it back to 0.
     */
    public long count = 0;
    /**
     * Set by showCancelable. When it is non-null the Cancel row is shown and Yes calls its enable.
     */
    ToggleFlag callback;
    /**
     * Message text saved when the Yes/No prompt opens, so showNormal can put it back.
     */
    String pendingText;

    public ConfirmDialog(Context context) {
        super(context);
        buildViews();
    }
    @Override
    public void refresh(){
        rootBox.setLayoutSizeDp(boxWidth,-2);
    }
    /**
     * Swaps the count view for the Yes/No prompt: progressRow, holding the fixed cancel question,
     * replaces promptRow, and cancelHolder with its two buttons becomes the only action row. The
     * message is saved first because showNormal writes it back. mediaList is invalidated so the
     * change is redrawn.
     */
    public void showCancelProgress() {
        pendingText = messageLabel.getTextValue();
        promptRow.setVisibility(View.GONE);
        progressRow.setVisibility(View.VISIBLE);
        cancelHolder.setVisibility(View.VISIBLE);
        cancelRow.setVisibility(View.GONE);
        cancelRow.setVisibility(View.GONE);
        countRow.setVisibility(View.GONE);
        actionRow.setVisibility(View.GONE);
        confirmRow.setVisibility(View.GONE);
        AppState.mediaList.invalidate();
    }

    /**
     * Goes back from the Yes/No prompt to the count view and restores the saved message, so it
     * relies on showCancelProgress having filled pendingText first. subtitleRow is left as it was.
     */
    public void showNormal(){
        messageLabel.setTextValue(pendingText);
        promptRow.setVisibility(View.VISIBLE);
        progressRow.setVisibility(View.GONE);
        cancelRow.setVisibility(View.VISIBLE);
        countRow.setVisibility(View.VISIBLE);
        actionRow.setVisibility(View.VISIBLE);
        cancelHolder.setVisibility(View.GONE);
        confirmRow.setVisibility(View.GONE);
        AppState.mediaList.invalidate();
    }


    /**
     * Creates a transparent label and appends it to the given row. It also centres that row's
     * contents, since 17 is Gravity.CENTER.
     */
    public Label addLabel(MyLayout layout){
        Label label = new Label(AppState.activity);
        layout.setGravity(17);
        label.setBackgroundColor(Color.TRANSPARENT);
        layout.addViewSafe(label);
        return label;
    }
    /**
     * Plain confirmation: message and subtitle with only the OK row below them. The count and
     * cancel rows are hidden, and refresh reapplies boxWidth.
     */
    public void showConfirm(String message, String subtitle) {
        messageLabel.setTextValue(message);
        subtitleLabel.setTextValue(subtitle);
        promptRow.setVisibility(View.VISIBLE);
        subtitleRow.setVisibility(View.VISIBLE);
        progressRow.setVisibility(View.GONE);
        cancelRow.setVisibility(View.GONE);
        countRow.setVisibility(View.GONE);
        actionRow.setVisibility(View.GONE);
        cancelHolder.setVisibility(View.GONE);
        confirmRow.setVisibility(View.VISIBLE);
        refresh();
    }
    /**
     * Updates the progress view piece by piece: -1 leaves the count alone and null leaves a label
     * alone. For example, updateCount(-1, "Scanning", null) changes only cancelLabel's text.
     */
    public void updateCount(long c, String msg, String msg2) {
        if(c != -1) {
            count = c;
            countValue.setTextValue(String.valueOf(c));
        }
        if(msg != null)
            cancelLabel.setTextValue(msg);
        if(msg2 != null)
            messageLabel.setTextValue(msg2);
    }
    /**
     * Starts the progress view with the count at 0. With no callback, actionRow, cancelHolder and
     * confirmRow are all hidden, so the dialog shows no button at all; with a callback, Cancel
     * leads to the Yes/No prompt.
     */
    public void showCancelable(String message, ToggleFlag cb) {
        messageLabel.setTextValue(message);
        count = 0;
        countValue.setTextValue("0");
        callback = cb;
        promptRow.setVisibility(View.VISIBLE);
        subtitleRow.setVisibility(View.GONE);
        progressRow.setVisibility(View.GONE);
        cancelRow.setVisibility(View.VISIBLE);
        countRow.setVisibility(View.VISIBLE);
        if(callback != null)
            actionRow.setVisibility(View.VISIBLE);
            else
            actionRow.setVisibility(View.GONE);
        cancelHolder.setVisibility(View.GONE);
        confirmRow.setVisibility(View.GONE);
        refresh();
    }

    /**
     * Creates every row once; the show methods later only hide or show them. The buttons are local
     * classes, so onAction reads the dialog's current callback at press time and calls the
     * dialog's show methods directly.
     */
    void buildViews(){
        rootBox = newVerticalWeighted(ViewUtils.scaleWidth(boxWidth),-2);
        rootBox.setBackgroundHex(ThemeColors.panelBackground);
        promptRow = newVerticalLayout(-1,ViewUtils.scaleHeight(rowHeight));
        promptRow.setBackgroundHex(ThemeColors.headerBackground);
        messageLabel = addLabel(promptRow);
        messageLabel.setTitleStyle();
        subtitleRow = newVerticalLayout(-1,-2);
        subtitleRow.setBackgroundHex(ThemeColors.panelBackground);
        subtitleLabel = addLabel(subtitleRow);
        subtitleLabel.setPaddingDp(5,5,5,5);
        progressRow = newVerticalLayout(-1,ViewUtils.scaleHeight(rowHeight));
        progressRow.setBackgroundHex(ThemeColors.headerBackground);
        progressLabel = addLabel(progressRow);
        progressLabel.setTitleStyle();
        progressLabel.setText("CANCEL?");
        cancelRow = newVerticalLayout(-1,ViewUtils.scaleHeight(rowHeight));
        cancelLabel = addLabel(cancelRow);
        countRow = newVerticalLayout(-1,ViewUtils.scaleHeight(rowHeight));
        countLabel = addLabel(countRow);
        countValue = addLabel(countRow);
        countLabel.setText("Count:");
        countValue.setBackgroundColor(Color.WHITE);
        countValue.setGravity(17);
        countValue.setSizeDp(50,-1);
        actionRow = newVerticalLayout(-1,ViewUtils.scaleHeight(rowHeight));
        actionRow.setGravity(17);
        // Holds Yes and No side by side with equal weights; it is shown only in the Yes/No prompt.
        cancelHolder = newVerticalLayout(-1,ViewUtils.scaleHeight(rowHeight));
        confirmRow = newVerticalLayout(-1,ViewUtils.scaleHeight(rowHeight));
        confirmRow.setGravity(17);
        class YesAction extends PressButton{

            @Override
            public void onAction(){
                if(callback != null)
                callback.enable();
                // Cleared after use so a later Yes press cannot enable the same callback a second
                // time.
                callback = null;
                AppState.mediaList.closeDialog();
                AppState.mediaList.restoreView();
            }
        }
        yesButton = new YesAction();
        yesButton.setTextOnly("Yes");
        class NoAction extends PressButton{

            @Override
            public void onAction(){
                showNormal();
            }
        }
        noButton = new NoAction();
        noButton.setTextOnly("No");
        cancelHolder.addViewWeighted(yesButton,10,-1,0.1);
        cancelHolder.addViewWeighted(noButton,10,-1,0.1);

        class OkAction extends PressButton{
            @Override
            public void onAction(){
                AppState.mediaList.closeDialog();
                AppState.mediaList.restoreView();
            }
        }
        okButton = new OkAction();
        okButton.setTextOnly("OK");
        okButton.setSizeDefault(-1,-1);
        okButton.getCell().setLayoutParams(ViewUtils.createLayoutParams(-1,-1));
        confirmRow.addViewSafe(okButton);
        class CancelAction extends PressButton{
            @Override
            public void onAction(){
                showCancelProgress();
            }
        }
        cancelButton = new CancelAction();
        cancelButton.setTextOnly("Cancel");
        actionRow.addViewSafe(cancelButton);
        // The stacking order is fixed here and the show methods only change visibility, so
        // progressRow appears in place of promptRow at the top.
        rootBox.addView(promptRow);
        rootBox.addView(progressRow);
        ViewUtils.addBlackLayout(rootBox);
        rootBox.addView(subtitleRow);
        rootBox.addView(cancelRow);
        rootBox.addView(countRow);
        rootBox.addView(actionRow);
        rootBox.addView(cancelHolder);
        rootBox.addView(confirmRow);
        setLayoutSize(-2,-2);
        // rootBox is added with a width scaled from 200 rather than from boxWidth; the
        // toggleOrientation call that follows then resizes it to boxWidth in dp.
        this.addViewAt(rootBox,ViewUtils.scaleWidth(200),-2);
        toggleOrientation();
    }
   /**
    * Title of progressRow, set to the fixed cancel question in buildViews.
    */
   Label progressLabel;

    @Override
    public void toggleOrientation(){
        // Same width as refresh, but with a height of 0 where refresh passes -2.
        rootBox.setLayoutSizeDp(boxWidth,0);
    }


}
