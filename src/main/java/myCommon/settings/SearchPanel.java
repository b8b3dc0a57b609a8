/*
 * Builds a full-width search panel. From top to bottom it stacks a search row, two scroll areas
 * (one holding a box of rows, the other a radio group), two horizontal boxes and a row of five
 * placeholder buttons. show makes the panel fill its parent and marks the search as open in
 * AppState.activity. reset, and its aliases refresh and dismiss, close it again: they hide the
 * keyboard, collapse both scroll areas to zero height and empty the containers so the next search
 * starts blank. setFirstHeight, setSecondHeight, fitFirst and fitSecond return the panel so
 * callers can chain them while filling it.
 */
package myCommon.settings;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import myCommon.AppState;
import myCommon.ViewUtils;
import myCommon.widget.CheckRow;
import myCommon.widget.EditField;
import myCommon.widget.Label;
import myCommon.widget.PressButton;

public class SearchPanel extends MyLayout {

    public CheckRow titleRow;
    public CheckRow subtitleRow;
    public CheckRow fileNameRow;
    public CheckRow caseRow;
    public CheckRow labelRow;
    public CheckRow rightColumn;
    public CheckRow spacerRow;
    public EditField firstInput;
    public EditField secondInput;
    public EditField extensionInput;
    public MyLayout labelsBox;
    public PressButton label1;
    public PressButton label2;
    public PressButton label3;
    public PressButton label4;
    public PressButton label5;
    public boolean dirty;
    public MyLayout searchRow;
    public EditField inputField;
    public ScrollView firstScroll;
    public ScrollView secondScroll;
    public MyLayout firstBox;
    public MyLayout secondBox;
    public MyLayout contentBox;
    public RadioGroup radioGroup;
    public Label searchInput;
    public Label searchHint;
    public PressButton statusLabel;
    public PressButton clearButton;
    public PressButton sizeCompareButton;
    public PressButton fromYear, fromMonth, fromDay, toYear, toMonth, toDay;

    public MyLayout headerBox = null;
    public MyLayout bodyBox = null;
    public MyLayout bodyRow = null;
    public MyLayout footerBox = null;
    public MyLayout leftBox = null;
    public MyLayout rightBox = null;
    public MyLayout spacerBox = null;
    public MyLayout topBox = null;
    public MyLayout bottomBox = null;
    public MyLayout actionBar = null;
    public PressButton buttonOne = null;
    public PressButton buttonTwo = null;
    public PressButton buttonThree = null;
    public PressButton buttonFour = null;
    public PressButton buttonFive = null;
    public PressButton sizeUnitButton = null;
    /**
     * Font size for searchInput at construction; reset later sets a fixed 19 instead.
     */
    int searchTextSize = 15;
    /**
     * Height that reset gives each of the five placeholder buttons; it is public and read on every
     * reset.
     */
    public int rowHeight = 50;

    /**
     * Uses AppState.appContext as the context, so AppState must be set up before a panel is built.
     * Children are added in stacking order: searchRow, the two scroll areas, the two boxes, then
     * labelsBox. setupLabels must run before labelsBox is added, because it creates that box.
     */
    public SearchPanel(){
        super(AppState.appContext);
        this.setOrientationParams(1,1,-2);
        inputField = new EditField();
        inputField.setText2("",false);
        inputField.setSizeDp(-1,-2);
        EditField f2 = new EditField();
        f2.setText2("",false);
        f2.setSizeDp(-1,-2);
        firstScroll = new ScrollView(host);
        secondScroll = new ScrollView(host);
        firstBox = newHorizontalWeighted(1,-2);
        secondBox = newHorizontalLayout(1,-2);
        contentBox = newVerticalWeighted(-1,-1);
        contentBox.setLayoutSize(-1,-1);
        // A ScrollView holds one direct child, so rows belong in contentBox, never directly in
        // firstScroll.
        firstScroll.addView(contentBox);
        this.radioGroup = new RadioGroup(this.host);
        // The radio area starts with a height of 0 and stays collapsed until setSecondHeight gives
        // it a weight.
        secondScroll.setLayoutParams(ViewUtils.createDefaultLayoutParams(-1,0));
        secondScroll.addView(this.radioGroup);
        this.radioGroup.setGravity(Gravity.CENTER_HORIZONTAL);
        buildSearchRow();
        addViewSafe(searchRow);
        addViewSafe(firstScroll);
        addViewSafe(secondScroll);
        addViewSafe(firstBox);
        addViewSafe(secondBox);
        setupLabels(AppState.appContext);
        addViewSafe(labelsBox);
        toggleOrientation();
    }
    /**
     * Makes the panel fill its parent and sets searchOpen; reset clears that flag again.
     */
    public void show() {
        setLayoutParams(ViewUtils.createDefaultLayoutParams(-1,-1));
        AppState.activity.searchOpen = true;
    }
    /**
     * Creates five buttons, each showing "_" with its cell sized -2, -2, and places them in one
     * horizontal row. reset later resizes them to width 0 and height rowHeight.
     */
    void setupLabels(androidx.appcompat.app.AppCompatActivity activity){
        labelsBox = newHorizontalLayout(1,-2);
        labelsBox.setBackgroundColor(ViewUtils.parseColorString("#ADD8E6"));
        label1 = new PressButton(activity);
        label2 = new PressButton(activity);
        label3 = new PressButton(activity);
        label4 = new PressButton(activity);
        label5 = new PressButton(activity);
        ((MyLayout) label1.getCell()).setLayoutSize(-2,-2);
        ((MyLayout) label2.getCell()).setLayoutSize(-2,-2);
        ((MyLayout) label3.getCell()).setLayoutSize(-2,-2);
        ((MyLayout) label4.getCell()).setLayoutSize(-2,-2);
        ((MyLayout) label5.getCell()).setLayoutSize(-2,-2);
        label1.setTextColor(Color.BLACK);
        label2.setTextColor(Color.BLACK);
        label3.setTextColor(Color.BLACK);
        label4.setTextColor(Color.BLACK);
        label5.setTextColor(Color.BLACK);
        label1.setText("_");
        label2.setText("_");
        label3.setText("_");
        label4.setText("_");
        label5.setText("_");
        labelsBox.addViewSafe(label1);
        labelsBox.addViewSafe(label2);
        labelsBox.addViewSafe(label3);
        labelsBox.addViewSafe(label4);
        labelsBox.addViewSafe(label5);
        buttonOne = label1; buttonTwo = label2; buttonThree = label3; buttonFour = label4; buttonFive = label5; // the action buttons' other names
    }

