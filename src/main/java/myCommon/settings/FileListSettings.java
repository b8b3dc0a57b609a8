/*
 * Builds the File List page in two blocks, each closed by its own reset row naming the keys it
 * owns. The first block covers font style, item height and a fixed-row-height option. The second
 * covers the attribute line under each file: whether attributes and times show, plus their font
 * size, size color and date color. Toggles that change what a row shows reload the current folder
 * through activity.openFile, so the list is rebuilt under the new setting.
 */
package myCommon.settings;

import android.content.Context;

import myCom.Explorer999.R;

import myCommon.AppState;
import myCommon.Dialogs;
import myCommon.ViewUtils;

public class FileListSettings extends DirTreeSettings {
    public FileListSettings(Context context){
        super(context);
    }

    public void buildFileListPage() {
        appendLabel("File List");

        // The reset list below names FileList_FontSize, FileList_ForeColor and FileList_BackColor,
        // which match the FileList prefix passed here. Only the font size is applied live, to
        // activity.fileList.
        MyLayout row0 = addFontStyleRows(getStringById(R.string.File_List), "FileList", "12", "8-14",
                new ChoiceAction(){ @Override void setValue( String val) {activity.fileList.setFontSize(Integer.parseInt(val));}},
                "000000", null, "ffffff", null);

        addNoteRow("", getStringById(R.string.File_List_Color_Warn), null);
        // The chosen value goes through ViewUtils.scaleHeight before setItemHeight, so the list
        // receives the scaled figure, not the raw default of 30.
        MyLayout row0_2= addRangeRow("",  getStringById(R.string.Item_Height_min), "Row_Height_FileList","8-50,5",  "30",
                        new ChoiceAction(){
                            @Override
                            void setValue( String val ) {activity.fileList.setItemHeight( ViewUtils.scaleHeight(Integer.parseInt(val)));
                            }
                        },
                        null);
        MyLayout row0_3= addYesNoRowIn("", getStringById(R.string.File_Row_Height_Fix), "Restraint_File_Row_Height","0",
                new ToggleAction(){@Override void setValue(String val) {
                    // Reopens the current path with the current sort key and hidden-file flag so
                    // every row is rebuilt under the new height rule. Failures are logged, not
                    // thrown.
                    try{activity.openFile( activity.getCurrentPath(), activity.sortKey, activity.showHidden, true, true,true);
                    }catch(Exception e){Dialogs.logError("", AppState.player.formatError(e));}
                }},
                null);
        addNoteRow("",getStringById(R.string.File_Row_Height_Fix_Memo), row0_3);
        alignRight(row0_3);

        addResetRow( new String[]{"FileList_FontSize","FileList_ForeColor","FileList_BackColor","Row_Height_FileList",   "Restraint_File_Row_Height" }, row0 , "File List");
        addDivider();


        MyLayout row6 = addYesNoRowIn(getStringById(R.string.File_Attribute),getStringById(R.string.Show_Hide),"Show_File_Attribute", "1",
                new ToggleAction(){@Override void setValue(String val) {
                    // The same reload as above, so attribute lines appear or disappear as soon as
                    // the toggle changes.
                    try{activity.openFile( activity.getCurrentPath(), activity.sortKey, activity.showHidden, true, true,true);
                    }catch(Exception e){Dialogs.logError("", AppState.player.formatError(e));}
                }},
                null);
        MyLayout row7 = addYesNoRowIn("", getStringById(R.string.Show_Update_Hour), "Show_File_Hour_Minute", "0",
                new ToggleAction(){@Override void setValue(String val) {
                    try{activity.openFile( activity.getCurrentPath(), activity.sortKey, activity.showHidden, true, true,true);
                    }catch(Exception e){Dialogs.logError("", AppState.player.formatError(e));}
                }},
                null);
        // These rows have no action on this page. The attribute font defaults to the activity's
        // footerFontSize at build time.
        MyLayout row8= addRangeRow("", getStringById(R.string.Font_Size), "File_List_Attr_Font", "8-14", String.valueOf(AppState.activity.footerFontSize),
                null, null);
        addTextRow("", getStringById(R.string.Color_File_Size), "File_Size_Color",  "000000");
        MyLayout row10=addEditableTextRowIn("", getStringById(R.string.Color_Update_Date), "File_Update_Color","000000", null, null);

        // A second reset, separate from the one above, that covers only the five keys of the
        // attribute block.
        addResetRow( new String[]{"Show_File_Attribute", "Show_File_Hour_Minute", "File_List_Attr_Font","File_Size_Color","File_Update_Color"}, row6, "File Attributes");

    }



}
