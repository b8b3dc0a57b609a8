/*
 * Builds the browser part of the settings screen on top of the editor settings it extends.
 * addBrowserSettings adds blocks in a fixed order: side-by-side focus and border options, page
 * title colors, the resume time limit, the search bar, other web options, and a cookie button.
 * Each item is bound to a settings key with a text default. Items given a ChoiceAction or
 * ApplyAction also push changes into shared AppState objects such as the media list, the activity
 * or the search bar. addGroupKeys then files a block's keys under the layout returned by its first
 * item and a group name.
 */
package myCommon.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import java.util.Arrays;

import myCom.Explorer999.R;

import myCommon.AppState;
import myCommon.Dialogs;
import myCommon.StringUtil;
import myCommon.ThemeColors;
import myCommon.ViewUtils;
import myCommon.widget.PressButton;

public class BrowserSettings extends EditorSettings {
    public BrowserSettings(Context context) {
        super(context);
    }

    /**
     * Each block after the first is started with addSeparator, so the order of these calls is the
     * order of the screen.
     */
    public void addBrowserSettings() {
        addSection("Web");
        {
            // The focus color default is the current theme focus color turned into hex text by
            // StringUtil.toHexColor, so it is stored as text like the literal "0000ff" default of
            // the loading color below.
            MyLayout s2 = addColorItem("SxS Mode", text(R.string.Browser_Focused_Color),"Browser_Focus_Color", StringUtil.toHexColor(ThemeColors.focusColor),null, null);
            // Passing s2 attaches the width item to the SxS Mode layout; it has no action, so a
            // new width only matters where the key is read elsewhere.
            addNumberItem("", text(R.string.Browser_Focused_Width),"Browser_Focus_Width", "1-9", "3",null, s2);
            {
                // The vertical border width is parsed with StringUtil.toInt and written to the
                // media list; a parse failure is logged through Dialogs.logError instead of
                // leaving the settings screen.
                MyLayout s4 = addNumberItem("", text(R.string.Border_Response_Width) + " : in Vertical","SxS_Border_Sense_Wid_V", "25-60,5", String.valueOf(AppState.activity.shadowSize),new ChoiceAction() {
                    @Override
                    void setValue(String value) {
                        try {
                            AppState.mediaList.borderWidthV = StringUtil.toInt(value);
                        } catch (Exception x) {
                            Dialogs.logError("", AppState.player.errorText(x));
                        }
                    }
                }, null);
                // Works like the vertical item but writes borderWidthH, and is attached to the s4
                // layout returned by the vertical item.
                addNumberItem("", ":in Horizontal", "SxS_Border_Sense_Wid_H", "25-60,5", String.valueOf(AppState.activity.animationDuration),new ChoiceAction() {
                    @Override
                    void setValue(String value) {
                        try {
                            AppState.mediaList.borderWidthH = StringUtil.toInt(value);
                        } catch (Exception x) {
                            Dialogs.logError("", AppState.player.errorText(x));
                        }
                    }
                }, s4);
            }
            addLabel("",text(R.string.Border_Response_Width_Warn),null);
            {
                addLabel("", "Browser Array Direction", null);
                // The layout returned by addNumberItem is handed to addLabel, so the 0/1 hint is
                // added to that number item.
                addLabel("", "(0:Horizontal, 1:Vertical)", addNumberItem("", "  in Portrait: ", "Browser_Array_dire_Portrait", "0-1,1","1",new ChoiceAction() {
                    @Override
                    void setValue(String value) {
                        // 1 while in portrait
                        if (AppState.activity.getOrientation() == 1) {
                            // The chosen value itself is not passed on: updateBrowserArrangement
                            // is called with 1, and any exception it throws is dropped without
                            // logging.
                            try {
                                AppState.activity.updateBrowserArrangement(1);
                            } catch (Exception x) {
                            }
                        }
                    }
                }, null));
                // Landscape counterpart with default "0"; its action does anything only while
                // getOrientation returns 0.
                addLabel("", "(0:Horizontal, 1:Vertical)", addNumberItem("", "  in Landscape: ", "Browser_Array_dire_Landscape", "0-1,1", "0",new ChoiceAction() {
                    @Override
                    void setValue(String value) {
                        // 0 while in landscape
                        if (AppState.activity.getOrientation() == 0) {
                            try {
                                AppState.activity.updateBrowserArrangement(1);
                            } catch (Exception x) {
                            }
                        }
                    }
                }, null));
            }
            // Only keyed items are listed; the plain labels of this block have no key and are left
            // out of the SxS group.
            addGroupKeys(new String[]{"Browser_Focus_Color", "Browser_Focus_Width", "SxS_Border_Sense_Wid_V", "SxS_Border_Sense_Wid_H", "Browser_Array_dire_Portrait", "Browser_Array_dire_Landscape"}, s2,"SxS");
        }
        addSeparator();
        {
            // The title bar check defaults to "0", and its layout s2 anchors the group of all
            // title color keys below.
            MyLayout s2 =addCheckItem("Title Bar", text(R.string.URL_Page_Title_Show),"URL_Page_Title_Show", "0",null);
            {
                // addTitleFontItem gets both containers' title views and the key prefix
                // Web_Container_Title_local; the group list below names keys with that prefix plus
                // _ForeColor and _BackColor.
                appendItem(addTitleFontItem(Arrays.asList(activity.container1.titleText, activity.container2.titleText), "Local File","Web_Container_Title_local","14", "9-18", AppState.activity.localForeColor,AppState.activity.localBackColor));
                {
                    // Web page title colors default to the activity's current URL colors;
                    // appendItem adds s4 only after the back color item has been attached to it.
                    MyLayout s4 = addColorItem("Web Page", text(R.string.Fore_Color), "Web_Container_Title_url_ForeColor", AppState.activity.urlForeColor,new ApplyAction(), null);
                    addColorItem("", text(R.string.Back_Color), "Web_Container_Title_url_BackColor", AppState.activity.urlBackColor,new ApplyAction(), s4);
                    appendItem(s4);
                }
            }
            addGroupKeys(new String[]{"URL_Page_Title_Show", "Web_Container_Title_local_ForeColor", "Web_Container_Title_local_BackColor", "Web_Container_Title_url_ForeColor", "Web_Container_Title_url_BackColor"}, s2,"Browser Page Title");
        }
        addSeparator();
        {
            // Time limit in minutes with default "300"; the memo label is attached to s2, and this
            // block registers no group keys.
            MyLayout s2 = addNumberItem("On Resume", text(R.string.Recover_Web_Page_Time_Limit),"Web_Page_Maintain_Minutes", "0-300,30", "300",null, null);
            {
                addLabel("", text(R.string.Recover_Web_Page_Memo), s2);
            }
        }
        addSeparator();
        {
            // Both search bar actions ignore the passed value and reread the saved setting with
            // getInt, using the same fallback as the item default, 14 here and 48 for the height.
            MyLayout s2 = addNumberItem("Search Bar", text(R.string.Font_Size),"Web_Search_Bar_FontSize", "10-20,1", "14",new ChoiceAction() {
                @Override
                void setValue(String value) {
                    AppState.activity.webSearchField.setFontSize(AppState.activity.settings.getInt("Web_Search_Bar_FontSize", 14));
                }
            }, null);
            {
                addNumberItem("", text(R.string.Bar_Height),"Web_Search_Bar_Height", "20-70,5", "48",new ChoiceAction() {
                    @Override
                    void setValue(String value) {
                        // The stored height goes through ViewUtils.scaleHeight before
                        // setLayoutSize; the -1.0 width is passed as is.
                        AppState.activity.webSearchBar.setLayoutSize(-1.0, ViewUtils.scaleHeight(AppState.activity.settings.getInt("Web_Search_Bar_Height", 48)));
                    }
                }, s2);
            }
            addGroupKeys(new String[]{"Web_Search_Bar_FontSize", "Web_Search_Bar_Height"}, s2,"Web Page Search Bar");
        }
        addSeparator();
        {
            // The search site URL defaults to the activity's homeUrl.
            MyLayout s2 = addTextItem("Others", text(R.string.Search_Site_URL),"Search_Site_URL", AppState.activity.homeUrl,null, null);
            {
                MyLayout s3 = addColorItem("", text(R.string.Web_Loading_Text_Color),"Web_Loading_Text_Color", StringUtil.toHexColor(ThemeColors.loadingTextColor),new ApplyAction(), null);
                addColorItem("", text(R.string.Web_Loading_Color),"Web_Loading_Color", "0000ff",new ApplyAction(), s3);

                // The user agent line stores no key; it only carries a note pointing to the long
                // click on the loading bar.
                MyLayout s4 = addLabel("", "* " + text(R.string.Web_User_Agent),null);
                addNote(text(R.string.WebPageLoadingBar_Longclick_Advise_for_UA), s4);
                addNumberItem("", text(R.string.Bookmark_Name_Length_Limit),"Bookmark_Name_Length_Limit", "10-100,10", String.valueOf(AppState.activity.defaultNameLimit),null, null);
            }
            addGroupKeys(new String[]{"Search_Site_URL", "Web_Loading_Text_Color", "Web_Loading_Color", "Bookmark_Name_Length_Limit"}, s2,"Web Other");
            // The HTML save encoding field appears only below Lollipop and is not part of the Web
            // Other group.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                addNote("* Cp437,Cp297,SJIS etc.", addTextItem("", text(R.string.Html_Save_Encode),"Html_Save_Encode", "",null,null));
            }
        }
        // The button only asks for confirmation; confirming calls AppState.activity.onResume2.
        addButton("", text(R.string.Clear_Cookies),"Clear",new PressButton(){
            @Override
            public void onAction() {
                Dialogs.showWarningDialog("Clear Cookies?","",AppState.activity,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {AppState.activity.onResume2();}
                });
            }
        },null);
    }
}
