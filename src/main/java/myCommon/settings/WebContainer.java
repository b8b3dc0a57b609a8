/*
 * Hosts a WebPane below a title area and manages the floating window that shows it. init builds
 * the layout. When the given pane's mode is 3, that layout is a toolbar with a weighted title
 * label and menu, favorite, toggle and close buttons. loadUrlWithTitle turns a path into a URL and
 * styles the title for local or http content. It then loads the page either directly or through a
 * generated rotated-image HTML file, and in mode 3 it resizes the float panel. Window bounds are
 * saved to and read from integer prefs keyed by kind (Middle, Min, http) plus
 * AppState.activity.currentPosition(), with -1 meaning unset. create runs setVerticalParams before
 * init, and init must run before any method that touches titleText, titleBar or webView.
 */
package myCommon.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import myCom.Explorer999.HistorySource;
import myCom.Explorer999.R;

import myCommon.AppState;
import myCommon.Bounds;
import myCommon.Dialogs;
import myCommon.FileUtil;
import myCommon.MediaTypes;
import myCommon.MediaUtils;
import myCommon.OptionDialog;
import myCommon.SortField;
import myCommon.StringUtil;
import myCommon.ThemeColors;
import myCommon.ViewUtils;
import myCommon.WebPane;

public class WebContainer extends MyLayout {
	/**
	 * menuButton, favoriteButton, toggleButton, closeButton and toolBar are created only in init
	 * when the given WebPane's mode is 3; otherwise they stay null.
	 */
	public WebPane webView;
	public myCommon.widget.Label titleText;
	public myCommon.widget.Button2 menuButton;
	public myCommon.widget.Button2 favoriteButton;
	public myCommon.widget.Button2 toggleButton;
	public myCommon.widget.Button2 closeButton;
	public MyLayout toolBar;

	public String url;
	MyLayout titleBar;
	/**
	 * Empty means no rotation; the menu sets "-90" or "90", and an image loaded while it is
	 * non-empty is rendered rotated.
	 */
	public String rotation = "";
	public boolean loadedFlag = false;
	
	/**
	 * Copied from init's mode2 and -1 before that; 3 selects float handling in loadUrlWithTitle
	 * and applyTitleColor, and it forms the Last_URL_ key suffix in showNoContent.
	 */
	int mode = -1;
	public boolean lockFlag = false;
	/**
	 * isModeZero and isModeOne test only the first character, while isModeTwo and isModeThree
	 * compare the whole string; e.g. "10" counts as mode one, but "30" is not mode three. The
	 * initial "-1" matches none of them.
	 */
	public String displayMode = "-1";
	public String state = "-1";
	/**
	 * Passed to maximizeFloat on the first transition to an http page when that pref is on, then
	 * reset to false.
	 */
	public boolean restoreFlag = false;
	
