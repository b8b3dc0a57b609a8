/*
 * Extends the explorer activity with the back-key, menu-key, options-menu, battery and
 * custom-command handlers of the explorer screen. canGoBack walks a fixed priority list: floating
 * web window, popup panel, editor, video mode, manual, web mode, multi-select and volume view. The
 * first state that applies takes the press, often behind a confirm dialog, and only when none
 * applies does it call exitApp. Both operation menus are built as strings of "label,command"
 * entries joined by ",," and handed to an OptionDialog subclass that acts on the pick. State is
 * read both from this instance and from AppState.activity, so viewMode appears as two separate
 * fields.
 */
package myCom.Explorer999;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.ArrayList;

import myCommon.AppState;
import myCommon.Dialogs;
import myCommon.ConfirmDialog;
import myCommon.FileUtil;
import myCommon.Form.CChoice_Dialog;
import myCommon.MediaUtils;
import myCommon.OptionDialog;
import myCommon.SortField;
import myCommon.StorageHelper;

public class ExplorerMenuHandler extends ExplorerActivity2
{
	/**
	 * Compared against 1 (multi-select) and 2 in the handlers below; canGoBack resets it to 1 when
	 * leaving mode 2.
	 */
	public int viewMode;
	/**
	 * fileHintEnabled and buttonBarMode are flipped by menu picks; manualVisible is only read
	 * here, by canGoBack.
	 */
	boolean fileHintEnabled, manualVisible, buttonBarMode;
	/**
	 * May be null, in which case battery updates are dropped.
	 */
	public myCommon.widget.Label batteryLabel;
	/**
	 * Created up front so canGoBack can call isShowing without a null check.
	 */
	public android.widget.PopupWindow popupPanel = new android.widget.PopupWindow();

