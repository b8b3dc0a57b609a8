/*
 * Shows file search results as scrollable rows, with a title bar holding a Sort button and a
 * bottom row of Back and End Search buttons. The results list holds the data, and addResultItem
 * turns one FileItem3 into a row in resultContainer. clearResults removes only the row views, so
 * sorting and refreshResults rebuild the rows from the list. Tapping a name opens the item, either
 * at once or after a confirm dialog depending on confirmEachOpen; openWith offers handlers from a
 * registry, and a long press on the folder label opens that folder. The buttons and open paths set
 * AppState.activity.searchMode to 0, 1 or 2 as they leave or refresh the pane.
 */
package myCommon.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import myCom.Explorer999.ExplorerActivity;
import myCom.Explorer999.HistorySource;
import myCom.Explorer999.R;

import myCommon.AppState;
import myCommon.Dialogs;
import myCommon.FileItem3;
import myCommon.FileUtil;
import myCommon.MainActivity;
import myCommon.OpenWithRegistry;
import myCommon.SortField;
import myCommon.StatusData;
import myCommon.ThemeColors;
import myCommon.ViewUtils;
import myCommon.AppLog;
import myCommon.sort.DirFirstComparator;
import myCommon.sort.KeyComparator;
import myCommon.sort.NameComparator;
import myCommon.sort.SizeComparator;
import myCommon.sort.TimeComparator;
import myCommon.status.StatusUpdater;
import myCommon.widget.Label;
import myCommon.widget.PressButton;

public class SearchResultView extends MyLayout {
    public MainActivity activity;
    /**
     * The sort order lives in this list: the Sort dialog sorts it in place, and both that dialog
     * and refreshResults rebuild rows from it, while clearResults leaves it untouched.
     */
    public List<FileItem3> results = new ArrayList<FileItem3>();
    public MyLayout rootLayout;
    public Label titleView;
    public ScrollView verticalScroller;
    public HorizontalScrollView horizontalScroller;
    public MyLayout resultContainer;
    /**
     * textSize is used for the name and folder labels, and textSizeSmall for the size and date
     * labels.
     */
    int textSize = 13;
    int textSizeSmall = 12;

