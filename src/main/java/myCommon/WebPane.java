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
		setUserAgentMode(AppState.activity.settings.getString("User_Agent_for_Web_" + mode, "Mobile"));
	}

	/**
	 * Switches the pane to the "Desktop" or "Mobile" user agent and stores the choice per pane
	 * under "User_Agent_for_Web_" plus the pane number. The mobile agent is the WebView's own one
	 * without the "; wv" mark (AppState.activity.lastSearch); the desktop one replaces its platform
	 * part with a Linux desktop and drops "Mobile".
	 */
	public void setUserAgentMode(String agentMode) {
		String ua = AppState.activity.lastSearch;
		if (agentMode.equals("Desktop")) {
			ua = ua.replaceFirst("\\([^)]*\\)", "(X11; Linux x86_64)").replace(" Mobile", "");
		}
		getSettings().setUserAgentString(ua.equals("") ? null : ua);
		AppState.activity.settings.putString("User_Agent_for_Web_" + mode, agentMode);
	}

	/**
	 * True when the pane shows an http or https page.
	 */
	public boolean isHttpPage() {
		String url = getUrl();
		return url != null && url.toUpperCase().startsWith("HTTP");
	}
}
