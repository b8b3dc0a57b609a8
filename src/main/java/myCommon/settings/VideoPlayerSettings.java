/*
 * Builds the Video Player page. It covers the switch for the video player itself, control and seek
 * bar sizes, the bar hide delay, the square mode ratio, grip ball and border colors, A-B repeat
 * marking, and the speed list size. It also covers the current title highlight, the key frame mode
 * for scene shortcuts and a file name option. Live actions reach the player through
 * AppState.settings, typed as VideoPlayerView, and through views held by AppState.activity. The
 * closing reset row lists all 15 keys the page creates.
 */
package myCommon.settings;

import android.content.Context;
import android.os.Build;
import android.view.View;

import myCommon.MediaUtils;
import myCommon.AppState;
import myCommon.StringUtil;
import myCommon.ThemeColors;
import myCommon.ViewUtils;

public class VideoPlayerSettings extends MusicPlayerSettings {
    public VideoPlayerSettings(Context context ){
        super(context );
    }


    public void buildVideoPlayerPage() {
        appendLabel("Video Player");

        ///////  0. Use Video Player
        MyLayout row0 = addYesNoRow("Use Video Player", "", "Use_Video_Player", "0",  new ToggleAction(){  @Override void setValue( String val ) {  }});
        addNoteRow("", "* Android 5,6:can't use Pinch-Zoom, change of Speed", row0);
        int api=Build.VERSION.SDK_INT;
        // The switch is visible only on API levels 21 to 23, which is Android 5.0 to 6.0 as the
        // note says. For example, API 22 shows it, while API 19 or 24 sets it to GONE so it takes
        // no space.
        row0.setVisibility( api>=21 && api<=23 ? View.VISIBLE: View.GONE );

        ///////  1. Video Control Bar Style
        MyLayout row1 = addRangeRow("Button Bar","Height","Video_Button_Bar_Height","20-50,1", StringUtil.toStr(AppState.activity.iconHeight),
                               new ChoiceAction(){ @Override void setValue( String val ) {
                                   // Both calls get the new height and the currently visible
                                   // width: the controls are sized first, then the buttons are
                                   // laid out with the same pair.
                                   int h= StringUtil.toInt(val);
                                   VideoPlayerView ova= AppState.settings;  ova.sizeControlsForWidth(h, ova.visibleWidth());  ova.layoutButtons(h, ova.visibleWidth());
                               }},
                                null);

        ///////  2. SeekBar Style
        MyLayout row2= addRangeRow("Seek Bar","Height","Video_SeekBar_Height","15-45,2", "30",
                                new ChoiceAction(){ @Override void setValue( String val ) {
                                    // val serves only as the fallback. The height comes from the
                                    // stored Video_SeekBar_Height preference when one exists and
                                    // is scaled with ViewUtils.scaleHeight before being set; with
                                    // nothing stored and val "31", scaleHeight(31) is used.
                                    AppState.settings.seekBarRow.setLayoutSize( -1.0,ViewUtils.scaleHeight(MediaUtils.getIntPrefValue("Video_SeekBar_Height", Integer.parseInt(val) )));
                                }},
                                null);
        MyLayout row2_0= addRangeRow("Time to Bar Hide","","Video_Time_to_Bar_Hide","1-5,1", "3",
                                new ChoiceAction(){ @Override void setValue( String val ) { }},
                                null);
        addNoteRow("", "(sec)", row2_0);

        ////////// 3-1 Square Mode : Height/Width ratio
        addChoiceRow("Square Mode", "Height Ratio to Width", "Square_Mode_H_Ratio_to_W",
                new String[]{"0.8","0.9","1.0","1.1","1.2","1.3"}, "1.0",  new ChoiceAction(){  @Override void setValue( String val ) {  }},null);

        ////////// 3. Player Row
        MyLayout row30_r = addEditableTextRowIn("Grip Ball", "Color","CGripBall_for_Video_Color", ThemeColors.deactiveColor, new ApplyAction(){ @Override void setValue( String val ) {AppState.activity.playerSeekHandle.color=  ThemeColors.parse(val);}}, null);

        ////////// 4. BackGround Border colors
        MyLayout row40 =  addEditableTextRowIn("Border Color","Portrait", "border_Video_Pane_Portrait_Color", ThemeColors.portraitBorder, new ApplyAction(){ @Override void setValue( String val ) {AppState.activity.portraitVideoBorder.setBackgroundColor( ViewUtils.parseColorString(val));}}, null);
        // The landscape border has its own view and key, so the two orientations can differ. Both
        // convert the text with ViewUtils.parseColorString, while the grip ball color above uses
        // ThemeColors.parse instead.
        MyLayout row41 =  addEditableTextRowIn("","LandScape", "border_Video_Pane_LandScape_Color", ThemeColors.landscapeBorder, new ApplyAction(){ @Override void setValue( String val ) {AppState.activity.landscapeVideoBorder.setBackgroundColor(ViewUtils.parseColorString(val)   );}}, null);

        ////////// 5. A-B Repeat mark color
        MyLayout row5 = addEditableTextRowIn("", "Color", "Video_Repeat_Section_Color", "2E8B57", null,
                addYesNoRow("Repeat Section", "Show", "Video_Repeat_Section_Show", "1", null)
        );

        ////////// 6. SpeedBox Style
        addDivider();
        // The string "1" gives the speed list 8 visible rows; any other value gives 5.
        MyLayout row7 = addYesNoRow("Speed", "Show all 0.1-Increments", "Show_01_Increments_All", "0",
                new ToggleAction(){ @Override void setValue( String val ) { AppState.settings.seekListener.setVisibleRows( val.equals("1")? 8: 5);}}
        );
        addNoteRow("", "*(in 0 - 1.5)", row7);

        ////////// 9. Player Row  Selected Song File Title etc.
        addDivider();
        MyLayout row9_1= addEditableTextRow("Current Title", "Text Color","File_Selected_Video_TextColor", "ffffff", null );
        addNoteRow(" (in File List)", "", null);
        MyLayout row9_6 = addEditableTextRowIn("", "Back Color", "File_Selected_Video_BackColor", "0000ff", null, row9_1);

        //////// 10 Scene Shortcut Mode
        addDivider();
        // Offers the literal strings NORMAL, LOW and NONE, with NORMAL as the default and no
        // action attached.
        addChoiceRow("Scene Shortcut", "Correct Starting Point from Key Frame", "Use_FF_from_Keyframe_Mode",
                new String[]{"NORMAL","LOW","NONE"}, "NORMAL",  null, null);
        addNoteRow("", "*This feature works only for A-B Repeat,now(Not works on Non-Repeat Shortcut )", null);
        addNoteRow("", "*Select Low, if image distorted at start point", null);

        /////////// 11 Add RepeatTime to file name
        MyLayout row11_1= addYesNoRow("File Name", "Add Repeat-EndTime", "Add_Repeat_EndTime_to_Fname", "1", null);
        alignRight(row11_1);


        // Covers all 15 keys on this page, with Square_Mode_H_Ratio_to_W and
        // Show_01_Increments_All listed last. The reset is anchored on row1 rather than row0.
        addResetRow( new String[]{"Use_Video_Player","Video_Button_Bar_Height",  "Video_SeekBar_Height","Video_Time_to_Bar_Hide",     "CGripBall_for_Video_Color",
                "border_Video_Pane_Portrait_Color","border_Video_Pane_LandScape_Color",   "File_Selected_Video_TextColor",  "File_Selected_Video_BackColor",
                "Video_Repeat_Section_Show","Video_Repeat_Section_Color", "Use_FF_from_Keyframe_Mode", "Add_Repeat_EndTime_to_Fname",
                "Square_Mode_H_Ratio_to_W", "Show_01_Increments_All"
        }, row1, "Video Player");

    }


}
