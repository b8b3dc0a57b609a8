/*
 * Builds the Editor page of the settings screen: rows for title bar, edit area and selection
 * colors, IME mode, bar font sizes and heights, and text encoding. Each row is bound to a
 * preference key with a default, and most carry an action that pushes the new value onto the live
 * editor pane held by the activity. Range rows take low-high,step strings, and several defaults
 * are read from the activity's current sizes. The page ends with a reset row that lists every key
 * the page creates, so any new row needs its key added there as well. Through its superclass chain
 * the class also inherits the floating window, video, music and file list page builders.
 */
package myCommon.settings;

import android.content.Context;

import myCom.Explorer999.ExplorerActivity;
import myCom.Explorer999.R;

import myCommon.AppState;
import myCommon.Dialogs;
import myCommon.StringUtil;
import myCommon.ThemeColors;
import myCommon.ViewUtils;

public class EditorSettings extends FloatWindowSettings {
    public EditorSettings(Context context){
        super(context);
    }


    public void buildEditorPage() {
        appendLabel("Editor");

        // Color rows start from the theme's current colors in text form. Their actions touch the
        // title view only while editorPane.fileLoaded is true. Any exception raised while applying
        // is caught and logged through Dialogs.logError, so it does not escape the callback.
        MyLayout row0 = addEditableTextRowIn("Color", getStringById(R.string.Title_Bar)+" : "+ getStringById(R.string.Fore_Color),
                "Editor_Title_ForeColor_E", StringUtil.toColorString(ThemeColors.foreColor),
                new ApplyAction(){@Override void setValue(String val){ try{if(activity.editorPane.fileLoaded) activity.editorPane.titleView.setTextColor(val);}catch(Exception e){Dialogs.logError("", AppState.player.formatError(e));}}},
                null);
        MyLayout row1 = addEditableTextRowIn("",getStringById(R.string.Back_Color),
                "Editor_Title_BackColor_E", StringUtil.toColorString(ThemeColors.barBackColor), new ApplyAction(){@Override void setValue(String val){try{if(activity.editorPane.fileLoaded) activity.editorPane.titleView.setBackColor(val);}catch(Exception e){Dialogs.logError("", AppState.player.formatError(e));}}},
                row0);

        // The edit area colors are turned into an int with ViewUtils.parseColorString before
        // reaching the EditText, whereas the title view above is handed the raw string.
        MyLayout row2 = addEditableTextRowIn("",getStringById(R.string.Edit_Area)+" : "+getStringById(R.string.Fore_Color),
                "Edit_Area_ForeColor_E", StringUtil.toColorString(ThemeColors.foreColor), new ApplyAction(){@Override void setValue(String val){try{if(activity.editorPane.fileLoaded) activity.editorPane.editText.setTextColor(ViewUtils.parseColorString(val));}catch(Exception e){Dialogs.logError("", AppState.player.formatError(e));}}},
                null);
        MyLayout row3 = addEditableTextRowIn("",getStringById(R.string.Back_Color),
                "Edit_Area_BackColor_E", StringUtil.toColorString(ThemeColors.editBackColor), new ApplyAction(){@Override void setValue(String val){try{if(activity.editorPane.fileLoaded) activity.editorPane.editText.setBackgroundColor(ViewUtils.parseColorString(val));}catch(Exception e){Dialogs.logError("", AppState.player.formatError(e));}}},
                row2);

        MyLayout row4 = addEditableTextRowIn("", getStringById(R.string.Editor_Text_Selection_Color),
                "Text_Selection_Color", StringUtil.toColorString("1e90ff"), new ApplyAction(){@Override void setValue(String val){}}, null);
        // Stored with "0" as the default and no action attached, so a change here does not reach
        // the open editor from this page.
        attachNote("* Operation Bar Not Shown", addYesNoRow("IME Display mode", "IME Fullscreen in Landscape", "IME_Fullscreen_In_Landscape", "0", null));

        // Unlike the color rows, the range actions have no try/catch and no fileLoaded check, so
        // an exception from parseInt or from a null pane reaches whoever fires the action. The
        // defaults come from the activity's titleFontSize and menuHeight as they stand when the
        // page is built.
        MyLayout row5 = addRangeRow(getStringById(R.string.Title_Bar), getStringById(R.string.Font_Size), "Editor_Title_Bar_FontSize", "10-20,1",  String.valueOf(AppState.activity.titleFontSize),
                new ChoiceAction(){@Override void setValue(String val){ AppState.activity.editorPane.titleView.setFontSize(Integer.parseInt(val));}},
                null);
        MyLayout row6 = addRangeRow("", getStringById(R.string.Bar_Height), "Editor_Title_Bar_Height", "20-55,1",  String.valueOf(activity.menuHeight),
                new ChoiceAction(){@Override void setValue(String val){ AppState.activity.editorPane.titleBar.setLayoutSize(-1, Integer.valueOf(val));}},
                row5);

        MyLayout row7 = addRangeRow("Search Bar", getStringById(R.string.Font_Size), "Editor_Search_Bar_FontSize", "10-20,1",  "14",
                new ChoiceAction(){@Override void setValue(String val){AppState.activity.editorPane.searchInput.setFontSize(Integer.parseInt(val));}}, null);
        MyLayout row8 = addRangeRow("",  getStringById(R.string.Bar_Height), "Editor_Search_Bar_Height", "20-70,5",  "48",
                new ChoiceAction(){@Override void setValue(String val){ AppState.activity.editorPane.searchBar.setLayoutSize(-1, Integer.parseInt(val));}}, row7);


        // The action ignores val and reads the height from the stored Editor_Op_Bar_Height_Big
        // preference, falling back to 35, then scales it with ViewUtils.scaleHeight. It therefore
        // shows the new choice only once that preference holds it. The small height row below has
        // no action.
        MyLayout row10_1= addRangeRow("Operation Bar", "Height(Normally)", "Editor_Op_Bar_Height_Big", "20-45,1",  "35",
                new ChoiceAction(){@Override void setValue(String val){ ExplorerActivity myActivity= AppState.activity; myActivity.editorPane.operationBar.setLayoutSize(-1.0, ViewUtils.scaleHeight(myActivity.settings.getInt("Editor_Op_Bar_Height_Big", 35)));}}, null);
        MyLayout row10 = addRangeRow("", "Small-Height(in Landscape, when Soft-Keyboard shown)", "Editor_Op_Bar_Height_Small", "20-45,1",  "33",
                null, row10_1);

        MyLayout row11 = addRangeRow("Lower Button Bar", getStringById(R.string.Font_Size), "Editor_Button_FontSize", "10-20,1",  String.valueOf(AppState.activity.menuFontSize),
                new ChoiceAction(){@Override void setValue(String val){ AppState.activity.editorPane.setButtonFontSize( Integer.parseInt(val));}},
                null);
        MyLayout row12 = addRangeRow("",  getStringById(R.string.Bar_Height), "Editor_Button_Bar_Height", "20-70,5",  String.valueOf(activity.iconHeight),
                new ChoiceAction(){@Override void setValue(String val){ AppState.activity.editorPane.buttonBar.setLayoutSize(-1, Integer.valueOf(val));}},
                row11);

        // Editor_Optional_Encode
        attachNote("* Cp437,Cp297,SJIS etc.", addEditRow(getStringById(R.string.Editor_Optional_Encode),"", "Editor_Optional_Encode","", new InputAction(){@Override void setValue(String val){AppState.activity.editorPane.defaultEncode=val;}}, null));

        // Only the exact string "1" counts as yes; any other value, null included, turns
        // useDefaultEncode off.
        MyLayout row13_1= addYesNoRow("", getStringById(R.string.Editor_Optional_Encode_Set_Default), "Editor_Optional_Encode_Set_Default", "0", new ToggleAction(){
            @Override
            void setValue(String val) {
                try {
                    AppState.activity.editorPane.useDefaultEncode= "1".equals(val);
                    // With the option off, both directions are pinned to UTF-8 whatever
                    // defaultEncode holds; for example, val "0" sets both inputEncoding and
                    // outputEncoding to UTF-8. Turning it on leaves the current encodings as they
                    // were.
                    if(!AppState.activity.editorPane.useDefaultEncode){
                        AppState.activity.editorPane.inputEncoding = "UTF-8";  //if user set '0'(No), utilize UTF-8 always
                        AppState.activity.editorPane.outputEncoding = "UTF-8";
                    }
                } catch (Exception e) {
                    Dialogs.logError("", AppState.player.formatError(e));
                }
            }
        });

        // Lists all 16 preference keys created above, in page order. A key left out of this list
        // is not covered by this page's reset.
        addResetRow( new String[]{"Editor_Title_ForeColor_E","Editor_Title_BackColor_E","Edit_Area_ForeColor_E","Edit_Area_BackColor_E","Text_Selection_Color","IME_Fullscreen_In_Landscape", "Editor_Op_Bar_Height_Big",
                "Editor_Op_Bar_Height_Small","Editor_Title_Bar_FontSize",  "Editor_Title_Bar_Height",  "Editor_Search_Bar_FontSize", "Editor_Search_Bar_Height"
                , "Editor_Button_FontSize", "Editor_Button_Bar_Height", "Editor_Optional_Encode", "Editor_Optional_Encode_Set_Default"}, row0, "Editor");
    }
}