	public WebContainer(Context context) {
		super(context);
		
		// Returning true consumes every touch that reaches the container itself, so it goes no
		// further.
		setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				Log.e("****** Web_Containe****", "Touch");
				return true;
			}
		});
	}
	
	public static boolean sFirstRun = true;
	/**
	 * Shared by all instances; resetState puts it back to true.
	 */
	public static void resetState() { sFirstRun = true; }

	/**
	 * Writes -1 for position suffixes "0" and "1" only, so loadMiddleBounds returns null
	 * afterwards at either of those positions.
	 */
	public static void clearMiddleFloatPrefs() {
		MediaUtils.setIntPref("Float_Middle_Left_" + "0", -1);
		MediaUtils.setIntPref("Float_Middle_Top_"  + "0", -1);
		MediaUtils.setIntPref("Float_Middle_Wid_"  + "0", -1);
		MediaUtils.setIntPref("Float_Middle_Hi_"   + "0", -1);
		MediaUtils.setIntPref("Float_Middle_Left_" + "1", -1);
		MediaUtils.setIntPref("Float_Middle_Top_"  + "1", -1);
		MediaUtils.setIntPref("Float_Middle_Wid_"  + "1", -1);
		MediaUtils.setIntPref("Float_Middle_Hi_"   + "1", -1);
	}

	/**
	 * Same reset as clearMiddleFloatPrefs for the Float_Min_ keys, which loadMinBounds reads.
	 */
	public static void clearMinFloatPrefs() {
		MediaUtils.setIntPref("Float_Min_Left_" + "0", -1);
		MediaUtils.setIntPref("Float_Min_Top_"  + "0", -1);
		MediaUtils.setIntPref("Float_Min_Wid_"  + "0", -1);
		MediaUtils.setIntPref("Float_Min_Hi_"   + "0", -1);
		MediaUtils.setIntPref("Float_Min_Left_" + "1", -1);
		MediaUtils.setIntPref("Float_Min_Top_"  + "1", -1);
		MediaUtils.setIntPref("Float_Min_Wid_"  + "1", -1);
		MediaUtils.setIntPref("Float_Min_Hi_"   + "1", -1);
	}

	public static WebContainer create(Context context, int mode2, WebPane webView2, int wid1, int wid2) {
		// setVerticalParams runs before init so the views that init adds are stacked vertically.
		WebContainer result = new WebContainer(context);
		result.setVerticalParams(1, wid1, wid2);
		result.init(context, mode2, webView2);
		return result;
	}
	
	/**
	 * A compact title gets 0.3, otherwise 0.2.
	 */
	public static double getTitleRatio() {
		if (AppState.activity.useCompactTitle)
			return 0.3;
		else
			return 0.2;
	}
	
	public static double getBarRatio() {
		if (AppState.activity.useCompactTitle)
			return 0.6;
		else
			return 0.6;
	}
	
	/**
	 * This tears down AppState.activity.webPane, not this container's webView field. The clients
	 * are detached before destroy so no callback arrives during teardown. The reference is then
	 * nulled, and applyDeactivateColor checks for that null. If any step throws, the later steps
	 * are skipped and an error dialog is shown.
	 */
	public void destroyWebView() {
		try {
			AppState.activity.webPane.stopLoading();
			AppState.activity.webPane.setWebChromeClient(null);
			AppState.activity.webPane.setWebViewClient(null);
			AppState.activity.webPane.destroy();
			AppState.activity.webPane = null;

			// These steps run only after the pane has been nulled; mediaList.invalidate then
			// requests a redraw of the list.
			AppState.thumbCache.removeView(AppState.activity.webPanel);
			AppState.mediaList.invalidate();
		} catch (Exception e2) {
			Dialogs.showError(AppState.player.describe(e2));
		}
	}

	/**
	 * confirmMode 1 gives a box starting a quarter in from the left and top, 65% wide by 35% high;
	 * any other value gives left 40%, top 15%, 40% wide by 70% high. On a 1000x2000 screen, mode 1
	 * yields (250, 500, 650, 700) and otherwise (400, 300, 400, 1400). Values are truncated to
	 * int.
	 */
	public Bounds middleBounds(int confirmMode) {
		int left;
		int width;
		int top;
		int height;
		if (confirmMode == 1) {
			left = AppState.activity.getScreenWidth() / 4;
			top = AppState.activity.getScreenHeight() / 4;
			width = (int)(AppState.activity.getScreenWidth() * 0.65);
			height = (int)(AppState.activity.getScreenHeight() * 0.35);

		} else {
			left = (int)(AppState.activity.getScreenWidth() * (0.40));
			top = (int)(AppState.activity.getScreenHeight() * 0.15);
			width = (int)(AppState.activity.getScreenWidth() * 0.40);
			height = (int)(AppState.activity.getScreenHeight() * 0.70);
		}
		return new Bounds(left, top, width, height);
	}

	/**
	 * Reads the four Float_Middle_ prefs for the current position, each defaulting to -1. It
	 * returns null whenever width is -1, whatever the other three hold.
	 */
	public Bounds loadMiddleBounds(){
		String prefix = String.valueOf(AppState.activity.currentPosition());
		final int left = MediaUtils.getIntPrefValue("Float_Middle_Left_" + prefix, -1);
		final int top = MediaUtils.getIntPrefValue("Float_Middle_Top_"  + prefix, -1);
		final int width = MediaUtils.getIntPrefValue("Float_Middle_Wid_"  + prefix, -1);
		final int height = MediaUtils.getIntPrefValue("Float_Middle_Hi_"   + prefix, -1);
		Bounds res = new Bounds(left, top, width, height);
		if (width == -1) return null;
		return res;
	}

	/**
	 * A compact title makes the box 25% of screen width by 35% of height. Otherwise the width is
	 * six scaled bar sizes and the height is 16% of screen height; with the default 40 scaled to
	 * 60, the width is 360. The top sits just under upperBar and portraitPathBar plus a scaled 5,
	 * and left is always 0. Bar heights are read from live views, so they are 0 before layout.
	 */
	public Bounds titleBarBounds(int confirmMode) {
		final int height;
		final int width;
		if (AppState.activity.useCompactTitle) {
			width = (int)(AppState.activity.getScreenWidth() * (0.25));
			height = (int)(AppState.activity.getScreenHeight() * 0.35);
		} else {
			int barSize = MediaUtils.getIntPrefValue("Web3_TitleBar_Hi", 40);
			barSize = ViewUtils.scaleWidth(barSize);
			width = barSize * 6;
			height = (int)(AppState.activity.getScreenHeight() * 0.16);
		}
		final int sh = AppState.activity.supportBar.getHeight();
		final int h2 = AppState.activity.upperBar.getHeight();
		final int h3 = AppState.activity.portraitPathBar.getHeight();
		final int h4 = AppState.activity.bottomLayout.getHeight();
		final int top = h2 + h3 + ViewUtils.scaleWidth(5);
		return new Bounds(0, top, width, height);
	}

	/**
	 * Same lookup as loadMiddleBounds over the Float_Min_ keys; null when width is -1.
	 */
	public Bounds loadMinBounds(){
		String prefix = String.valueOf(AppState.activity.currentPosition());
		final int left = MediaUtils.getIntPrefValue("Float_Min_Left_" + prefix, -1);
		final int top = MediaUtils.getIntPrefValue("Float_Min_Top_"  + prefix, -1);
		final int width = MediaUtils.getIntPrefValue("Float_Min_Wid_"  + prefix, -1);
		final int height = MediaUtils.getIntPrefValue("Float_Min_Hi_"   + prefix, -1);
		Bounds res = new Bounds(left, top, width, height);
		if (width == -1) return null;
		return res;
	}


	/**
	 * Same lookup over the Float_http_ keys, which saveHttpBounds writes; null when width is -1.
	 */
	public Bounds loadHttpBounds(){
		String prefix = String.valueOf(AppState.activity.currentPosition());
		final int left = MediaUtils.getIntPrefValue("Float_http_Left_" + prefix, -1);
		final int top = MediaUtils.getIntPrefValue("Float_http_Top_"  + prefix, -1);
		final int width = MediaUtils.getIntPrefValue("Float_http_Wid_"  + prefix, -1);
		final int height = MediaUtils.getIntPrefValue("Float_http_Hi_"   + prefix, -1);
		Bounds res = new Bounds(left, top, width, height);
		if (width == -1) return null;
		return res;
	}

	public Bounds currentBounds() {
		// Position relative to the parent as currently laid out, so it reflects the last layout
		// pass.
		return new Bounds(getLeft(), getTop(), getWidth(), getHeight());
	}

	/**
	 * Any URL starting with "http", https included, uses the url color pref and default;
	 * everything else uses the local ones. webView must already hold a URL.
	 */
	public String titleBackColor(){
		String defaultColor;
		String keyName;
		if (webView.getUrl().startsWith("http")) {
			defaultColor = AppState.activity.urlBackColor;
			keyName = "Web_Container_Title_url_BackColor";
		}else{
			defaultColor = AppState.activity.localBackColor;
			keyName = "Web_Container_Title_local_BackColor";
		}
		final String titleBackColor = MediaUtils.getStringPref(keyName, defaultColor);
		return titleBackColor;
	}
	
	public boolean isAlwaysToIcon() {
		return MediaUtils.getBooleanPrefValue("Always_to_Icon", false);
	}
	
	public boolean isWebLoaded(){
		// False before init has attached a pane.
		if (webView == null) return false;
		return webView.isHttpPage();
	}
	
	public boolean isModeZero(){
		// Throws on an empty displayMode because substring(0,1) needs at least one character.
		return displayMode.substring(0,1).equals("0");
	}

	public boolean isModeThree(){
		return displayMode.equals("3");
	}

	public boolean isModeTwo(){
		return displayMode.equals("2");
	}

	public boolean isModeOne(){
		return displayMode.substring(0,1).equals("1");
	}

	public void saveCurrentMiddleBounds(){
		saveMiddleBounds(null);
	}
	
	/**
	 * Null means the container's current layout bounds. The keys use the same position prefix as
	 * loadMiddleBounds, so a save then a load at one position round-trips.
	 */
	public void saveMiddleBounds(Bounds bounds){
		if (bounds == null){
			bounds = currentBounds();
		}
		String prefix = String.valueOf(AppState.activity.currentPosition());
		MediaUtils.setIntPref("Float_Middle_Left_" + prefix, bounds.left);
		MediaUtils.setIntPref("Float_Middle_Top_"  + prefix, bounds.top);
		MediaUtils.setIntPref("Float_Middle_Wid_"  + prefix, bounds.width);
		MediaUtils.setIntPref("Float_Middle_Hi_"   + prefix, bounds.height);
	}
	
	public void saveCurrentMinBounds(){
		saveMinBounds(null);
	}
	
	/**
	 * Null stores currentBounds(); written under the Float_Min_ keys that loadMinBounds reads.
	 */
	public void saveMinBounds(Bounds bounds){
		if (bounds == null){
			bounds = currentBounds();
		}
		String prefix = String.valueOf(AppState.activity.currentPosition());
		MediaUtils.setIntPref("Float_Min_Left_" + prefix, bounds.left);
		MediaUtils.setIntPref("Float_Min_Top_"  + prefix, bounds.top);
		MediaUtils.setIntPref("Float_Min_Wid_"  + prefix, bounds.width);
		MediaUtils.setIntPref("Float_Min_Hi_"   + prefix, bounds.height);
	}
	

	public void saveCurrentHttpBounds(){
		saveHttpBounds(null);
	}
	
	/**
	 * Null stores currentBounds(); written under the Float_http_ keys that loadHttpBounds reads.
	 */
	public void saveHttpBounds(Bounds bounds){
		if (bounds == null){
			bounds = currentBounds();
		}
		String prefix = String.valueOf(AppState.activity.currentPosition());
		MediaUtils.setIntPref("Float_http_Left_" + prefix, bounds.left);
		MediaUtils.setIntPref("Float_http_Top_"  + prefix, bounds.top);
		MediaUtils.setIntPref("Float_http_Wid_"  + prefix, bounds.width);
		MediaUtils.setIntPref("Float_http_Hi_"   + prefix, bounds.height);
	}

	/**
	 * openUrl and loadUrl both end in loadUrlWithTitle with forceTitle false.
	 */
	public void openUrl(String url) { loadUrl(url); }
	public void loadUrl(String url) {
		loadUrlWithTitle(url, false);
	}

	public void loadUrlWithTitle(String url, boolean forceTitle) {
		boolean http = true;
		try {
			if (! url.startsWith("http")) {
				url = "file://" + url;
				http = false;
			}

			// In mode 3 the title is only recolored with the activate color, and its visibility is
			// left as it was.
			if (mode == 3){
				applyActivateColor();
			}else{

				// Local files show the file name, styled with the local color prefs.
				if (!http) {
					titleText.setVisibility(View.VISIBLE);
					titleBar.setVisibility(View.VISIBLE);
					titleText.setCaption(FileUtil.getFileName(url));
					AppState.activity.applyViewStyle(titleText, AppState.activity.settings,
							"Web_Container_Title_local_ForeColor", AppState.activity.localForeColor,
							"Web_Container_Title_local_BackColor", AppState.activity.localBackColor,
							"Web_Container_Title_local_FontSize", 14);
				} else {
					// hide http url title area

					final boolean showUrl = MediaUtils.getBooleanPrefValue("URL_Page_Title_Show", false);
					// The http title stays hidden unless URL_Page_Title_Show is true; when shown,
					// its caption is empty.
					if (!showUrl) {
						titleText.setVisibility(GONE);
						titleBar.setVisibility(GONE);
					} else {
						// show url for http
						titleText.setVisibility(VISIBLE);
						titleBar.setVisibility(VISIBLE);
						titleText.setCaption("");
						AppState.activity.applyViewStyle(titleText, AppState.activity.settings,
								"Web_Container_Title_url_ForeColor", AppState.activity.urlForeColor,
								"Web_Container_Title_url_BackColor", AppState.activity.urlBackColor,
								"Web_Container_Title_local_FontSize", 14);
					}

				}
			}
			// Captured before the new page loads so the mode-3 block can detect a switch from a
			// non-http to an http page.
			final Boolean webLoaded = isWebLoaded();
			this.url = url;
			// Matching needs the upper-cased extension to sit between commas in
			// MediaTypes.imageExtensions, e.g. ",JPG,".
			String ext = FileUtil.getExtension(url).toUpperCase();
			// In a mode-3 pane the rotate/sort menu appears only for image files.
			if (webView.mode == 3) {
				if( MediaTypes.imageExtensions.indexOf("," + ext + ",") >= 0){
					menuButton.setVisibility(View.VISIBLE);
				}else{
					menuButton.setVisibility(View.GONE);
				}
			}
			// With rotation "90", an image is written into the temp HTML rotated and stays rotated
			// across later image loads. A BMP always goes through the temp HTML unrotated and
			// clears rotation. Any other file loads directly and also clears it.
			if(MediaTypes.imageExtensions.indexOf("," + ext + ",") >= 0 && !rotation.equals("")) {
				AppState.activity.writeRotatedImageHtml(url, rotation);
				webView.loadUrl("file://" + AppState.activity.tempHtmlPath);
			}else if (ext.equals("BMP")) {
				rotation = "";
				AppState.activity.writeRotatedImageHtml(url, "0");
				webView.loadUrl("file://" + AppState.activity.tempHtmlPath);
			}else{
				rotation = "";
				webView.loadUrl(url);
				if (webView.mode == 3) {
					
					// m_onFrameLoadFlag allows only one pending check; m_onPageStartedFlag is
					// cleared so the check sees only page starts after this load.
					if (! AppState.activity.m_onFrameLoadFlag) {
						AppState.activity.m_onFrameLoadFlag = true;
						AppState.activity.m_onPageStartedFlag = false;
						
						Log.e("***", "Confirming_WebView_Operation ; Set");
						
						// after 5 seconds, retry with Web 1 if the page never started loading
						final String pageUrl = url;
						// After 5000 ms with no recorded page start, if the current pane is still
						// mode 3, the app switches to WEB_1 and loads the same URL in leftWebView.
						// pageUrl holds the prefixed URL, and any exception inside the check is
						// dropped.
						AppState.activity.handler.postDelayed(new Runnable(){
							public void run() {
								try {
									if (AppState.activity.m_onPageStartedFlag) {
										Log.e("***", "Confirming_WebView_Operation ; \u6b63\u5e38");
									}else{
										Dialogs.logDebug("", "Confirming_WebView_Operation ; Abnormal");
										Log.e("***", "Confirming_WebView_Operation ; Abnormal");
										if (AppState.activity.currentPane != null && AppState.activity.currentPane.mode == 3){
											Log.e("***", "Confirming_WebView_Operation ; Retry with Web 1");
											AppState.activity.switchView(HistorySource.WEB_1, true);
											AppState.activity.leftWebView.loadUrl(pageUrl);
										}
									}
								}catch (Exception e) {}
							}},5000);
					}
				}
			}

			// showNoContent sets this back to false.
			webView.tracking = true;

			// In display modes zero and one, panel state "2" restores the saved bounds, otherwise
			// the float is maximized, and the method returns early. In other modes, the first
			// switch to an http page maximizes when WEB3_Initial_Maximized_if_http is on and
			// otherwise restores bounds.
			if (mode == 3){
				AppState.activity.webSearchBar.setVisibility(View.GONE);
				if (isModeOne() || isModeZero()){
					if (AppState.activity.webPanel.state.equals("2")){
						AppState.activity.restorePanelBounds(isWebLoaded());
					}else{
						AppState.activity.maximizeFloatNoHint();
					}
					AppState.mediaList.invalidate();
					return;
				}else if (webLoaded == false && isWebLoaded() == true){
					if (MediaUtils.getBooleanPrefValue("WEB3_Initial_Maximized_if_http", false)){
						AppState.activity.maximizeFloat(restoreFlag);
						restoreFlag = false;
					}else{
						AppState.activity.restorePanelBounds(true);
					}
				}
			}
			AppState.mediaList.invalidate();
		}catch (Exception e2) {
			// Every failure in this method, including a null url, goes to the player's exception
			// handler.
			AppState.player.handleException(e2, "");
		}
	}
	
	/**
	 * mode is taken from mode2, but the layout shape follows webView2.mode. Outside mode 3 only
	 * titleText is added above the page. In mode 3 a toolbar holding titleText and four buttons is
	 * added instead. Then a hidden title row is added, and finally the web view with weight 1.0 so
	 * it fills the rest of the height. Returns this for chaining.
	 */
	public WebContainer init(final Context context, int mode2, WebPane webView2) {
		mode = mode2;
		
		// title bar area
		if (webView2.mode != 3) {
			titleText = new myCommon.widget.Label();
		} else {
			titleText = new myCommon.widget.Label() {
			};
			titleText.initCaption("", false);
			titleText.applySettings();
		}
		// Starting style only; loadUrlWithTitle and applyTitleColor overwrite these colors later.
		titleText.setTextSize(AppState.activity.settings.getInt("Web_Container_Title_FontSize", 14));
		titleText.setBackgroundHex(StringUtil.getStringRes(ThemeColors.backColorRes));
		titleText.setForegroundHex(StringUtil.getStringRes(ThemeColors.foreColorRes));

		if (webView2.mode != 3) {
			addViewAt(titleText, -1, -2);
		} else {
			if (webView2.mode == 3) {
				toolBar = MyLayout.newVerticalLayout(-1, -2);

				// titleText takes weight 1, so the buttons collect at the right end.
				toolBar.setGravity(Gravity.RIGHT);
				toolBar.addViewWeighted(titleText, 1, -1, 1.0);

				// The raw pref value, default 40, is the side length of all four square buttons.
				int barSize = MediaUtils.getIntPrefValue("Web3_TitleBar_Hi", 40);
				///////////// menuButton

				menuButton = new myCommon.widget.Button2() {

					// Each setup string pairs a caption with a value, with entries separated by
					// ",,"; onItemChosen receives that value as v.
					public void onClick(final myCommon.widget.Button2 sender) {
						try {
							OptionDialog optd = new OptionDialog("") {

								@Override
								public void onItemChosen(String title, String v) {
									try {
										// Rotations regenerate the temp HTML from the current url;
										// the value stays in rotation, so later image loads keep
										// it.
										if (v.equals("Left_90_Degree")){
											rotation = "-90";
											AppState.activity.writeRotatedImageHtml(url, rotation);
											webView.loadUrl("file://" + AppState.activity.tempHtmlPath);
										}else if (v.equals("Right_90_Degree")){
											rotation = "90";
											AppState.activity.writeRotatedImageHtml(url, rotation);
											webView.loadUrl("file://" + AppState.activity.tempHtmlPath);
										}else if (v.equals("Sort")){
											// The current sort field gets " *" in its caption;
											// with sortType DATE the list reads "Name,Name,,Date
											// *,Date".
											String name = "Name";
											String date = "Date";
											if (AppState.activity.sortType == SortField.DATE){
												date = "Date *";
											}else{
												name = "Name *";
											}
											OptionDialog optd = new OptionDialog() {
												// The web view is destroyed and fileNames cleared
												// before the file is reopened at index 1 with the
												// chosen field. If neither option is selected, it
												// returns without reopening.
												public void onPositive(){
													try {
														destroyWebView();
														AppState.activity.fileNames.clear();
														String url2 = url.replace("file://", "");
														if (isSelected("Name")) {
															AppState.activity.openFileAt(1, url2, SortField.NAME, false);
														} else if (isSelected("Date")) {
															AppState.activity.openFileAt(1, url2, SortField.DATE, false);
														}else{
															return;
														}
													}catch (Exception e) {}
												}
											};
											optd.setup("Sort Playlist By", (name + ",Name,," + date + ",Date"));
											optd.show3();
										}else if (v.equals("Reset") ){
											rotation = "";
											AppState.activity.writeRotatedImageHtml(url, "0");
											webView.loadUrl("file://" + AppState.activity.tempHtmlPath);
										}
									}catch (Exception e) {
										Dialogs.logError("", AppState.player.describe(e));
									}
								}
							};
							optd.setup("Menu", "Left 90 Degree ,Left_90_Degree,,Right 90 Degree ,Right_90_Degree,,Reset ,Reset,,Sort,Sort");
							optd.show3();

						}catch (Exception e) {
							Dialogs.showError(e.getMessage());
						}
					}
				}; // Button2
				menuButton.setCaption("---");
				menuButton.setSize(barSize, barSize);
				menuButton.setTextColor(ViewUtils.parseColorString(ThemeColors.buttonColorRes));
				menuButton.setBackgroundIcon(
						MediaUtils.getStringPref("Web_Container_Title_local_BackColor", AppState.activity.localBackColor),
						R.drawable.menu_trans,
						ImageView.ScaleType.CENTER_CROP);
				toolBar.addViewSafe(menuButton);
				if (webView2.mode == 3){
					// Hidden at first; loadUrlWithTitle shows it when an image loads.
					menuButton.setVisibility(View.GONE);
				}
				// The long click is consumed and does nothing.
				menuButton.setOnLongClickListener(new OnLongClickListener() {
					public boolean onLongClick(View v) {
						return true;
					}
				});

				// ///////// favoriteButton

				favoriteButton = new myCommon.widget.Button2() {
					@Override
					public void onClick(myCommon.widget.Button2 sender) {

						// With Always_to_Icon on, a tap acts like a long press, which runs
						// resetPanel; otherwise the float is minimized.
						final boolean toIcon = MediaUtils.getBooleanPrefValue("Always_to_Icon", false);
						if (toIcon) {
							this.performLongClick();
						} else {
							AppState.activity.minimizeFloat();
						}
					}
				}; // Button2
				favoriteButton.setCaption("---");
				favoriteButton.setSize(barSize, barSize);
				favoriteButton.setTextColor(ViewUtils.parseColorString(ThemeColors.buttonColorRes));
				favoriteButton.setBackgroundIcon(MediaUtils.getStringPref("Web_Container_Title_local_BackColor", AppState.activity.localBackColor),
						R.drawable.mini_star2_trans, ImageView.ScaleType.CENTER_CROP);
				toolBar.addViewSafe(favoriteButton);
				favoriteButton.setOnLongClickListener(new OnLongClickListener() {
					public boolean onLongClick(View v) {
						try{
							AppState.activity.resetPanel();
						}catch (Exception e) {
							Dialogs.showError(AppState.player.describe(e));
						}
						return true;
					}
				});

				// /////////  Button2  maximum button

				toggleButton = new myCommon.widget.Button2() {
					public void onClick(final myCommon.widget.Button2 sender) {
						// In display modes zero and one, panel state "2" restores and any other
						// state maximizes, then resetWebView runs; lockFlag is not checked on this
						// path. Otherwise a panel in mode two is maximized and this container's
						// displayMode becomes "3", and any other panel is restored, with lockFlag
						// blocking both.
						if ( isModeOne() || isModeZero()) {
							if (AppState.activity.webPanel.state.equals("2")){
								AppState.activity.restoreFloat();
							}else{
								AppState.activity.maximizeFloatNoHint();
							}
							AppState.mediaList.invalidate();
							AppState.activity.resetWebView();
							return ;
						}
						if (AppState.activity.webPanel.isModeTwo()){
							if (lockFlag) return ;
							AppState.activity.maximizeFloatNoHint();
							displayMode = "3";
						}else{
							if (lockFlag) return ;
							AppState.activity.restoreFloat();
						}
						AppState.mediaList.invalidate();
					}
				}; // Button2

				toggleButton.setCaption("---");
				toggleButton.setSize(barSize, barSize);
				toggleButton .setTextColor(ViewUtils.parseColorString(ThemeColors.buttonColorRes));

				toggleButton .setBackgroundIcon(MediaUtils.getStringPref("Web_Container_Title_local_BackColor", AppState.activity.localBackColor), R.drawable.checkbox_false_2, ImageView.ScaleType.CENTER_CROP);
				toolBar.addViewSafe(toggleButton);

				////////////// closeButton

				closeButton = new myCommon.widget.Button2() {
					public void onClick(final myCommon.widget.Button2 sender) {
						// close runs only from the dialog's button callback, after confirmation.
						Dialogs.showWarningDialog("", "Close Float Window ?", AppState.activity,
								new DialogInterface.OnClickListener()
								{
									public void onClick(final DialogInterface dialog, final int idx)
									{
										close();
									}
								});
					} // onClick
				}; // Button2
				closeButton.setCaption("---");
				closeButton.setSize(barSize, barSize);
				closeButton.setTextColor(ViewUtils.parseColorString(ThemeColors.buttonColorRes));
				closeButton.setBackgroundIcon(MediaUtils.getStringPref("Web_Container_Title_local_BackColor", AppState.activity.localBackColor), R.drawable.ic_baseline_clear_24, ImageView.ScaleType.CENTER_INSIDE);
				toolBar.addViewSafe(closeButton);
				// The toolbar is added after its children, so it sits above the title row and the
				// web view.
				addViewAt(toolBar, -1, -2);
			}
		}
		// Hidden in both layouts until loadUrlWithTitle or showNoContent makes it visible.
		titleText.setVisibility(View.GONE);

		// A row in the theme back color, shown only when a local file loads.
		titleBar = (MyLayout) addViewSafe(MyLayout.newRowWithText(1, StringUtil.getStringRes(ThemeColors.backColorRes)));
		titleBar.setVisibility(View.GONE);

		webView = webView2;
		addViewWeighted(webView, -1, 10, 1.0);
		setBackgroundHex("2f4f4f");
		return this;
	}
	
	/**
	 * True only for displayMode exactly "2" or "3".
	 */
	public boolean isContentShown() { return isModeTwo() || isModeThree(); }

	/** Closes the float window: the web view is destroyed and the pane switches back. */
	public void close() {
		destroyWebView();
		// Outside web mode the current pane is cleared; in web mode the view switches to
		// webViewIndex.
		AppState.activity.fileNames.clear();
		if (! AppState.activity.isWebMode()){
			AppState.activity.currentPane = null;
		}else{
			AppState.activity.switchWebView(AppState.activity.webViewIndex);
		}
	}

	/**
	 * With mode 3 the caption reads "(No Contents 3)" and the keys Last_URL_3 and Last_URL_Time_3
	 * are emptied. A failed save is ignored.
	 */
	public void showNoContent() {
		titleText.setCaption("(No Contents " + String.valueOf(mode) + ")");
		titleText.setBackgroundHex(StringUtil.getStringRes(ThemeColors.backColorRes));
		titleText.setForegroundHex(StringUtil.getStringRes(ThemeColors.foreColorRes));
		titleText.setVisibility(View.VISIBLE);

		webView.loadUrl("about:blank");
		webView.tracking = false;
		
		AppState.activity.settings.putString("Last_URL_" + mode, "");
		AppState.activity.settings.putString("Last_URL_Time_" + mode, "");
		try {
			AppState.activity.settings.save();
		}catch (Exception e) {
		}
	}

	public void applyTitleBackColor() {
		applyTitleColor(titleBackColor());
	}

	public void setFloatVisible(final boolean visible){
		// disabled is set before the visibility change and cleared only when shown, so a hidden
		// container stays disabled.
		this.disabled = true; //기정으로 봉쇄된 현시상태
		if (visible){
			setVisibility(View.VISIBLE);
			this.disabled = false;
		}else{
			setVisibility(View.GONE);
		}
	}

	public void applyActivateColor(){
		applyTitleColor(MediaUtils.getStringPref("Float_Activate_Color", ThemeColors.activateColorDefault));
	}

	public void applyDeactivateColor(){
		// destroyWebView nulls this pane, so the recolor is skipped after teardown.
		if (AppState.activity.webPane == null) return ;
		applyTitleColor(MediaUtils.getStringPref("Float_Deactivate_Color", ThemeColors.deactivateColorDefault));
	}

	public void applyTitleColor(String backColor){
		// Only mode 3 has toolbar widgets; in other modes this does nothing. One color serves as
		// the toolbar background, the title text color and the tint of all four buttons.
		if (mode == 3) {
			toolBar.setBackgroundHex(backColor);
			titleText.setForegroundHex(backColor);
			menuButton.setTintColor(ViewUtils.parseColorString(backColor));
			favoriteButton.setTintColor(ViewUtils.parseColorString(backColor));
			toggleButton.setTintColor(ViewUtils.parseColorString(backColor));
			closeButton.setTintColor(ViewUtils.parseColorString(backColor));

		}
	}

	
}
