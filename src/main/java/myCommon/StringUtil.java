/*
 * String and path helpers. They split text with trimming, build collision-free file names, count
 * digits, extract path segments, test membership, check null or blank values and numbers, and
 * strip characters from file names. The methods at the end are further names that forward to these
 * helpers, and setCurrentName alone writes AppState.currentTitle.
 */
package myCommon;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 文字列操作ユーティリティ
 */
public class StringUtil extends CommonBase {
	/**
	 * @param s	文字
	 * @return	','で分け、&trimしたものの配列
	 */
	public static String[] splitCsv(String s) {
		// Trailing empty fields are dropped by split: "a, b,," gives "a" and "b".
		return splitTrimmed(s, ",");
	}

	/** trim \s+
	 * @param s	文字
	 * @param tag	正規でない文字は'|'で書き連ねる
	 * @return	指定で分け、&trimした配列
	 */
	public static String[] splitTrimmed(String s, String tag) {
		// tag is a regular expression for String.split, so characters such as "|" or "." need
		// escaping.
		String[] b = s.split(tag);
		for (int ix = 0; ix < b.length; ix++) {
			b[ix] = b[ix].trim();
		}
		return b;
	}

	/** dir内に同名ファイルがあれば (番号) を付けた名前を返す
	 *  @param dir フォルダ
	 *  @param fileName ファイル名
	 * */
	public static String uniqueFileName(String dir, String fileName) {
		if (dir.endsWith("/")) {
			dir = dir.substring(0, dir.length() - 1);
		}
		String targPath = dir + "/" + fileName;

		int pos;
		int idx = 0;
		/* 存在する限りループ */
		while (new File(targPath).exists()) {
			idx++;
			pos = fileName.lastIndexOf(".");
			/* 拡張子を抜き出す */
			String ext = pos < 0 ? "" : fileName.substring(pos);
			/* 拡張し以外の部分ファイル名を抜き出す */
			String body = pos < 0 ? fileName : fileName.substring(0, pos);
			/* 最初の ( 以降を取り除く */
			pos = body.indexOf("(");
			if (pos >= 0) {
				body = body.substring(0, pos);
			}

			/* ファイル名を再構築 */
			fileName = body + "(" + String.valueOf(idx) + ")" + ext;
			/* ファイルが存在するか確認 */
			targPath = dir + "/" + fileName;
		}
		return fileName;
	}

	/**数字の数を返す
	 * @param vv
	 * @return
	 */
	public static int countDigits(String vv) {
		int cnt = 0;
		for (int ix = 0; ix < vv.length(); ix++) {
			// Only ASCII digits 0 to 9 are counted.
			if ("0123456789".indexOf(vv.charAt(ix)) >= 0) {
				cnt += 1;
			}
		}
		return cnt;
	}

	/**最後のseparatorより以降の文字を求める
	 *@param skiptail	末尾の/を省略
	 * @param separator 特殊文字
	 */
	public static String substringAfterLast(String path, String separator, boolean skiptail) {
		// A trailing separator is skipped whatever skiptail says: "/a/b/" gives "b". skiptail only
		// decides whether text without any separator returns "" (false) or the whole string
		// (true).
		int pos = path.lastIndexOf(separator);
		if (pos < 0 && skiptail == false) {
			return "";
		}
		if (pos == path.length() - 1) {
			String path2 = path.substring(0, path.length() - 1);
			pos = path2.lastIndexOf(separator);
			path2 = path2.substring(pos + 1);
			return path2;
		}
		return path.substring(pos + 1);
	}


	/**
	 * "/a/b" gives "/a", "/a" gives "/", and "/a/b/" gives "/a". In the trailing-separator case an
	 * empty result stays empty: "/a/" gives "".
	 */
	public static String substringBeforeLast(String t, String separator) {
		int pos = t.lastIndexOf(separator);
		if (pos < 0) {
			return t;
		}
		if (pos == t.length() - 1) {
			t = t.substring(0, t.length() - 1);
			pos = t.lastIndexOf(separator);
			if (pos < 0) {
				return t;
			}
			t = t.substring(0, pos);
			return t;
		}
		String s = t.substring(0, pos);
		if (s.equals("")) {
			s = "/";
		}
		return s;
	}

	/**
	 * パスの一部を返す
	 * @param s0 パス
	 * @param chunk 区切り文字
	 * @param n2 -1:末尾の要素 / -2:その一つ前の要素 / 0:末尾の要素を除いたパス
	 * @return 該当部分、それ以外は空文字
	 */
	public static String pathPart(String s0, String chunk, int n2) {
		int pos;
		try {
			// Holds at most two segments, since the loop stops at two. For "/a/b/c" with "/", -1
			// gives "c", -2 gives "b" and 0 gives "/a/b". Empty segments are skipped, so "/a/b/"
			// gives "b" for -1 and "/a" for 0. With fewer segments than requested, null is
			// returned.
			String chunkArr[] = new String[5];
			String ret = "";
			int count = 0;
			while ( (pos = s0.lastIndexOf(chunk)) != -1) {
				String s = s0.substring(pos + 1);
				s0 = s0.substring(0, pos);
				if (!s.equals("")) {
					chunkArr[count] = s;
					if (count == 0) {
						ret = s0;
					}
					count++;
				}
				if (count == 2) {
					break;
				};
			}
			if (n2 == -1) {
				return chunkArr[0];
			}
			if (n2 == -2) {
				return chunkArr[1];
			} else {
				if (n2 == 0) {
					return ret;
				} else {
					return "";
				}
			}
		} catch (Exception e) {
			AppState.player.rethrow(e);
			throw null;
		}
	}

