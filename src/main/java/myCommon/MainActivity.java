/*
 * Base activity for the explorer screen. The constructor publishes the instance through AppState,
 * then onCreate sets display scales, the log, the settings store, the drive list and the view tree
 * in that order, since later steps read what earlier ones set. Hardware keys pass through
 * dispatchKeyEvent, which records whether Back, Menu or Search is held, and onKeyDown and onKeyUp
 * act on that record. The options menu is a fixed pool of placeholder items that a subclass titles
 * on each showing. Settings are saved on pause, exit and destroy; many methods are empty hooks for
 * a subclass.
 */
package myCommon;

import androidx.documentfile.provider.DocumentFile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myCom.Explorer999.ExplorerActivity;
import myCom.Explorer999.R;

import myCommon.settings.ColorPickerLayout;
import myCommon.settings.MyLayout;
import myCommon.settings.RelativeContainer;
import myCommon.settings.SearchPanel;
import myCommon.settings.VideoPlayerView;
import myCommon.widget.EditField;

public class MainActivity extends OrientationActivity implements SurfaceHolder.Callback {
	public FrameLayout contentFrame;
	MediaPlayer mediaPlayer;
	public VideoPlayerView videoPlayer;
	public ColorPickerLayout colorSelectPane;
	public Handler uiHandler;
	/**
	 * Once onResume registers it, any action other than ACTION_BATTERY_CHANGED, or a missing level
	 * extra, passes 0 to onBatteryLevel.
	 */
	public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent arg1) {
			int oldBatteryLevel = 0;
			String action = arg1.getAction();

			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				oldBatteryLevel = arg1.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			}
			onBatteryLevel(oldBatteryLevel);
		}
	};
	SurfaceView surfaceView = null;
	SurfaceHolder surfaceHolder = null;

	/**
	 * Runs before onCreate; because of the cast, the instance must be an ExplorerActivity or
	 * construction throws ClassCastException. Both Handlers bind to the looper of the constructing
	 * thread.
	 */
	public MainActivity() {
		AppState.appContext = this;
		AppState.activity = (ExplorerActivity) this;
		hostActivity = this;

		mainHandler = new Handler();
		delayHandler = new Handler();
	}

	public void onBatteryLevel(int oldBatteryLevel) { }

	/**
	 * Positive goes through confirmExit to a second question from exitApp(true); negative calls
	 * exitApp(false), which saves and exits without asking again.
	 */
	public void showExitConfirm()
	{
		class ExitConfirmDialog extends ConfirmDialog {

			@Override
			public void onPositive() {
				confirmExit();
			}

			@Override
			public void onNegative() {
				exitApp(false);
			}
		}
		ConfirmDialog Dlg = new ExitConfirmDialog();
		Dlg.setup(ConfirmDialog.TYPE_WARNING, "", "Exit_with_Confirm?", "OK", "SC_Adjust", "");
		Dlg.show2();
	}

    /**
     * Returns null here. loadDrives reaches this and getPageMap only once isHandledPath is
     * overridden to return true, and then puts into the returned map, so these three overrides
     * belong together.
     */
    public DocumentFile createFileHandler(String rawPath)
    { 
    	return null;
    }
    public void setDeviceModel(String model)
    {}
    public void confirmExit()
    { 
    	 exitApp(true);
    }
    public void Set_Main(View v)
    {
    	this.setContentView(v);
    }
    /**
     * With askConfirm, the process ends only if the option dialog's listener runs and the save
     * succeeds; a failed save shows an error report and the app stays open. Without it, a failed
     * save is only logged and System.exit runs anyway.
     */
    public void exitApp(boolean askConfirm) {
        if (askConfirm ){
			Dialogs.showOptionDialog(
					getString(R.string.End_Confirm), "", hostActivity,true , new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								MainActivity.this.settings.save();
						    	System.exit(-1);
							} catch (Exception e) {
								Dialogs.showError(AppState.player.buildReport(e));
							}					
						}
					});
        }  else{
			try {
				settings.save();
			} catch (Exception e2) {
				AppLog.log("error", MediaUtils.getCurrentCallerName()
						+ "():m_Setting.Store() fail");
			}
			System.exit(-1);
		}
    }
   
	public Map<String, DocumentFile> getPageMap(int pagePos)
	{
		return null;
	}  
  	public  int findDriveIndex(String findName)
  	{
  		 return -1;
  	}

	public EditField getDefaultTheme()
	{
		return rootView.inputField;
	}
	/**
	 * The first call's result is dropped; a /storage/ entry counts as a volume when countDigits
	 * gives at least 2 and the name is longer than 4 characters.
	 */
	public boolean isStorageName(String name) {
		StringUtil.countDigits(name);
		if (StringUtil.countDigits(name) >= 2 && name.length() > 4) {
			return true;
		}
		return false;
	}
	public boolean shouldHandleBackKey()
	{
		return false;
	}
	public void onMenuKeyAction() { }
	/**
	 * Turns the long-press Menu action in onKeyDown on or off.
	 */
	public void setPendingMenu(boolean set) {
		menuWarning = set;
	}
	/**
	 * Any exception while reading the title, such as a null title, gives false.
	 */
	public boolean isMenuItemTitle(MenuItem item, String find) {
		try {if (item.getTitle().equals(find))return true;  } catch (Exception e) { }
		
		return false;
	}

	public void onInitExtra(Bundle savedInstanceState) { }

	/**
	 * Only ACTION_DOWN events are examined; the flags set here tell onKeyDown and onKeyUp whether
	 * the key is auto-repeating, that is, held.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
        if (event.getAction() != KeyEvent.ACTION_DOWN ) { 
        	return super.dispatchKeyEvent(event);
        }
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:{
        	if (event.getRepeatCount() > 0) 		backPressed=true;
        	else backPressed=false;
        	// Back also records the repeat state of the menu key
        }
        // Back falls into this case too. A repeated event is dispatched and reported handled; a
        // first press breaks out to the dispatch below, whose own result is dropped in favour of
        // false.
        case KeyEvent.KEYCODE_MENU:{
        	if (event.getRepeatCount() > 0) {
        		menuPressed=true;
        		super.dispatchKeyEvent(event);
        		return true;
        	}
        	menuPressed=false;
        	break;
        }
        // Search is reported handled after dispatch whether held or not.
        case KeyEvent.KEYCODE_SEARCH:{
        	if (event.getRepeatCount() > 0) 		searchPressed=true;
        	else searchPressed=false;
        	super.dispatchKeyEvent(event);
        	return true;
         }
        default:{
        	return super.dispatchKeyEvent(event);
        }
        }
        super.dispatchKeyEvent(event);
        return false;
    }
	public boolean onMenuItemPicked(MenuItem item) { return true; }
	/**
	 * Fills settings.items with drives and settings.maps with one empty DocumentFile map per drive
	 * at the same index. Roots come from StorageHelper plus the /storage/ entries that pass
	 * isStorageName, with duplicates skipped; if /storage/ cannot be listed, the exception goes to
	 * logAndRethrow in the catch.
	 */
	public void loadDrives() {
		try {
            int selectedIndex = 0;
            List<String> resolvedRoots = StorageHelper.getStorageRootPaths(false);
            File sdDir = new File("/storage/");
            sdDir.list();
            File[] sdDirs = sdDir.listFiles();
            for (int i = 0; i < sdDirs.length; i++) {
                if (isStorageName(sdDirs[i].getName())) {
                    String sdName = "/storage/" + sdDirs[i].getName();
                    if (!resolvedRoots.contains(sdName)) {
                        resolvedRoots.add(sdName);
                    }
                }
            }

            List<FileItem> savedDrives = settings.items;
            // The saved list is kept only when the app's files path in AppState.lastError contains
            // the first saved drive path, e.g. "/storage/emulated/0" inside
            // "/storage/emulated/0/Android/data/.../files". Saved drives stay selected only if
            // they are still among the roots, and new roots are appended as selected.
            if (savedDrives.size() != 0 && AppState.lastError.indexOf(savedDrives.get(0).path) >= 0) {
                for (int i = 0; i < savedDrives.size(); i++) {
                    savedDrives.get(i).selected = resolvedRoots.contains(savedDrives.get(i).path);
                }
                List<String> previousPaths = new ArrayList<String>();
                for (int i = 0; i < savedDrives.size(); i++) {
                    previousPaths.add(savedDrives.get(i).path);
                }
                for (int i = 0; i < resolvedRoots.size(); i++) {
                    if (!previousPaths.contains(resolvedRoots.get(i))) {
                        savedDrives.add(new FileItem(resolvedRoots.get(i), resolvedRoots.get(i), null, null, true));
                    }
                }
            } else {
                // Otherwise the list is rebuilt: below KitKat only the first root, shown as "/",
                // and from KitKat on every root.
                savedDrives.clear();
                if (StorageHelper.isBelowKitKat()) {
                    savedDrives.add(new FileItem(resolvedRoots.get(0), "/", null, null, true));
                } else {
                    for (int i = 0; i < resolvedRoots.size(); i++) {
                        savedDrives.add(new FileItem(resolvedRoots.get(i), resolvedRoots.get(i), null, null, true));
                    }
                }
            }

            // Below KitKat a drive_root_path file holding the first drive's path is written inside
            // that drive.
            if (StorageHelper.isBelowKitKat()) {
                AppState.useRootPath = true;
                FileUtil.writeText((savedDrives.get(0).path) + "/drive_root_path", savedDrives.get(0).path);
            }

            settings.maps.clear();
            for (int i = 0; i < savedDrives.size(); i++) {
                settings.maps.add(new HashMap<String, DocumentFile>());
            }
            settings.save();
            for (int i = 0; i < savedDrives.size(); i++) {
                FileItem item = savedDrives.get(i);
                if (item.selected) {
                    // The first drive skips this check. For any other drive, a non-null errorText
                    // either becomes a DocumentFile stored under the drive path with state 2, when
                    // isHandledPath accepts it, or reset() returns the drive to its own path with
                    // state 0.
                    if (i != 0) {
                        if (item.errorText != null) {
                            if (isHandledPath(item.path, item.errorText)) {
                                DocumentFile createdFile = createFileHandler(item.errorText);
                                Map<String, DocumentFile> pageMap = getPageMap(i);
                                pageMap.put(item.path, createdFile);
                                item.state = 2;
                            } else {
                                item.reset();
                            }
                        } else {
                            item.state = 0;
                        }
                    }

                    if (StorageHelper.isBelowKitKat()) {
                        item.displayPath = "/";
                    } else {
                        item.displayPath = item.path;
                    }

                    // From KitKat on, setResolvedPath and setPendingPath hand the call to
                    // logAndRethrow unless the path contains the drive path, so each fallback here
                    // uses the drive path itself, or "/" below KitKat, where no such check runs.
                    if (item.resolvedPath == null || !FileUtil.fileExists(item.resolvedPath)
                            || (item.resolvedPath.indexOf(item.path) < 0)) {
                        if (StorageHelper.isBelowKitKat()) {
                            item.setResolvedPath("/");
                        } else {
                            item.setResolvedPath(item.path);
                        }
                    } else {
                        if (!StorageHelper.isBelowKitKat()) {
                            if (item.resolvedPath.indexOf(item.path) < 0) {
                                item.setResolvedPath(item.path);
                            }
                        }
                        // A resolvedPath other than the saved rootPath is handled per version.
                        // Below KitKat, rootPath is cleared unless the path is "/". From KitKat
                        // on, resolvedPath goes back to the drive path and rootPath is cleared.
                        if (StorageHelper.isBelowKitKat()) {
                            if (!item.resolvedPath.equals(item.rootPath)) {
                                if (!item.resolvedPath.equals("/")) {
                                    item.rootPath = null;
                                    item.resolvedPath.equals("/");
                                }
                            }
                        } else {
                            if (!item.resolvedPath.equals(item.rootPath)) {
                                if (!item.resolvedPath.equals(item.path)) {
                                    item.rootPath = null;
                                    item.resolvedPath = item.path;
                                }
                            }
                        }
                    }

                    // A missing or vanished pendingPath falls back to the app files path for the
                    // first drive and to the drive path for the others; the same fallback applies
                    // when it no longer contains displayPath.
                    if (item.pendingPath == null || !FileUtil.fileExists(item.pendingPath)) {
                        String storedPendingPath;
                        if (i == 0) {
                            storedPendingPath = AppState.lastError;
                        } else {
                            storedPendingPath = item.path;
                        }
                        item.setPendingPath(storedPendingPath);
                    } else {
                        if (!StorageHelper.isBelowKitKat() && (item.pendingPath.indexOf(item.path) < 0)) {
                            item.setResolvedPath(item.path);
                        }
                        if (item.pendingPath.indexOf(item.displayPath) < 0) {
                            item.setPendingPath(i == 0 ? AppState.lastError : item.path);
                        }
                    }

                    // A rootPath is kept only while it exists and lies under displayPath.
                    if (item.rootPath != null) {
                        if (!FileUtil.fileExists(item.rootPath) || (item.rootPath.indexOf(item.displayPath) < 0)) {
                            item.rootPath = null;
                        }
                    }
                }
            }

            // Below KitKat the first drive is always chosen. Otherwise the drive named by
            // Last_Drive_Name is chosen when findDriveIndex finds it, which the default here,
            // always -1, never does.
            if (!StorageHelper.isBelowKitKat()) {
                String lastDrive = settings.getString("Last_Drive_Name", "");
                if (!lastDrive.equals("")) {
                    int lastIndex = findDriveIndex(lastDrive);
                    if (lastIndex != -1) {
                        selectedIndex = lastIndex;
                    }
                }
            }
            onDriveSelected(selectedIndex);
        } catch (Exception e2) {
            AppState.player.logAndRethrow(e2);
        }

	}
	public void onDriveSelected(int index)
	{
	}
	/**
	 * Right edge of the explorer pane; onDestroy saves it as Border_Posi_px.
	 */
	public int getBorderPosition() {
		return ViewUtils.getRelativeRect(AppState.explorerPane).right;
	}
	
	public boolean isSpecialPath(String path)
	{
		return false;
	}

	/**
	 * Menu, Back and Search are always consumed. On a held key's first repeat, with its warning
	 * flag set, the action runs once; the shared backPending flag then blocks later repeats until
	 * a fresh press clears it. E.g. holding Menu: the first down clears backPending, repeat 1 runs
	 * the action, and repeats 2 and up do nothing. In single mode the two swap: held Menu asks to
	 * exit, held Back calls onMenuKeyAction.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU ){
			if (menuPressed) {
				if (!backPending && menuWarning) {
					if(isSingleMode)	showExitConfirm();
					else onMenuKeyAction();
				}
				backPending=true;
				return true;
			}
			backPending=false;
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK ){ 
			if (backPressed) {
				if (!backPending && backWarning) {
					if(isSingleMode) 	onMenuKeyAction();
					else 	showExitConfirm();
				}
				backPending=true;
				return true;
			}
			backPending=false;
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_SEARCH){
			if (searchPressed) {
				if (!backPending && searchWarning) {
					showCancelDialog();
				}
				backPending=true;
				return true;
			}
			backPending=false;
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	public boolean canGoBack() {
		return true;
	}
	public boolean isHandledPath(String path,String cmd)
	{
		return false;
	}
	 /**
	  * The release that ends a long press returns at once, true for Menu and false for Back and
	  * Search, since onKeyDown already acted. Any other key is reported handled without reaching
	  * super.onKeyUp, and an exception shows an error report and also returns true.
	  */
	 @Override
	 public boolean onKeyUp(int keyCode, KeyEvent event) {
		 try{
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				if (menuPressed) {
					return true;
				}	
				// In single mode a short Menu press runs the exit callbacks and closes open views,
				// which Back does in the other mode; either way the result is !backEnabled.
				if (isSingleMode) {
					this.exitHandler.runAll(); 
					if (this.backHandler.closeAll()) {
						return !this.backEnabled;
					}
					this.canGoBack();
					return !this.backEnabled;
				}
				shouldHandleBackKey();
				return !this.backEnabled;
			}else if (keyCode == KeyEvent.KEYCODE_BACK) {
				
				if (backPressed) {
					return false;
				}
				if (isSingleMode) {
					return shouldHandleBackKey();
				}
				// exitHandler's callbacks run before backHandler.closeAll; if anything was closed
				// the result is !backEnabled, otherwise canGoBack decides, true by default.
				this.exitHandler.runAll();
				if (this.backHandler.closeAll()) { 
					return !this.backEnabled;
				}
				return this.canGoBack();
			}
			else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			
				if (searchPressed) {
					return false;
				}
				return isVolumeKeyHandled();
			}
			
			return true;
			}
			catch (Exception e) {
				Dialogs.showError(AppState.player.buildReport(e));	
				return true;
			}
	 }
	 public boolean isVolumeKeyHandled()
	 {
		 return false;
	 }
	 /**
	  * Only the positive button has an action; Cancel just closes the dialog.
	  */
	 public void showCancelDialog()
	 {
		 class CancelDialog extends ConfirmDialog{
				@Override
				public void onPositive() { 
					confirmExit();
				} 
		 }
		 ConfirmDialog dlgSC_CANCEL = new CancelDialog();
		 dlgSC_CANCEL.setup(ConfirmDialog.TYPE_WARNING,"", "Exit_with_Confirm?", "OK", getString(R.string.Cancel_upper), "");
		 dlgSC_CANCEL.show2();
     }
	
	/**
	 * Final, so subclasses use onMenuItemPicked, whose result is ignored.
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		onMenuItemPicked(item);
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onPause() {
		// The subclass hook runs before the platform pause and the save after it; a failed save is
		// only logged.
		onPauseHook();
		super.onPause();
		try {
			settings.save();
		} catch (Exception e) {
			AppLog.log("error", MediaUtils.getCurrentCallerName()
					+ "():m_Setting.Store() fail");
		}
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		// Each item is blanked with the off indicator icon before onPrepareMenu titles the ones it
		// needs, and items left untitled are hidden. This needs at least maxMenuItems items, which
		// addMenuItems adds; setMenuItemTitleIcon takes a 1-based index.
		for (int i=1; i <= maxMenuItems; i++) {
			setMenuItemTitleIcon(menu,i,"", android.R.drawable.button_onoff_indicator_off);
		}
		onPrepareMenu(menu);
		for (int i = 0; i < maxMenuItems; i++) {
			if (menu.getItem(i).getTitle().equals("")) {
				menu.getItem(i).setVisible(false);
			}
			else {
				menu.getItem(i).setVisible(true);
			}
		}
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The editor and web search fields cannot take focus for the first 1000 ms after
			// resume, so neither grabs focus as the window comes back.
			AppState.activity.editorPane.editText.setFocusable(false); 
			AppState.activity.webSearchField.setFocusable(false); 
			mainHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					AppState.activity.editorPane.editText.setFocusable(true);
					AppState.activity.editorPane.editText.setFocusableInTouchMode(true);
					AppState.activity.webSearchField.setFocusable(true);
					AppState.activity.webSearchField.setFocusableInTouchMode(true);
				}
			}, 1000);
			IntentFilter batteryFilter = new IntentFilter();
			batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
			// Registered on each resume. If an earlier step throws, the exception is only logged
			// and both the receiver and onResumeHook are skipped.
			registerReceiver(batteryReceiver, batteryFilter);
			onResumeHook();
		} catch (java.lang.Exception E) {
			Dialogs.logDebug("myActivity::onResume", E.getMessage());
		}
	}
	
	@Override
	public final  boolean onCreateOptionsMenu(Menu menu) {
		addMenuItems(menu);
	    return super.onCreateOptionsMenu(menu);
	}
	/**
	 * Adds items titled "1" up to maxMenuItems, each with the id tempStore.intern gives for its
	 * title.
	 */
	public boolean addMenuItems(Menu menu)
	{
		for (int i=1; i<=maxMenuItems; i++) {
			addMenuItem(menu,String.valueOf(i));
		}
		return true;
	}
	 
	public void onPrepareMenu(Menu menu) { }
	public MenuItem addMenuItem(Menu menu,String text) {
		return addMenuItemWithIcon(menu,text, -1);
	}
	/**
	 * An icon of -1 means none.
	 */
	public MenuItem addMenuItemWithIcon(Menu menu,String text,int icon) {
		MenuItem item=menu.add(0, tempStore.intern((text)), 0, text); {
			if (icon != -1) {
				item.setIcon(icon);
			}
	    }
		return item;
	}
	private void setMenuItemTitleIcon(Menu menu,int index,String title,int icon) {
		
		menu.getItem(index - 1).setTitle(title);
		if (icon != -1) {
			menu.getItem(index - 1).setIcon(icon);
		}
	}
	public LinearLayout.LayoutParams createLayoutParams(int w, int h) {
		return ViewUtils.createDefaultLayoutParams(w, h);
	}
	 
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * Sends the media player's video to the new surface; any failure is ignored.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mediaPlayer.setDisplay(holder);
		} catch (Exception e) { }

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	public boolean handleCustomPath(String text,String error)
	{
		return false;
	}
	public void onPauseHook()
	{
		
	}
	public void onResumeHook()
	{
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			surfaceView = new SurfaceView(this);			
			surfaceView.setLayoutParams(ViewUtils.createScaledLayoutParams(400,240));
			surfaceHolder = surfaceView.getHolder();
			surfaceHolder.addCallback(this);
			
			uiHandler=new Handler();
			// Scale is dpi over the 160 dpi baseline, e.g. 320 xdpi gives scaleX 2.
			AppState.touchX = getResources().getDisplayMetrics().xdpi;
			AppState.touchY = getResources().getDisplayMetrics().ydpi;
			AppState.scaleX = AppState.touchX / 160;
			AppState.scaleY = AppState.touchY / 160;
			SharedValues.currentValue=getScreenWidth();
			AppState.prefs = PreferenceManager
					.getDefaultSharedPreferences(AppState.appContext); 
			// The log, the settings file and loadDrives' checks all build on this files path, so
			// it is set first.
			AppState.lastError = AppState.appContext.getExternalFilesDir(null).getPath();
			this.setDeviceModel(android.os.Build.MODEL) ;
			 
			try {
				searchText = AppInfoHelper.getForegroundPackageName();
				searchText.equals("");
			} catch (Exception e) { } 
			 
			try { 
				AppState.player = new LogBuffer(AppState.lastError + "/log/" + "log.txt");
				AppState.player.flush();
			} catch (Exception E) {
				Dialogs.showError(AppState.player.buildReport(E));
			}
			AppState.currentPath = AppState.lastError + "/ini.txt"; 
			
			settings = new PreferenceStore(AppState.currentPath);
			// All four names share one store, so saving through any of them writes ini.txt.
			prefs = fileStore = storageSettings = settings;
			
			try {
				settings.load();
				Log.e("***", "m_Setting.Load()");
				settings.initColors();
			} catch (Exception e) { 
				Dialogs.showError(AppState.player.buildReport(e));
			}
			 
			// On API 19 and 20 a toast warns about SD card writing unless KitKat_Warning is false.
			if(  android.os.Build.VERSION.SDK_INT==19 || android.os.Build.VERSION.SDK_INT==20 ){
				if(settings.getBoolean("KitKat_Warning", true)){
					Dialogs
							.showToastWithDuration(
									"Sorry Kitkat(Android 4.4) is not supported in External SD Card Writting",
									true);
				}
			}
			
			// Runs after the settings load, since it reads and rewrites the stored drive list.
			loadDrives();
			AppState.maxItems= settings.getInt("Folder_Icon_Size_dip", 25);
			String ScreenOrientation=settings.getStringOrDefault("SC_ORI", "-1");
			setOrientationMode(StringUtil.toInt(ScreenOrientation));
			
			inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
			storagePaths = StorageHelper.getStorageRootPaths(false);
			double diag=ViewUtils.getScreenDiagonalInches();
			     
			if(diag>7){
				useCompactTitle=true;
			}else{
				useCompactTitle=true;
			}
			hideTitleBar=false;
			// The window feature is requested before setContentView below, as the platform
			// requires; the title bar shows only when Show_Title_Bar is true, which defaults to
			// false.
			boolean showTitleBar=settings.getBoolean("Show_Title_Bar",hideTitleBar);
			if (showTitleBar) {
				this.requestWindowFeature(Window.FEATURE_LEFT_ICON);
			} else {
	        	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        }
			
			rootView =new SearchPanel();
			
			mainLayout = MyLayout.newVerticalWeighted(-1, -1);
			
			MyLayout.newHorizontalWeighted(0,30);
			
			bottomLayout = MyLayout.newHorizontalWeighted(1,30);
			// Watches its own resizes: a height change with no width change, above the scaled 200
			// minimum and below three quarters of the screen height, is logged as the keyboard
			// opening (shrink) or closing (growth). E.g. on a 1920-pixel-high screen the limit is
			// 1440, so a drop of 800 counts if it is above the minimum. The returned height is
			// always scaleHeight(100).
			MyLayout keyboardView = new MyLayout(AppState.appContext) { 
				@Override public int onMeasureHook(int superWidthMeasuredSpec, int superHeightMeasuredSpec) { 
					if (View.MeasureSpec.getMode(superHeightMeasuredSpec) == View.MeasureSpec.AT_MOST) {
					}
					 
					int widthSpec = View.MeasureSpec.getSize(superWidthMeasuredSpec);
					int heightSpec = View.MeasureSpec.getSize(superHeightMeasuredSpec);
					int difWidth=widthSpec-  this.getWidth();
					int difHeight=heightSpec- this.getHeight();
					ViewUtils.unscaleHeight( difHeight );
					   
					MainActivity.this.getScreenWidth();
					
					int keyboardHeightThreshold = MainActivity.this.getScreenHeight();
					
					this.getHeight();
					int minKeyboardHeight=ViewUtils.scaleHeight( 200);
					// A height change without a width change is taken as the soft keyboard
					if (difWidth == 0  && Math.abs(difHeight) < keyboardHeightThreshold * 3 / 4  &&  Math.abs(difHeight)>minKeyboardHeight) {
						String st="main_s =KeyBoard_Opening()";
						if (difHeight > 0) 	st= "main_s =KeyBoard_Closing()";
						
						Log.e("*****************",st);
					}
					 
					int newHeight =   ViewUtils.scaleHeight(100);
					return newHeight;
				}
			
			};
			
			keyboardView.setVerticalParams(1, -1, -2);
			keyboardLayout=keyboardView;
			mainLayout.addViewSafe(keyboardView);
			
			keyboardLayout.addViewTagged(rootView,"m_lay_Common_Dialog");
			
			// Height 0: an empty row until ExplorerActivity builds the shown lower bar into bottomLayout.
			mainLayout.addViewAt(bottomLayout,-1,0);
			// mainLayout fills the frame, and the thumbnail container with the media list is added
			// after it at full size, so it lies on top.
			this.contentFrame=new FrameLayout(this);
			this.setContentView(contentFrame);
			this.contentFrame.addView(mainLayout, new ViewGroup.LayoutParams(-1,-1)); 
			 
			AppState.thumbCache=new RelativeContainer(this);
			AppState.mediaList = new BackHandlerView(); 
			AppState.thumbCache.addView(AppState.mediaList); 
			contentFrame.addView(AppState.thumbCache, new ViewGroup.LayoutParams(-1,-1)); 
			
			tempStore.intern("Exit_Warning");
			
			onInitExtra(savedInstanceState);	
		
		} catch (Exception E) {
			// Any failure ends onCreate here, so fileHub is not created either.
			Dialogs.logError(  "OnCreate();ERR", AppState.player.buildReport(E));
			return;
		}		
		try {
			// If this fails, fileHub stays null without notice.
			fileHub=new MimeTypeMap2(this,this.storagePaths);
		} catch (Exception e) {
			 
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
	}

	 @Override
	 public void onDestroy() {
		 super.onDestroy();
		 
		 // Uses AppState.appContext rather than this; the border position is stored and saved, and
		 // a failed save is only logged.
		 MainActivity activity = AppState.appContext;
		 activity.settings.put("Border_Posi_px",
				 StringUtil.toStr(activity.getBorderPosition()));
		 try {
				AppState.appContext.settings.save();
			} catch (Exception e2) {
				AppLog.log("error", MediaUtils.getCurrentCallerName()
						+ "():m_Setting.Store() fail");
			}
		 
	 }
}
