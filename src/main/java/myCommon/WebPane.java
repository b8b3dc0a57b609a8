package myCommon;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * A browser pane. mode is the pane number (1 and 2 the browser panes, 3 the float window).
 * handlingTouch is set while a page loads; tracking is set while the pane holds a loaded URL.
 */
public class WebPane extends WebView {
	public int mode;
	public boolean handlingTouch = false;
	public boolean tracking = false;

	public WebPane(Context context) {
		super(context);
	}

	/**
	 * cacheMode is a WebSettings cache mode (-1 is LOAD_DEFAULT). The generated media pages load
	 * local files and start playback from script, so file access and play without a gesture are
	 * allowed.
	 */
	public void setupSettings(int cacheMode, boolean javaScript) {
		WebSettings s = getSettings();
		s.setCacheMode(cacheMode);
		s.setJavaScriptEnabled(javaScript);
		s.setDomStorageEnabled(true);
		s.setAllowFileAccess(true);
		s.setMediaPlaybackRequiresUserGesture(false);
		s.setBuiltInZoomControls(true);
		s.setDisplayZoomControls(false);
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
	}

	/**
	 * True when the pane shows an http or https page.
	 */
	public boolean isHttpPage() {
		String url = getUrl();
		return url != null && url.toUpperCase().startsWith("HTTP");
	}
}