    int  titleH = ViewUtils.scaleHeight(33);
    /**
     * Builds the view tree once: a title bar with the Sort button, a scroll area that takes the
     * remaining height through weight 1, and a bottom row where Back and End Search split the
     * width evenly through equal weights.
     */
    public SearchResultView(Context context) {
        super(context);
        ExplorerActivity exp = (ExplorerActivity)AppState.appContext;
        // The Back button passes this to showStatus, so it stays null until some caller assigns a
        // search state.
        pendingSearch = null;
        setOrientationParams(LinearLayout.VERTICAL, 1,  FrameLayout.LayoutParams.MATCH_PARENT);
        activity = (MainActivity) context;
        // Every comparator the Sort dialog builds receives this false flag.
        final boolean isSortMyTime = false;
        // selfView points at this view so the inner button and label classes can reach it.
        final SearchResultView self = selfView = this;
        rootLayout = MyLayout.newVerticalWeighted(-1,-1);
        //タイトル
        int titleH = ViewUtils.scaleHeight(43);
        MyLayout titleLayout = MyLayout.newVerticalLayout(-1,titleH);
        titleView = new Label(AppState.appContext, "");
        titleView.applyLayout(10, 45, 1);
        titleView.setTextSizeDip(16);
        titleView.setGravity(Gravity.CENTER);
        titleView.setBackColor(ThemeColors.baseColor);
        titleLayout.addView(titleView);

        // The Sort button opens a list dialog of five sort labels and rebuilds the rows in the
        // chosen order.
        class Keyword_Search_Button extends PressButton{
            @Override
            public void onAction(){
                AppLog.openLog("Test").setActive(true);
                try{
                    final CharSequence[] sortNames = {"Name", "Size", "UpdateDate","Extension","Location" };
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Sort");
                    builder.setItems(sortNames,new  DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try{
                                // Rows are removed first because addResultItem only appends;
                                // without this, the sorted rows would follow the old ones.
                                clearResults();
                                // Each label picks one comparator ("Extension" uses
                                // NameComparator, "Location" uses KeyComparator). Collections.sort
                                // reorders results in place, so the order also holds for later
                                // refreshResults calls.
                                if(sortNames[which].equals("Name")){
                                    Collections.sort(results, (Comparator<? super FileItem3>) new DirFirstComparator(isSortMyTime));
                                }
                                else if(sortNames[which].equals("Size")){
                                    Collections.sort(results, (Comparator<? super FileItem3>) new SizeComparator(isSortMyTime));
                                }
                                else if(sortNames[which].equals("UpdateDate")){
                                    Collections.sort(results, (Comparator<? super FileItem3>) new TimeComparator(isSortMyTime));
                                }
                                else if(sortNames[which].equals("Location")){
                                    Collections.sort(results, (Comparator<? super FileItem3>) new KeyComparator(isSortMyTime));
                                }
                                else if(sortNames[which].equals("Extension")){
                                    Collections.sort(results, (Comparator<? super FileItem3>) new NameComparator(isSortMyTime));
                                }
                                else if(sortNames[which].equals("Test")){
                                }
                                // If AppState.isBusy is set, each call returns null, and the pane
                                // stays empty after the clear.
                                for(int i=0; i<results.size(); i++){
                                    addResultItem(results.get(i));
                                }
                            }
                            catch(Exception e){
                                Dialogs.showError(AppState.player.formatError(e));
                            }
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                catch(Exception e){
                    Dialogs.showError(AppState.player.formatError(e));
                }
            }
        }
        PressButton btnFolder = new Keyword_Search_Button();
        btnFolder.setTextOnly("Sort");
        btnFolder.setSizeDefault(90, -1);
        titleLayout.addAction(btnFolder);
        rootLayout.addView(titleLayout);

        // The vertical scroller wraps the horizontal scroller, which wraps resultContainer, so
        // long lists scroll down and rows wider than the screen scroll sideways.
        verticalScroller = new ScrollView(activity);
        verticalScroller.setVerticalScrollBarEnabled(true);
        horizontalScroller = new HorizontalScrollView(activity);
        horizontalScroller.setHorizontalScrollBarEnabled(true); // 水平スクロールバーを常に表示
        horizontalScroller.setScrollbarFadingEnabled(false); // フェードアウト無効
        // With fading turned off, the 30-pixel horizontal bar stays on screen.
        horizontalScroller.setScrollBarSize(30);

        // The Back button returns to the search condition screen.
        class InjectButton extends PressButton{
            @Override
            public void onAction(){
                try{
                    // The order is: clear the rows, toggle the orientation, reset searchMode to 0,
                    // show the status page, and set backToCondition before showStatus receives
                    // pendingSearch.
                    self.clearResults();
                    self.toggleOrientation();
                    AppState.activity.searchMode = 0;//Result_Pane_=　0;
                    StatusUpdater action = new StatusUpdater("");
                    action.showPage();
                    AppState.activity.backToCondition =true;
                    action.showStatus(self.selfView.pendingSearch);
                }
                catch(Exception e){
                    Dialogs.showError(AppState.player.formatError(e));
                }
            }
        }
        PressButton btnBack = new InjectButton();
        btnBack.setTextOnly(AppState.activity.getString(R.string.Back_To_Condition));
        // End Search repeats the first three Back steps but returns the media list to normal mode
        // instead of showing the status page.
        class EndSearchButton extends PressButton{
            @Override
            public void onAction(){
                try{
                    self.clearResults();
                    self.toggleOrientation();
                    AppState.activity.searchMode = 0;//Result_Pane_=　0;
                    AppState.mediaList.setNormalMode(true);
                }
                catch(Exception e){
                    Dialogs.showError(AppState.player.formatError(e));
                }
            }
        }
        PressButton btnEndSearch = new EndSearchButton();
        btnEndSearch.setTextOnly(AppState.activity.getString(R.string.End_Search));

        resultContainer = MyLayout.newVerticalWeighted(-1,-1);
        verticalScroller.addView(horizontalScroller);
        horizontalScroller.addView(resultContainer, ViewUtils.createLayoutParams(-1.0, -1.0));
        resultContainer.setBackgroundColor(Color.BLUE);
        rootLayout.addView(verticalScroller, ViewUtils.createWeightedLayoutParams(-1.0, 100.0, 1));
        verticalScroller.setBackgroundColor(Color.DKGRAY);
        MyLayout buttonLayout = MyLayout.newVerticalLayout(-1,ViewUtils.scaleHeight(42));
        buttonLayout.addViewWithParams(btnBack, ViewUtils.createIntWeightedLayoutParams(100,-1,1));
        buttonLayout.addViewWithParams(btnEndSearch, ViewUtils.createIntWeightedLayoutParams(100,-1,1));
        rootLayout.addView(buttonLayout);
        addView(rootLayout, ViewUtils.createLayoutParams(-1.0, -1.0));
    }
    @Override
    public void onShow(){
    }
    public void onAction(String menuText, Object menuItem){
    }
    /**
     * Appends one separator and one result row (icon, name label, size/date column, parent folder
     * label) to resultContainer and returns the row. It returns null while AppState.isBusy is set
     * or after an OutOfMemoryError.
     */
    public MyLayout addResultItem(FileItem3 result){
        if(AppState.isBusy){
            return null;
        }
        try{
            addSeparator();
            MyLayout resultLayout1 = MyLayout.newVerticalLayout(-1,-2);
            resultLayout1.setGravity(Gravity.CENTER_VERTICAL);
            int backColor = -1;
            // -1 is opaque white as an ARGB int.
            resultLayout1.setBackgroundColor(backColor);
            resultLayout1.setTag(false);
            resultContainer.addViewSafe(resultLayout1);
            ImageView imageView = new ImageView(activity);
            resultLayout1.addViewSafe(imageView);
            imageView.setLayoutParams(ViewUtils.createDefaultLayoutParams(ViewUtils.scaleWidth(35), ViewUtils.scaleWidth(35)));
            // The icon comes from the item's isDirectory flag, not from a check on disk.
            if (result.isDirectory == true) {
                imageView.setImageResource(R.drawable.folder_close_3);
            }
            else {
                imageView.setImageResource(R.drawable.file);
            }
            final FileItem3 data = result;
            // The name label opens its item on click and offers an open-with menu. Both handlers
            // read the FileItem3 stored in the label's tag.
            class ResultLabel extends Label {
                @Override
                public void onClick2(){
                    // The item is read back from the tag, which is set after the row is built,
                    // rather than from the captured data variable.
                    final FileItem3 data2 = (FileItem3)((ResultLabel)this).getTag();
                    // When confirmEachOpen is true the item opens at once; otherwise a dialog asks
                    // first, and both paths run the same open steps.
                    if(confirmEachOpen==true){
                        try{
                            // For names ending in .LNK, .URL, .FOLLNK, .HTML or .HTM, and for
                            // directories, the pane first leaves result mode (orientation toggle,
                            // searchMode 1, normal media list) before opening.
                            if (isOpenableTarget(data2.path )){
                                selfView. toggleOrientation();
                                AppState.activity.searchMode = 1;//Result_Pane_=　１;
                                AppState.mediaList.setNormalMode(true);
                            }
                            // Folders open in the explorer sorted by name; anything else goes to
                            // openItem.
                            if (data2.isDirectory) {
                                AppState.activity.openFolder(data2.path, SortField.NAME,false);
                                AppState.activity.setDisplayMode(HistorySource.EXPLORER);
                            }
                            else {
                                AppState.activity.openItem(data2.path,true);
                            }
                        }
                        catch(Exception e){
                            Dialogs.showError(AppState.player.formatError(e));
                        }
                    }
                    else{
                        // A single checkbox lets the user stop further confirmations.
                        String[] listItems = { "No inquiry again"};
                        boolean[] listItemsChecked = { false};
                        AlertDialog.Builder builder = Dialogs.createDialog("Open File?\n["+((ResultLabel)this).getText().toString()+"]", activity, 0, true,
                                new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try{
                                            if (isOpenableTarget(data2.path )){
                                                selfView.toggleOrientation();
                                                AppState.activity.searchMode = 1;//Result_Pane_=　１;
                                                AppState.mediaList.setNormalMode(true);
                                            }
                                            if (data2.isDirectory) {
                                                AppState.activity.openFolder(data2.path, SortField.NAME,false);
                                                AppState.activity.setDisplayMode(HistorySource.EXPLORER);
                                            }
                                            else {
                                                AppState.activity.openItem(data2.path,true);
                                            }
                                        }
                                        catch(Exception e){
                                            Dialogs.showError(AppState.player.formatError(e));
                                        }
                                    }
                                });
                        builder.setMultiChoiceItems(listItems, listItemsChecked,
                                new DialogInterface.OnMultiChoiceClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog,int which, boolean isChecked){
                                        // Only item 0 exists. Ticking it sets confirmEachOpen to
                                        // true, so later taps skip this dialog; unticking it sets
                                        // the flag back to false.
                                        if (which==0) {
                                            confirmEachOpen = isChecked;
                                        }
                                    }
                                });
                        builder.show();
                    }
                }

                @Override
                public void openWith(){
                    try{
                        String path = ((FileItem3)((ResultLabel)this).getTag()).path;
                        // Directories get no open-with menu. The check is made on disk, not with
                        // the isDirectory flag.
                        if (new File(path).isDirectory()) {//子Dir?
                            return;
                        }
                        String ext = FileUtil.getExtension(path,false).toUpperCase();
                        OpenWithRegistry  registry =  AppState.activity.callResolver.resolveCallHandler(ext);
                        // Which labels are enabled depends on whether the activity treats the path
                        // as a document path.
                        final String[] labels = registry.getEnabledLabels(AppState.activity.isDocumentPath(path));
                        final Map<String, String> keyByLabel = registry.keyByLabel;
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("Open with");
                        builder.setItems(labels, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try{
                                    // The label maps back to a key, and the switch turns the key
                                    // into 0 to 3; for example, "Editor_Call" gives 3. Any other
                                    // key leaves -1, so nothing opens. A label missing from the
                                    // map gives null, the switch on it throws, and the catch below
                                    // reports the error.
                                    String menuText = (String)keyByLabel.get(labels[which]);
                                    int defaultApp = -1;
                                    switch (menuText) {
                                        case "New_Call":
                                            defaultApp = 0;
                                            break;
                                        case "Old_Call":
                                            defaultApp = 1;
                                            break;
                                        case "Browser_Call":
                                            defaultApp = 2;
                                            break;
                                        case "Editor_Call":
                                            defaultApp = 3;
                                            break;
                                    }
                                    if (defaultApp ==0) {
                                        String extension = FileUtil.getExtension(path, false);
                                        MimeTypeMap mime_ = MimeTypeMap.getSingleton();
                                        // The extension is lowercased before the MimeTypeMap
                                        // lookup, which returns null for an extension it does not
                                        // know.
                                        String mimeType1 = mime_.getMimeTypeFromExtension(extension.toLowerCase());
                                        AppState.activity.openWithIntent(path, mimeType1);//System Default App.
                                    }else if (defaultApp ==1) {
                                        AppState.activity.openFile(path);
                                    }else if ( defaultApp ==2) {
                                        // The same leave-result-mode steps as a tap run before the
                                        // page opens in the web view.
                                        AppState.activity.searchResultPane.toggleOrientation();
                                        AppState.activity.searchMode = 1;//Result_Pane_=　１;
                                        AppState.mediaList.setNormalMode(true);
                                        AppState.activity.openInWebView(0,path);
                                    }else if (defaultApp ==3) {// plain text Editorで開く。
                                        // The editor path switches the display to the explorer and
                                        // leaves video mode before loading.
                                        AppState.activity.setDisplayMode(HistorySource.EXPLORER);
                                        if (AppState.activity.isVideoMode() == true) {
                                            AppState.activity.setVideoMode(false);
                                        }
                                        // The editor is shown only when load reports success.
                                        if (AppState.activity.editorPane.load( path ) == true) {
                                            AppState.activity.editorPane.show();
                                            Log.e("===============", "File_Search_Result");
                                        }
                                    }
                                }
                                catch(Exception e){
                                    Dialogs.showError(AppState.player.formatError(e));
                                }
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                    catch(Exception e){
                        Dialogs.showError(AppState.player.formatError(e));
                    }
                }
            }

            ResultLabel resultLabel1 = new ResultLabel();
            resultLabel1.setLabelText(data.fileName, true);
            resultLabel1.applyStyle();
            resultLabel1.setGravity(Gravity.CENTER_VERTICAL);
            resultLabel1.setPadding(0, 0, 0, 0);
            resultLabel1.setSizeDip(300, -2);
            resultLabel1.setSingleLine(false);
            resultLabel1.setTextSizeDip(textSize);
            resultLayout1.addViewSafe(resultLabel1);
            resultLabel1.setTextColorInt(Color.BLACK);
            // This column holds the size and date labels on the row's right side.
            LinearLayout rightSideLabels = MyLayout.newVerticalWeighted(-2,-2);
            rightSideLabels.setGravity(Gravity.RIGHT);
            rightSideLabels.setBackgroundColor(ViewUtils.parseColorString(ThemeColors.baseColor));
            Label sizeLabel1 = new Label(activity, "", textSizeSmall, true);
            sizeLabel1.setLayoutSize(-2,-2);
            sizeLabel1.setBackgroundColor(Color.TRANSPARENT);
            sizeLabel1.setTextColorString("000000");
            sizeLabel1.setPaddingDip(0,0,3,0);
            Label nengappiLabel1 = new Label(activity, "", textSizeSmall, true);
            nengappiLabel1.setLayoutSize(-2,-2);
            nengappiLabel1.setBackgroundColor(Color.TRANSPARENT);
            nengappiLabel1.setTextColorString("000000");
            nengappiLabel1.setPaddingDip(4,0,4,0);
            rightSideLabels.addView(sizeLabel1);
            rightSideLabels.addView(nengappiLabel1);
            resultLayout1.addView(rightSideLabels);
            // Size text is filled in only for files; folders show just the date.
            if(result.isDirectory==false){
                sizeLabel1.setText(data.sizeText);
            }
            nengappiLabel1.setText(data.dateText);
            // The label text is the parent folder path, and the long-press handler reads it back
            // as the folder to open.
            Label dirLabel1 = new Label(activity,FileUtil.getParentDir( result.path));
            dirLabel1.setGravity(Gravity.CENTER_VERTICAL);
            dirLabel1.setPadding(10, 2, 10, 2);
            dirLabel1.setBackgroundColor(-1);
            dirLabel1.setSizeDip(-2, -2);
            dirLabel1.setTextSizeDip(textSize);
            resultLayout1.addViewSafe(dirLabel1);
            // The tag is set here, and onClick2 and openWith depend on it.
            resultLabel1.setTag(result);
            dirLabel1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View view) {
                    String title = "Open Folder ?";
                    // The path is taken from the label's text, so changing that text changes which
                    // folder opens.
                    final String path = ((Label)view).getText().toString();
                    AlertDialog.Builder ad = Dialogs.createDialog(title, activity, 0,false,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    try{
                                        selfView.toggleOrientation();
                                        AppState.activity.searchMode = 1;//Result_Pane_=　１;
                                        AppState.mediaList.setNormalMode(true);
                                        AppState.activity.openFolder(path, SortField.NAME,false);
                                        AppState.activity.setDisplayMode(HistorySource.EXPLORER);
                                    }
                                    catch(Exception e){
                                        Dialogs.showError(AppState.player.formatError(e));
                                    }
                                }
                            });
                    ad.setMessage(path);
                    ad.show();
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
            return resultLayout1;
        }
        catch(OutOfMemoryError e){
            AppState.isBusy = true;
            Dialogs.logWarning("OutOfMemory","Searh_Result_Pane");
            return null;
        }
        catch(Exception e){
            // Other exceptions go to rethrow; if that returns normally, the method returns null.
            AppState.player.rethrow(e);
        }
        return null;
    }
    /**
     * Starts as false, so the first tap on a name asks before opening.
     */
    public boolean confirmEachOpen = false;
    /**
     * Removes the row views only; the results list keeps its items for a rebuild.
     */
    public void clearResults(){
        resultContainer.removeAllViews();
    }
    public void addSeparator(){
        int h=2;
        LinearLayout separator = MyLayout.newVerticalLayout(-1,h);
        // -16777216 is opaque black as an ARGB int, giving a thin dark line between rows.
        int separatorColor = -16777216;
        separator.setBackgroundColor(separatorColor);
        resultContainer.addViewSafe(separator);
    }
    /**
     * Only appends rows, so clearResults must run first, or every item appears twice.
     */
    public void refreshResults(){
        try{
            for(int i=0; i<results.size(); i++){
                addResultItem(results.get(i));
            }
        }
        catch(Exception e){
            Dialogs.showError(AppState.player.formatError(e));
        }
    }

    /**
     * Search state handed to the status page when Back is pressed.
     */
    public StatusData pendingSearch;
    public void setTitle(String folderPath){
        titleView.setText(folderPath);
    }
    /**
     * Compares suffixes case-insensitively by uppercasing, so "docs/Page.Htm" returns true. A path
     * that does not exist on disk and has none of the suffixes returns false.
     */
    public boolean isOpenableTarget(String str_){
        if ((str_).toUpperCase().endsWith(".LNK") ||
                (str_).toUpperCase().endsWith(".URL") ||
                (str_).toUpperCase().endsWith(".FOLLNK") ||
                (str_).toUpperCase().endsWith(".HTML") ||
                (str_).toUpperCase().endsWith(".HTM")) {
            return true;
        }else if (new File((str_)).isDirectory()) {//子Dir?
            return true;
        }else{
            return false;
        }
    }
    /**
     * Sets the media list out of normal mode and searchMode to 2, then runs onAction, which is
     * empty in this class.
     */
    @Override
    public void onAfterRefresh(String menuText, Object menuItem){
        try{
            AppState.mediaList.setNormalMode(false);
            AppState.activity.searchMode = 2;//Result_Pane_=　２;
            onAction(menuText, menuItem);
        }
        catch(Exception e){
            AppState.player.rethrow(e);
        }
    }
    /**
     * Set to this in the constructor and used by the inner classes and by the dialogs in
     * addResultItem.
     */
    public SearchResultView selfView;
}
