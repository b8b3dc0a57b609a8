/*
 * Builds the Music Player page: music toolbar style and height, operation button font size, seek
 * bar colors, player title color and size, whether movie files join the playlist, and the
 * highlight colors of the current track in the file list. Most actions push the new value straight
 * onto views held by the activity, so the change shows at once. A single reset row at the end
 * lists every key the page creates.
 */
package myCommon.settings;

import android.content.Context;
import android.graphics.PorterDuff;

import myCommon.AppState;
import myCommon.StringUtil;
import myCommon.ViewUtils;

public class MusicPlayerSettings extends FileListSettings {
    public MusicPlayerSettings(Context context){
        super(context);
    }

    public void buildMusicPlayerPage() {
        appendLabel("Music Player");

        ///////  Music Bar Style
        MyLayout row0 = addStyleRows(activity.toolbar, "Music Button","Bt_Music", "","", "000000", AppState.activity.backgroundColor, false);

        // Height is parsed with StringUtil.toInt rather than Integer.parseInt and applied in dp
        // through setSizeDp, with -1 passed as the width. The default is the activity's
        // buttonHeightDp.
        MyLayout row0_1 = addRangeRow("",  "Height","Bt_Music_Height", "20-50,1",  StringUtil.toStr(AppState.activity.buttonHeightDp),
                                     new ChoiceAction(){ @Override void setValue( String val ) {
                                        int h= StringUtil.toInt(val);
                                        AppState.activity.toolbar.setSizeDp(-1, h);
                                     }},
                                      null);

        MyLayout row1_0 = addRangeRow("Operation Button", "Font Size","Music_Button_Bar_font", "9-18",  "11",
                            new ChoiceAction(){@Override void setValue( String val ) {
                                // One size drives four views, the repeat and next buttons and both
                                // side panels, so they stay matched. A non-numeric value makes
                                // parseInt throw before any of the four changes.
                                int size=Integer.parseInt(val);
                                AppState.activity.repeatButton.setTextSizeValue(size);
                                AppState.activity.nextButton.setTextSizeValue(size);
                                AppState.activity.leftPanel.setFontSize(size);
                                AppState.activity.rightPanel.setFontSize(size);
                            }},
                            null);

        //////// SeekBar Style
        MyLayout row21 = addEditableTextRow("SeekBar", "Back Color","Music_SeekBar_Color", "40e0D0",  new ApplyAction(){ @Override void setValue( String val ) {activity.progressBar.setBackgroundColor( ViewUtils.parseColorString(val));}});
        // The color is applied as a filter on the progress drawable. PorterDuff SRC_ATOP paints it
        // only where the drawable already has pixels, so the drawable keeps its shape and alpha.
        MyLayout row22 = addEditableTextRow("","Track Color","Music_SeekBar_Track_Color", "008B8B",  new ApplyAction(){ @Override void setValue( String val ) {
            AppState.activity.progressBar.getProgressDrawable().setColorFilter(ViewUtils.parseColorString(val), PorterDuff.Mode.SRC_ATOP);
        }});
        // The thumb is tinted the same way but on its own key, so it shares the track's 008B8B
        // default yet can be set apart from it.
        MyLayout row22_1 = addEditableTextRow("", "Thumb Color","Music_SeekBar_Thumb_Color", "008B8B",  new ApplyAction(){ @Override void setValue( String val ) {
            AppState.activity.progressBar.getThumb().setColorFilter(ViewUtils.parseColorString(val), PorterDuff.Mode.SRC_ATOP);
        }});


        //////// Player Title
        MyLayout row31 = addEditableTextRow("Music Title", "Text Color","Music_Player_Title_Color", "000000",  new ApplyAction(){ @Override void setValue( String val ) {activity.statusText.setTextColor( ViewUtils.parseColorString(val));}});
        MyLayout row32 = addRangeRow("", "Font Size","Music_Player_Title_font", "9-18",  "12",
                            new ChoiceAction(){@Override void setValue( String val ) {activity.statusText.setTextSize( Integer.parseInt(val));}},
                            row31);

        ///////// Playlist  video files
        MyLayout row41 = addYesNoRow("Movie File", "Include Movie File to Playlist", "Playlist_Include_Movie", "1",  new ToggleAction(){  @Override void setValue( String val ) {} });
        addNoteRow("", "* If No, Movie file can be opened only with Video Player", null);

        ///////////// Player Row  Selected Music File Title etc.
        addDivider();
        // The Text Color row is built inside the argument list, before this Back Color row, and
        // passed to it as the last argument.
        MyLayout row51 = addEditableTextRowIn("", "Back Color", "File_Selected_Music_BackColor", "ff1493", null,
                            addEditableTextRow("Current Track", "Text Color","File_Selected_Music_TextColor", "ffffff", null));
        addNoteRow(" (in File List)", "", null);

        // Bt_Music_BackColor and Bt_Music_ForeColor match the Bt_Music prefix given to
        // addStyleRows above. The list covers all 12 keys on the page.
        addResetRow( new String[]{"Bt_Music_BackColor", "Bt_Music_ForeColor", "Bt_Music_Height",
                                    "Music_Button_Bar_font",
                                    "Music_SeekBar_Color","Music_SeekBar_Track_Color","Music_SeekBar_Thumb_Color",
                                    "Music_Player_Title_Color","Music_Player_Title_font",
                                    "Playlist_Include_Movie",
                                    "File_Selected_Music_TextColor", "File_Selected_Music_BackColor",
                                            },
                row0 , "Music Player");


    }




}
