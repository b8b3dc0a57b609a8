/*
 * Decides which launch actions are offered for a file extension, and which one is the default. It
 * starts from built-in rules chosen by Android version and media type. It then applies
 * per-extension overrides that the user saved in settings under keys beginning "Default_Call_",
 * reading them once when the object is built. Extensions are compared in upper case, as in "TXT"
 * or "APK".
 */
package myCommon;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class CallResolver {
	public Map<String,String> defaultCalls=new HashMap<String,String>();
	
	public CallResolver() {
		// Copies only keys that start with "Default_Call_"; later changes to settings are not seen
		// by this instance.
		Map<String,?> keys=AppState.activity.settings.getAll();
		
		for(String key : keys.keySet()){
			if(key.startsWith("Default_Call_")) {
				((Map)defaultCalls).put(key, keys.get(key));
			}
		}
		
	 
	}
	
	/**
	 * Saved overrides win over the built-in default. For extension "MP4", a key
	 * "Default_Call_in_SD_MP4" sets the SD-card default and "Default_Call_in_Inner_MP4" sets the
	 * internal-storage default.
	 */
	public OpenWithRegistry resolveCallHandler(String extension) {
		OpenWithRegistry re=defaultCallHandler(extension);
		if(defaultCalls.containsKey("Default_Call_in_SD_"+extension)) {
			re.setDefaultFor(true,defaultCalls.get("Default_Call_in_SD_"+extension));
		}
		if(defaultCalls.containsKey("Default_Call_in_Inner_"+extension)) {
			re.setDefaultFor(false,defaultCalls.get("Default_Call_in_Inner_"+extension));	
		}
		return re;
	}
	public OpenWithRegistry defaultCallHandler(String extension) {
		OpenWithRegistry re=new OpenWithRegistry();
		// Everything starts disabled, so only the actions named in the chosen branch end up
		// available.
		re.disableAll();
		
		// Only one of the two version blocks runs, because the conditions are exact complements
		// around API 24.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			
			// Compat video types go to "New_Call". Other video types go to the video player unless
			// "Playlist_Include_Movie" is on. In that case, music mode without video mode makes
			// "Music_Service" the default instead.
			if(AppState.searchIndex.videoTypes.contains(extension)
					&&!AppState.searchIndex.compatVideoTypes.contains(extension))
			{
				if(!MediaUtils.getBooleanPrefValue("Playlist_Include_Movie",true))
				{
					// as video
					re.setDefault("Video_Player");
				} else {
					
					if(AppState.activity.isMusicMode()&&!AppState.activity.isVideoMode()) {
						// music GUI
						re.setDefault("Music_Service");
						re.enableOne("Video_Player");
						
					} else {
						re.setDefault("Video_Player");
						re.enableOne("Music_Service");
					}
				}
				re.enableOne("New_Call");
				re.enableOne("Play_Sequentially");
				re.enableOne("Play_Repeatedly");
			} else if(AppState.searchIndex.compatVideoTypes.contains(extension)) {
				re.setDefault("New_Call");
				re.enableOne("Music_Service");
				
			}  else if (MediaTypes.audioExtensions.indexOf(","+extension+",")>=0) {
				re.setDefault("Music_Service");
			} else if (MediaTypes.imageExtensions.indexOf(","+extension+",")>=0) {
				re.setDefault("Browser_Call_Float");
				re.enableOne("Play_Sequentially");
			} else if (extension.equals("TXT")) {
				re.setDefault("Editor_Call");
				
			} else if ( MediaTypes.htmlExtensions.indexOf(","+extension+",")>=0) {
				re.setDefault("Browser_Call");
				re.enableOne("Browser_Call_Float");
			} else if (extension.equals("VLNK")) {
				re.setDefault("Video_Player");
			} else if (extension.equals("URL")) {
				re.setDefault("Browser_Call");
				re.enableOne("Browser_Call_Float");
			}else if (extension.equals("LNK")||MediaTypes.linkExtensions.indexOf(","+extension+",")>=0) {
				/** nothing More**/
			} else if(extension.equals("APK")) {
				re.setDefaultInner("New_Call");
				re.setDefaultSd("New_Call");
			}
			else if(extension.length()<6&&!extension.equals("")) {
				re.setDefaultInner("New_Call");
				re.setDefaultSd("New_Call");
				re.disableOne("Editor");
			}
			
			
		}
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N) {
			// Every path through this branch returns early except one: "Use_Video_Player" on and
			// not in music mode. Only that path reaches the "Browser_Call_Float" enable below.
			if(AppState.searchIndex.unsupportedVideoTypes.contains(extension)) {
				// unsupported Video type
				if(MediaUtils.getBooleanPrefValue("Use_Video_Player", false))
				{
					if(AppState.activity.isMusicMode()&&!AppState.activity.isVideoMode()) {
						// music GUI
						re.setDefault("Music_Service");
						re.enableOne("Browser_Call_Float");
						re.enableOne("Video_Player");
						return re;
					} else {
					
						re.setDefault("Video_Player");
						re.enableOne("Music_Service");
					}
				} else {
					if(AppState.activity.isMusicMode()&&!AppState.activity.isVideoMode()) {
						// music GUI
						re.setDefault("Music_Service");
						re.enableOne("Browser_Call_Float");
						re.enableOne("Video_Player");
						return re;
					} else {
						re.setDefault("Browser_Call_Float");
						re.enableOne("Video_Player");
						re.enableOne("Music_Service");
						return re;
					}
				}
				re.enableOne("Browser_Call_Float");
			} else if(AppState.searchIndex.videoTypes.contains(extension)&&!AppState.searchIndex.unsupportedVideoTypes.contains(extension)) {
				re.setDefault("New_Call");
				re.enableOne("Music_Service");
				
			}  else if (MediaTypes.audioExtensions.indexOf(","+extension+",")>=0) {
				re.setDefault("Music_Service");
			} else if (MediaTypes.imageExtensions.indexOf(","+extension+",")>=0) {
				re.setDefault("Browser_Call_Float");
			} else if (extension.equals("TXT")) {
				re.setDefault("Editor_Call");
			} else if ( MediaTypes.htmlExtensions.indexOf(","+extension+",")>=0||extension.equals("URL")) {
				re.setDefault("Browser_Call");
				re.enableOne("Browser_Call_Float");
			} else if (extension.equals("LNK")||MediaTypes.linkExtensions.indexOf(","+extension+",")>=0) {
				/** nothing More**/
			} else if(extension.equals("APK")) {
				re.setDefaultInner("Old_Call");
				re.setDefaultSd("Old_Call");
			}
			else if(extension.length()<6&&!extension.equals("")) {
				// On older versions, unknown short extensions default to "Old_Call" on both
				// storages.
				re.setDefault("Old_Call");
			}
		}
			
		return re;
	}
	
	
}