	/**
	 * Called from the confirm dialog that handleCustomPath shows for "wifi_status_change".
	 */
	public void enableWifi() {
		((android.net.wifi.WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).setWifiEnabled(true);
	}

	@Override
	public boolean canGoBack()
	{
		// True means the press was handled here; false is returned only after a web-pane back step
		// or exitApp. Any exception is shown and counts as handled.
		try {
			if(AppState.activity.hasWebView()){
				// A floating web window (display mode "3") outside multi-select is closed only
				// after the user confirms; the press is consumed either way.
				if( (AppState.activity.viewMode!=1)
						&&(AppState.activity.webPanel.displayMode=="3")
				)
				{
					Dialogs.warning("", "Close Float Window ?", AppState.activity, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							webPanel.close();
						}
					});
					return true;
				}
			}
			if(popupPanel.isShowing()){
				popupPanel.dismiss();
				return true;
			}
			// An unmodified editor closes at once and a modified one asks first. If closing
			// throws, the error is shown and the checks below still run.
			if( editorPane.hasSize() ){
				try {
					if(!editorPane.modified){
						editorPane.closeEditor();
					}
					else{
						Dialogs.option(
								"Close Editor ?", "Document Modified.", hostActivity, true,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										try {
											editorPane.closeEditor();
										}
										catch(Exception e){
											Dialogs.logError("", AppState.player.getErrorText(e));
										}
									}
								}
						);
					}
					return true;
				} catch (Exception e) {
					Dialogs.showError(AppState.player.getErrorText(e));
				}
			}
			if(isVideoMode()){
				// A maximized video is restored first, so the exit prompt only appears once it is
				// back to normal size.
				if(videoPlayer.isMaximized()) {
					videoPlayer.maxButton.performClick();
					return true;
				}
				Dialogs.showYesNo(
						"", "Exit Video Mode ?", AppState.activity,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									setVideoMode(false);
								}
								catch(Exception e){
									Dialogs.logError("", AppState.player.getErrorText(e));
								}
							}
						},null
				);
				return true;
			}
			if(manualVisible){
				// Touch on the media list is turned off while the end-of-manual prompt is up.
				AppState.mediaList.setTouchEnabled(false);
				Dialogs.option(
						this.getString(R.string.End_Manual_Confirm),
						"", this.hostActivity, true,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									AppState.activity.setFullscreen(false);
									getBorderPosition();
									AppState.mediaList.setPanelWidth(getScreenWidth()*0.5);
								}
								catch(Exception e){
									Dialogs.logError("", AppState.player.getErrorText(e));
								}
							}
						}
				);
				return true;
			}
			// In web mode, multi-select is left first. Otherwise the pane navigates back and false
			// lets the caller carry on.
			if( (AppState.activity.isWebMode()) && (viewMode!=2) ){
				if(AppState.activity.viewMode==1){
					exitMultiSelect();
					return true;
				}
				currentPane.goBack();
				return false;
			}
			if(AppState.activity.viewMode==1){
				exitMultiSelect();
				return true;
			}
			// Leaving mode 2 restores volume level 1, sets this instance's viewMode to 1 and turns
			// media-list touch back on.
			if(AppState.activity.viewMode==2){
				setVolume(1);
				viewMode = 1;
				AppState.mediaList.setTouchEnabled(true);
				return true;
			}
			exitApp(true);
			return false;
		} catch (Exception e) {
			Dialogs.showError(AppState.player.getErrorText(e));
			return true;
		}
	}


	@Override
	public void showExitConfirm()
	{
		// Acts only in web mode; elsewhere the call does nothing.
		if(AppState.activity.isWebMode()){
			currentPane.goBack();
		}
	}

	@Override
	public void onBatteryLevel(final int level)
	{
		// For a level of 57 the label reads " Bat[57]".
		TextView label = batteryLabel;
		if(label!=null){
			label.setText(" Bat[" + String.valueOf(level) + "]");
		}
	}



    public void exitMultiSelect()
    {
        // In multi-select mode the user confirms first, and the dialog then sets volume 0 on this
        // instance, shows the current path and sets volume 0 on AppState.activity. Otherwise only
        // the last step runs.
        if(AppState.mediaList.multiSelectMode){
            Dialogs.option(
                    this.getString(R.string.Multi_Select_Mode),
                    this.getString(R.string.Quit_Multi_Select_Confirm),
                    this.hostActivity, true,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        try {
							setVolume(0);
							isVisibleFor(AppState.activity.getCurrentPath());
                            AppState.activity.setVolume(0);
                        }
                        catch(Exception e){
                            Dialogs.showError(AppState.player.getErrorText(e));
                        }
                        }
                    }
            );
        }
        else{
            try {
				AppState.activity.setVolume(0);
			} catch (Exception e) {
				Dialogs.showError(AppState.player.getErrorText(e));
			}
		}
    }


	@Override
	public boolean shouldHandleBackKey()
	{
		// Builds and shows the operation menu and returns true on every path, exceptions included.
		// A checkable adapter, viewMode 2, or a non-web view not opened from the explorer history
		// all stop it before the menu is built.
		try {
			if(AppState.activity.fileAdapter.checkable){
				Dialogs.toastWithDuration(
						this.getString(R.string.Menu_disabled_for_Multi_Selection), true
				);
				return true;
			}
			else if( (AppState.activity.viewMode==2) ){
				return true;
			}
			else if( (!AppState.activity.isWebMode())  &&
					(historySource!= myCom.Explorer999.HistorySource.EXPLORER)  ){
				return true;
			}
			else {
				String menuItems;
				// Each label names the state a pick switches to, so a stored true yields "Off".
				String musicModeItem = (prefs.getBoolean("Music_Mode", false) ? "Music Mode: Off" : "Music Mode: ON");
				String videoModeItem = (prefs.getBoolean("Video_Mode", false) ? "Video Mode: Off" : "Video Mode: ON");
				// The stored value defaults to showAddressBar, and false shows "ON".
				String useSaveDialogItem = (!MediaUtils.getBooleanPrefValue("Use_Save_Dialog", showAddressBar)
						? "Use Picture-Save Dialog: ON" : "Use Picture-Save Dialog: Off");
				String m1 = "";
				String m2 = "";
				// With no current pane the full file-manager list is used, and the drive-root
				// entry appears only while AppState.isRunning is set.
				if (currentPane == null) {
					menuItems = m1 + getString(R.string.Search_Site) + ",web21,,"
							+ getString(R.string.Create_New) + ",Create_New,,"
							+ getString(R.string.Go_to_Home_Folder) + ",13,,"
							+ (AppState.isRunning ?
							getString(R.string.Go_Inner_Storage_Root) + ",Go_to_Drive_Root,," : "")
							+ getString(R.string.File_Search_in_Whole_Storage) + ",File_Search_in_Whole_Storage,,"
							+ getString(R.string.Taking_Screenshot) + ",91_Taking_Screenshot,,"
							+ getString(R.string.Make_Thumbnail_For_Movie) + ",Make_Thumbnail_For_Movie,,"
							+ getString(R.string.File_Attribute_Show_Hide) + ",File_Attribute_Show_Hide,,"
							+ getString(R.string.File_History) + ",File_History,,"
							+ musicModeItem + ",Music_Mode,,"
							+ videoModeItem + ",Video_Mode,,"
							+ getString(R.string.Preference) + ",100,,"
							+ getString(R.string.Manual) + ",Manual,,"
							+ getString(R.string.End) + ",99,,";
				}
				else {
					m1 = getString(R.string.Search_Site) + ",web21,,"
							+ getString(R.string.Create_New) + ",Create_New,,"
							+ getString(R.string.File_Search_in_Whole_Storage) + ",File_Search_in_Whole_Storage,,";
					// Ends with ",99" and no trailing ",," because End is always the last entry.
					m2 = useSaveDialogItem + ",Use_Save_Dialog,,"
							+ getString(R.string.Open_URL) + ",web28,,"
							+ getString(R.string.File_History) + ",File_History,,"
							+ musicModeItem + ",Music_Mode,,"
							+ videoModeItem + ",Video_Mode,,"
							+ getString(R.string.File_Attribute_Show_Hide) + ",File_Attribute_Show_Hide,,"
							+ getString(R.string.Preference) + ",100,,"
							+ getString(R.string.Manual) + ",Manual,,"
							+ getString(R.string.End) + ",99";
					// The pane's tracking flag gates the bookmark, capture, copy-URL and search
					// entries.
					boolean network = currentPane.tracking;
					if (currentPane == webPane) {
						if (webPanel.isContentShown()) {
							// With page content shown, the full web set is offered, and Save in
							// HTML only below API 21. Without content, only portion capture and
							// screenshot remain.
							menuItems = m1 + (network ? getString(R.string.Create_Bookmark) + ",web22,," : "")
									+ (network ? getString(R.string.Site_Captured_Whole) + ",web23,," : "")
									+ (network ? getString(R.string.Site_Captured_Portion) + ",web24,," : "")
									+ getString(R.string.Taking_Screenshot) + ",91_Taking_Screenshot,,"
									+ (network && (Build.VERSION.SDK_INT < 21) ? getString(R.string.Save_in_Html) + ",web25,," : "")
									+ (network ? getString(R.string.Copy_URL) + ",web27,," : "")
									+ m2;
						} else {
							menuItems = m1 + (network ? getString(R.string.Site_Captured_Portion) + ",web24,," : "") +
									getString(R.string.Taking_Screenshot) + ",91_Taking_Screenshot,,"
									+ m2;
						}
					} else {
						menuItems = m1 + (network ? getString(R.string.Create_Bookmark) + ",web22,," : "")
								+ (network ? getString(R.string.Site_Captured_Whole) + ",web23,," : "")
								+ (
								network ? getString(R.string.Site_Captured_Portion) + ",web24,," : "")
								+ getString(R.string.Taking_Screenshot) + ",91_Taking_Screenshot,,"
								+ (network && (Build.VERSION.SDK_INT < 21) ? getString(R.string.Save_in_Html) + ",web25,," : "")
								+ (network ? getString(R.string.Search_in_Page) + ",Search_in_Page,," : "")
								+ (network ? getString(R.string.Copy_URL) + ",web27,," : "")
								+ m2;
					}
				}

				// The CommandHandler receives the chosen command id from the menu string.
				OptionDialog customDialog = new CommandHandler();
				customDialog.setup("Operation Menu", menuItems);
				customDialog.show3();
				return true;
			}
		}catch(Exception e){
			Dialogs.showError(e.getMessage());
			return true;
		}
	}


	@Override
	public void onMenuKeyAction()
	{
		try {
			// No menu is shown in view mode 2.
			if(AppState.activity.viewMode==2){
				return;
			}

			String m0;
			// The grip-centering entry appears only when the border is past 93% of the width. For
			// a width of 1000, a border at 940 qualifies because 940 > 930.
			if(getBorderPosition()>getScreenWidth()*0.93){
				m0=new StringBuilder().append(this.getString(R.string.Center_Grip_Ball)).append(",Center_Grip_Ball,,").toString();
			}
			else{
				m0="";
			}

			String m1;
			String m2;
			if(MediaUtils.getBooleanPrefValue("Web_Side_by_Side_Mode", false)) {
				m1 = this.getString(R.string.Change_Browser) + ",Swap_Browser,,";
				int arrayStyle;
				// Orientation 1 reads the portrait setting (default 1) and any other reads the
				// landscape one (default 0). A style of 0 offers the vertical query layout, any
				// other value the horizontal one.
				if (getOrientation() == 1) {
					arrayStyle = prefs.getInt("Browser_Array_dire_Portrait", 1);
				} else {
					arrayStyle = prefs.getInt("Browser_Array_dire_Landscape", 0);
				}
				if (arrayStyle == 0) {
					m2 = this.getString(R.string.Query_Array_V) + ",Query_Array_V,,";
				} else {
					m2 = this.getString(R.string.Query_Array_H) + ",Query_Array_H,,";
				}
			}
			else{
				m1="";
				m2="";
			}

			OptionDialog customDialog;
			// Outside web mode the menu holds only m0, so it can be empty.
			if( (AppState.activity.isWebMode()) && (viewMode!=2) ) {
				String menuItems = this.getString(R.string.Search_in_Page) + ",Search_in_Page,,"
						+ m1
						+ m2
						+ m0;
				customDialog = new MenuActionHandler();
				customDialog.setup(this.getString(R.string.Operation_Menu_Web), menuItems);
			}
			else{
				customDialog=new MenuActionHandler();
                customDialog.setup(this.getString(R.string.Operation_Menu_Web), "" + m0);
			}
			customDialog.show3();
		}catch(Exception e){
			Dialogs.showError(e.getMessage());
		}
	}

	
	/**
	 * メニュー選択時の処理
	 */
	@Override
	public boolean onMenuItemPicked(MenuItem item)
	{
		// Dispatches on the item title through isMenuItemTitle and returns true for every item.
		// Errors are shown rather than passed on.
		try {
			if (isMenuItemTitle(item, "RECENT")) {
				// With an empty history only a toast is shown and no chooser starts.
				if (fileHistory.items.size() == 0) {

					Dialogs.showToast(this.getString(R.string.No_History));
					return true;
				}
				final Intent courseChooserIntent = new Intent(this, CChoice_Dialog.class);
				final Bundle b = new Bundle();
				// The history list goes in a bundle under "recent", itself stored under "000", and
				// the result comes back with request code 2.
				b.putStringArrayList("recent", (ArrayList<String>) fileHistory.items);
				courseChooserIntent.putExtra("000", b);
				startActivityForResult(courseChooserIntent, 2);
			}
			else if (isMenuItemTitle(item, "Capture_Dir")) {
			}
			else if (isMenuItemTitle(item, "FileHint")) {
				String message;
				if (fileHintEnabled == true) {
					fileHintEnabled = false;

					message = "File Hint Stopped";
				} else {
					fileHintEnabled = true;

					message = "File Hint Start..";
				}
                    Dialogs.showToast(message);
			}
			else if (isMenuItemTitle(item, "Thumbnail")) {
			}
			else if (isMenuItemTitle(item, "Sort_Size")) {
				applySort(SortField.SIZE, false);
			}
			else if (isMenuItemTitle(item, "Sort_Date")) {
				applySort(SortField.DATE, false);
			}
			else if (isMenuItemTitle(item, "Thumbnail_Size")) {
				// Switches between the small and large thumbnail size and gap, then reopens the
				// current path so the list lays out again.
				if (fileAdapter.thumbSize == fileAdapter.smallSize) {
					fileAdapter.thumbSize = fileAdapter.largeSize;
					fileAdapter.gap = fileAdapter.largeGap;
					openFile(getCurrentPath(), sortKey, showHidden, true, true, true);
				} else {
					fileAdapter.thumbSize = fileAdapter.smallSize;
					fileAdapter.gap = fileAdapter.smallGap;
					openFile(getCurrentPath(), sortKey, showHidden, true, true, true);
				}
			}
			else if (isMenuItemTitle(item, "Thumb_Size_SP")) {
				// With a multiple of 2 the thumbnail is twice the small size, and the gap is
				// always three small gaps.
				fileAdapter.thumbSize = fileAdapter.smallSize * thumbnailSizeMultiple;
				fileAdapter.gap = fileAdapter.smallGap * 3;
				openFile(getCurrentPath(), sortKey, showHidden, true, true, true);
			}
			else if (isMenuItemTitle(item, "Reload")) {
				currentPane.reload();
			}
			else if (isMenuItemTitle(item, "Web_Ctrl_Clear")) {
			}
			else if (isMenuItemTitle(item, "Button Bar")) {
				// The flag is flipped first and the new value is passed to setFullscreen.
				setFullscreen(buttonBarMode = !buttonBarMode);
			}
			else if (isMenuItemTitle(item, "Dir_1")) {
				// Opens the folder at AppState.pendingDelete.path sorted by name, with hidden
				// files off.
				openFile(AppState.pendingDelete.path, SortField.NAME, false, true, true, false);
			}
			else if (isMenuItemTitle(item, "End")) {
				confirmExit();
			}else if (isMenuItemTitle(item, "Search")) {
				// Falls back to homeUrl when no search site is stored.
				String query = prefs.getString("Search_Site_URL", homeUrl);
				openUrl(query);
			}else if (isMenuItemTitle(item, "Home")) {
				setDisplayMode(myCom.Explorer999.HistorySource.EXPLORER);
				isVisibleFor(AppState.pendingDelete.homeDir);
			}
		} catch (Exception e) {
			Dialogs.showError(AppState.player.getErrorText(e));
		}
		return true;
	}
	
		
	@Override
    public boolean isVolumeKeyHandled()
    {
		try {
			// Same toggle as the "Button Bar" menu item, and every volume key press is reported as
			// handled.
			setFullscreen(buttonBarMode = !buttonBarMode);
			return true;
		}
		catch(Exception e){
			AppState.player.rethrow(e);
			// Ends the catch branch so no return value is needed. If rethrow ever returns, this
			// raises a NullPointerException.
			throw null;
		}
   }


	@Override
	public boolean handleCustomPath(final String title, final String path)
	{
		// Returns true only for a found directory, a resolved link, or a caught exception. Every
		// other title, known or not, returns false.
		try {
			if (title.equals("directory")) {
				if (FileUtil.fileExists(path)) {
					isVisibleFor(path);
				} else {
					showMessage(ConfirmDialog.TYPE_ERROR, "ERROR", "Not found: " + path);
					return false;
				}
				return true;
			} else if (title.toUpperCase().equals("ACTHDLER")) {
				if (path.toUpperCase().equals("SCREENSHOT_TO_HERE")) {
				}
			} else if (title.equals("Lv_Files_Refresh")) {
				fileList.applyAdapter(fileAdapter, true);
			} else if (title.equals("URL")) {
				AppState.selectedIndex = 1;
				openUrl(path);
			} else if (title.equals("follnk")) {
				// The link target is resolved to an existing path, and a null result reports the
				// original path as missing.
				String path2 = StorageHelper.resolveExistingPath(FileUtil.readLink(path, false));
				if (path2 == null) {
					showMessage(ConfirmDialog.TYPE_ERROR, "ERROR", "Not found: " + path);
					return false;
				}
				isVisibleFor(path2);
				return true;
			} else if (title.equals("wifi_status_change")) {
				// Confirming calls enableWifi on the host activity, which must be an
				// ExplorerActivity for the cast to succeed.
				final ConfirmDialog d = new ConfirmDialog() {
					@Override
					public void onPositive() {
						((ExplorerActivity) hostActivity).enableWifi();
					}
				};
				d.setup(ConfirmDialog.TYPE_CONFIRM, "",
						"Wifiが起動していません。起動しますか?",
						"OK", "CANCEL", "");
				d.show();
			} else if (title.equals("wifi_check")) {
			} else if (title.equals("Thumbnail_Create_Stop")) {
				fileListTask.stop();
			} else if (title.equals("Thumbnail_Create_Start")) {
				// The path holds two comma-separated integers; "10,40" passes 10 and 40 with the
				// adapter's items. Fewer than two parts throws, and the error is shown through the
				// catch below.
				String[] arr = path.split(",");
				fileListTask.start3(fileAdapter.items, Integer.valueOf(arr[0]), Integer.valueOf(arr[1]));
			}
		} catch (Exception e) {
			Dialogs.showError(AppState.player.getErrorText(e));
			return true;
		}
		return false;
	}

}
