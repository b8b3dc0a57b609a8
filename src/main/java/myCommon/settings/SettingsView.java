/*
 * Builds a scrollable settings page and writes edited settings back when OK is pressed. The
 * constructor lays out a title label, a scroll area that scrolls both ways and holds lyt_Main, and
 * an OK/Cancel bar. Callers then fill lyt_Main with the add… builders. Each builder creates a
 * horizontal row, or extends one passed in, with a name label, a value label and usually a control
 * whose tag is a FileItem2 carrying the setting key, its current value and its default. Those
 * controls are collected in itemButtons and btn_map. OK runs saveChangedSettings, which stores
 * every tag whose directory flag is set and then saves once. Cancel clears the rows and hands the
 * last event arguments to onItemChanged.
 */
package myCommon.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myCom.Explorer999.ExplorerActivity;
import myCom.Explorer999.R;

import myCommon.AppLog;
import myCommon.AppState;
import myCommon.TextUtil;
import myCommon.Dialogs;
import myCommon.FileItem2;
import myCommon.HistoryStore;
import myCommon.MainActivity;
import myCommon.MediaUtils;
import myCommon.PathHistory;
import myCommon.PreferenceStore;
import myCommon.StringUtil;
import myCommon.ThemeColors;
import myCommon.ViewUtils;

import myCommon.widget.Button2;
import myCommon.widget.CheckLabel;
import myCommon.widget.Label;
import myCommon.widget.PressButton;
import myCommon.widget.ToggleTextView;

/**
 * Rows are added to lyt_Main. The similarly named lyt_main is the outer column that holds the
 * title, the scroll area and the button bar.
 */
public class SettingsView extends MyLayout {
	/**
	 * The lbl_* fields hold the style of the last label added by setLabel. appendLabel reuses that
	 * style.
	 */
	public int lbl_fontsize = 11;
	public int lbl_fontstyle= Typeface.BOLD | Typeface.ITALIC;
	public int lbl_gravity  = 10;
	public int lbl_backcolor= Color.LTGRAY;
	/**
	 * Filled by the setting row builders in the order their rows are added. saveChangedSettings
	 * walks this list, and clearRows empties it.
	 */
	public List<Button> itemButtons = new ArrayList<Button>();  //有效设置控件列表

    int		title_fontsize  = 15;
    int		normal_fontsize = 13;
    /**
     * Height of each row a builder creates, scaled once when the view is constructed.
     */
    int    m_btnHeight = ViewUtils.scaleHeight(33);
    /**
     * Vertical scroll offset, captured by OK, Cancel and onShow. scrollToSavedPosition restores
     * it.
     */
    int scrollPosition = 0;
    /**
     * Cancel passes these two values to onItemChanged. In this class they keep their initial
     * values of "" and null.
     */
    String  lastEventArg1 = "";
    Object  lastEventArg2 = null;

    /**
     * Maps a setting key to the control most recently built for it. A later row with the same key
     * replaces the entry, while itemButtons keeps both controls. addResetRow looks controls up
     * here.
     */
    Map<String,PressButton> btn_map = new HashMap<>();

    /**
     * The cast runs during field initialisation, so AppState.appContext must already be an
     * ExplorerActivity when the view is created, or construction fails with ClassCastException.
     */
    public ExplorerActivity activity = (ExplorerActivity)AppState.appContext;
    /**
     * Each setting builder records its key and default here before building its row.
     */
    PreferenceStore m_TplSettingValidate = new PreferenceStore();

    /**
     * The constructor casts its context to this type, so the view can only be built with a
     * MainActivity context.
     */
    public MainActivity host2;

    /**
     * Always equal to this. The local OK and Cancel classes call toggleOrientation through it.
     */
    public SettingsView selfView;

    public MyLayout lyt_main;
    public Label    lbl_title;

    /**
     * scrollView_Main holds hScollView2, which holds lyt_Main. Wide rows can therefore scroll
     * sideways inside the vertical scroll.
     */
    public ScrollView         scrollView_Main;
    public HorizontalScrollView   hScollView2;
    public MyLayout lyt_Main;

    /**
     * Builds the fixed frame only. No setting rows exist until a caller runs the builders, and
     * those must run after this constructor because they all add to lyt_Main.
     */
    public SettingsView(Context context) {
        super(context);
        setOrientationParams(LinearLayout.VERTICAL, 1, -1);
        host2= (MainActivity)context;
        selfView = this;

        // Outer column: title on top, the scroll area in the middle, the OK/Cancel bar at the
        // bottom.
        lyt_main = newVerticalWeighted(-1, -1);

        lbl_title = new Label(AppState.appContext, "");
        lbl_title.setSize(-1, 45);
        lbl_title.setTextSizeValue(16);
        lbl_title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        lyt_main.addView(lbl_title);

        scrollView_Main = new ScrollView(host2);
        scrollView_Main.setVerticalScrollBarEnabled(true);
        hScollView2 		= new HorizontalScrollView(host2);
        hScollView2.setHorizontalScrollBarEnabled(true);
        hScollView2.setScrollbarFadingEnabled(false);
        hScollView2.setScrollBarSize(30);

        // OK stores the changes first, then records the scroll offset and leaves the page. The
        // media list is invalidated afterwards, so it redraws with the saved values.
        class OkAction extends PressButton{
            @Override
            public void onAction(){
                // This must run before toggleOrientation. It reads the tags of the controls
                // currently in itemButtons.
                saveChangedSettings();
                scrollPosition = scrollView_Main.getScrollY();
                selfView.toggleOrientation();
                AppState.activity.settingsOpen = false;
                AppState.mediaList.invalidate();
            }
        }
        ;
        PressButton btn_Ok = new OkAction();
        btn_Ok.setTextOnly("OK");

        // Cancel stores nothing. Changes held only in the controls' tags are lost when clearRows
        // drops the controls.
        class CancelAction extends PressButton {
            @Override
            public void onAction() {
                // Any exception stops the remaining steps without a message. If an earlier step
                // throws, the page may stay open and settingsOpen keep its value.
                try {
                    clearRows();
                    // onItemChanged is empty in this class. An override can use the call to
                    // rebuild the rows that clearRows has just removed.
                    onItemChanged(lastEventArg1, lastEventArg2);
                    scrollPosition = scrollView_Main.getScrollY();
                    selfView.toggleOrientation();
                    AppState.activity.settingsOpen = false;
                } catch (Exception ex) {
                }
                ;
            }
        }
        ;
        PressButton btm_Cancel = new CancelAction();
        btm_Cancel.setTextOnly(AppState.activity.getString(R.string.Cancel_upper));

        lyt_Main = MyLayout.newVerticalWeighted(-1, -1);

        // The horizontal scroller is the scroll view's only child, and lyt_Main goes inside it.
        scrollView_Main.addView(hScollView2);
        hScollView2.addView(lyt_Main, ViewUtils.createLayoutParams(-1.0, -1.0));

        lyt_Main.setBackgroundColor(Color.BLUE);

        lyt_main.addView(scrollView_Main, ViewUtils.createWeightedLayoutParams(-1.0, 100.0, LinearLayout.VERTICAL));

        scrollView_Main.setBackgroundColor(Color.DKGRAY);
        // Bar height is scaled like m_btnHeight. OK and Cancel get the same weighted params, so
        // they share the width.
        MyLayout lyt_Buttons = MyLayout.newHorizontalLayout(-1, ViewUtils.scaleHeight(38));
        lyt_Buttons.addViewWithParams(btn_Ok, ViewUtils.createScaledWeightedLayoutParams(100, -1, 1));
        lyt_Buttons.addViewWithParams(btm_Cancel, ViewUtils.createScaledWeightedLayoutParams(100, -1, 1));
        lyt_main.addView(lyt_Buttons);

        this.addView(lyt_main, ViewUtils.createLayoutParams(-1.0, -1.0));
    }

