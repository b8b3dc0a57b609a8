package myCommon;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-extension default app ("Set Start_with"): the class path stored for an extension, under the
 * extension itself as the settings key. open starts a file with that app, or with the system's
 * choice when none is stored.
 */
public class MimeTypeMap2 {
	/** Fallback MIME types by kind, used when the extension is unknown: 1 audio, 2 video, 3 image, 4 text. */
	static final String[] KIND_TYPES = { "*/*", "audio/*", "video/*", "image/*", "text/*" };

	Context context;
	/** Extension (as given) to class path; an empty value means no app is set. */
	public Map<String, String> apps = new HashMap<String, String>();

	/**
	 * storagePaths is not read: the stored apps are looked up in the settings when first needed.
	 */
	public MimeTypeMap2(Context context, List<String> storagePaths) {
		this.context = context;
	}

	/**
	 * Remembers app for ext; the caller writes the same value to the settings.
	 */
	public void saveSetting(String ext, String app) {
		apps.put(ext, app);
	}

	public String getApp(String ext) {
		if (!apps.containsKey(ext)) apps.put(ext, AppState.activity.settings.getString(ext, ""));
		return apps.get(ext);
	}

	/**
	 * Opens path with the app set for its extension, or with the system default when none is set.
	 * A negative mode means nothing is to be opened. kind picks the MIME type used when the
	 * extension has none (see KIND_TYPES). The app is "package/class" or a package name.
	 */
	public boolean open(String path, int mode, int kind) {
		if (mode < 0 || path.equals("")) return false;
		try {
			String ext = FileUtil.getExtension(path, false);
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
			if (type == null) type = KIND_TYPES[kind];

			Uri uri = AppState.activity.isDocumentPath(path)
					? AppState.activity.getDocumentFor(path).getUri()
					: FileProvider.getUriForFile(context, "myCom.Explorer999.fileprovider", new File(path));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, type);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			String app = getApp(ext);
			if (!app.equals("")) {
				ComponentName component = ComponentName.unflattenFromString(app);
				if (component != null) intent.setComponent(component);
				else intent.setPackage(app);
			}
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			Dialogs.showToast("Fail to Open [" + FileUtil.getFileName(path) + "]");
			return false;
		}
	}
}
