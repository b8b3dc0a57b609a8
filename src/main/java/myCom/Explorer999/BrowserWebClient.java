package myCom.Explorer999;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewClient;

/**
 * The page client of one browser pane; mode is the pane number it was made for.
 */
public class BrowserWebClient extends WebViewClient {
	public int mode;

	public BrowserWebClient(int mode) {
		this.mode = mode;
	}

	/**
	 * Hands a youtube.com URL to the YouTube app.
	 */
	public static void openYoutubeApp(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setPackage("com.google.android.youtube");
		context.startActivity(intent);
	}
}
