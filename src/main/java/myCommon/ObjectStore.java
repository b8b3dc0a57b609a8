/*
 * Persists a list and a string map with Java serialization. saveState writes the list and then the
 * map into one file. loadState reads them back in that order, copies the map's entries into the
 * caller's map and returns the list. Load failures surface as a wrapping Exception, while save
 * failures are shown as an error message instead of being thrown.
 */
package myCommon;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ObjectStore extends StorageHelper {
	/** @param filepath 読み込むファイル
	 *  @param sessionMemoryObj 読み込んだセッションの展開先
	 *  @return 保存されていたリスト
	 */
	public static List loadState(String filepath, Map<String, String> sessionMemoryObj) throws Exception {
		ObjectInputStream in = null;
		Exception cause = null;

		FileInputStream fis = null;
		try {
			in = new ObjectInputStream(new BufferedInputStream(fis = new FileInputStream(filepath)));
		} catch (Exception e) {
			// If opening fails after the file stream was created, that stream is closed before the
			// wrapped exception is thrown.
			if (fis != null) fis.close();
			throw new Exception(e.toString(), e);
		}
		try {
			try {
				List aAr = (List)in.readObject();
				// The read order must match saveState: the list first, then the map.
				Map session2 = (Map)in.readObject();
				in.close();
				//プロパティを展開;
				for (String k : (Set<String>) session2.keySet()) {
					((Map) sessionMemoryObj).put(k, session2.get(k));
				}
				return aAr;
			} catch (Exception e) {
				cause = e;
				try {
					in.close();
				} catch (Exception e2) {}
			}
		} catch (Exception e) {}
		// Reached only after a read or cast failure; the message and cause come from that failure.
		throw new Exception(cause == null ? "" : cause.toString(), cause);
	}
	public static void saveState(List aAr, Map<String, String> sSession, String filepath) {
		try (ObjectOutputStream o = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(filepath)))) {
			o.writeObject(aAr);
			o.writeObject(sSession);
		} catch (Exception e) {
			Dialogs.showError(AppState.player.formatError(e));
		}
	}
}