    /**
     * Runs the base refresh with an empty key and a null value, then marks the settings page open
     * and hides the media list. onAfterRefresh hides the list again.
     */
    public void refresh() {
        super.refreshWith("", null, true);
        AppState.activity.settingsOpen = true;
        AppState.mediaList.setVisible(false);
    }

    /**
     * Adds plain text with no control and no stored setting. When lyt is null, a new row is
     * appended to lyt_Main with a 150-wide name label. Unlike the other builders, this one does
     * not add ": " to the name. The value label is always appended, and the row is returned so
     * further labels or controls can join it.
     */
    public MyLayout addValueRow(String itemFixedName, String itemValue, MyLayout lyt) {
        if (lyt == null) {
            lyt = MyLayout.newHorizontalLayout(LinearLayout.LayoutParams.FILL_PARENT, m_btnHeight);
            lyt.setBackgroundColor(Color.CYAN);
            lyt.setPadding(2, 2, 2, 2);
            // Every new row built here carries Boolean.FALSE as its tag, except rows created by
            // addTextRowInner.
            lyt.setTag(Boolean.FALSE);

            lyt_Main.addViewSafe(lyt);

            //add itemFixedName label
            Label lbl_SettingFixedItemName = new Label(host2, itemFixedName);
            lbl_SettingFixedItemName.setGravity(Gravity.CENTER_VERTICAL);
            lbl_SettingFixedItemName.setPadding(8,2,2,2);
            lbl_SettingFixedItemName.setBackgroundColor(Color.argb(0, 255, 0, 0));
            lbl_SettingFixedItemName.setSize(150, -1);
            lbl_SettingFixedItemName.setTextSizeValue(title_fontsize);
            lyt.addViewSafe(lbl_SettingFixedItemName);
        }
        Label lbl_SettingValue = new Label(host2, itemValue);
        lbl_SettingValue.setGravity(Gravity.CENTER_VERTICAL);
        lbl_SettingValue.setPadding(10,2,10,2);
        lbl_SettingValue.setBackgroundColor(Color.argb(0,255,0,0));
        lbl_SettingValue.setSize(LinearLayout.LayoutParams.WRAP_CONTENT, -1);
        lbl_SettingValue.setTextSizeValue(normal_fontsize);
        lyt.addViewSafe(lbl_SettingValue);

        return lyt;
    }

    /**
     * With lyt null, this still creates the 150-wide name label, left empty. The value therefore
     * starts in the same column as the other rows' values.
     */
    public MyLayout addRow(String itemValue, MyLayout lyt){
        return addValueRow("", itemValue, lyt);
    }

    /**
     * Hook called by Cancel after the rows are cleared. It does nothing here.
     */
    public void onItemChanged(String arg1, Object arg2) {
    }


    /**
     * Adds a row holding only the name label and returns it, so a caller can add controls to it. A
     * non-blank name gets ": " appended, so "Font" shows as "Font: ". A blank or null name is used
     * unchanged.
     */
    public MyLayout addTitleRow(String itemFixedName){
        MyLayout lyt = MyLayout.newHorizontalLayout(LinearLayout.LayoutParams.FILL_PARENT, m_btnHeight);
        lyt.setBackgroundColor(Color.CYAN);
        lyt.setPadding(2,2,2,2);
        lyt.setTag(Boolean.FALSE);
        lyt_Main.addViewSafe(lyt);

        String targetName = itemFixedName;
        if (!StringUtil.isNullOrBlank(itemFixedName)){
            targetName += ": ";
        }
        Label lbl_SettingFixedItemName = new Label(host2, targetName);
        lbl_SettingFixedItemName.setGravity(Gravity.CENTER_VERTICAL);
        lbl_SettingFixedItemName.setPadding(8,2,2,2);
        lbl_SettingFixedItemName.setBackgroundColor(Color.argb(0,255,0,0));
        lbl_SettingFixedItemName.setSize(150, -1);
        lbl_SettingFixedItemName.setTextSizeValue(title_fontsize);
        lyt.addViewSafe(lbl_SettingFixedItemName);
        return lyt;
    }
    
    /**
     * Appends a strip 2 units high and full width to lyt_Main as a separator.
     */
    public void addDivider(){
    	LinearLayout divider_layout = MyLayout.newHorizontalLayout(-1, 2);
    	divider_layout.setBackgroundColor(Color.BLACK);
    	lyt_Main.addViewSafe(divider_layout);
    }
    
    /**
     * Always starts a new row, because it passes null as the row.
     */
    public MyLayout addYesNoRow(String itemFixedName, String itemValue, String conf_name, String defVal, ToggleAction btn_){
		return addYesNoRowIn(itemFixedName, itemValue, conf_name, defVal, btn_, null);
	}
    
   	/**
   	 * Adds a toggle showing "Yes" or "No" for conf_name. A null action is replaced with a new
   	 * ToggleAction. Any exception goes to AppState.player.fail, and the row is returned as it
   	 * stands, which is null if the failure came before a new row was made.
   	 */
   	public MyLayout addYesNoRowIn(String itemFixedName, String itemValue, String conf_name, String defVal, ToggleAction action, MyLayout lyt){
		try {
			//add to validator
			m_TplSettingValidate.putString(conf_name, defVal);
			
			if (lyt == null){
				lyt = MyLayout.newHorizontalLayout(LinearLayout.LayoutParams.FILL_PARENT, m_btnHeight);
		        lyt.setBackgroundColor(Color.CYAN);
		        lyt.setPadding(2,2,2,2);
		        lyt.setTag(Boolean.FALSE);
		        lyt_Main.addViewSafe(lyt);
		
		        //add itemFixedName label
		        String targetName = itemFixedName;
		        if (!StringUtil.isNullOrBlank(itemFixedName)){
		            targetName += ": ";
		        }
		        Label lbl_SettingFixedItemName = new Label(host2, targetName);
		        lbl_SettingFixedItemName.setGravity(Gravity.CENTER_VERTICAL);
		        lbl_SettingFixedItemName.setPadding(8,2,2,2);
		        lbl_SettingFixedItemName.setBackgroundColor(Color.argb(0,255,0,0));
		        lbl_SettingFixedItemName.setSize(150, -1);
		        lbl_SettingFixedItemName.setTextSizeValue(title_fontsize);
		        lyt.addViewSafe(lbl_SettingFixedItemName);
			}
	        //add itemValue label
	   	    Label lbl_SettingValue = new Label(host2, itemValue);
	        lbl_SettingValue.setGravity(Gravity.CENTER_VERTICAL);
	        lbl_SettingValue.setPadding(10,2,10,2);
	        lbl_SettingValue.setBackgroundColor(Color.argb(0,255,0,0));
	        lbl_SettingValue.setSize(LinearLayout.LayoutParams.WRAP_CONTENT, -1);
	        lbl_SettingValue.setTextSizeValue(normal_fontsize);
	        lyt.addViewSafe(lbl_SettingValue);

			//(0:No, 1:Yes)
			if(!defVal.equals("0") && !defVal.equals("1")) {

			}

			// Reads the stored value, falling back to defVal when the key is missing.
			String srcvalue = AppState.appContext.settings.getStringOrDefault(conf_name, defVal);
			if (action == null) {
				action = new ToggleAction();
			}
			// Only the exact string "1" shows "Yes". Any other stored value, such as "true" or "",
			// shows "No".
			action.setTextOnly(srcvalue.equals("1")? "Yes" : "No");
			action.setSizeDefault(60, -1);
			// Every setting control takes its border colour from this setting, with "00BFFF" as
			// the fallback.
			action.setCellColor(AppState.appContext.settings.getStringOrDefault("Color_for_Button_Border_in_Setting", "00BFFF"));
			// The tag carries the key, the stored value and the default, and passes false as its
			// fourth argument. saveChangedSettings stores only tags whose directory field is true.
			action.setTag(new FileItem2(FileItem2.Flags.NONE, conf_name, srcvalue, false, defVal));
			// Registering the control in both collections lets OK save it and a reset row find it
			// by key.
			this.itemButtons.add(action);
			btn_map.put(conf_name, action);
			lyt.addViewSafe(action);
			
		}
		catch (Exception e) {
			AppState.player.fail(e);
		}
		return lyt;
    }
	
