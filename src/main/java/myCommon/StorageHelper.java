/*
 * Storage helpers for a file manager. They cover collision-free file names, storage roots derived
 * from the app's external files directories, modified-date text and existence checks. They also
 * handle an overwrite prompt that copies or moves an item before continuing a paste, and a
 * document-tree permission request. Finally, they resolve relative names against the configured
 * items and persist read/write access to a content URI.
 */
package myCommon;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import myCom.Explorer999.R;

public class StorageHelper extends FileSearch {
	/** folder内に同名ファイルがあれば (番号) を付けた名前を返す */
	public static String makeUniqueName(String folder, String fname) {
		// The trailing slash is removed so the joined path has no "//".
		if (folder.endsWith("/")) {
			folder = folder.substring(0, folder.length() - 1);
		}
		String targPath = folder + "/" + fname;

		int pos;
		int idx = 0;
		/* 存在する限りループ */
		while (new File(targPath).exists()) {
			idx++;
			// The extension starts at the last dot. ".bashrc" has an empty body, so it becomes
			// "(1).bashrc".
			pos = fname.lastIndexOf(".");
			/* 拡張子を抜き出す */
			String ext = pos < 0 ? "" : fname.substring(pos);
			/* 拡張し以外の部分ファイル名を抜き出す */
			String body = pos < 0 ? fname : fname.substring(0, pos);
			/* もしファイル名の末尾が (数) だった場合は取り除く */
			pos = body.lastIndexOf("(");
			if (pos >= 0) {
				String c = body.substring(pos);
				Matcher m = Pattern.compile("^\\(\\d+\\)$").matcher(c);
				if (m.find()) {
					body = body.substring(0, pos);
				}
			}

			/* ファイル名を再構築 */
			fname = body + "(" + String.valueOf(idx) + ")" + ext;
			/* ファイルが存在するか確認 */
			targPath = folder + "/" + fname;
		}
		return fname;
	}

	/** Rootパスを取得
	 *	@param removableOnly	sdCardだけ取得
	 *	@return 取得できたストレージのRootパスリスト
	 */
	public static ArrayList<String> getStorageRootPaths(boolean removableOnly) {
		ArrayList<String> lst = new ArrayList<String>();
		ArrayList<File> ext_files_paths_0 = getExternalDirs(removableOnly);
		for (int ix = 0; ix < ext_files_paths_0.size(); ix++) {
			// Android/の親ディレクトリを抽出
			String path = ext_files_paths_0.get(ix).getPath();
			// Keeps the text before the first "/Android":
			// "/storage/emulated/0/Android/data/pkg/files" gives "/storage/emulated/0".
			String[] sep = path.split("/Android");
			String rootPath = sep[0];
			lst.add(rootPath);
		}
		return lst;
	}

	/**
	 * 外部ファイルディレクトリの一覧
	 *	@param removableOnly	sdCardだけ取得
	 *	@return	外部ファイルディレクトリのリスト
	 */

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static ArrayList<File> getExternalDirs(boolean removableOnly) {
		ArrayList<File> ext_files_paths = new ArrayList<File>();
		// Below KitKat only the primary directory is returned, whatever removableOnly says.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			ext_files_paths.add(AppState.appContext.getExternalFilesDir(null));
		} else {
			File[] paths0 = AppState.appContext.getExternalFilesDirs(null);
			if (removableOnly) {
				for (File df : paths0) {
					// getExternalFilesDirs returns null entries for storage that is not currently
					// available.
					if (df == null) {
						continue;
					}
					boolean rt = Environment.isExternalStorageRemovable(df);
					if (rt) {
						ext_files_paths.add(df);
					}
				}
			} else {
				for (File df : paths0) {
					if (df == null) {
						continue;
					}
					ext_files_paths.add(df);
				}
			}
		}
		return ext_files_paths;
	}

	public static String getModifiedDate(String file_name) {
		File file = new File(file_name);
		Date date2 = new Date(file.lastModified());
		// The pattern "kk" prints the hour as 1 to 24, so five past midnight appears as "24:05".
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy'-'MM'-'dd' 'kk:mm");
		return sdf2.format(date2);
	}

	/**
	 *	@return android4.4(api-Level19,Kitkat)未満ならtrue
	 */
	public static boolean isBelowKitKat() {
		// API level 19 is KitKat.
		return (Build.VERSION.SDK_INT < 19);
	}

	public static boolean existsInDir(String fileName, String dir) {
		String path;
		path = fileName;
		String targPath;
		// At "/" no extra separator is added, so the check looks at "/name".
		if (dir.equals("/")) {
			targPath = dir + FileUtil.getFileName(path);
		} else {
			targPath = dir + "/" + FileUtil.getFileName(path);
		}
		File fi = new File(targPath);
		return fi.exists();
	}

	/**
	 * @param srcPath
	 * @param bundle_path
	 * @param deleteOrg
	 */
	public static void showOverwriteDialog(File srcPath, String bundle_path, boolean deleteOrg) {
		String strMsg;
		if (srcPath.isDirectory()) {
			strMsg = "Same name Folder[" + srcPath.getName() + "] already Exists.\n Select 'No' for Skip";
		} else {
			strMsg = "Same name File[" + srcPath.getName() + "] already Exists.\n Select 'No' for Skip";
		}
		// Yes copies or moves the item and then continues pasting. No skips this item but still
		// calls pasteInBackground, so the paste goes on either way.
		Dialogs.showYesNoDialog("Overwrite ?", strMsg, AppState.activity,
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					if (srcPath.isDirectory()) {
						// join makes the click handler wait for the directory copy to finish
						// before pasteInBackground starts.
						AppState.activity.copyInBackground(srcPath.getPath(), bundle_path, deleteOrg, true, "9").join();
					} else {
						AppState.activity.transferFile(srcPath.getPath(), bundle_path, deleteOrg, true);
					}
					AppState.activity.pasteInBackground(bundle_path);
				} catch (Exception e) {
					Dialogs.logError("", AppState.player.formatError(e));
				}
			}
		},
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppState.activity.pasteInBackground(bundle_path);
			}
		}
		);
	}

	public static void requestSdCardPermission(final int actNo) {
		Dialogs.showWarningDialog(AppState.activity.getString(R.string.SD_Card_Permission_title),
								   AppState.activity.getString(R.string.SD_Card_Permission_honbun),
								   FileUtil.sharedSettings,
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// This is the document-tree picker action; the result comes back to
					// onActivityResult with actNo as the request code.
					Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
					AppState.appContext.startActivityForResult(intent, actNo);
				} catch (Exception e) {
					Dialogs.showError(AppState.player.formatError(e));
				}
			}
		}
		);
	}

	public static String resolveExistingPath(String pNameOrPath) {
		String path = pNameOrPath;
		// 絶対パスの場合は何もしないでそのまま返す
		if (path.startsWith("/")) {
			return path;
		}

		// The first configured item whose resolvedPath contains the name wins; null is returned if
		// none does.
		for (FileItem nt : AppState.appContext.settings.items) {
			String ePath = nt.resolvedPath;
			File fi = new File(ePath + "/" + path);
			if (fi.exists()) {
				return fi.getPath();
			}
		}

		return null;

	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void takePersistableUriPermission2(Uri contentUri) {
		ContentResolver resolver = AppState.appContext.getContentResolver();
		// Asking for read and write together keeps both grants across restarts.
		int rwFlag = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
		resolver.takePersistableUriPermission(contentUri, rwFlag);
	}

}
