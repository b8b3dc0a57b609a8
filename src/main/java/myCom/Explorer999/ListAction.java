/*
 * Routes menu and dialog choices to the explorer's actions: folder navigation, sorting, file and
 * folder creation, web-pane captures, the find-in-page bar, and the music and video layouts. Three
 * nested OptionDialog subclasses turn a user's choice into calls on the enclosing activity.
 * CommandHandler forwards every value to handleCommand, MenuActionHandler changes the browser
 * layout, and SortTypeDialog sets sortKey before relisting. The mode switches write a boolean
 * under a fixed key into settings, then call settings.apply. State shared between the methods
 * lives in the inherited fields (settings, sortKey, showHidden, currentPane, the two web views)
 * and in the AppState statics.
 */
package myCom.Explorer999;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

import myCommon.AppState;
import myCommon.ConfirmDialog;
import myCommon.FileUtil;
import myCommon.MediaUtils;
import myCommon.Dialogs;
import myCommon.OptionDialog;
import myCommon.SortField;
import myCommon.StorageHelper;
import myCommon.StringUtil;
import myCommon.ViewUtils;
import myCommon.status.StatusUpdater;
import myCommon.widget.PressButton;

public class ListAction  extends MusicPlayerActivity{
  /**
   * Only the chosen value is passed on, not the title, so option values must be spelled exactly
   * like the command strings that handleCommand compares.
   */
  class CommandHandler extends OptionDialog {
    @Override public void onItemChosen (String title, String value) {
      handleCommand(value);
    }
  }
  /**
   * Only Query_Array_H and Query_Array_V fall through to the apply and layout refresh at the
   * bottom; every other branch returns early.
   */
  class MenuActionHandler extends OptionDialog {
    @Override public void onItemChosen (String title,String value) {
      if (value.equals("Swap_Browser")) {
        ListAction.this.restoreBrowserPages();
        return;
      }else if (value.equals("Query_Array_H") ) {
        // The direction is kept per orientation: 0 for H, 1 for V. Choosing Query_Array_V in
        // portrait stores 1 under Browser_Array_dire_Portrait and leaves the landscape value as it
        // was.
        if (ListAction.this.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
          ListAction.this.settings.putInt("Browser_Array_dire_Portrait", 0);
        } else {
          ListAction.this.settings.putInt("Browser_Array_dire_Landscape", 0);
        }
      } else if (value.equals("Query_Array_V")) {
        if (ListAction.this.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
          ListAction.this.settings.putInt("Browser_Array_dire_Portrait", 1);
        } else {
          ListAction.this.settings.putInt("Browser_Array_dire_Landscape", 1);
        }
      } else if (value.equals("File_History")) {
        showFileHistory();
        return;
      } else if (value.equals("Folder_History")) {
        AppState.activity.folderHistory.showList(getString(R.string.Folder_History));
        return;
      } else if (value.equals("Center_Grip_Ball")) {
        // Half the screen width, truncated: on a 1081 px wide screen, 540.5 becomes 540.
        int center = (int)(ListAction.this.getScreenWidth() * 0.5);
        AppState.activity.setBorder(center, true);
        return;
      } else {
        // Search_in_Page and any unknown value end up here; unknown values do nothing. The bar is
        // shown and the search reset only while the bar is GONE, so choosing it again while
        // visible keeps the typed query.
        if (value.equals("Search_in_Page")
            && ListAction.this.webSearchBar.getVisibility() == View.GONE) {
          ListAction.this.webSearchBar.setVisibility(View.VISIBLE);
          AppState.mediaList.invalidate();
          ListAction.this.resetSearch();
        }
        return;
      }
      // Applying before the layout call commits the stored direction before applyBrowserLayout
      // rebuilds the layout for the current orientation.
      ListAction.this.settings.apply();
      ListAction.this.applyBrowserLayout(ListAction.this.getOrientation());
    }
  }
  /**
   * The first selected entry, in the order Date, Size_Param, Extention, sets sortKey. With nothing
   * selected it returns without changes. Otherwise showHidden is forced to true, and because
   * reverse is false, applySort hands that value to openFile unchanged.
   */
  public class SortTypeDialog extends OptionDialog {
    @Override public void onPositive () {
      if (isSelected("Date") ) {
        ListAction.this.sortKey = SortField.DATE;
      } else if (isSelected ("Size_Param") ) {
        ListAction.this.sortKey = SortField.SIZE;
      } else if (isSelected ("Extention") ) {
        ListAction.this.sortKey = SortField.EXT;
      } else {
        return;
      }
      ListAction.this.showHidden = true;
      ListAction.this.applySort(ListAction.this.sortKey, false);
    }
  }
  /**
   * The activity, for the dialogs built here and in the subclasses.
   */
  public ExplorerActivity context = (ExplorerActivity) this;
  /**
   * Which rows of the music panel setLayoutState shows: 0 fewest, 2 all.
   */
  public int layoutState = 0;
  /** The web pane last searched with the find-in-page bar; its matches are cleared on reset. */
  public myCommon.WebPane searchMatch;

