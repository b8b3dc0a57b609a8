/*
 * Builds and wires the WebPane browsers used by the explorer screen. It routes their find results
 * to a search label and their page lifecycle events to title captions, loading colours and saved
 * last-URL settings. It also routes long presses to menus that open a link in the other pane or
 * the float window, or save it. Saving goes through downloadFile, which streams the URL on a
 * background thread into the current folder and posts its outcome back through the host's main
 * handler. The handlers share state through AppState, the settings store and the flag fields
 * declared here.
 */
package myCom.Explorer999;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import myCommon.MediaUtils;
import myCommon.AppState;
import myCommon.OptionDialog;
import myCommon.PreferenceStore;
import myCommon.SortField;
import myCommon.WebPane;
import myCommon.FileUtil;
import myCommon.StorageHelper;
import myCommon.Dialogs;
import myCommon.StringUtil;
import myCommon.MediaTypes;
import myCommon.ConfirmDialog;
import myCommon.ThemeColors;
import myCommon.settings.WebContainer;
import myCommon.widget.Label;

public class BrowserActivity2 extends ExplorerMenuHandler {

	/**
	 * When 1, each page start in any pane built here also calls emptyAction.
	 */
	public int startMode;
	/**
	 * Set true only from onPageStarted, and only in mode 3 while m_onFrameLoadFlag is set; this
	 * class never clears it.
	 */
	public boolean m_onPageStartedFlag = false;
	/**
	 * Read by onPageStarted as the condition for setting m_onPageStartedFlag; nothing in this
	 * class assigns it.
	 */
	public boolean m_onFrameLoadFlag = false;
	/**
	 * shouldOverrideUrlLoading reads and clears this flag on AppState.activity, not on the
	 * instance that built the client.
	 */
	public boolean m_doubleTapFlag = false;
	

