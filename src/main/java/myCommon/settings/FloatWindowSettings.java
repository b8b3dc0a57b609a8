/*
 * Builds the Floating Media Window page: title bar height with active and inactive colors, border
 * width, then focus frame, maximize, minimize and web page options, followed by the picture swipe
 * thresholds. No row here has an action, so edits are not pushed to an open window from this page.
 * The two groups have separate reset rows. The swipe defaults come from the activity's current
 * SWIPE_THRESHOLD and SWIPE_VELOCITY_THRESHOLD values.
 */
package myCommon.settings;

import android.content.Context;

import myCommon.AppState;
import myCommon.StringUtil;
import myCommon.ThemeColors;

public class FloatWindowSettings extends VideoPlayerSettings {
    public FloatWindowSettings(Context context){
        super(context);
    }

    public void buildFloatWindowPage() {
        appendLabel("Floating Media Window");

        MyLayout row0 = addRangeRow("Title Bar", "Height",  "Web3_TitleBar_Hi","30-60,2",  "40", null, null);
        // The color defaults are passed as ThemeColors fields directly, without the toColorString
        // conversion used on the editor page.
        MyLayout row0_1 = addEditableTextRowIn("", "Active Color", "Float_Activate_Color", ThemeColors.barBackColor, null, null);
        MyLayout row0_2 = addEditableTextRowIn("", "Deactive Color", "Float_Deactivate_Color", ThemeColors.deactiveColor, null, null);

        MyLayout row1 = addRangeRow("Border", "Border Width", "Web3_FixedFrame_Width", "1-10,1", "3", null, null);

        addNoteRow("", "* Border Color is same as Title Bar Color", null);

        MyLayout row3 = addYesNoRow("Focus Frame", "Don't show Focus Frame for Local File(local Pictures etc.)", "FloatNoFrameForLocalFile", "1", null);

        MyLayout row4 = addYesNoRow("Maximized", "Hide Title Bar", "FloatMaximizedHideTitleBar", "1",  null);
        addNoteRow("", "* Swipe-Down recover Title Bar temporarily", null);

        MyLayout row5 = addYesNoRow("Minimize Button", "Always to Icon directly", "Always_to_Icon", "0",  null);
        addNoteRow("",  "* If No, Iconized by Long-Click", null);


        MyLayout row6 = addYesNoRow("Web Page", "For Web Page, Maximize initially ", "WEB3_Initial_Maximized_if_http", "0", null);



        addResetRow( new String[]{"Web3_TitleBar_Hi", "Float_Activate_Color", "Float_Deactivate_Color","Web3_FixedFrame_Width", "FloatNoFrameForLocalFile", "FloatMaximizedHideTitleBar", "Always_to_Icon", "WEB3_Initial_Maximized_if_http"}, row0 , "Floating Media Window");
        addDivider();

        // The defaults are the activity's threshold values, converted with StringUtil.toStr and
        // read once when the page is built.
        MyLayout row11 = addRangeRow("Picture Swipe", "SWIPE_THRESHOLD", "Picture_Swipe_Threshold","100-300,10", StringUtil.toStr(AppState.activity.SWIPE_THRESHOLD), null, null);

        MyLayout row12= addRangeRow("Picture Swipe", "SWIPE_VELOCITY_THRESHOLD", "Picture_Swipe_Velocity_Threshold","1000-3000,200", StringUtil.toStr(AppState.activity.SWIPE_VELOCITY_THRESHOLD), null, row11);
        addNoteRow("", "* Too small values causes unexpected skip while Zooming or Moving.", null);

        // Resets only the two swipe keys, anchored at the first swipe row.
        addResetRow( new String[]{"Picture_Swipe_Threshold", "Picture_Swipe_Velocity_Threshold"}, row11, "Floating Window for Picture" );

    }




}
