/*
 * Data holder for a listed entry: the constructor sets kind, name, path, directory and title,
 * while lastValue and shown keep their defaults until set.
 */
package myCommon;

public class FileItem2 {
	public static class Flags {
		public static int NONE = 0;
		public static int SINGLE = 1;
		public static int MULTI = 3;
	}
	public int kind;
	public String name;
	public String path;
	public boolean directory = false;
	public String title;
	public String lastValue;
	public boolean shown = false;
	public FileItem2(int kind, String name, String path, boolean directory, String title) {
		this.kind = kind;
		this.name = name;
		this.path = path;
		this.directory = directory;
		this.title = title;
	}
}