	public static List<String> setToList(Set<String> h) {
		List<String> a = new ArrayList<String>();
		for (String k : h) {
			a.add(k);
		}
		return a;
	}
	/**
	 *
	 * @param vv
	 * @param kk
	 * @return	含まれていればtrue
	 */
	public static boolean contains(String vv, String kk) {
		// An empty kk always matches, because indexOf("") is 0.
		if ( (vv.indexOf(kk)) >= 0) {
			return true;
		}
		return false;
	}

	public static boolean arrayContains(String[] tr, String kk) {
		for (String t : tr) {
			if (t.equals(kk)) {
				return true;
			}
		}
		return false;
	}

	public static int indexInArray(String[] tr, String kk) {
		for (int ix = 0; ix < tr.length; ix++) {
			String t = tr[ix];
			if (t.equals(kk)) {
				return ix;
			}
		}
		return -1;
	}

	public static boolean isNullOrEmpty(String vv) {
		if (vv == null) {
			return true;
		}
		if (vv.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isNullOrBlank(String vv) {
		if (vv == null) {
			return true;
		}
		if (vv.trim().equals("")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isNumeric(String v) {
		try {
			// Anything that parses as an int or a double counts, so "1.5", "1e3" and "NaN" return
			// true. Null fails both parses and returns false.
			Integer.parseInt(v);
		} catch (Exception e) {
			try {
				Double.parseDouble(v);
			} catch (Exception e2) {
				return false;
			}
		}
		return true;
	}

	public static String stripLeadingHash(String vv) {
		String r;
		if ( (vv.startsWith("#"))) {
			// Every "#" is removed, not only the leading one: "#a#b" gives "ab".
			r = vv.replace("#", "");
		} else {
			r = vv;
		}
		return r;
	}

	public static String sanitizeFileName(String vv) {
		//ファイル名に使っちゃいけない特殊文字を取り除く
		vv = replaceChars(vv, ":;*/?&=%|#\"　");
		return vv;
	}

	public static String replaceChars(String s, String chr) {
		//一文字ずつなおす
		for (int ix = 0; ix < chr.length(); ix++) {
			String toS;
			// Each listed character is deleted, except "-", which becomes "_".
			String ch = String.format("%c", chr.charAt(ix));
			char tochr;
			if (ch.equals("-")) {
				tochr = '_';
				toS = tochr + "";
			} else {
				tochr = 0;
				toS = "";
			}
			s = s.replace(ch, toS);
		}

		String del_str = "";
		s = s.replace(chr, del_str);
		return s;
	}

	public static int toInt(String ix) {
		// Non-integer text throws NumberFormatException to the caller.
		int ix2 = Integer.parseInt(ix);
		return ix2;

	}

	public static String toStr(int s) {
		return Integer.toString(s);
	}

	/**
	 * javascriptに合わせる
	 * @param value
	 * @param pats
	 * @param keepTrailingDelimiters 末尾の区切りの後ろに空文字を残す
	 * @return
	 */
	public static String[] splitKeepTrailing( String value, String pats, boolean keepTrailingDelimiters ) {
		String[] result;

		// split drops trailing empty fields, so a placeholder is appended and then blanked: "a,b,"
		// gives "a", "b" and "".
		if ( keepTrailingDelimiters && value.endsWith( pats ) ) {
			result = (value + "dummy").split( pats );
			result[result.length - 1] = "";
		} else {
			result = value.split( pats );
		}

		return result;
	}

	public static String substringAt(String path2, int arg1, int arg2) {
		// arg2 is a length, not an end index: ("abcdef", 1, 3) gives "bcd".
		return path2.substring(arg1, arg2 + arg1);
	}

	// Other names callers use for the helpers above. Colour values are hex text without '#'.
	public static String colorHex(String color) { return stripLeadingHash(color); }
	public static String colorToHex(String color) { return stripLeadingHash(color); }
	public static String toColorString(String color) { return stripLeadingHash(color); }
	public static String toHexColor(String color) { return stripLeadingHash(color); }
	public static String normalizeColor(String color) { return stripLeadingHash(color); }
	public static String parseColor(String color) { return stripLeadingHash(color); }
	/**
	 * Despite the name, this also only strips "#" characters.
	 */
	public static String getStringRes(String color) { return stripLeadingHash(color); }
	public static String intToString(int i) { return toStr(i); }
	public static String toText(int i) { return toStr(i); }
	public static String toFileName(String name) { return sanitizeFileName(name); }
	/**
	 * The only forwarding method here that changes state: it stores the name in
	 * AppState.currentTitle.
	 */
	public static void setCurrentName(String name) { AppState.currentTitle = name; }

}