  /**
   * The selection mode switch (0 normal, 1 multi-select), as setVolume.
   */
  public void setMode(int mode) { setVolume(mode); }
  public void showFileHistory() { AppState.activity.fileHistory.show(getString(R.string.File_History)); }
  public void applyBrowserLayout(int orientation) { applyOrientation(orientation); }
  // The web commands of the menu are the player hooks the browser part implements.
  public void showAppInfo() { onPauseClicked(); }
  public void reloadWebPages() { onNextClicked(); }
  public void saveWebPage() { onBackClicked(); }
  public void clearCookies() { onResume2(); }
  public void saveViewToFile(View view, File file) { onFileDropped(view, file); }
  /**
   * Has the media scanner index the videos of the listed folder, so the media store can hand out
   * their thumbnails, then reopens the folder.
   */
  public void makeMovieThumbnail() {
    // The extension is upper-cased before the lookup, so the videoTypes entries are compared in
    // upper case. Files of other types are not scanned.
    for (myCommon.FileItem3 item : fileAdapter.items) {
      if (AppState.searchIndex.videoTypes.contains(FileUtil.getExtension(item.fileName).toUpperCase())) scanMediaFile(item.path);
    }
    // Reopening with the same sort key and flags relists the folder.
    openFile(getCurrentPath(), sortKey, showHidden, true, true, true);
  }
  /**
   * Saves the whole page of the current web pane (its full content height, not only the visible
   * part) as a png named after the page title in the current folder, then reopens the folder.
   */
  public void takeScreenshot() throws java.io.IOException {
    // The name comes from the trimmed page title passed through getTextAt with 10, then sanitized,
    // with .png appended. uniqueFileName checks it against the current folder so an existing file
    // is not overwritten.
    String name = StringUtil.sanitizeFileName(getTextAt(FileUtil.getPageTitle(currentPane).trim(), 10)) + ".png";
    File file = new File(getCurrentPath() + "/" + StringUtil.uniqueFileName(getCurrentPath(), name));
    // The height is the content height times the scale. Content 2000 high at scale 1.5 gives a
    // 3000 px bitmap, and at 4 bytes per ARGB_8888 pixel a 1080 px wide capture takes about 13 MB.
    android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(currentPane.getWidth(),
      (int) (currentPane.getContentHeight() * currentPane.getScale()), android.graphics.Bitmap.Config.ARGB_8888);
    currentPane.draw(new android.graphics.Canvas(bitmap));
    // When AppState.isDirty is set, the stream comes from openOutputStream2 instead of a plain
    // FileOutputStream on the same path.
    java.io.OutputStream out = AppState.isDirty ? openOutputStream2(file.getPath()) : new java.io.FileOutputStream(file);
    // PNG is lossless, so Android ignores the quality argument of 100.
    bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
    // Any IOException from here up goes to the caller; handleCommand reports it through
    // AppState.player.
    out.close();
    openFile(getCurrentPath(), sortKey, showHidden, true, true, true);
    Dialogs.logInfo(getString(R.string.Site_Captured_Whole), "File [" + file.getName() + "] in this folder");
  }

