/*
 * Runs the explorer screen's startup and lifecycle. onInitExtra binds the in-app billing service,
 * then runs initApp and either setupExplorer at once, when storage write permission is held, or a
 * permission request that onRequestPermissionsResult finishes. The billing connection checks the
 * subscription on connect and starts a purchase when the SKU is not owned, and onActivityResult
 * settles the purchase. Text or a link shared through an intent is kept in pendingText and opened
 * once the explorer exists, or at once for later intents. Border position and list scroll survive
 * instance state.
 */
package myCom.Explorer999;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import myCommon.AppLog;
import myCommon.AppState;
import myCommon.CallResolver;
import myCommon.Dialogs;
import myCommon.EditorSeekHandle;
import myCommon.FileUtil;
import myCommon.MediaUtils;
import myCommon.PathHistory;
import myCommon.PlayerSeekHandle;
import myCommon.SortField;
import myCommon.StorageHelper;
import myCommon.StringUtil;
import myCommon.ThemeColors;
import myCommon.ViewUtils;
import myCommon.settings.WebContainer;

import org.json.JSONException;
import org.json.JSONObject;

public class ExplorerActivity2 extends StartupSettings {

	int apiVersion = 3;
	public String pendingText = "";
	IInAppBillingService billingService = null;
	/**
	 * Subscription SKU that isSubscribed looks for, startPurchase buys, and onActivityResult
	 * compares against the productId in the returned purchase JSON.
	 */
	String subscriptionProductId = "month1_subsc";
	// Product ID
	int connectionCount = 0;

