/*
 * Handles the link menu built by showLinkMenu, using the URLs and save name chosen there. It can
 * open pageUrl in the other pane or the float window, or save an element through the browser's
 * downloadFile into its current folder. For names without an image extension, the user first
 * chooses between JpgSaveListener and PlainSaveListener.
 */
package myCom.Explorer999;

import android.widget.Toast;

import myCommon.AppState;
import myCommon.OptionDialog;
import myCommon.FileUtil;
import myCommon.Dialogs;
import myCommon.StringUtil;
import myCommon.MediaTypes;

class LinkMenuHandler extends OptionDialog {
	final BrowserActivity2 browser;
	final int option;
	final String pageUrl;
	final String linkUrl;
	/**
	 * Precomputed save name for the linked file, used only by the SAVE_HREF_ELEMENT entry.
	 */
	String fileName;

	public LinkMenuHandler(BrowserActivity2 browser,
						   String fileName,
						   int option,
						   String pageUrl,
						   String linkUrl) {
		this.browser = browser;
		this.option = option;
		this.pageUrl = pageUrl;
		this.linkUrl = linkUrl;
		this.fileName = fileName;
	}

	@Override
	public void onItemChosen(String answer, String data) {
		if (data.equals("ANOTHER_BROWSER")) {
			// Only from webPane is the float toggled first: minimized unless in mode one, restored
			// otherwise.
			if (AppState.activity.currentPane == browser.webPane)
				if (!AppState.activity.webPanel.isModeOne()) {
					AppState.activity.minimizeFloat();
				} else AppState.activity.restoreFloat();
			try {
				// option 1 opens WEB_1 and option 2 opens WEB_2; any other option returns without
				// opening anything.
				if (this.option == 1) {
					browser.switchView(HistorySource.WEB_1, true);
					browser.container1.openUrl(pageUrl);
					Toast.makeText(AppState.appContext, "WEB_1", Toast.LENGTH_SHORT).show();
				} else if (this.option == 2) {
					browser.switchView(HistorySource.WEB_2, true);
					browser.container2.openUrl(pageUrl);
					Toast.makeText(AppState.appContext, "WEB_2", Toast.LENGTH_SHORT).show();
				} else return;
			} catch (Exception e) {
				Dialogs.showMessage("", AppState.player.errorText(e));
			}
		} else if (data.equals("FLOAT")) {
			try {
				AppState.activity.openInWebView(1, pageUrl);
			} catch (Exception e) {
				Dialogs.showMessage("", AppState.player.errorText(e));
			}
		} else if (data.equals("SAVE_FRONT_ELEMENT")) {
			String originalfileName = FileUtil.getFileName(this.linkUrl);
			
			String targetFileName;
			// Names longer than 50 characters are cut to their first 50, and an empty name becomes
			// "aaa".
			if (originalfileName.length()>50){
				targetFileName = originalfileName.substring(0, 50);
			} else{
				if (originalfileName.length() == 0){
					originalfileName = "aaa";
				}
				targetFileName=originalfileName;
			}
			
			targetFileName = StringUtil.toFileName(targetFileName);
			String extension=FileUtil.getExtension(targetFileName);
			// If the name has no image extension, the user chooses between appending ".jpg"
			// (JpgSaveListener) and saving it as is (PlainSaveListener).
			if (extension.equals("") || MediaTypes.imageExtensions.indexOf("," + extension.toUpperCase() + ",") < 0) {
				//requesting jpeg extension
				String msg = "This Element has no Extension";
				String confirmText = "Add .jpg Extension,temporarily? \r\n File Name=\n[" + targetFileName + "]";
				Dialogs.confirm(msg, confirmText, browser.hostActivity,
						new JpgSaveListener(this, targetFileName), new PlainSaveListener(this, targetFileName));
			} else {
				String downloadTo = browser.getCurrentPath() + "/" + targetFileName;
				browser.downloadFile(this.linkUrl, downloadTo);

			}
		} else if (data.equals("SAVE_HREF_ELEMENT")) {
			// The linked file is downloaded from pageUrl, which holds the focused href, under its
			// sanitized precomputed name.
			String targetFileName = StringUtil.toFileName(fileName);
			String extension=FileUtil.getExtension(targetFileName);
			String downloadTo = browser.getCurrentPath() + "/" + targetFileName;
			browser.downloadFile(this.pageUrl, downloadTo);
		}
	}
}
