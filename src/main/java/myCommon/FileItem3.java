/*
 * Holds one entry of a file listing. The entry is either filled in field by field by a caller or
 * read from disk by the path constructor, which also prepares display text for the size and the
 * modification time.
 */
package myCommon;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileItem3 {

	public String fileName;
	public String path;
	public long sizeBytes;
	public boolean isDirectory;
	public boolean checked;
	public boolean marked = false;
    public boolean hidden;
    public int itemType;
    public int sortIndex = -1;
    public int groupIndex = -1;
    public boolean pinned = false;
    public long lastModified;
    public String dateText;
    public String sizeText;

	/**
	 * Leaves every field at its default; callers such as the recent-paths dialog set path and
	 * fileName themselves.
	 */
	public FileItem3()
	{
		LinkType linkType = LinkType.NONE;
	}
	public FileItem3(String path)
	{
		LinkType linkType = LinkType.NONE;
		File file = new File(path);
		this.fileName = file.getName();
		if (file.isDirectory()) {
			this.isDirectory = true;
			// Directories get a trailing slash and leave sizeBytes, sizeText, lastModified and
			// dateText unset.
			this.path = file.getPath() +  "/";
		} else {
			this.isDirectory = false;
			this.path = file.getPath();
			this.sizeBytes = file.length();
			sizeText = String.format("%3.0f byte", (double) sizeBytes);
			// The thresholds are strict: 1024 bytes stays "1024 byte", 1536 becomes "1.5 KB", and
			// 3145728 becomes 3072 KB and then "3.0 MB".
			if (sizeBytes > 1024) {
				double d = sizeBytes / 1024.00;
				sizeText = String.format("%3.1f KB", d);
				if (d > 1024) {
					d = d/1024.00;
					sizeText = String.format("%3.1f MB", d);
				}
			}
			lastModified = file.lastModified();
			Date dt = new Date(lastModified);
			SimpleDateFormat format;
    		// Reads the app-wide settings, so AppState.appContext must already be set; the kk
    		// pattern gives hours 1 to 24.
    		if(AppState.appContext.settings.getBoolean("Show_File_Hour_Minute",false))
    			format = new SimpleDateFormat("yyyy'-'MM'-'dd' 'kk:mm");
    		else
    		    format= new SimpleDateFormat("yyyy'-'MM'-'dd");
    		dateText = format.format(dt);
		}
	}

}
