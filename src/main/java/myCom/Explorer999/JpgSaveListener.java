/*
 * Dialog button listener that downloads the handler's linkUrl into the browser's current folder,
 * using the given name with ".jpg" appended.
 */
package myCom.Explorer999;

import android.content.DialogInterface;

class JpgSaveListener implements DialogInterface.OnClickListener {
	final LinkMenuHandler this_;
	final String s;

	JpgSaveListener(LinkMenuHandler this_, String s) {
		this.this_ = this_;
		this.s = s;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String downloadTo = this_.browser.getCurrentPath() + "/" + s + ".jpg";
		this_.browser.downloadFile(this_.linkUrl, downloadTo);
	}
}