	/**
	 * The three wrappers below all hand this view to addTextRowInner as the target form.
	 * addTextRow and addEditableTextRow always start a new row.
	 */
	public MyLayout addTextRow(String itemFixedName, String itemValue, String conf_name, String defVal){ return addTextRowInner(itemFixedName, itemValue, conf_name, defVal, null, null, this); }
	public MyLayout addEditableTextRow(String itemFixedName, String itemValue, String conf_name, String defVal, ApplyAction colorAction){
		return addTextRowInner(itemFixedName, itemValue, conf_name, defVal, colorAction, null, this);
    }
	public MyLayout addEditableTextRowIn(String itemFixedName, String itemValue, String conf_name, String defVal, ApplyAction colorAction, MyLayout lyt){
		return addTextRowInner(itemFixedName, itemValue, conf_name, defVal, colorAction, lyt, this);
    }
    /**
     * Adds a colour-value button for conf_name. The button shows the stored hex string as its text
     * and as its background colour. A null colorAction is replaced with a new ApplyAction.
     * target_form is stored on the button as its target. Exceptions go to AppState.player.fail,
     * and the row is returned as it stands.
     */
    public MyLayout addTextRowInner(String itemFixedName, String itemValue, String conf_name, String defVal, ApplyAction colorAction, MyLayout lyt, MyLayout target_form) {
        try {
        	//add to validator
        	m_TplSettingValidate.putString(conf_name, defVal);
        	
        	// Rows created here do not get the Boolean.FALSE tag that the other builders set.
        	if (lyt == null){
	            lyt = MyLayout.newHorizontalLayout(LinearLayout.LayoutParams.FILL_PARENT, m_btnHeight);
	            lyt.setBackgroundColor(Color.CYAN);
	            lyt.setPadding(2,2,2,2);
	            lyt_Main.addViewSafe(lyt);
	
	            //add itemFixedName label
	            String targetName = itemFixedName;
	            if (!StringUtil.isNullOrBlank(itemFixedName)){
	                targetName += ": ";
	            }
	            Label lbl_SettingFixedItemName = new Label(host2, targetName);
	            lbl_SettingFixedItemName.setGravity(Gravity.CENTER_VERTICAL);
	            lbl_SettingFixedItemName.setPadding(8, 2, 2, 2);
	            lbl_SettingFixedItemName.setBackgroundColor(Color.argb(0, 255, 0, 0));
	            lbl_SettingFixedItemName.setSize(150, -1);
	            lbl_SettingFixedItemName.setTextSizeValue(title_fontsize);
	            lyt.addViewSafe(lbl_SettingFixedItemName);
        	}
            //add itemValue label
        	Label lbl_SettingValue = new Label(host2, itemValue);
            lbl_SettingValue.setGravity(Gravity.CENTER_VERTICAL);
            lbl_SettingValue.setPadding(10, 2, 10, 2);
            lbl_SettingValue.setBackgroundColor(Color.argb(0, 255, 0, 0));
            lbl_SettingValue.setSize(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
            lbl_SettingValue.setTextSizeValue(normal_fontsize);
            lyt.addViewSafe(lbl_SettingValue);
            
            String srcvalue = AppState.appContext.settings.getStringOrDefault(conf_name, defVal);
            
            if (colorAction == null) {
            	colorAction = new ApplyAction();
            }
            // The raw stored string becomes both the button text and the input to
            // setBackgroundHex. A stored value that is not a valid hex colour therefore reaches
            // setBackgroundHex unchanged.
            colorAction.setTextOnly(srcvalue);
            colorAction.setSizeDefault(60, -1);
            colorAction.setTextSizeValue(11);
            colorAction.setBackgroundHex(srcvalue);
            colorAction.setTextColor(ThemeColors.isDarkColor(srcvalue)? Color.BLACK : Color.WHITE);
            // This second setTextColor replaces the colour chosen on the line above. Only the
            // digit-sum test decides the final colour: black above 45, otherwise white.
            colorAction.setTextColor(TextUtil.sumHexDigits(srcvalue)>45? Color.BLACK : Color.WHITE);
        	colorAction.setCellColor(AppState.appContext.settings.getStringOrDefault("Color_for_Button_Border_in_Setting", "00BFFF"));
        	colorAction.target = target_form;
            // The tag uses the MULTI flag, while the choice and edit rows use SINGLE and the
            // yes/no row uses NONE.
            colorAction.setTag(new FileItem2(FileItem2.Flags.MULTI, conf_name, srcvalue, false, defVal));
            colorAction.setLabel(itemValue);
            this.itemButtons.add(colorAction);
            btn_map.put(conf_name, colorAction);
            lyt.addViewSafe(colorAction);
        }
        catch (Exception e) {
        	AppState.player.fail(e);
        }
        return lyt;
    }
    
    /**
     * The stored value must be an entry of show_items_arr. The button shows the entry at the same
     * index in val_str_arr. For example, with show_items_arr {"0","1"} and val_str_arr
     * {"Off","On"}, a stored "1" has index 1 and shows "On". The arrays must be equally long, and
     * def_val must be non-empty and present in show_items_arr.
     */
    public MyLayout addChoiceItem(String itemFixedName, String itemValue, String dialogTitle, String conf_name, String[] val_str_arr, String[] show_items_arr, String def_val, ChoiceAction choiceAction, MyLayout lyt) {
        try {
        	//add to validator
        	m_TplSettingValidate.putString(conf_name, def_val);

        	//chk
        	if (show_items_arr.length!=val_str_arr.length){
        		// After the message, throw null raises a NullPointerException. The catch at the
        		// end hands it to fail, and the method returns lyt unchanged without building
        		// anything.
        		AppState.player.failWith("In args: val_str_arr.length=show_items_arr.length : needed");
        		throw null;
        	}
        	if (def_val.equals("")){
        		AppState.player.failWith("In args: def_val not given");
        		throw null;
        	}
        	// def_val is looked up in show_items_arr, not in val_str_arr, so the index refers to
        	// show_items_arr.
        	int def_val_idx = StringUtil.indexInArray(show_items_arr, def_val);
        	if (def_val_idx==-1){
        		AppState.player.failWith("In args: def_val not included in val_str_arr");
        		throw null;
        	}
        	
        	if (lyt==null){
	            lyt = MyLayout.newHorizontalLayout(LinearLayout.LayoutParams.FILL_PARENT, m_btnHeight);
	            lyt.setBackgroundColor(Color.CYAN);
	            lyt.setPadding(2,2,2,2);
	            lyt.setTag(Boolean.FALSE);
	            lyt_Main.addViewSafe(lyt);
	
	            //add itemFixedName label
	            String targetName = itemFixedName;
	            if (!StringUtil.isNullOrBlank(itemFixedName)){
	                targetName += ": ";
	            }
	            Label lbl_SettingFixedItemName = new Label(host2, targetName);
	            lbl_SettingFixedItemName.setGravity(Gravity.CENTER_VERTICAL);
	            lbl_SettingFixedItemName.setPadding(8, 2, 2, 2);
	            lbl_SettingFixedItemName.setBackgroundColor(Color.argb(0, 255, 0, 0));
	            lbl_SettingFixedItemName.setSize(150, -1);
	            lbl_SettingFixedItemName.setTextSizeValue(title_fontsize);
	            lyt.addViewSafe(lbl_SettingFixedItemName);
        	}
            //add itemValue label
        	Label lbl_SettingValue = new Label(host2, itemValue);
            lbl_SettingValue.setGravity(Gravity.CENTER_VERTICAL);
            lbl_SettingValue.setPadding(10, 2, 10, 2);
            lbl_SettingValue.setBackgroundColor(Color.argb(0, 255, 0, 0));
            lbl_SettingValue.setSize(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
            lbl_SettingValue.setTextSizeValue(normal_fontsize);
            lyt.addViewSafe(lbl_SettingValue);
            
            if (show_items_arr==null || def_val.equals("")){
            	return lyt;
            }
            
            String srcvalue = AppState.appContext.settings.getStringOrDefault(conf_name, def_val);
            int srcvalue_idx = StringUtil.indexInArray(show_items_arr, srcvalue);
            // An unknown stored value is replaced by the default, which is written and saved at
            // once. This write persists even if the user later presses Cancel.
            if (srcvalue_idx==-1){
            	//out of show_items_arr range, put default value
            	srcvalue = def_val;
            	srcvalue_idx = def_val_idx;
				AppState.appContext.settings.put(conf_name, srcvalue);
				AppState.appContext.settings.save();
            }
            
            if (choiceAction == null) {
            	choiceAction = new ChoiceAction();
            }
            // srcvalue_idx indexes val_str_arr. This relies on both arrays having the same length,
            // which is checked at the top.
            choiceAction.setTextOnly(val_str_arr[srcvalue_idx]);
            choiceAction.setSizeDefault(60, -1);
        	choiceAction.setCellColor(AppState.appContext.settings.getStringOrDefault("Color_for_Button_Border_in_Setting", "00BFFF"));
        	// The button stays 60 wide for numeric text. Any other text switches it to
        	// wrap-content width so a longer label is not cut off.
        	if (!StringUtil.isNumeric(val_str_arr[srcvalue_idx]))	choiceAction.setSizeDefault(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
            choiceAction.setTag(new FileItem2(FileItem2.Flags.SINGLE, conf_name, srcvalue, false, def_val));
            // The dialog title is dialogTitle when it is non-empty, otherwise the row's value
            // text.
            choiceAction.setChoicesWithDisplay((dialogTitle != null && !dialogTitle.equals(""))? dialogTitle : itemValue, show_items_arr, val_str_arr);
            this.itemButtons.add(choiceAction);
            btn_map.put(conf_name, choiceAction);
            lyt.addViewSafe(choiceAction);
        } catch (Exception e) {
        	AppState.player.fail(e);
        }
        return lyt;
    }
    
	/**
	 * Like addChoiceItem, but the choices are both stored and shown, and the stored value is not
	 * checked against them. A stored value outside the list is shown as it is. With null choices
	 * or an empty defVal, the labels are added but no control, and nothing is registered in
	 * itemButtons or btn_map.
	 */
	public MyLayout addChoiceRow( 
            String itemFixedName, String itemValue, String conf_name, String[] choices, String defVal, ChoiceAction btn_, MyLayout lyt ) {
        try {
        	//add to validator
        	m_TplSettingValidate.putString(conf_name, defVal);
        	
        	if (lyt == null){
                lyt = MyLayout.newHorizontalLayout(LinearLayout.LayoutParams.FILL_PARENT, m_btnHeight);
                lyt.setBackgroundColor(Color.CYAN);
                lyt.setPadding(2,2,2,2);
                lyt.setTag(Boolean.FALSE);
                lyt_Main.addViewSafe(lyt);

                //add itemFixedName label
                String targetName = itemFixedName;
                if (!StringUtil.isNullOrBlank(itemFixedName)){
                    targetName += ": ";
                }
                Label lbl_SettingFixedItemName = new Label(host2, targetName);
                lbl_SettingFixedItemName.setGravity(Gravity.CENTER_VERTICAL);
                lbl_SettingFixedItemName.setPadding(8,2,2,2);
                lbl_SettingFixedItemName.setBackgroundColor(Color.argb(0,255,0,0));
                lbl_SettingFixedItemName.setSize(150, -1);
                lbl_SettingFixedItemName.setTextSizeValue(title_fontsize);
                lyt.addViewSafe(lbl_SettingFixedItemName);
        	}
            //add itemValue label
        	Label lbl_SettingValue = new Label(host2, itemValue);
            lbl_SettingValue.setGravity(Gravity.CENTER_VERTICAL);
            lbl_SettingValue.setPadding(10,2,10,2);
            lbl_SettingValue.setBackgroundColor(Color.argb(0,255,0,0));
            lbl_SettingValue.setSize(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
            lbl_SettingValue.setTextSizeValue(normal_fontsize);
            lyt.addViewSafe(lbl_SettingValue);
            
            if (choices==null || defVal.equals("")){
            	return lyt;
            }
            
            String srcvalue = AppState.appContext.settings.getStringOrDefault(conf_name, defVal);
            
            if (btn_ == null) {
            	btn_ = new ChoiceAction();
            }
            // The button shows the raw stored value, not an entry looked up from choices.
            btn_.setTextOnly(srcvalue);
            btn_.setSizeDefault(60, -1);
        	btn_.setCellColor(AppState.appContext.settings.getStringOrDefault("Color_for_Button_Border_in_Setting", "00BFFF"));
        	if (!StringUtil.isNumeric(srcvalue))	btn_.setSizeDefault(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
        	btn_.setTag(new FileItem2(FileItem2.Flags.SINGLE, conf_name, srcvalue, false, defVal));
            btn_.setChoices(itemValue, choices);
            this.itemButtons.add(btn_);
            btn_map.put(conf_name, btn_);
            lyt.addViewSafe(btn_);
        } catch (Exception e) {
        	AppState.player.fail(e);
        }
        return lyt;
    }

    /**
     * Builds a numeric choice row from a span of the form "start-end" or "start-end,step".
     * "10-20,5" gives "10","15","20", and "1-3" gives "1","2","3". The bounds cannot be negative,
     * because "-" is the separator. The step must be positive, or the loop never ends normally. If
     * start is greater than end, the list is empty. Parse errors go to fail, and the row passed in
     * is returned.
     */
    public MyLayout addRangeRow(String itemFixedName, String itemValue, String conf_name, String itemRangeSpan, String defVal, ChoiceAction btn_, MyLayout lyt){
        int p = 1;
        try {
            //add to validator
            m_TplSettingValidate.putString(conf_name, defVal);

            // An optional ",step" suffix is split off first. Otherwise the step stays 1.
            if (itemRangeSpan.indexOf(",")>=0){
                String[] spt  = itemRangeSpan.split(",");
                itemRangeSpan = spt[0];
                p = Integer.parseInt( spt[1] );
            }
            //show item range
            String[] spt     = itemRangeSpan.split("-");
            int intervals_s  = Integer.parseInt(spt[0]);
            int intervals_e  = Integer.parseInt(spt[1]);
            List<String> listArray = new ArrayList<String>();
            for(int i=intervals_s; i<=intervals_e; ){
                listArray.add( String.valueOf(i) );
                i = i+p;
            }
            // The generated strings become the choice list, and the stored value is matched
            // against them as text.
            return addChoiceRow(itemFixedName, itemValue, conf_name, listArray.toArray(new String[listArray.size()]), defVal, btn_, lyt);
        }
        catch (Exception e) {
        	 AppState.player.fail(e);
        }
        return lyt;
    }

    /**
     * Adds a text-entry button for conf_name. The button reads "Add" when the stored value is
     * blank or null and "Edit" otherwise. The current value is shown in a sample label after the
     * button. Unlike the other setting controls, this button gets no border colour.
     */
    public MyLayout addEditRow(String itemFixedName, String itemValue, String conf_name, String defVal, InputAction edit_btn_, MyLayout lyt){
        try {
            m_TplSettingValidate.putString(conf_name, defVal);

            if (lyt==null){
                lyt = MyLayout.newHorizontalLayout(LinearLayout.LayoutParams.FILL_PARENT, m_btnHeight);
                lyt.setBackgroundColor(Color.CYAN);
                lyt.setPadding(2,2,2,2);
                lyt.setTag(Boolean.FALSE);
                lyt_Main.addViewSafe(lyt);

                //add itemFixedName label
                String targetName = itemFixedName;
                if (!StringUtil.isNullOrBlank(itemFixedName)){
                    targetName += ": ";
                }
                Label lbl_SettingFixedItemName = new Label(host2, targetName);
                lbl_SettingFixedItemName.setGravity(Gravity.CENTER_VERTICAL);
                lbl_SettingFixedItemName.setPadding(8,2,2,2);
                lbl_SettingFixedItemName.setBackgroundColor(Color.argb(0,255,0,0));
                lbl_SettingFixedItemName.setSize(150, -1);
                lbl_SettingFixedItemName.setTextSizeValue(title_fontsize);
                lyt.addViewSafe(lbl_SettingFixedItemName);
            }
            //add itemValue label
            Label lbl_SettingValue = new Label(host2, itemValue);
            lbl_SettingValue.setGravity(Gravity.CENTER_VERTICAL);
            lbl_SettingValue.setPadding(10,2,10,2);
            lbl_SettingValue.setBackgroundColor(Color.argb(0,255,0,0));
            lbl_SettingValue.setSize(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
            lbl_SettingValue.setTextSizeValue(normal_fontsize);
            lyt.addViewSafe(lbl_SettingValue);

            // The sample label is handed to the InputAction through setField and stays empty when
            // there is no stored value.
            Label sample = new Label();
            sample.setColors("000000","ffffff");
            String srcvalue = AppState.appContext.settings.getStringOrDefault(conf_name, defVal);
			String btn_txt;
            if (StringUtil.isNullOrBlank(srcvalue)){				
				btn_txt = "Add";
			}else{
            	sample.setText(srcvalue);
				btn_txt = "Edit";
			}
            if (edit_btn_ == null) {
                edit_btn_ = new InputAction();
            }
			edit_btn_.setField(sample);
            edit_btn_.setTextOnly(btn_txt);
            edit_btn_.setSizeDefault(60, -1);
			edit_btn_.setTag(new FileItem2(FileItem2.Flags.SINGLE, conf_name, srcvalue, false, defVal));
            itemButtons.add(edit_btn_);
			btn_map.put(conf_name, edit_btn_);
            lyt.addViewSafe(edit_btn_);
			// The sample is appended after the button, so it sits to the button's right.
			lyt.addViewSafe(sample);
        }
        catch (Exception e) {
        	 AppState.player.fail(e);
        }
        return lyt;
    }

	//appends a spacer and a button that resets the listed settings after confirmation
	public void addResetRow(final String[] confNames, MyLayout lyt, final String groupName) {
		// lyt must be an existing row, because addView is called on it directly. An empty weighted
		// label is added before the Reset button.
		lyt.addView(new Label(), ViewUtils.createWeightedLayoutParams(100.0, -1.0, 1));
		// On confirmation, each listed key is looked up in btn_map at click time and its control's
		// resetValue is called. The rows for those keys must have been built before the click.
		PressButton btn_reset = new PressButton() {
			@Override
			public void onAction() {
				Dialogs.showWarningDialog("Reset", groupName + " Settings will be Reset", host2, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							for (String confName : confNames) {
								// A key with no entry gives null here. The resulting exception
								// shows an error dialog, and the keys after it are not reset. Keys
								// before it stay reset.
								PressButton btn = btn_map.get(confName);
								btn.getText().toString();
								FileItem2 pair = (FileItem2) btn.getTag();
								btn.resetValue();
							}
						} catch (Exception e) {
							Dialogs.showError(AppState.player.describe(e));
						}
					}
				});
			}
		};
		btn_reset.setTextOnly("Reset");
		lyt.addViewWithParams(btn_reset, ViewUtils.createLayoutParams(-2.0, -1.0));
	}

    /**
     * Adds a caller-supplied action button to a row. The button is not put in itemButtons or
     * btn_map, and no default is recorded, so OK stores nothing for it. btn_ must be non-null.
     * Otherwise the labels are added, the exception goes to fail, and the button is missing.
     */
    public MyLayout addButtonRow(String itemFixedName, String itemValue, String btn_txt, PressButton btn_, MyLayout lyt){
        try {
            if (lyt == null) {
                lyt = MyLayout.newHorizontalLayout(LinearLayout.LayoutParams.FILL_PARENT, m_btnHeight);
                lyt.setBackgroundColor(Color.CYAN);
                lyt.setPadding(2,2,2,2);
                lyt.setTag(Boolean.FALSE);
                lyt_Main.addViewSafe(lyt);

                //add itemFixedName label
                String targetName = itemFixedName;
                if (!StringUtil.isNullOrBlank(itemFixedName)){
                    targetName += ": ";
                }
                Label lbl_SettingFixedItemName = new Label(host2, targetName);
                lbl_SettingFixedItemName.setGravity(Gravity.CENTER_VERTICAL);
                lbl_SettingFixedItemName.setPadding(8,2,2,2);
                lbl_SettingFixedItemName.setBackgroundColor(Color.argb(0,255,0,0));
                lbl_SettingFixedItemName.setSize(150, -1);
                lbl_SettingFixedItemName.setTextSizeValue(title_fontsize);
                lyt.addViewSafe(lbl_SettingFixedItemName);
            }
            //add itemValue label
            Label lbl_SettingValue = new Label(host2, itemValue);
            lbl_SettingValue.setGravity(Gravity.CENTER_VERTICAL);
            lbl_SettingValue.setPadding(10,2,10,2);
            lbl_SettingValue.setBackgroundColor(Color.argb(0,255,0,0));
            lbl_SettingValue.setSize(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
            lbl_SettingValue.setTextSizeValue(normal_fontsize);
            lyt.addViewSafe(lbl_SettingValue);
            
            
            btn_.setTextOnly(btn_txt);
            btn_.setSizeDefault(-2, -1);
            btn_.setCellColor(AppState.appContext.settings.getStringOrDefault("Color_for_Button_Border_in_Setting", "00BFFF"));

            lyt.addViewSafe(btn_);
        } catch (Exception e) {
        	 AppState.player.fail(e);
        }
        return lyt;	
    }
    
    
    /**
     * Appends a full-width label straight to lyt_Main. The font size, style and back colour are
     * applied to the label. pos is only remembered in lbl_gravity and is not applied to this
     * label. The four arguments are saved so appendLabel can repeat the style.
     */
    public void setLabel(int pos, String in_labelText, int in_fontsize, int in_fontstyle, int in_backcolor, View.OnLongClickListener lsn_long_click){
		Label lbl = new Label(host2, in_labelText);
        lbl.setSize(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lbl.setLabelFont(in_labelText, in_fontsize, in_fontstyle);
		lbl.clearPadding();
		lbl.setBackgroundColor(in_backcolor);
		lbl.setVerticalGravity(Gravity.CENTER_VERTICAL);
		lbl.setPaddingDp(4, 1, 1, 4);
		lbl_gravity  = pos;
		lbl_fontsize = in_fontsize;
		lbl_fontstyle= in_fontstyle;
		lbl_backcolor= in_backcolor;
		lyt_Main.addViewSafe(lbl);
		lbl.setOnLongClickListener(lsn_long_click);
    };
	/**
	 * Uses the style from the most recent setLabel, or the field defaults if setLabel has not run,
	 * then adds a divider below.
	 */
	public void appendLabel(String in_labelText){	
		setLabel(lbl_gravity, in_labelText, lbl_fontsize, lbl_fontstyle, lbl_backcolor,null);
		addDivider();
	};
    
	public MyLayout addFontStyleRows(String itemFixedName,String spanned_name, String s_size, String s_size_value, ChoiceAction choiceSizeAction, String s_fore, ApplyAction backAction, String s_back, ApplyAction foreAction){
		return addFontStyleRowsFlags(itemFixedName, spanned_name, s_size, s_size_value, choiceSizeAction, s_fore, backAction, s_back, foreAction, "1,1,1");
    }
    /**
     * flags must hold at least three comma-separated parts, or indexing throws; nothing here
     * catches that. "1,0,1" gives a font-size row with the back-colour control appended to it.
     * With the first flag "0", the fore-colour control starts a new row, because l is still null.
     */
    public MyLayout addFontStyleRowsFlags(String itemFixedName,String spanned_name, String s_size, String s_size_value, ChoiceAction choiceSizeAction, String s_fore, ApplyAction backAction, String s_back, ApplyAction foreAction, String flags){
    	String[] flg_arr = flags.split(",");
    	MyLayout l = null;
    	// s_size_value is passed as the range span and s_size as the default.
    	if (flg_arr[0].equals("1"))	l = addRangeRow(itemFixedName, AppState.activity.getString(R.string.Font_Size), spanned_name+"_FontSize", s_size_value, s_size, choiceSizeAction, null);
    	if (flg_arr[1].equals("1"))	l = addEditableTextRowIn("", AppState.activity.getString(R.string.Fore_Color), spanned_name+"_ForeColor", s_fore, foreAction, l);
    	if (flg_arr[2].equals("1"))	l = addEditableTextRowIn("", AppState.activity.getString(R.string.Back_Color), spanned_name+"_BackColor", s_back, backAction, l);
    	return l;
    }

	
	/**
	 * Builds range rows whose ChoiceAction overrides write straight into the HistoryStore H and
	 * then call activity.filterDelayUntil(H). The rows set maxSize, sortOrder, itemHeight (scaled)
	 * and itemWidth. Unlike the style builders, this passes each …Cou or …Height argument as the
	 * range span and each …_value argument as the default. Returns the first row, or null on an
	 * exception.
	 */
	public MyLayout addHistoryRows(final HistoryStore H, String itemFixedName, String spanned_name, 
									String s_RecentCou, String s_RecentCou_value, String s_NaviCou, String s_NaviCou_value, 
									String s_Item_Height, String s_Item_Height_value, 
									String s_Font_Size, String s_Font_Size_value,
									String sMax, String sMax_value
									){
		try {
			MyLayout lyt = addRangeRow(itemFixedName, AppState.activity.getString(R.string.History_RecentCou), spanned_name+"_RecentCou", s_RecentCou, s_RecentCou_value, new ChoiceAction(){
				@Override
				void setValue(String value){
					H.maxSize = Integer.parseInt(value);
					activity.filterDelayUntil(H);
				}
			},null);
			// The sort-order row is added only when both of its strings are non-empty.
			if (!s_NaviCou.equals("") && !s_NaviCou_value.equals("")){
				this.addRangeRow("",        AppState.activity.getString(R.string.History_NaviCou),   spanned_name+"_NaviCou",   s_NaviCou, s_NaviCou_value,
						new ChoiceAction(){
							@Override
							void setValue(String value){
								H.sortOrder = Integer.parseInt(value);
								activity.filterDelayUntil(H);
							}
						},null);
			}
			MyLayout lyt_height = this.addRangeRow("",        AppState.activity.getString(R.string.Item_Height),       spanned_name+"_ItemHeight", s_Item_Height, s_Item_Height_value, new ChoiceAction(){
				@Override
				void setValue(String value){
					H.itemHeight = ViewUtils.scaleHeight(Integer.parseInt(value));
					activity.filterDelayUntil(H);
				}
			}, null);
			    
			// This Font_Size row writes H.itemWidth, not a font field. It is appended to the
			// item-height row.
			this.addRangeRow("",        AppState.activity.getString(R.string.Font_Size),         spanned_name+"_FontSize",   s_Font_Size, s_Font_Size_value,
					new ChoiceAction(){
						@Override
						void setValue(String value){
							H.itemWidth = Integer.parseInt(value);
							activity.filterDelayUntil(H);
						}
					}, lyt_height);
			return lyt;
		} catch (Exception e) {
			AppState.player.fail(e);
		}	    
		return null;
	}
	
	/**
	 * Same pattern as addHistoryRows, for a PathHistory with activity.onPathHistoryChanged. There
	 * is no sort-order row, although its arguments are accepted. Here the Font_Size row writes
	 * H.fontSize.
	 */
	public MyLayout addHistoryRowsCompact(final PathHistory H, String itemFixedName, String spanned_name, 
			String s_RecentCou, String s_RecentCou_value, 
			String s_NaviCou, String s_NaviCou_value, 
			String s_Item_Height, String s_Item_Height_value, 
			String s_Font_Size, String s_Font_Size_value,
			String sMax, String sMax_value){
		try {
			MyLayout lyt = addRangeRow(itemFixedName, AppState.activity.getString(R.string.History_RecentCou), spanned_name+"_RecentCou", s_RecentCou, s_RecentCou_value, new ChoiceAction(){
				@Override
				void setValue(String value){
					H.maxSize = Integer.parseInt(value);
					activity.onPathHistoryChanged(H);
				}
			},null);
			MyLayout lyt_height = this.addRangeRow("",        AppState.activity.getString(R.string.Item_Height),       spanned_name+"_ItemHeight", s_Item_Height, s_Item_Height_value, new ChoiceAction(){
				@Override
				void setValue(String value){
					H.itemHeight = ViewUtils.scaleHeight(Integer.parseInt(value));
					activity.onPathHistoryChanged(H);
				}
			}, null);
			this.addRangeRow("",        AppState.activity.getString(R.string.Font_Size),         spanned_name+"_FontSize",   s_Font_Size, s_Font_Size_value,
					new ChoiceAction(){
						@Override
						void setValue(String value){
							H.fontSize = Integer.parseInt(value);
							activity.onPathHistoryChanged(H);
						}
					}, lyt_height);
			return lyt;
		} catch (Exception e) {
			 AppState.player.fail(e);
		}	    
		return null;
	}
	
	public String intToString(int i){
		return String.valueOf(i);
	}
	
	/**
	 * Adds a back-colour row whose ApplyAction casts btn_ to Button2 when a value is applied. btn_
	 * must be a Button2. A null btn_ shows an error dialog, but building continues. When
	 * show_reset is true, a Reset control is added after a spacer.
	 */
	public MyLayout addButtonStyleRow(final ImageButton btn_, String itemFixedName, String spanned_name, String s_BackColor, boolean show_reset){
		try {
			if (btn_==null)	Dialogs.showError("btn_ is NULL");
			ApplyAction sampleBKColor = new ApplyAction(){
				@Override
				void setValue(String value){
					((Button2)btn_).setLabel(value);
				}
			};
			MyLayout lyt = addTextRowInner(itemFixedName, AppState.activity.getString(R.string.Back_Color), spanned_name+"_BackColor", s_BackColor, sampleBKColor, null, this);
			
			Label lbl_space3 = new Label(host2, "");
			lbl_space3.setBackgroundColor(Color.argb(0,255,0,0));
			lbl_space3.setSizeLayout(10,-1, 1);
			lyt.addViewSafe(lbl_space3);
		
			ToggleTextView btn_reset = new ToggleTextView("Reset", "", null);
			btn_reset.setSizeDp(50,-1);
			btn_reset.setFontSize(10);
			btn_reset.setContainerColor(AppState.appContext.settings.getStringOrDefault("Color_for_Button_Border_in_Setting", "00BFFF"));
			btn_reset.setOnClickListener(new View.OnClickListener(){
				@Override
					public void onClick(View v) {
					Dialogs.showWarningDialog("Reset", activity.getString(R.string.Reset_Confirm), host2, new DialogInterface.OnClickListener(){
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									// The reset edits the control's tag directly instead of
									// calling resetValue. It puts the default in path and sets
									// directory to true, so the next OK stores the default.
									FileItem2 pair = (FileItem2)sampleBKColor.getTag();
									pair.path = s_BackColor;
									pair.directory = true;
									sampleBKColor.setTag(pair);
									sampleBKColor.setText(s_BackColor);
									// Updates the button's own text and background to the default.
									// This does not call setValue, so btn_ itself is not repainted
									// here.
									sampleBKColor.setBackgroundColorValue(ViewUtils.parseColorString(s_BackColor));
									
								} catch (Exception e) {
									Dialogs.showError(AppState.player.describe(e));
								}
							}				
						});
						
		            }
				});
		        if (show_reset)	lyt.addViewSafe(btn_reset);
				return lyt;
				
		}
		catch (Exception e) {
				AppState.player.fail(e);
		}	    
		return null;
	}
	
	/**
	 * Puts the font-size choice and both colour buttons in one row. Each control's setValue
	 * applies its value to lbl_ as a live preview. s_Font_Size_value is the range span and
	 * s_Font_Size the default. A null lbl_ shows an error dialog and continues.
	 */
	public MyLayout addLabelStyleRows(final Label lbl_, String itemFixedName, String spanned_name, String s_Font_Size, String s_Font_Size_value, String s_ForeColor, String s_BackColor){
		try {
			if (lbl_==null)	Dialogs.showError("lbl_ is NULL");
			ChoiceAction sampleFontSize = new ChoiceAction(){
				void setValue(String value){
					lbl_.setTextSizeValue(Integer.parseInt(value));
				}
			};
			ApplyAction sampleForeColor = new ApplyAction(){
				void setValue(String value){
					lbl_.setTextColor(ViewUtils.parseColorString(value));
				}
			};
			ApplyAction sampleBKColor = new ApplyAction(){
				void setValue(String value){
					lbl_.setBackgroundColor(ViewUtils.parseColorString(value));
				}
			};
			
			MyLayout lyt = addRangeRow(itemFixedName, AppState.activity.getString(R.string.Font_Size), spanned_name+"_FontSize", s_Font_Size_value, s_Font_Size, sampleFontSize, null);
			this.addTextRowInner("", AppState.activity.getString(R.string.Fore_Color), spanned_name+"_ForeColor", s_ForeColor, sampleForeColor, lyt, this);
			this.addTextRowInner("", AppState.activity.getString(R.string.Back_Color), spanned_name+"_BackColor", s_BackColor, sampleBKColor, lyt, this);
			return lyt;
		}
		catch (Exception e) {
			AppState.player.fail(e);
		}	    
		return null;
	}
	
	/**
	 * Same as addLabelStyleRows, but each value is applied to every label in lbls. An empty list
	 * previews on nothing, while the settings themselves are still stored.
	 */
	public MyLayout addTitleFontItem(final List<Label> lbls, String itemFixedName, String spanned_name, String s_Font_Size, String s_Font_Size_value, String s_ForeColor, String s_BackColor){
		try {
			ChoiceAction sampleFontSize = new ChoiceAction(){
				void setValue(String value){
					for(Label l :lbls){
						l.setTextSizeValue(Integer.parseInt(value));
					}
				}
			};
			ApplyAction sampleForeColor = new ApplyAction(){
				void setValue(String value){
					for(Label l :lbls){
						l.setTextColor(ViewUtils.parseColorString(value));
					}
				}
			};
			ApplyAction sampleBKColor = new ApplyAction(){
				void setValue(String value){
					for(Label l :lbls){
						l.setBackgroundColor(ViewUtils.parseColorString(value));
					}
				}
			};
			
			MyLayout lyt = addRangeRow(itemFixedName, AppState.activity.getString(R.string.Font_Size), spanned_name+"_FontSize", s_Font_Size_value, s_Font_Size, sampleFontSize, null);
			this.addTextRowInner("", AppState.activity.getString(R.string.Fore_Color), spanned_name+"_ForeColor", s_ForeColor, sampleForeColor, lyt, this);
			this.addTextRowInner("", AppState.activity.getString(R.string.Back_Color), spanned_name+"_BackColor", s_BackColor, sampleBKColor, lyt, this);
			return lyt;
		}
		catch (Exception e) {
			AppState.player.fail(e);
		}	    
		return null;
	}
	
	
	///////////////////
	public MyLayout addStyleRows(final PressButton btn_, String itemFixedName, String spanned_name, String s_Font_Size, String s_Font_Size_value, String s_ForeColor, String s_BackColor, boolean show_reset){
		// Builds font-size, fore-colour and back-colour controls that preview on btn_. When either
		// font-size string is empty, a title-only row is used and no font-size control is made. A
		// null btn_ shows an error dialog and continues. Exceptions return null.
		try {
			if (btn_==null)	Dialogs.showError("btn_ is NULL");
			ChoiceAction sampleFontSize = new ChoiceAction(){
				void setValue(String value){
					btn_.setTextSize(Integer.parseInt(value));
				}
			};
		
				ApplyAction sampleForeColor = new ApplyAction(){
					void setValue(String value){
						btn_.setTextColorValue(ViewUtils.parseColorString(value));
					}
				};
				ApplyAction sampleBKColor = new ApplyAction(){
					void setValue(String value){
						btn_.setBackgroundColorValue(ViewUtils.parseColorString(value));
					}
				};
			MyLayout lyt;

				if (s_Font_Size_value.equals("")||s_Font_Size.equals("")){
					lyt = addTitleRow(itemFixedName);
				}else{
					lyt = addRangeRow(itemFixedName, AppState.activity.getString(R.string.Font_Size), spanned_name+"_FontSize", s_Font_Size_value, s_Font_Size, sampleFontSize, null);
				}
			
				// Both colour controls are appended to the row chosen above, so all three controls
				// share one line.
				this.addTextRowInner("", AppState.activity.getString(R.string.Fore_Color), spanned_name+"_ForeColor", s_ForeColor, sampleForeColor, lyt, this);
				this.addTextRowInner("", AppState.activity.getString(R.string.Back_Color), spanned_name+"_BackColor", s_BackColor, sampleBKColor, lyt, this);
			
			
			// The weighted spacer is added before the optional Reset control.
			Label lbl_space3 = new Label(host2, "");
			lbl_space3.setBackgroundColor(Color.argb(0,255,0,0));
			lbl_space3.setSizeLayout(10,-1, 1);
			lyt.addViewSafe(lbl_space3);
		
			ToggleTextView btn_reset = new ToggleTextView("Reset", "", null);
			btn_reset.setSizeDp(50,-1);
			btn_reset.setFontSize(10);
			btn_reset.setContainerColor(AppState.appContext.settings.getStringOrDefault("Color_for_Button_Border_in_Setting", "00BFFF"));
			btn_reset.setOnClickListener(new View.OnClickListener(){
				@Override
					public void onClick(View v) {
					Dialogs.showWarningDialog("Reset", activity.getString(R.string.Reset_Confirm), host2, new DialogInterface.OnClickListener(){
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									// Reset restores both colour tags to their defaults and marks
									// them for storing. The font-size control is not reset.
									FileItem2 pair = (FileItem2)sampleForeColor.getTag();
									pair.path = s_ForeColor;
									pair.directory = true;
									sampleForeColor.setTag(pair);
									sampleForeColor.setText(s_ForeColor);
									sampleForeColor.setBackgroundColorValue(ViewUtils.parseColorString(s_ForeColor));
									
									pair = (FileItem2)sampleBKColor.getTag();
									
									pair.path = s_BackColor;
									pair.directory = true;
									sampleBKColor.setTag(pair);
									sampleBKColor.setText(s_BackColor);
									sampleBKColor.setBackgroundColorValue(ViewUtils.parseColorString(s_BackColor));
									
								} catch (Exception e) {
									Dialogs.showError(AppState.player.describe(e));
								}
							}				
						});
						
		            }
				});
		        if (show_reset)	lyt.addViewSafe(btn_reset);
				return lyt;
				
		}
		catch (Exception e) {
				AppState.player.fail(e);
		}	    
		return null;
	}
	public void clearRows() {
        // The views go, and with them the controls OK would store (a cancelled change must not
        // be stored by a later OK). btn_map and m_TplSettingValidate keep their entries.
        lyt_Main.removeAllViews();
        itemButtons.clear();
		return;
	}
	/**
	 * Returns the activity's string resource for id.
	 */
	public String getStringById(int id){
		return AppState.activity.getString(id);
	}

	/**
	 * Scrolls back to scrollPosition later, on the main handler, not right away. The offset is
	 * read when the runnable runs, so a change made before that is used. Errors show a toast and
	 * are not passed on.
	 */
	public void scrollToSavedPosition() {
        AppState.activity.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    scrollView_Main.scrollTo(0, scrollPosition);
                }catch(Exception ex){
                    Dialogs.showToast("postDelayed:Err");
                }
            }
        }, 170);
       //saved scroll position
    }

	/**
	 * Assumes the row's first child is a Label, as in any row a builder created itself. Otherwise
	 * the cast throws ClassCastException.
	 */
	public void alignRight(MyLayout lyt) {
		((Label)lyt.getChildAt(0)).setGravity(Gravity.RIGHT);
	}

	/**
	 * Sets the first label's layout size to -2, -1, which are Android's WRAP_CONTENT and
	 * MATCH_PARENT. The fixed width of 150 from the builders is replaced.
	 */
	public void fillWidth(MyLayout lyt) {
		((Label)lyt.getChildAt(0)).setLayoutSize(-2, -1);
	}

	/**
	 * Records the current scroll offset and makes the media list visible.
	 */
	@Override
	public void onShow(){
        scrollPosition = scrollView_Main.getScrollY();
		AppState.mediaList.setVisible(true);
	}
	/**
	 * Copies the text of the origin row's first label into the destination row's first label,
	 * colours it cyan, and lets it size to its content. Both rows must start with a Label.
	 */
	public void addToRow(MyLayout lyt_orign, MyLayout lyt_dest) {
		Label l1 = (Label)lyt_orign.getChildAt(0);
		Label l = (Label)lyt_dest.getChildAt(0);
		l.setCaption(l1.getText().toString());
		l.setBackgroundColorValue(Color.CYAN);
		this.fillWidth(lyt_dest);
	}

	//on Ok
	public void saveChangedSettings() {
		// Set once any control is stored, so the settings are saved once at the end and not per
		// control.
		boolean itemChanged = false;
		for(Button btn_: itemButtons) {
			FileItem2 item;
			try {
				// A null tag or a tag that is not a FileItem2 throws here, and that control is
				// skipped.
				item = (FileItem2)btn_.getTag();

				// Only tags with directory set are stored. This is how a changed control is told
				// apart from an untouched one.
				if (!item.directory){
					continue;
				}
			} catch (Exception ex) {
				continue;
			};

			try {
				// A failure to store one item is ignored, and the loop goes on. itemChanged is
				// still set.
				AppState.appContext.settings.putItem(item);
			} catch (Exception e) {
            }
            itemChanged = true;
		}
		//refresh property values
		System.out.println("=============");
		// A second pass over the same controls binds each stored tag back to its PressButton.
		for(Button btn_: itemButtons) {
			FileItem2 item;
			try {
				item = (FileItem2)btn_.getTag();
				String propertyName = item.name;
				propertyName.equals("Bt_SideBySide_ForeColor");
				System.out.println("******************propety name"+propertyName);
				if (!item.directory){
					continue;
				}
			} catch (Exception ex) {
				continue;
			};
			try {
				if (btn_ instanceof PressButton) {
					((PressButton)btn_).bindTag(item);
				}else if (btn_ instanceof CheckLabel){
				}
			}catch(Exception e) {
			}
			itemChanged = true;
		}
		
		// Saves only when at least one control had its directory flag set. A save failure is
		// logged, not shown.
		if (itemChanged) {
			try {
				AppState.appContext.settings.save();
			} catch (Exception e) {
				AppLog.log("error", MediaUtils.getCurrentCallerName() + "():m_Setting.Store() fail");
			}
		};
	};

    /**
     * Hides the media list after each refresh. A failure goes to AppState.player.fail.
     */
    @Override
    public void onAfterRefresh(String key, Object value) {
        try {
            AppState.mediaList.setVisible(false);
        }catch(Exception ex){
            AppState.player.fail(ex);
        }
    }

    // Other names the setting pages use for the row builders above.
    public MyLayout addNoteRow(String itemFixedName, String itemValue, MyLayout lyt) { return addValueRow(itemFixedName, itemValue, lyt); }
    /**
     * Same as addNoteRow: a text-only row through addValueRow.
     */
    public MyLayout addLabel(String itemFixedName, String itemValue, MyLayout lyt) { return addValueRow(itemFixedName, itemValue, lyt); }
    /**
     * attachNote and addNote below put text into an existing row, or into a new row with an empty
     * name label when lyt is null.
     */
    public MyLayout attachNote(String itemValue, MyLayout lyt) { return addRow(itemValue, lyt); }
    public MyLayout addNote(String itemValue, MyLayout lyt) { return addRow(itemValue, lyt); }
    public void addGroupKeys(String[] confNames, MyLayout lyt, String groupName) { addResetRow(confNames, lyt, groupName); }
    public void addSection(String labelText) { appendLabel(labelText); }
    public void addSeparator() { addDivider(); }
    /**
     * Always starts a new row, because it goes through addYesNoRow.
     */
    public MyLayout addCheckItem(String itemFixedName, String itemValue, String conf_name, String defVal, ToggleAction action) { return addYesNoRow(itemFixedName, itemValue, conf_name, defVal, action); }
    public MyLayout addButton(String itemFixedName, String itemValue, String btn_txt, PressButton btn_, MyLayout lyt) { return addButtonRow(itemFixedName, itemValue, btn_txt, btn_, lyt); }
    public void addFontHeader(int pos, String labelText, int fontsize, int fontstyle, int backcolor, View.OnLongClickListener lsn_long_click) { setLabel(pos, labelText, fontsize, fontstyle, backcolor, lsn_long_click); }
    /**
     * The only wrapper that lets the caller choose the colour button's target form.
     */
    public MyLayout addColorPicker(String itemFixedName, String itemValue, String conf_name, String defVal, ApplyAction colorAction, MyLayout lyt, MyLayout target_form) { return addTextRowInner(itemFixedName, itemValue, conf_name, defVal, colorAction, lyt, target_form); }
    public MyLayout addColorItem(String itemFixedName, String itemValue, String conf_name, String defVal, ApplyAction colorAction, MyLayout lyt) { return addEditableTextRowIn(itemFixedName, itemValue, conf_name, defVal, colorAction, lyt); }
    public MyLayout addNumberItem(String itemFixedName, String itemValue, String conf_name, String itemRangeSpan, String defVal, ChoiceAction btn_, MyLayout lyt) { return addRangeRow(itemFixedName, itemValue, conf_name, itemRangeSpan, defVal, btn_, lyt); }
    public MyLayout addTextItem(String itemFixedName, String itemValue, String conf_name, String defVal, InputAction edit_btn_, MyLayout lyt) { return addEditRow(itemFixedName, itemValue, conf_name, defVal, edit_btn_, lyt); }
    public String text(int id) { return getStringById(id); }
    /**
     * appendItem and beginRow both only resize the row's first label, as fillWidth does.
     */
    public void appendItem(MyLayout lyt) { fillWidth(lyt); }
    public void beginRow(MyLayout lyt) { fillWidth(lyt); }
    public void alignRow(MyLayout lyt) { alignRight(lyt); }
}