    /**
     * Builds the top row: a cyan, multi-line, centred label with weight 1, followed by the status
     * button, which reset hides.
     */
    void buildSearchRow(){
        searchRow = newVerticalLayout(-1,ViewUtils.scaleHeight(35));
        searchRow.setGravity(Gravity.CENTER);
        searchInput = createLabel("");
        searchInput.setBackgroundColor(Color.CYAN);
        searchInput.setFontSize(searchTextSize);
        searchInput.setGravity(Gravity.CENTER);
        searchInput.setSingleLine(false);
        searchInput.setLayoutParams(ViewUtils.createWeightedLayoutParams(10, -1, 1));
        searchRow.addViewSafe(searchInput);
        statusLabel = new PressButton(AppState.activity);
        searchRow.addViewSafe(statusLabel);
        clearButton = statusLabel; // the row's action link (showActionLink), hidden again by reset
    }
    /**
     * Closes the panel. The first three steps run outside any try block. The rest is wrapped, so
     * an exception there silently skips the remaining clearing steps, and
     * host.setPendingMenu(true) runs either way. Keyboard hiding and the first hide of statusLabel
     * have their own try blocks, so a failure in either of them does not skip the later steps.
     */
    public void reset(){
        toggleOrientation();
        AppState.activity.searchOpen = false;
        AppState.mediaList.setListVisible(true);
        try{
            searchInput.setFontSize(19);
            try {
                android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) AppState.appContext.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
            }catch (Exception rx){}
        try {
            statusLabel.setVisibility(View.GONE);
            }catch (Exception e){}
        // Both scroll areas collapse to zero height until setFirstHeight or setSecondHeight is
        // called again.
        firstScroll.setLayoutParams(ViewUtils.createDefaultLayoutParams(-1,0));
        secondScroll.setLayoutParams(ViewUtils.createDefaultLayoutParams(-1,0));
        // Only the children are removed. contentBox and radioGroup stay attached for the next
        // search.
        contentBox.removeAllViews();
        radioGroup.removeAllViews();
        // Each box runs toggleOrientation before losing its children. labelsBox keeps its five
        // buttons and only has them resized.
        firstBox.toggleOrientation();
        firstBox.removeAllViews();
        secondBox.toggleOrientation();
        secondBox.removeAllViews();
        labelsBox.toggleOrientation();
        label1.setSizeDefault(0,rowHeight);
        label2.setSizeDefault(0,rowHeight);
        label3.setSizeDefault(0,rowHeight);
        label4.setSizeDefault(0,rowHeight);
        label5.setSizeDefault(0,rowHeight);
        statusLabel.setVisibility(View.GONE);
        }catch (Exception e){
        }
        // Runs even when a step inside the try block threw.
        host.setPendingMenu(true);
    }
    /**
     * Refreshes labelsBox and passes any exception to AppState.player.reportError; the panel is
     * returned in both cases so calls can be chained.
     */
    public SearchPanel fitFirst(){
        try {
            labelsBox.refresh();
        }catch (Exception e){
            AppState.player.reportError(e);
        }
        return this;
    }
    /**
     * Refreshes secondBox in the same way, reporting any exception and still returning the panel.
     */
    public SearchPanel fitSecond(){
        try {
            secondBox.refresh();
        }catch (Exception e){
            AppState.player.reportError(e);
        }
        return this;
    }
    /**
     * Gives the row area weighted params (-1, 800, weight 1), so it takes up space again after
     * reset collapsed it.
     */
    public SearchPanel setFirstHeight(){
        firstScroll.setLayoutParams(
                ViewUtils.createWeightedLayoutParams(
                        -1,
                            800,
                            1));
        return this;
    }
    /**
     * Same weighted params for the radio area, re-expanding it after reset.
     */
    public SearchPanel setSecondHeight(){
        secondScroll.setLayoutParams(
                ViewUtils.createWeightedLayoutParams(
                        -1,
                        800,
                        1));
        return this;
    }
    /** What the pages call after their action or on cancel: the panel closes and is cleared for the next page. */
    @Override
    public void refresh() { reset(); }
    /**
     * Does the same as refresh: both just call reset.
     */
    public void dismiss() { reset(); }
    /**
     * Only re-expands the radio area; nothing is cleared.
     */
    public void reset2() { setSecondHeight(); }
}