  // following two are used to detect if they are exist when removing other
  PressButton transparentLayer;
  PressButton secondTransparentLayer;
  /**
   * Removes both overlay buttons from AppState.thumbCache, then the given view. Each removal has
   * its own try, so a failure on one does not stop the rest. The fields are set to null only after
   * a removal succeeds, so a later call can tell whether a layer is still attached.
   */
  public void Reset_Transparent_Layer(View view ) {
    try {
      if (transparentLayer != null) { 
          AppState.thumbCache.removeView(transparentLayer);
          transparentLayer = null;
      }
    } catch (Exception e) {}
    
    try { 
      if (secondTransparentLayer != null) {
        AppState.thumbCache.removeView(secondTransparentLayer);
        secondTransparentLayer = null;
      }
    } catch (Exception e) {}
    try {
      AppState.thumbCache.removeView(view);
    } catch (Exception e) {}
  }
  /**
   * Compares com with fixed command strings, and the first match wins. Unknown strings do nothing.
   * A null com throws at the first equals, and that exception, like any thrown by a branch, is
   * caught below and passed to AppState.player.report.
   */
  public void handleCommand (String com) {
    try {
      if (com.equals("99")) {
        confirmExit();
      } else if (com.equals("Exit_without_Store")) {
        // Ends the process with status -1 at once, without the confirmation that command 99 goes
        // through.
        System.exit(-1);
      } else if (com.equals("Android_This_App_Info")) {
        showAppInfo();
      } else if (com.equals("Create_New")) {
        try {
          // Choosing Folder calls hideControls and choosing File calls showControls, the same
          // calls as the Create_New_Folder and Create_New_File commands below.
          final CharSequence[] options = {"Folder", "File" };
          AlertDialog.Builder builder = new AlertDialog.Builder(context);
          builder.setTitle("Create");
          builder.setItems(options,
              new DialogInterface.OnClickListener() {
            @Override public void onClick (DialogInterface dialog, int item) {
              if (options[item].equals("Folder")) {
                hideControls();
              } else if (options[item].equals("File")) {
                showControls();
              }
            }
          });
          AlertDialog alert = builder.create();
          alert.show();
          // The return skips the error dialog, so that dialog appears only when building or
          // showing the chooser throws.
          return;
        } catch (Exception e) {}
        try { Dialogs.showError("Failed to Create_New");
        } catch (Exception e) { AppState.player.report(e); }
        return;
      } else if (com.equals("100")) { // File Browser
        // Leaving for the file browser turns video mode off first, so the video layout is torn
        // down before the settings pane refreshes.
        if (isVideoMode()) { setVideoMode(false); }
        commonSettingsPane.refresh();
        return;
      } else if( com.equals("File_Search_in_Whole_Storage")) {
        // Three cases. In multi-select mode, a confirmation first leaves multi-select and
        // navigates to the current path again. While search results are shown, a warning first
        // resets searchMode to 0. Otherwise the StatusUpdater opens at once. Each case starts it
        // at AppState.pendingDelete.resolvedPath.
        if (AppState.activity.fileAdapter.checkable) { Dialogs.showOptionDialog (
          getString(R.string.Multi_Select_Mode),
          getString(R.string.For_File_Search_Quit_Multi),
          context, true, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            try {
              setMode(0);
              navigateTo(AppState.activity.getCurrentPath());
              String rootDir = AppState.pendingDelete.resolvedPath;
              new StatusUpdater(rootDir).show();
            } catch (Exception e) {
              Dialogs.showError( AppState.player.describe(e));
            }
          }
        });  return;
        } else if (AppState.activity.searchMode == 1) { Dialogs.showWarningDialog (
          getString(R.string.Search_Result_Mode),
          getString(R.string.Confirm_Search_Discarding_Cur_Result),
          context, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            try {
              AppState.activity.searchMode = 0;
              setMode(0);
              String rootDir = AppState.pendingDelete.resolvedPath;
              new StatusUpdater(rootDir).show();
            } catch (Exception e) {
              Dialogs.showError( AppState.player.describe(e));
            }
          }
        });  return;
        } else {
          String rootDir = AppState.pendingDelete.resolvedPath;
          new StatusUpdater(rootDir).show();
        }
        return;
      } else if (com.equals("103")) {
        Intent intent = new Intent(AppState.appContext, Activity_Color_Select_Buttons.class);
        startActivity(intent);
        return;
      } else if (com.equals("Create_New_File")) {
        showControls();
        return;
      } else if (com.equals("Create_New_Folder")) {
        hideControls();
        return;
      } else if (com.equals("13")) { // #Home
        // With no home folder set, only a warning is logged and the listing stays where it is.
        if (AppState.pendingDelete.homeDir != null) {
          String h = AppState.pendingDelete.homeDir;
          navigateTo(h);
        } else {
          String message = getString(R.string.Home_Folder_Not_Set);
          Dialogs.logWarning("", message);
        }
        return;
      } else if (com.equals("Go_to_Drive_Root")) {
        String rootDir = AppState.pendingDelete.resolvedPath;
        navigateTo(rootDir);
        return;
      } else if (com.equals("Make_Thumbnail_For_Movie")) {
        makeMovieThumbnail();
        return;
      } else if (com.equals("14")) {
        showDialog();
        return;
      } else if (com.equals("15")) {
        try {
          // The comma-separated entries are the names that SortTypeDialog.onPositive tests with
          // isSelected.
          OptionDialog sortDialog = new SortTypeDialog();
          sortDialog.setup("Sort Type", "Date,Size_Param,Extention");
          sortDialog.show3();
        } catch (Exception e) { Dialogs.showError(AppState.player.describe(e)); }
        return;
      } else if (com.equals("File_History") ) {
        showFileHistory();
        return;
      } else if (com.equals("Manual") ) {
        if (!AppState.activity.manualVisible) { AppState.activity.setManualMode(true); }
        return;
      } else if (com.equals("17")) {
        // nothing to do
        return;
      } else if (com.equals("18")) {
        try {
          AppState.activity.folderHistory.showList(getString(R.string.Folder_History));
        } catch (Exception e) { Dialogs.showError(AppState.player.describe(e)); }
        // #Web
      } else if (com.equals("28")) {
        // Switches to mode 1, multi-select by the setMode convention.
        setMode(1);
        // #Picker
      } else if (com.equals("Picker")) {
        return;
      } else if (com.equals("web21")) {
        onPrevClicked();
        return;
      } else if (com.equals("web22")) {
        // A null URL means the pane has no page loaded, so a warning is logged instead of
        // refreshing the list.
        if (currentPane.getUrl() == null) { String message = getString(R.string.No_Valid_Page);
          Dialogs.logWarning("", message);
        } else { refreshList(); }
        return;
      } else if (com.equals("web23")) {
        // Below API 21 the command only logs an error and saves nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
          Dialogs.logError("", "Shot Not Supported in Android 4(Only Visible Part Shot enable)");
          return;
        }
        takeScreenshot();
        return;
      } else if (com.equals("web24")) {
        // The default name is the page title cut by getTextAt, plus (part), sanitized, with .png
        // appended. makeUniqueName keeps it clear of files already in the folder.
        String title = FileUtil.getPageTitle(currentPane);
        String name = getTextAt(title.trim(), 10) + "(part)";
        final String fpath = getCurrentPath();
        name = StringUtil.sanitizeFileName(name) + ".png";
        String newname = StorageHelper.makeUniqueName(fpath, name);
        // The status bar is hidden while the naming dialog is open. After a successful save it is
        // set again from Show_Status_Bar.
        ViewUtils.setStatusBarVisible(false);
        // The typed name is trimmed, passed through getText2 and given the .png extension. If that
        // file exists, a warning is shown and the method returns before the status bar is
        // restored.
        class CaptureNameDialog extends ConfirmDialog {
          @Override public void onPositive() {
            try {
              String decodedName = ListAction.this.getText2(inputView.getText().toString().trim());
              String fileName = decodedName + ".png";
              String newPath = ListAction.this.getCurrentPath() + "/" + fileName;
              File targetFile = new File(newPath);
              if (targetFile.exists()) {
                String message = "[" + fileName + "]";
                AppState.appContext.showMessage(ConfirmDialog.TYPE_WARNING, ListAction.this.getString(R.string.Already_Exist), message); return;
              } else {
                ListAction.this.saveViewToFile(ListAction.this.currentPane, targetFile);
              }
              // Show_Status_Bar falls back to showIcons when no value is stored.
              if (ListAction.this.settings.getBoolean("Show_Status_Bar", ListAction.this.showIcons)) {
                ViewUtils.setStatusBarVisible(true);
              } else {
                ViewUtils.setStatusBarVisible(false);
              }
              ListAction.this.openFile(ListAction.this.getCurrentPath(), ListAction.this.sortKey, ListAction.this.showHidden, true, true, true);
              String m = ListAction.this.getString(R.string.Site_Captured_Portion);            
              Dialogs.showToastWithDuration(m, true);
              // Runtime.gc only hints that a collection should run after the capture.
              Runtime.getRuntime().gc();
            } catch (Exception e) {
              Dialogs.showError( AppState.player.describe(e));
            }
          }
        }
        ConfirmDialog naming = new CaptureNameDialog();
        naming.setup (ConfirmDialog.TYPE_INFO, "", getString(R.string.Input_File_Name_Withot_Extension), 
          "OK", getString(R.string.Cancel_upper), "");
        // The input is pre-filled with the base name without extension, because onPositive appends
        // .png itself.
        naming.withInput(FileUtil.getBaseName(newname));
        naming.show2();
        return;
      } else if (com.equals("web25")) {
        resetPlayer();
        return;
      } else if (com.equals("91_Taking_Screenshot")) {
        // Captures the whole activity content view, not only the web pane, under a unique variant
        // of fullscreen_capture.png in the current folder.
        String uniqueName = StringUtil.uniqueFileName(getCurrentPath(), "fullscreen_capture.png");
        File file = new File(getCurrentPath() + "/" + uniqueName);
        View rootView = findViewById(android.R.id.content);
        saveViewToFile(rootView, file);
        openFile(getCurrentPath(), sortKey, showHidden, true, true, true);
        String m1 = getString(R.string.Fullscreen_Captured);
        String m2 = "File [" + uniqueName + "] in this folder";
        Dialogs.logInfo(m1, m2);
        return;
      } else if (com.equals("Use_Save_Dialog")) {
        String key = "Use_Save_Dialog";
        // Flips the stored preference. When nothing is stored yet, showAddressBar is the default:
        // if it is false, false is read and true is written.
        boolean value = MediaUtils.getBooleanPrefValue(key, showAddressBar);
        if (!value) {
          MediaUtils.setBooleanPref(key, true);
        } else {
          MediaUtils.setBooleanPref(key, false);
        }
        return;
      } else if (com.equals("web_Clear_Cookies")) {
        clearCookies();
        return;
      } else if( com.equals("Search_in_Page")) {
        // Same handling as the Search_in_Page choice of MenuActionHandler.
        if (this.webSearchBar.getVisibility() == View.GONE) {
          this.webSearchBar.setVisibility(View.VISIBLE);
          AppState.mediaList.invalidate();
          resetSearch();
        }
        return;
      } else if( com.equals("File_Attribute_Show_Hide")) {
        toggleFileAttributes();
        return;
      } else if (com.equals("Music_Mode")) {
        toggleMusicMode();
        return;
      } else if (com.equals("Video_Mode")) {
        toggleVideoMode();
        return;
      } else if (com.equals("web27")) {
        reloadWebPages();
        return;
      } else if (com.equals("web28")) {
        saveWebPage();
        return;
      } else if (com.equals("web29")) {
        AppState.activity.renameHandler.clear(true);
        return;
      } else if (com.equals("web30")) {
        // Both web views stop loading, whichever pane is current.
        leftWebView.stopLoading();
        rightWebView.stopLoading();
        return;
      }
    } catch (Exception e) {
      AppState.player.report(e);
    }
  }
  /**
   * Lists the current folder again by sort, in the current direction (the other one when reverse).
   */
  @Override
  public void applySort(SortField sort, boolean reverse) {
    // showHidden != reverse acts as an exclusive or. With showHidden true, reverse true passes
    // false to openFile and reverse false passes true.
    openFile(getCurrentPath(), sort, showHidden != reverse, true, true, true);
  }
  public void toggleFileAttributes () {
    try {
      // The default is true, so the first toggle with nothing stored writes false. The relist uses
      // the adapter's sortField rather than sortKey.
      if (settings.getBoolean ("Show_File_Attribute", true) ) {
        settings.putBoolean ("Show_File_Attribute", false);
      } else {
        settings.putBoolean ("Show_File_Attribute", true);
      }
      settings.apply();
      openFile(getCurrentPath(), fileAdapter.sortField, showHidden, true,true, true);
    } catch (Exception e) {
      AppState.player.report(e);
    }
  }
  // #Music
  public boolean isMusicMode() {
    // Reads through MediaUtils, while toggleMusicMode reads the same key through
    // settings.getBoolean.
    return MediaUtils.getBooleanPrefValue("Music_Mode", false);
  }
  public boolean isVideoMode() {
    return MediaUtils.getBooleanPrefValue("Video_Mode", false);
  }
  /**
   * true shows both controlsLayout and musicButtonBar; false hides both.
   */
  public void setPanelVisible (boolean loadLayout) {
    if (!loadLayout) {
      controlsLayout.setVisibility(View.GONE);
      AppState.activity.musicButtonBar.setVisibility(View.GONE);
    } else {
      controlsLayout.setVisibility(View.VISIBLE);
      AppState.activity.musicButtonBar.setVisibility(View.VISIBLE);
    }
  }
  public void toggleMusicMode() {
    try {
      // setMusicMode already applies the settings; the apply below runs after it returns.
      if (settings.getBoolean("Music_Mode", false)) {
        setMusicMode(false);
      } else {
         setMusicMode(true);
      }
      settings.apply();
    } catch (Exception e) {
      AppState.player.report(e);
    }
  }
  public void resetSearch() {
    clearSearchMatches(true);
  }
  /**
   * Clears highlights in both web views and drops searchMatch. The field text is emptied only when
   * template is true, which is what resetSearch passes. The info label is always cleared, and both
   * controls are enabled again.
   */
  public void clearSearchMatches (boolean template) {
    leftWebView.clearMatches();
    rightWebView.clearMatches();
    searchMatch = null;
    if (template) {
      webSearchField.setText ("");
    }
    webSearchInfoLabel.setText ("");
    webSearchField.setEnabled(true);
    webSearchInfoLabel.setEnabled(true);
  }
  /**
   * State 0 hides all four views. State 1 shows the button bar and sideLine1. State 2 shows all
   * four. Any other value changes nothing and keeps layoutState as it was.
   */
  public void setLayoutState (int state) {
    if (state == 0) {
      controlsLayout.setVisibility(View.GONE);
      AppState.activity.musicButtonBar.setVisibility(View.GONE);
      AppState.activity.sideLine1.setVisibility(View.GONE);
      AppState.activity.sideLine2.setVisibility(View.GONE);
      layoutState = 0;
    } else if (state == 1) {
      controlsLayout.setVisibility(View.GONE);
      AppState.activity.musicButtonBar.setVisibility(View.VISIBLE);
      AppState.activity.sideLine1.setVisibility(View.VISIBLE);
      AppState.activity.sideLine2.setVisibility(View.GONE);
      layoutState = 1;
    } else if (state == 2) {
      controlsLayout.setVisibility(View.VISIBLE);
      AppState.activity.musicButtonBar.setVisibility(View.VISIBLE);
      AppState.activity.sideLine1.setVisibility(View.VISIBLE);
      AppState.activity.sideLine2.setVisibility(View.VISIBLE);
      layoutState = 2;
    }
  }
  public void setMusicMode(boolean loadLayout) {
    applyMusicMode(loadLayout,null);
  }
  /**
   * Off hides the panel, the toolbar and the three side lines, then stops the player service. On
   * shows them and starts the service with filePath, which is null when called through
   * setMusicMode, and 0. The Music_Mode flag is written before the views change, and
   * settings.apply runs at the end.
   */
  public void applyMusicMode(boolean loadLayout, String filePath) {
    try {
      if (!loadLayout) {
        setPanelVisible(false);
        settings.putBoolean("Music_Mode", false);  
        toolbar.setVisibility(View.GONE);
        AppState.activity.sideLine1.setVisibility(View.GONE);
        AppState.activity.sideLine2.setVisibility(View.GONE);
        AppState.activity.sideLine3.setVisibility(View.GONE);
        stopPlayer(PlayerService_OnCompletion.class);
      } else {
        setPanelVisible(true);
        settings.putBoolean("Music_Mode", true);
        toolbar.setVisibility(View.VISIBLE);
        AppState.activity.sideLine1.setVisibility(View.VISIBLE);
        AppState.activity.sideLine2.setVisibility(View.VISIBLE);
        AppState.activity.sideLine3.setVisibility(View.VISIBLE);
        startPlayer(PlayerService_OnCompletion.class, filePath, 0);
      }
      settings.apply();
    } catch (Exception e) {
      AppState.player.report(e);
    }
  }
  public void setVideoMode(boolean loadLayout) {
    applyVideoMode(loadLayout,false);
  }
  public void applyVideoMode(boolean loadLayout, boolean allowFullScreen) {
    try { 
      if (!loadLayout) {
        // The off path resets the player, shrinks it to 0 percent, and makes the media list
        // interactive again. It puts the status divider at half the screen width with a thumb
        // width of 0, then hides both video borders.
        AppState.activity.videoSpacer.setEnabled(false);
        videoPlayer.resetState();
        settings.putBoolean("Video_Mode", false);  
        videoPlayer.stopAndClear();
        videoPlayer.applySizePercent(0);
        AppState.mediaList.setInteractive(true);
        updateStatus(getScreenWidth()/2, true, 0);
        AppState.activity.landscapeVideoBorder.setVisibility(View.GONE);
        AppState.activity.portraitVideoBorder.setVisibility(View.GONE);
      } else { // if is on
        // The mode defaults to NORMAL. NORMAL sets the fast-forward speed to 5 and LOW sets it to
        // 1; any other stored value leaves the speed as it was.
        String method = MediaUtils.getStringPref("Use_FF_from_Keyframe_Mode" , "NORMAL");
        AppState.activity.videoPlayer.screenMode = method;
        if (AppState.activity.videoPlayer.screenMode.equals("NORMAL") ) {
          AppState.activity.videoPlayer.fastForwardSpeed = 5;
        } else if (AppState.activity.videoPlayer.screenMode.equals("LOW")) {
          AppState.activity.videoPlayer.fastForwardSpeed = 1;
        }
        settings.putBoolean("Video_Mode", true);
        int defaultLast = 40;
        // The last size is stored per orientation label and defaults to 40. A stored value of 0 or
        // less is replaced by 50.
        int lastWidth = MediaUtils.getIntPrefValue("Video_Last_Middle_Size_Percent_" + 
          ViewUtils.getOrientationLabel(), defaultLast);
        if (lastWidth <= 0) {
          lastWidth = 50; 
        }
        int result = videoPlayer.applySizePercent(lastWidth);
        // On a result of 0, the divider goes to the middle of the area right of the video. With a
        // width of 40 on a 1000 px screen, that area runs from 40 to 100, its middle is at 70, so
        // mid is 700 px and thumbWidth is 400 px.
        if (result == 0) {
          // divider goes halfway through the space right of the video
          double rightStart = 100.0 - lastWidth;
          double rightMid = rightStart / 2.0;
          double middlePoint = lastWidth + rightMid;
          double pixelPos = getScreenWidth() * middlePoint / 100.0;
          int mid = (int) pixelPos;
          double thumbWidthPixels = getScreenWidth() * lastWidth / 100.0;
          int thumbWidth = (int) thumbWidthPixels;
          updateStatus(mid, true, thumbWidth);
        }
        AppState.activity.videoPlayer.applyDefaultLayout();
        // Index 0 shows the landscape border and any other index the portrait one, so exactly one
        // border is visible.
        if (AppState.activity.videoPlayer.getNoIndex() == 0) {
          AppState.activity.landscapeVideoBorder.setVisibility(View.VISIBLE);
          AppState.activity.portraitVideoBorder.setVisibility(View.GONE);
        } else {
          AppState.activity.landscapeVideoBorder.setVisibility(View.GONE);
          AppState.activity.portraitVideoBorder.setVisibility(View.VISIBLE);
        }
        // setVideoMode passes false here, so the restore to full size runs only for callers that
        // pass true and have Video_Last_Size_Max stored.
        if (allowFullScreen) {
          boolean lastSize = MediaUtils.getBooleanPrefValue("Video_Last_Size_Max", false);
          if (lastSize) {
             AppState.activity.videoPlayer.applySizePercent(100);
          }
        }
      }
      settings.apply();
      AppState.mediaList.invalidate();
    } catch (Exception e) {
      AppState.player.report(e);
    }
  }
  /**
   * Swaps the panes. The right view's URL goes into container1 and the left view's into
   * container2. A view whose tracking flag is false leaves its target showing no content. For
   * example, a tracked left page and an untracked right one give an empty container1 and the left
   * URL in container2.
   */
  public void restoreBrowserPages() {
    try {
      String leftUrl = leftWebView.getUrl();
      boolean hasLeft = leftWebView.tracking;
      String rightUrl = rightWebView.getUrl();
      boolean hasRight = rightWebView.tracking;
      if (hasRight) {
        container1.loadUrlWithTitle(rightUrl, false);
      } else {
        container1.showNoContent();
      }
      if (hasLeft) {
        container2.loadUrlWithTitle(leftUrl, false);
      } else {
        container2.showNoContent();
      }
    } catch (Exception er) {
      AppState.player.reportWithTag(er, "");
    }
  }
  /**
   * The current state is read from settings under Video_Mode and flipped through setVideoMode. The
   * list is invalidated and the settings applied again after that call returns.
   */
  public void toggleVideoMode() {
    try {
      if (settings.getBoolean("Video_Mode", false)) {
        this.setVideoMode(false);
      } else {
        this.setVideoMode(true);
      }
      AppState.mediaList.invalidate();
      settings.apply();
    } catch (Exception e) {
      AppState.player.report(e);
    }
  }
}