	/**
	 * Bound in onInitExtra. On disconnect the stub is dropped, so later billing calls throw and
	 * end in the catch blocks of isSubscribed and startPurchase.
	 */
	public ServiceConnection billingConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The count lives as long as the activity and only a count of exactly 2 returns early,
			// so the first connection and any third or later one fetch the stub and run the check.
			connectionCount++;
			// the second connection is skipped
			if (connectionCount == 2)
				return;
			billingService = IInAppBillingService.Stub.asInterface(service);
			// isSubscribed also returns false when the query fails, so an error there leads to a
			// purchase attempt as well.
			if (!isSubscribed(subscriptionProductId))
				startPurchase(subscriptionProductId);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			billingService = null;
		}
	};
	/**
	 * Read once in onInitExtra, right after binding; when set, the process exits there.
	 */
	public boolean shouldExit = false;

	public ExplorerActivity2() {
		new ArrayList<>();
	}

	/**
	 * Asks the billing service for a subs buy intent and, on response code 0, launches its
	 * PendingIntent with purchaseRequestCode so the answer arrives in onActivityResult. For other
	 * codes a message is shown: 1, 2 and 7 have their own text, and the rest show as kekka=<code>.
	 */
	private void startPurchase(String productId) {
		try {
			Bundle buyIntentBundle = billingService.getBuyIntent(3, getPackageName(),
					productId, "subs", "hoge");
			int kekka = buyIntentBundle.getInt("RESPONSE_CODE");

			if (kekka == 0) {
				final Bundle buyBundle = buyIntentBundle;
				// A failure to launch is reported inside the thread, since the surrounding catch
				// cannot see exceptions thrown there.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						PendingIntent pendingIntent = buyBundle
								.getParcelable("BUY_INTENT");
						try {
							// The three zero arguments are flagsMask, flagsValues and extraFlags,
							// so no intent flags are changed.
							startIntentSenderForResult(
									pendingIntent.getIntentSender(),
									purchaseRequestCode, new Intent(),
									Integer.valueOf(0).intValue(),
									Integer.valueOf(0).intValue(),
									Integer.valueOf(0).intValue());
						} catch (Exception e) {
							Dialogs.showError("Subscribe();Err",
									AppState.player.getExceptionInfo(e));
						}

					}
				});
				thread.start();
			} else {
				String BuyErrMsg;
				BuyErrMsg = "";
				if (kekka == 1) {
					BuyErrMsg = "購入がキャンセルされた";
				} else if (kekka == 2) {
					BuyErrMsg = "ネットワーク接続がダウンした";
				} else if (kekka == 7) {
					BuyErrMsg = "既に同じものを購入している";
				} else {
					BuyErrMsg = "kekka=" + String.valueOf(kekka);

				}
				Dialogs.showMessage("", BuyErrMsg);

			}

		} catch (Exception e) {
			// Also reached when billingService is still null because the connection has not
			// arrived yet or has been dropped.
			e.printStackTrace();
			Dialogs.showMessage("", "buy unsuccessfully finished.");
		}
	}

	/**
	 * Rebuilds the explorer for AppState.currentDrive. It tears down the previous screen, loads
	 * the drive's folder, maps sortIndex to a sort field, scans the pending path, restores display
	 * mode and orientation, and finally opens any pendingText. Called from onInitExtra when
	 * permission is already held, and from onRequestPermissionsResult once it is granted.
	 */
	public void setupExplorer() {
		try {
			onStop2();
			onDestroyScreen();

			// The load result is kept in AppState.isLoading and a failure is reported, but setup
			// goes on regardless.
			boolean loaded = loadFolder(AppState.currentDrive.resolvedPath);
			AppState.isLoading = loaded;
			if (!loaded)
				Dialogs.showError("", "fail to Create folder Tree");
			// sortIndex values 1 to 4 select NAME, SIZE, DATE and EXT; any other value, e.g. 0,
			// keeps whatever sortType already held.
			if (AppState.currentDrive.sortIndex == 1) {
				sortType = SortField.NAME;
			}
			if (AppState.currentDrive.sortIndex == 2) {
				sortType = SortField.SIZE;
			}
			if (AppState.currentDrive.sortIndex == 3) {
				sortType = SortField.DATE;
			}
			if (AppState.currentDrive.sortIndex == 4) {
				sortType = SortField.EXT;
			}
			scanFolderRecursive(AppState.currentDrive.pendingPath,
					sortType, AppState.currentDrive.ascending, false,
					false);
			String defaultMode = "EXPLORER";
			// The stored name must match a HistorySource constant, otherwise valueOf throws and
			// the catch skips the rest of setup. Manual is never restored and falls back to
			// EXPLORER.
			historySource = HistorySource.valueOf(prefs
					.getStringOrDefault("m_Cur_Display_Mode", defaultMode));
			if (historySource == HistorySource.Manual) {
				historySource = HistorySource.EXPLORER;
			}
			MediaUtils.getBooleanPrefValue("Web_Side_by_Side_Mode", false);
			applyOrientation(getOrientation());
			restoreLastUrls();
			registerForContextMenu(treeView);

			// pendingText comes from the launching intent in initApp. It is opened only after the
			// tree exists, then cleared so a later setupExplorer does not open it again.
			if (pendingText.equals(""))
				return;
			AppState.selectedIndex = 1;
			openSharedText(pendingText);
			pendingText = "";
		} catch (Exception e) {
			Dialogs.showException(AppState.player.getExceptionInfo(e));
		}
	}

	/**
	 * Returns true only when productId appears in INAPP_PURCHASE_ITEM_LIST of the owned
	 * subscriptions. A non-zero response code or any exception shows a message and returns false.
	 */
	public boolean isSubscribed(final String productId) {
		try {
			Bundle ownedItems = billingService
					.getPurchases(3, getPackageName(), "subs", null);
			int response = ownedItems.getInt("RESPONSE_CODE");
			ArrayList<String> ownedSkus = new ArrayList<String>();

			if (response == 0) {
				ArrayList<String> purchaseDataList = ownedItems
						.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList<String> purchaseData = ownedItems
						.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = ownedItems
						.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				String continuationToken = ownedItems
						.getString("INAPP_CONTINUATION_TOKEN");
				// A missing item list makes this throw, and the catch returns false.
				return purchaseDataList.contains(productId);
			} else {
				Dialogs.showMessage("Is_Subscribed():response_code=NG",
						"RESPONSE_CODE=" + String.valueOf(response));
				return false;
			}
		} catch (Exception e) {
			Dialogs.showMessage("Confirmation Error", "Is_Subscribed():Not Confirmed");
			return false;
		}
	}

	/**
	 * Builds per-session state before the explorer is shown: the seek handles, text from the
	 * incoming intent, preference defaults, search limits, paths, histories, list tasks, web views
	 * and bar visibility. In onInitExtra it always runs before setupExplorer, even while the
	 * permission request is still pending.
	 */
	public void initApp() {
		getDelegate().invalidateOptionsMenu();
		try {
			EditorSeekHandle editorHandle = new EditorSeekHandle();
			editorHandle.setup(10, ThemeColors.backgroundColor());
			editorSeekHandle = editorHandle;
			String gripBallColor = MediaUtils.getStringPref("CGripBall_for_Video_Color",
					ThemeColors.defaultGripColor);
			PlayerSeekHandle seekHandle = new PlayerSeekHandle();
			seekHandle.setup(10, ThemeColors.parseColor(gripBallColor));
			seekHandle.setHighlighted(false);
			playerSeekHandle = seekHandle;
			initSessionObjects();
			Intent intent = getIntent();
			String action = intent.getAction();
			// ACTION_SEND takes the shared text, or an empty string when there is none, and
			// ACTION_VIEW takes the data URI string; setupExplorer opens whichever was set.
			if (Intent.ACTION_SEND.equals(action)) {
				CharSequence sharedText = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
				pendingText = sharedText == null ? "" : sharedText.toString();
			}
			if (Intent.ACTION_VIEW.equals(action)) {
				pendingText = intent.getDataString();
			}
			prefs.putBoolean("Bar_hide_Lock", true);
			Map<String, String> map = new TreeMap<String, String>(
					Collections.reverseOrder());
			map.putAll(prefs.values);

			// The _new flags make these defaults one-time: the thresholds are written only on the
			// first run, so later user changes are kept.
			if (!prefs.getBoolean("Picture_Swipe_Threshold_new", false)) {
				prefs.putInt("Picture_Swipe_Threshold", SWIPE_THRESHOLD);
				prefs.putBoolean("Picture_Swipe_Threshold_new", true);

			}
			if (!prefs.getBoolean("Picture_Swipe_Velocity_Threshold_new", false)) {
				prefs.putInt(
						"Picture_Swipe_Velocity_Threshold",
						SWIPE_VELOCITY_THRESHOLD);
				prefs.putBoolean(
						"Picture_Swipe_Velocity_Threshold_new", true);

			}

			// When never stored, the search limits fall back to the activity's defaultSearchLimit
			// and to 0.
			AppState.pendingRequest = prefs.getInt("Search_Found_Limit",
					AppState.activity.defaultSearchLimit);
			AppState.pendingResult = prefs.getInt("Search_Depth_Limit", 0);

			callResolver = new CallResolver();

			initPaths();
			loadAllHistories();

			loadBrightnessSettings();
			loadThumbnailSettings();

			Resources resources = ExplorerActivity2.this.getResources();
			Locale locale = resources.getSystem().getConfiguration().locale;
			// rootPath receives the system locale's language code, e.g. en, not a filesystem path.
			AppState.rootPath = locale.getLanguage();
			releaseResources();
			fileListTask = new FileBrowser.FileListTask();
			subdirListTask = new FileBrowser.SubdirListTask();
			FileUtil.sharedSettings = this;
			AppLog.openLog("FileCreate_input");
			leftWebView = getItem2(1);
			rightWebView = getItem2(2);

			onPause2();
			clearSelection();
			AppLog.setLoggerActive("MusicPlayer", false);
			commonSettingsPane.onItemChanged("", null);

			// When these keys were never stored, showIcons and showMenus supply the defaults.
			if (prefs.getBoolean("Show_Status_Bar", showIcons)) {
				ViewUtils.setStatusBarVisible(true);
			} else {
				ViewUtils.setStatusBarVisible(false);
			}
			if (prefs.getBoolean("Show_Title_Bar", showMenus)) {
				setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
						R.drawable.app_icon);
			}
			WebContainer.clearMinFloatPrefs();
			WebContainer.resetState();
			MediaUtils.setBooleanPref("Video_Keep_Ratio", true);
			sideBySide = MediaUtils.getBooleanPrefValue(
					"Web_Side_by_Side_Mode", false);
			// Persists the current borderPosition under m_Cur_Border_Pos as the last step of
			// setup.
			saveBorderPosition(borderPosition);
		} catch (Exception e) {
			Dialogs.showException(AppState.player.getExceptionInfo(e));
		}
	}

	/**
	 * Recreates the web, folder and file histories from text files under historyFolder. Each is
	 * sized by its stored recent count and gets its stored item height and a font size setting
	 * that defaults to 14; item heights go through ViewUtils.scaleHeight for web and folder
	 * history. The web history is kept in renameHandler.
	 */
	public void loadAllHistories() {
		renameHandler = (WebHistory) new WebHistory().setup(historyFolder + "/Web_History.txt", prefs.getInt("Web_History_RecentCou", webRecentCount));
		renameHandler.itemHeight = ViewUtils.scaleHeight(prefs.getInt("Web_History_ItemHeight", webItemHeight));
		renameHandler.itemWidth = prefs.getInt("Web_History_FontSize", 14);
		folderHistory = (FolderHistory) new FolderHistory().setup(historyFolder + "/Folder_History.txt", prefs.getInt("Folder_History_RecentCou", folderRecentCount));
		folderHistory.sortOrder = prefs.getInt("Folder_History_NaviCou", folderNaviCount);
		folderHistory.itemHeight = ViewUtils.scaleHeight(prefs.getInt("Folder_History_ItemHeight", folderItemHeight));
		folderHistory.itemWidth = prefs.getInt("Folder_History_FontSize", 14);
		fileHistory = new PathHistory().setup(historyFolder + "/File_History.txt", prefs.getInt("File_History_RecentCou", fileRecentCount),
				prefs.getInt("File_History_ItemHeight", fileItemHeight), prefs.getInt("File_History_FontSize", 14));
	}

	/**
	 * Opens the first http-prefixed token, from that point up to the next whitespace; e.g. "see
	 * http-thing now" opens "http-thing". Text without http is passed to openUrl whole.
	 */
	public void openSharedText(String text) {
		int start = text.indexOf("http");
		openUrl(start >= 0 ? text.substring(start).split("\\s")[0] : text);
	}

	public void saveBorderPosition(int position) {
		prefs.putInt("m_Cur_Border_Pos", position);
	}

	/**
	 * Startup entry. It switches to full screen mode 2, ignoring errors, and binds the billing
	 * service, which returns at once, so the subscription check runs later in billingConnection.
	 * It then runs initApp and either setupExplorer or a permission request with code 999.
	 */
	@Override
	public void onInitExtra(Bundle savedInstanceState) {
		try {
			setFullScreenMode(2);
		} catch (Exception ex) {
		}

		// --- In App Billing Check ---
		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");

		bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);
		if (shouldExit) {
			System.exit(-1);
		}
		if (ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			// Permission has already been granted
			initApp();
			setupExplorer();
		} else {
			// Permission has not been granted yet. Request it directly.
			ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 999);
			initApp();
		}
		if (MediaUtils.getBooleanPrefValue("Web_Side_by_Side_Mode", false)) {
			AppState.mediaList.invalidate(); // Tell Android that it
			// should redraw yourView
		}
	}

	/**
	 * Stops background work while paused: it unregisters the battery receiver, sends the
	 * thumbnail-stop command and halts video playback. batteryReceiver must be registered by then,
	 * because unregisterReceiver throws otherwise and nothing here catches it.
	 */
	@Override
	public void onPauseHook() {
		Log.e("**** EA *****", "myOnPause() :IN");
		Dialogs.logState("onPause(Explorer)", false);
		unregisterReceiver(batteryReceiver);
		handleCustomPath("Thumbnail_Create_Stop", "");
		videoPlayer.pauseBriefly();
		videoPlayer.loading = false;
		AppState.activity.videoPlayer.videoView.stopPlayback();

	}

	@Override
	public void onResumeHook() {
	}

	/**
	 * Dispatches on requestCode: 2 is the history chooser, purchaseRequestCode is the billing
	 * flow, and sdCardRequestCode is the storage tree picker.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The history chooser's answer (menu "RECENT"): open the picked file, or wipe the history.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			Bundle answer = data.getBundleExtra("000");
			if (answer.containsKey("history_clear")) fileHistory.clear(true);
			else openItem(answer.getString("selected"), true);
			return;
		}
		// Unless the result is RESULT_OK with a JSON productId matching subscriptionProductId, the
		// service is unbound and the process exits. A mismatched ID is reported and returns early,
		// before the exit check.
		if (requestCode == purchaseRequestCode) {
			boolean confirmed = false;
			try {
				int response = data.getIntExtra("RESPONSE_CODE", 0);
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

				if (resultCode == RESULT_OK) {
					try {
						JSONObject jo = new JSONObject(purchaseData);
						if (!jo.getString("productId").equals(
								subscriptionProductId)) {
							AppState.player.error("Differ Subscription ID");
							return;
						}
						confirmed = true;
					} catch (JSONException e) {
						Dialogs.showMessage("",
								"Failed to parse purchase data");

						e.printStackTrace();
					}
				} else {
					// Response 1 shows nothing but still reaches the exit below; 2 and other codes
					// show a message first.
					if (response == 1) {

					} else if (response == 2) {
						Dialogs.showMessage("", "Failed in Subscription Process");
					} else {
						Dialogs.showMessage("", "Failed to Subscribe");
					}
				}
				if (!confirmed) {
					unbindService(billingConnection);
					System.exit(-1);
				}
				return;
			} catch (Exception e) {
				// Also reached when data is null, which ends the process as well.
				Dialogs.showError("", "Error occured in Billing Confirmation");
				unbindService(billingConnection);
				System.exit(-1);
				return;
			}
		}

		if (requestCode == sdCardRequestCode) {
			if (resultCode == RESULT_OK) {
				try {
					Uri uri = data.getData();
					// The picked tree URI must be accepted by isHandledPath for the current
					// drive's path. Otherwise the drive's errorText and state are reset to 0 and
					// nothing is stored.
					if (!isHandledPath(AppState.currentDrive.path, uri.toString())) {
						Dialogs.showMessage(
								"Improper Drive or non-Top Level folder selected",
								"Improper Drive or non-Top Level folder selected.\n\n"
										+
										"In Permission Dialog,"
										+ "if Select-Button not shown, click any folder once and then select Top-Level drive(SD-Card) folder upward\n" +
										"(Refer to App Manual)");
						AppState.currentDrive.errorText = null;
						AppState.currentDrive.state = 0;
						return;
					}
					// On success the page map holds only the new DocumentFile under the drive
					// path, errorText keeps the URI string and state becomes 2. The URI permission
					// is then persisted so the grant survives restarts.
					DocumentFile createFileHandler = createFileHandler(uri
							.toString());
					getPageMap(AppState.lastSelection).clear();
					getPageMap(AppState.lastSelection).put(
							AppState.currentDrive.path, createFileHandler);
					AppState.currentDrive.errorText = uri.toString();
					AppState.currentDrive.state = 2;

					prefs.commit();
					StorageHelper.takePersistableUriPermission2(uri);
				} catch (Exception e) {
					Dialogs.showError("", AppState.player.getExceptionInfo(e));
				}
			}
		}

	}

	/**
	 * Handles rotation in place. It relays out the media list, sets adjust-resize input mode and
	 * applies the new orientation to the explorer and the video layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		try {
			AppState.mediaList.refreshLayout();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			applyOrientation(ViewUtils.toOrientation(newConfig.orientation));
			videoPlayer.applyDefaultLayout();
		} catch (Exception ex) {
			Dialogs.showError("", AppState.player.getExceptionInfo(ex));
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void onDestroy() {
		// Playback is stopped before the superclass teardown runs.
		videoPlayer.videoView.stopPlayback();
		super.onDestroy();
	}

	/**
	 * The explorer already exists here, so a new intent's text is opened at once instead of
	 * waiting for setupExplorer. pendingText is cleared first, so an intent with any other action
	 * opens nothing.
	 */
	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		if (newIntent == null)
			return;
		String action = newIntent.getAction();
		pendingText = "";
		if (Intent.ACTION_SEND.equals(action)) {
			CharSequence sharedText = newIntent.getCharSequenceExtra(Intent.EXTRA_TEXT);
			pendingText = sharedText == null ? "" : sharedText.toString();
		}
		if (Intent.ACTION_VIEW.equals(action)) {
			pendingText = newIntent.getDataString();
		}
		try {
			if (pendingText.equals(""))
				return;
			openSharedText(pendingText);
		} catch (Exception e) {
			Dialogs.showError("", e.getMessage());
		}
	}

	/**
	 * Only request 999, storage write, is handled. A grant runs setupExplorer, because initApp
	 * already ran in onInitExtra. A denial, or an empty result from an interrupted request, exits
	 * the process from a runnable posted to the main handler.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 999: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setupExplorer();
			} else {
				AppState.activity.mainHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							System.exit(-1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// restoredFlag selects a centred border, ratio 0.5, over the saved pixel position.
		if (restoredFlag) {
			setBorderByRatio(0.5);
		} else {
			setBorder(savedInstanceState.getInt("border_position"), true);
		}
		// Restores the scroll from the index and pixel offset written by onSaveInstanceState.
		fileList.setSelectionFromTop(savedInstanceState.getInt("topPosition"),
				savedInstanceState.getInt("topPositionY"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("border_position", getBorderPosition());
		outState.putInt("topPosition", fileList.getFirstVisiblePosition());
		// The offset is the first visible child's top minus the list padding; e.g. top 30 with
		// padding 10 stores 20, and setSelectionFromTop puts that row back at the same pixel. An
		// empty list stores 0.
		View firstChild = fileList.getChildAt(0);
		outState.putInt("topPositionY", firstChild == null ? 0
				: firstChild.getTop() - fileList.getPaddingTop());
		// The border is also written to prefs and committed; a commit failure is only logged.
		AppState.appContext.prefs.put("Border_Posi_px",
				StringUtil.toStr(AppState.appContext.getBorderPosition()));
		try {
			AppState.appContext.prefs.commit();
		} catch (Exception e) {
			AppLog.log(
					"error",
					MediaUtils.getCurrentCallerName()
							+ "():m_Setting.Store() fail");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Dialogs.logState("onStop", false);
	}

	/**
	 * Consumes every touch event. A move sets borderPosition to 1 only when dragEnabled is set;
	 * every other case changes nothing.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (!dragEnabled)
				return true;
			borderPosition = 1;
		}
		// do nothing when ACTION_DOWN or other
		return true;
	}

}
