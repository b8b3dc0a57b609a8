/*
 * Dialog button listener that downloads the handler's linkUrl into the browser's current folder
 * under the given name unchanged.
 */
package myCom.Explorer999;

import android.content.DialogInterface;

class PlainSaveListener implements DialogInterface.OnClickListener {
	final LinkMenuHandler this_;
	final String s;

	PlainSaveListener(LinkMenuHandler LinkMenuHandler, String s) {
		this.this_ = LinkMenuHandler;
		this.s = s;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String downloadTo = this_.browser.getCurrentPath() + "/" + s;
		this_.browser.downloadFile(this_.linkUrl, downloadTo);
	}
}