	/**
	 * Creates a WebPane for the given mode and attaches its find, chrome, download, page and
	 * long-press handlers. The caller places the returned view.
	 */
	@Override
	public WebPane getItem2(int mode) {
		WebPane webview = new WebPane(hostActivity);
		webview.setFindListener(new WebView.FindListener() {
            @Override
            public void onFindResultReceived (int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
            	String text;
            	// activeMatchOrdinal is zero-based, so the first of 5 matches shows as "1/5"; no
            	// matches shows "0/0".
            	if (numberOfMatches!=0) {
					text = StringUtil.intToString(activeMatchOrdinal + 1) + "/" + StringUtil.intToString(numberOfMatches);
				} else text="0/0";
            	System.out.println("**** s=" + text);
            	boolean blnNomatch=false;
				if (text.equals("1/0")) {
					blnNomatch=true;
				}
            	// The count is written to the activity's shared label, so any pane's search
            	// updates the same text.
            	AppState.activity.webSearchInfoLabel.setText(text);
            	
            }
        });
		webview.mode = mode;

		String ua = webview.getSettings().getUserAgentString();
		// The Android WebView marker "; wv" is stripped from the default user agent and the result
		// is kept in lastSearch.
		lastSearch = ua.replace("; wv", ""); 
 
		webview.setVerticalScrollbarOverlay(true);
		webview.setWebChromeClient(new WebChromeClient());
		// Page-triggered downloads go to the system DownloadManager rather than downloadFile, so
		// they finish even if the screen goes away.
		webview.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				request.setMimeType(mimetype);
				// The page's cookies and user agent are forwarded so the server sees the same
				// session that served the page.
				String cookies = CookieManager.getInstance().getCookie(url);
				request.addRequestHeader("cookie", cookies);
				request.addRequestHeader("User-Agent", userAgent);
				request.setDescription("Downloading file...");
				request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
				// A trailing semicolon is removed from the guessed name, e.g. "report.pdf;"
				// becomes "report.pdf". The request title set above keeps the unstripped name.
				filename = filename.replaceAll(";$", "");
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
						filename);
				// Enqueueing returns immediately; progress and completion appear only in the
				// system notification.
				DownloadManager dm = ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE));
				dm.enqueue(request);
				Toast.makeText(getApplicationContext(), "Downloading file...", Toast.LENGTH_LONG).show();

			}

		});
		// Settings are applied before the clients are attached, so the first load already uses
		// them.
		webview.setupSettings(getNoIndex(), true);

		attachWebClient(webview);
		attachLongClickListener(webview);

		return webview;
	}

	/**
	 * Saves url to fullNameOnDisk. If that path already exists, it only shows an info message.
	 * Otherwise a background thread copies the HTTP body, and afterwards either a toast and a
	 * folder refresh or an error alert is posted to the UI thread.
	 */
	public void downloadFile(final String url, final String fullNameOnDisk) {

		try {
			//if already at file, return
			File downloadedAlready = new File(fullNameOnDisk);
			// An existing file is never overwritten; the user must pick another name.
			if (downloadedAlready.exists()) {
				AppState.appContext.showMessage(ConfirmDialog.TYPE_INFO, "", getString(R.string.Already_Exist) + " \n [" + fullNameOnDisk + "]");
			} else {

				//new Thread -> main thread after, so that you do not block the ui
				new Thread(new Runnable() {
					@Override
					public void run() {

						HttpURLConnection c = null;
						try {
							c = (HttpURLConnection) new URL(url).openConnection();
							c.setAllowUserInteraction(false);
							// Redirects are followed, so the bytes saved are those of the final
							// location.
							c.setInstanceFollowRedirects(true);
							c.setRequestMethod("GET");
							c.connect();
							final int responsecode = c.getResponseCode();
							int fileLength = c.getContentLength();

							InputStream s = c.getInputStream();
							DataInputStream ins = new DataInputStream(s);
							File downloadTo = new File(fullNameOnDisk);

							// AppState.isDirty selects the write path: openOutputStream2 with
							// deleteSingle cleanup, or a plain FileOutputStream with File.delete
							// cleanup.
							if (AppState.isDirty) {
								OutputStream ous = null;
								try {
									ous = openOutputStream2(downloadTo.getPath());
									DataOutputStream fileOutputStream = new DataOutputStream(new BufferedOutputStream(ous));
									byte[] buffer = new byte[4096];
									int nRead;
									// Copies in 4096-byte chunks until read returns -1 at end of
									// stream.
									while ((nRead = ins.read(buffer)) != -1) {
										fileOutputStream.write(buffer, 0, nRead);
									}
									// Closing the wrapper flushes the buffered bytes; without it
									// the file tail could be lost.
									fileOutputStream.close();
								} catch (Exception ex) {
									ex.printStackTrace();
									deleteSingle(downloadTo.getPath(), false);
									// Rethrown after the partial file is removed, so the outer
									// catch shows the alert and returns before the success toast.
									throw ex;
								} finally {
									if (ous != null) {
										try {
											ous.close();
										} catch (IOException ignored) {
										}
									}
								}
							} else {
								FileOutputStream fos = null;
								try {
									// Opened with append false, so any content at the path is
									// truncated.
									fos = new FileOutputStream(downloadTo, false);
									DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(fos));
									byte[] buffer = new byte[4096];
									int nRead;
									while ((nRead = ins.read(buffer)) != -1) {
										dos.write(buffer, 0, nRead);
									}
									dos.close();
								} catch (Exception ex) {
									ex.printStackTrace();
									downloadTo.delete();
									throw ex;
								} finally {
									if (fos != null) {
										try {
											fos.close();
										} catch (IOException ignored) {
										}
									}
								}
							}
							ins.close();
						} catch (final Exception e) {
							e.printStackTrace();
							// Dialog work is posted to the main handler because this code runs on
							// the background thread.
							hostActivity.mainHandler.post(new Runnable() {
								@Override
								public void run() {
									Dialogs.showAlert(e.getMessage());
								}
							});
							return;
						} finally {
							// The connection is released on both the success and the failure path.
							if (c != null) c.disconnect();
						}
						// On success the current folder is reopened with the current sort and
						// hidden-file settings so the new file is listed; a failing refresh is
						// silently ignored.
						hostActivity.mainHandler.post(new Runnable() {
							@Override
							public void run() {
								Dialogs.toast("Downloaded", true);
								try {
									openFile(getCurrentPath(), sortKey, showHidden, true, true, true);
								} catch (final Exception e) {
								}
							}
						});

					}
				}).start();
			}
		} catch (Exception e) {
			// Catches only failures in the existence check or in starting the thread; download
			// errors are reported from inside the thread.
			Dialogs.showError(AppState.player.errorText(e));
		}
	}

	/**
	 * Applies text colour, back colour and text size to a label, each read from the store under
	 * its key with the given default.
	 */
	public void applyViewStyle(Label textView, PreferenceStore s, String textColorKey, String textColorDef,
								String backColorKey, String backColorDef, String textSizeKey, int textSizeDef) {
		textView.setTextColorHex(s.getString(textColorKey, textColorDef));
		textView.setBackColorHex(s.getString(backColorKey, backColorDef));
		textView.setTextSizeValue(s.getInt(textSizeKey, textSizeDef));
	}

	/**
	 * Menu for opening the URL in the other browser pane or in the float window.
	 *
	 * @param url
	 * @param mode
	 */
	public void showOpenInBrowserMenu(final String url, final int mode) {
		try {
			// Menu specs are comma-joined "label,KEY,," entries; the float entry is offered only
			// when the current pane is not webPane.
			String base_str = (AppState.activity.currentPane == webPane) ? " (in Base Frame)" : "";
			String float_opt = (AppState.activity.currentPane == webPane) ? "" : "Open in Float Window ?,FLOAT,,";

			// The constructor argument is ignored.
			class OpenInBrowserMenu extends OptionDialog {
				public OpenInBrowserMenu(String thisMenuType) {

				}

				@Override
				public void onItemChosen(String answer, String data) {
					if (data.equals("ANOTHER_BROWSER")) {
						try {
							// From webPane the float is first toggled: minimized unless it is in
							// mode one, restored otherwise.
							if (AppState.activity.currentPane == webPane) {
								if (!AppState.activity.webPanel.isModeOne()) {
									AppState.activity.minimizeFloat();
								} else AppState.activity.restoreFloat();
							}
							// mode picks the target pane: 1 opens WEB_1, 2 opens WEB_2, and any
							// other value does nothing.
							if (mode == 1) {
								switchView(HistorySource.WEB_1, true);
								container1.openUrl(url);
								Toast.makeText(AppState.appContext, "WEB_1", Toast.LENGTH_SHORT).show();
							} else if (mode == 2) {
								switchView(HistorySource.WEB_2, true);
								container2.openUrl(url);
								Toast.makeText(AppState.appContext, "WEB_2", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Dialogs.showMessage("", AppState.player.errorText(e));
						}
					} else if (data.equals("FLOAT")) {
						try {
							// FLOAT always opens the URL in web view 1 of the float window.
							AppState.activity.openInWebView(1, url);
						} catch (Exception e) {
							Dialogs.showMessage("", AppState.player.errorText(e));
						}

					}
				}
			}
			;
			OptionDialog menu = new OpenInBrowserMenu("");
			menu.setup("Menu", "Open in Another Browser " + base_str + " ?,ANOTHER_BROWSER,," + float_opt);

			menu.show3();
		} catch (Exception e0) {
			Dialogs.showError(e0.getMessage());
		}

	}

// webClientの処理
	public void attachWebClient(WebPane webView) {
		// Final copies let the anonymous client below read the view and its mode.
		final WebPane webViewFinal = webView;
		final int modeFinal = webView.mode;
		webView.setWebViewClient(new BrowserWebClient(webView.mode) {

			@Override
			public void onPageFinished(WebView webview, String url) {
				Log.e("****", "onPageFinished()");
				webViewFinal.handlingTouch = false;

				WebContainer wc = getWebViewPane(mode);

				String title;
				// For http and https pages the caption is the page title; mode 3 always shows it,
				// other modes follow the URL_Page_Title_Show pref, which defaults to false.
				if (webViewFinal.getUrl().toUpperCase().startsWith("HTTP")) {
					title = FileUtil.getTitle(webview);
					wc.titleText.setCaption(title);
					boolean showTitle = MediaUtils.getBooleanPref("URL_Page_Title_Show", false);
					if (modeFinal == 3) {
						Visible(wc.titleText);
					} else wc.titleText.setVisibility(showTitle ? View.VISIBLE : View.GONE);

				} else {
					String file_url;
					try {
							//local url
							file_url = URLDecoder.decode(webViewFinal.getUrl(), "UTF-8");
							if (file_url==null) file_url ="";
							// The home page is loaded under a file URL built from tempHtmlPath.
							// It is mapped back to the container's homePath so the caption shows
							// the real file.
							if (file_url.equals("file://"+tempHtmlPath)){
								WebContainer parent =(WebContainer) AppState.activity.currentPane.getParent();
								file_url=parent.url;//home page
							}
							file_url = FileUtil.getFileName(file_url);
							String prefix=FileUtil.getPrefix(file_url,true);
							wc.titleText.setCaption("("+ prefix + ")"+ file_url);
							// If the page is the current entry of fileNames, the caption gains the
							// sort letter and a 1-based position. Index 2 of 10 sorted by date
							// gives "(d3/10)", and the file's modified date is shown as well.
							if (fileNames!=null&&
									fileNames.size()>0&&
									FileUtil.getFileName(fileNames.get(currentIndex)).equals(file_url)){
								String lastupdated="("+ prefix + ")";
								String newprefix="";
								if (sortType== SortField.DATE) newprefix="d";else newprefix="n";
								lastupdated+="(" + newprefix + StringUtil.intToString(currentIndex + 1) + "/" + StringUtil.intToString(fileNames.size()) + ")";
								wc.titleText.setCaption(lastupdated + file_url);
								Dialogs.showInfo("Upd Date:" + StorageHelper.getModifiedDate(fileNames.get(currentIndex)),true);
							}
							wc.titleText.setVisibility(View.VISIBLE);
						} catch (Exception ignored) {
							// Any decoding or lookup failure leaves the placeholder "---" visible.
							wc.titleText.setCaption("---");
							wc.titleText.setVisibility(View.VISIBLE);
						}
				}
				// A blank page overrides whatever caption was set above and uses the blank theme
				// colours.
				if ("about:blank".equals(url)) {
					wc.titleText.setCaption("(No Contents " + webViewFinal.mode + ")");
					wc.titleText.setTextColorHex(StringUtil.colorHex(ThemeColors.blankText));
					wc.titleText.setBackColorHex(StringUtil.colorHex(ThemeColors.blankBack));
				}

				// last_web_page=current record of url and time
				String lastUrl=null;
				// A decode failure leaves lastUrl null, which is stored as an empty string.
				try {
					lastUrl = URLDecoder.decode(webViewFinal.getUrl(), "UTF-8");
				} catch (Exception e) {
				}
				String url_for_pref_setting = "";
				if (lastUrl != null) url_for_pref_setting = lastUrl;
				// Only modes 1 and 2 keep a last URL and timestamp; mode 3 pages are not stored
				// here.
				if (modeFinal == 1) {
					AppState.activity.settings.putValue("Last_URL_1", url_for_pref_setting);
					AppState.activity.settings.putValue("Last_URL_Time_1", String.valueOf(System.currentTimeMillis()));
				} else if (modeFinal == 2) {
					AppState.activity.settings.putValue("Last_URL_2", url_for_pref_setting);
					AppState.activity.settings.putValue("Last_URL_Time_2", String.valueOf(System.currentTimeMillis()));
				}

				// Non-file pages are added to renameHandler with their title, and the last URL and
				// time are saved. Because selectedIndex is then set to -1, later pages keep being
				// recorded until other code sets it to 0.
				if (AppState.selectedIndex != 0) {
					try {
						if (!url.startsWith("file://")) {
							renameHandler.addWithTitle(url, FileUtil.getTitle(webViewFinal));
							String modeStr=String.valueOf(modeFinal);
							settings.setValue("Last_URL_Time_" + modeStr, String.valueOf(System.currentTimeMillis()));
							settings.setValue("Last_URL_" + modeStr, url);
							settings.save();
						}
					} catch(Exception ignore){}
				}

				AppState.selectedIndex = -1;

				// Undoes the loading colours set in onPageStarted: khaki text on gray with the
				// page title.
				artistView.setTextColorHex("F0E68C");artistView.resetStyle(); artistView.setText(FileUtil.getTitle(webViewFinal));
				artistView.setBackgroundColor(0xff888888); // Color.GRAY

				titleView.setTextColorHex("F0E68C"); titleView.resetStyle(); titleView.setText(FileUtil.getTitle(webViewFinal));
				titleView.setBackgroundColor(0xff888888); // Color.GRAY
				searchButton.setTextColor(Color.BLACK);
				sendButton.setTextColor(Color.BLACK);

				// These two keys are set without the save() call used above.
				settings.setValue("m_Last_Web_Page", url);
				settings.setValue("m_Last_Web_Title", FileUtil.getTitle(webViewFinal));
			}

			@Override
			public void onPageStarted(WebView webview, String url, Bitmap favicon) {
				Log.e("****", "onPageStarted()");
				if (modeFinal == 3 && m_onFrameLoadFlag) {
					Log.e("***", "onPageStarted() ; m_onPageStarted_f =true");
					m_onPageStartedFlag = true;
				}

				// When the starting view is the pending one, the activity's emptyAction runs.
				if (pendingWebView == webview){
					AppState.activity.emptyAction();
				}

				WebContainer wc = getWebViewPane(mode);
				// Stays true for the whole load; onPageFinished sets it back to false.
				webViewFinal.handlingTouch = true;
				if (startMode == 1) emptyAction();

				wc.titleText.setCaption("");
				if (url.toUpperCase().startsWith("HTTP")) {
					boolean isDisplay = MediaUtils.getBooleanPref("URL_Page_Title_Show", false);
					if (modeFinal == 3) {

						Visible(wc.titleText);
					} else {
						wc.titleText.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
					}
					wc.titleText.setCaption("");
				}
				// Mode 3 keeps its title bar colour; other modes have theirs reapplied at each
				// start.
				if (modeFinal != 3) {
					wc.applyTitleBackColor();
				}


				// Overwritten at every page start, so it holds the most recently started URL.
				settings.setValue("WEB_INITIAL_PAGE", url);

				// Text colour comes from Web_Loading_Text_Color, defaulting to the theme's loading
				// colour; the background comes from Web_Loading_Color, defaulting to "0000ff".
				artistView.setTextColorHex(settings.getString("Web_Loading_Text_Color", StringUtil.colorHex(ThemeColors.loadingText)));
				titleView.setTextColorHex(settings.getString("Web_Loading_Text_Color", StringUtil.colorHex(ThemeColors.loadingText)));

				artistView.setBackColorHex(settings.getString("Web_Loading_Color", "0000ff"));
				titleView.setBackColorHex(settings.getString("Web_Loading_Color", "0000ff"));

				artistView.setText("Loading...[ " + url.replace("http://",""));
				titleView.setText("Loading...[ " + url.replace("http://",""));
			}

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError er) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(AppState.activity);
				builder.setMessage("SSL certificate invalid. Continue?");
				builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.proceed();
					}
				});
				builder.setNegativeButton("no", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				});
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Only key-up is handled, so a single back press cancels once and not on
						// both key events.
						if (event.getAction() != KeyEvent.ACTION_UP)
							return false;

						if (keyCode == KeyEvent.KEYCODE_BACK) {
							handler.cancel();
							dialog.dismiss();
							return true;
						}

						return false;
					}
				});
				builder.create().show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				String url = String.valueOf(request.getUrl());
				Log.e("***", "shouldOverrideUrlLoading()");
				try {
					// Pauses 500 ms before the double-tap flag is read, so a double tap registered
					// during the pause still cancels this navigation.
					Thread.sleep(500);
					Log.e("***shouldOverrid----", "POST Sleep " + 500);
				} catch (Exception e) {
				}
				Log.e("***shouldOverrid----", "Double_Tap= " + AppState.activity.m_doubleTapFlag);
				// A pending double tap stops the load and consumes the flag in modes 1 and 2; in
				// mode 3 the navigation continues.
				if (AppState.activity.m_doubleTapFlag) {
					if (webViewFinal.mode == 1 || webViewFinal.mode == 2) {
						Log.e("***shouldOverrid----", "stopLoading　＊＊＊");
						view.stopLoading();
						AppState.activity.m_doubleTapFlag = false;
						return true;
					}
				}
				// A YouTube URL is passed to the app only when View_By_Youtube_App is on and the
				// host itself contains youtube.com. A match only in the path or query is loaded in
				// the WebView.
				if (url.contains("youtube.com")) {
					// if "View_By_Youtube_App"==true then call playview by youtube app
					if (AppState.activity.settings.getBoolean("View_By_Youtube_App", false)) {
						Uri uri = Uri.parse(url);
						String host = uri.getHost();
						if (host != null && host.contains("youtube.com")) {
							BrowserWebClient.openYoutubeApp(AppState.appContext, url);

							return true;
						}
						return false;
					} else {
					return false;
					}
				} else if (url.indexOf(".pdf") > 0) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(url);
					intent.setDataAndType(uri, "application/pdf");
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException ActivityNotFoundEx) {
						try {
							// setData clears the type set above, so the retry accepts any viewer
							// that handles the URI.
							intent.setData(uri);
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Dialogs.showWarning("", "pdf fail");
							// If no viewer exists, the warning is shown and the WebView loads the
							// URL itself.
							return false;
						}
					}
					return true;

				} else {
					return false;
				}
			}
		});
	}

	// Asks for a file name, then downloads the URL into the current folder.
	public void promptSaveFile(final String url) {


		// The trimmed input is joined to the current folder, e.g. "a.jpg" becomes "<current
		// path>/a.jpg", and then downloaded.
		class FileNameDialog extends ConfirmDialog {
			@Override
			public void onPositive() {
				try {
					String filename = getCurrentPath() + "/" + inputView.getText().toString().trim();
					downloadFile(url, filename);
				} catch (final Exception e) {
					Dialogs.showError(AppState.player.errorText(e));
				}

			}
		}
		;
		ConfirmDialog digin = new FileNameDialog();
		digin.setup(ConfirmDialog.TYPE_INFO, "Download", getString(R.string.Input_File_Name), "OK", getString(R.string.Cancel), "");
		// The name field is prefilled with the URL's file name, converted by toFileName.
		digin.withInput(StringUtil.toFileName(FileUtil.getFileName(url)));
		digin.show2();

	}

	/**
	 * Shows the link menu for a long-pressed http link. It always offers opening in another
	 * browser, and offers the float window, saving the element and saving the linked file only
	 * when they apply.
	 */
	public void showLinkMenu(String linkUrl,
					  String pageUrl,
					  int type,
					  int mode, boolean loadedRecord) {

		String extension = "";  // 拡張子
		String target_file_for_save_href = "";
		boolean jpeg_exists = true;
		boolean href_exists = false;
		// Non-http links get only a message and no menu.
		if (!linkUrl.startsWith("http")) {
			Dialogs.showMessage("", "Cannot get URL");
			return;
		}

		// When the link is the page itself and the hit type is not 8, the save-picture entry is
		// hidden unless the extension is in the image list. With no extension, it is hidden unless
		// the hit type is IMAGE_TYPE.
		if (linkUrl.equals(pageUrl) && type != 8) {
			extension = MimeTypeMap.getFileExtensionFromUrl(linkUrl);
			if ((extension != null && !extension.equals(""))
					? MediaTypes.imageExtensions.indexOf("," + extension.toUpperCase() + ",") < 0
					: type != WebView.HitTestResult.IMAGE_TYPE) {
				jpeg_exists = false;
			}
		}

		extension = MimeTypeMap.getFileExtensionFromUrl(pageUrl);
		if (extension != null && !extension.equals("")) {
			MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			String[] theta = pageUrl.substring(0, pageUrl.lastIndexOf("." + extension)).split("/");
			target_file_for_save_href = theta[theta.length - 1] + "." + extension;
			href_exists = true;
		}

		String save_front_opt = (jpeg_exists) ? "Save Picture etc.(depend on Page struc),SAVE_FRONT_ELEMENT,,"
				: "";
		String save_href_opt = (href_exists) ? "Save file linked to,SAVE_HREF_ELEMENT,," : "";

		try {
			String base_str = (AppState.activity.currentPane == webPane) ? " (in Base Frame)" : "";
			String float_opt = (AppState.activity.currentPane == webPane) ? "" : "Open in Float Window ?,FLOAT,,";
			// The handler receives the precomputed save name and both URLs; it saves linkUrl for
			// the picture entry and pageUrl for the linked file.
			OptionDialog menu = new LinkMenuHandler(this, target_file_for_save_href, mode, pageUrl, linkUrl);
			menu.setup("Menu",
					"Open in Another Browser" + base_str + " ?,ANOTHER_BROWSER,,"
							+ float_opt + save_front_opt + save_href_opt);

			menu.show3();
		} catch (Exception e0) {
			Dialogs.showError(e0.getMessage());
		}

	}

	/**
	 * Opens the URL in the browser package set on the intent; if that package is missing, a toast
	 * is shown instead.
	 */
	public void openInChrome(Context context, String url) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setPackage("com.android.chrome");
		try {
			context.startActivity(i);
		} catch (ActivityNotFoundException e) {
			// キャッチ
			Dialogs.toast("Chrome not Found", true);
		}
	}

	/**
	 * Handles long presses on a pane. Links go to a menu or straight to the other pane, non-image
	 * targets go to the link menu or the other pane, and other targets not on file: URLs go to a
	 * save prompt.
	 */
	public void attachLongClickListener(final WebPane webView) {
		webView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			@SuppressLint("HandlerLeak")
			public boolean onLongClick(View v) {
				try {
					WebView.HitTestResult result = ((WebView) v).getHitTestResult();
					final String extra = result.getExtra();
					// With no hit data the press is not consumed, so the default long-press
					// handling runs.
					if (extra == null) return false;
					if (extra.equals("")) return false;
					final int type = result.getType();

					if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
						// The target pane is the other one: 1 maps to 2, 2 maps to 1, 3 uses the
						// activity's webViewIndex, and any other mode gives 0.
						final int mode = (webView.mode == 1) ? 2 : (webView.mode == 2) ? 1 : (webView.mode == 3) ? AppState.activity.webViewIndex : 0;

						// The href arrives asynchronously in this handler's message under the key
						// "url", after onLongClick has already returned true.
						webView.requestFocusNodeHref(new Handler() {
							@Override
							public void handleMessage(Message msg) {
								final String url = msg.getData().getString("url");
								// With the Use_Save_Dialog pref off (its default is
								// showAddressBar) and a pane other than webPane, the link opens
								// directly; otherwise a menu is shown.
								if (!MediaUtils.getBooleanPref("Use_Save_Dialog", showAddressBar)
										&& (currentPane != webPane)) {
									try {
										if (mode == 1) {
											switchView(HistorySource.WEB_1, true);
											container1.openUrl(url);
											Toast.makeText(AppState.appContext, "WEB_1", Toast.LENGTH_SHORT).show();
										} else if (mode == 2) {
											switchView(HistorySource.WEB_2, true);
											container2.openUrl(url);
											Toast.makeText(AppState.appContext, "WEB_2", Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e1) {
										Dialogs.showMessage("", AppState.player.errorText(e1));
									}
								} else {
									if (!extra.startsWith("http")) {
										showOpenInBrowserMenu(url, mode);
									} else {
										showLinkMenu(extra, url, type, mode, false);
									}

								}
							}
						}.obtainMessage());
						return true;
					} else {
						// The text after the last dot is uppercased and matched as ",EXT,", so
						// "photo.jpg" is looked up as ",JPG,".
						String wide = "";
						int i = extra.lastIndexOf(".");
						if (i != -1) {
							wide = extra.substring(i + 1).toUpperCase();
						}
						if (MediaTypes.imageExtensions.indexOf("," + wide + ",") == -1) {
							// Any mode other than 1 targets pane 1, including mode 3.
							int mode = (webView.mode == 1) ? 2 : 1;
							if (MediaUtils.getBooleanPref("Use_Save_Dialog", showAddressBar)
									|| (currentPane == webPane)) {
								showLinkMenu(extra, extra, type, mode, false);
							} else try {
								if (mode == 1) {
									switchView(HistorySource.WEB_1, true);
									container1.openUrl(extra);
									Toast.makeText(AppState.appContext, "WEB_1", Toast.LENGTH_SHORT).show();
								} else if (mode == 2) {
									switchView(HistorySource.WEB_2, true);
									container2.openUrl(extra);
									Toast.makeText(AppState.appContext, "WEB_2", Toast.LENGTH_SHORT).show();
								} else return true;
							} catch (Exception e1) {
								Dialogs.showMessage("", AppState.player.errorText(e1));
							}

							return true;
						}
						// not a file: URL, so offer to save it
						if (extra.indexOf("file:") < 0) {

							URL target_url = null;
							try {
								target_url = new URL(extra);
							} catch (MalformedURLException e) {

							}
							FileUtil.checkUrl(target_url);

							promptSaveFile(extra);
							return true;
						} else
							return false;

					}
				} catch (Exception e) {
					// Any failure leaves the long press unconsumed.
					return false;
				}
			}
		});

	}

	@Override
	public boolean toggleFlag(boolean stopFlag) {
		try {
			if (stopFlag) {
				albumView.setVisibility(View.VISIBLE);
				return false;
			} else {
				albumView.setVisibility(View.GONE);
				return true;
			}

		} catch (Exception ex) {

			throw AppState.player.rethrow(ex);
		}
	}

}
