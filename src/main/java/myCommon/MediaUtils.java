/*
 * Static helpers shared across the app: range tests, a sub-directory scan and thumbnail building
 * over parallel lists, typed preference access through the explorer's settings, and caller names
 * read from stack traces. The list helpers index their lists in step, so each list must hold at
 * least as many entries as the highest index used. The preference helpers swallow exceptions and
 * return fixed failure values.
 */
package myCommon;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.List;

public class MediaUtils extends AppInfoHelper {
	
	/**
	 * Both bounds are inclusive.
	 */
	public static boolean inRange(int i, int a, int b) {
		if(a<=i&&i<=b) {
			return true;
		}
		return false;
	}
	/**
	 * isNear(7, 5, 2) tests 3..7 and returns true.
	 */
	public static boolean isNear(int i, int k, int r) {
		
		return inRange(i, k-r, k+r);
	}
	/**
	 * A hasDirList entry of -1 means not yet known. Entries are resolved to 1 or 0, a failed check
	 * counts as 0, and resolved entries are kept.
	 */
	public  static void checkFileExistence(List <FileItem3> fileList4, List<Integer> hasDirList) {
		for(int i=0;i<fileList4.size();i++) {
			if(AppState.isStopped)
			{
				break;
			}
			try {
				if(hasDirList.get(i)==-1)
				{
					if(FileUtil.hasSubDirectory(fileList4.get(i).path))
					{
						hasDirList.set(i, 1);
					} 
					else
					{
						hasDirList.set(i, 0);
					}
				}
			}catch(Exception e)
			{
				hasDirList.set(i, 0);
			}
				
		}
		
	}
	public static void makeThumbnailList(List<FileItem3> fileList4, List<Reference<Bitmap>> thumbnidesRefList, Bitmap[] thumbnails,
			int start, int end,int thumbSize) {
		
		try {
			Bitmap image=null;
		
			ContentResolver ctr = AppState.appContext.getContentResolver();
			Uri urisVideos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

			String[] columns = { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media._ID, };

			// gets a cursor
			Cursor cur = null;
			String name="";
			String path="";
			
			Bitmap bitmap=null;
			// A start of -1 means the whole list.
			if (start == -1) {
				start = 0;
				end = fileList4.size() - 1;
			}
			for (int i = start; i <= end; i++) {
				if (AppState.isCancelled) {
					break;
				}
				// Slots that already hold a bitmap are kept, so repeated calls fill only the gaps.
				if(thumbnails[i]!=null)
				{
					continue;
				}
				name = fileList4.get(i).fileName;
				name.toUpperCase();
				bitmap=null;
				String ext=FileUtil.getExtension(name).toUpperCase();
				int idx=MediaTypes.imageExtensions.indexOf(ext);
				if(idx>=0&&!ext.equals("")) {
					// probably Photo
					bitmap=MediaUtils.decodeScaledBitmap(fileList4.get(i).path, thumbSize);
				} else if(AppState.searchIndex.videoTypes.contains(ext)&&!ext.equals("")&&!fileList4.get(i).pinned) {
					// probably Movie
					path = fileList4.get(i).path;
					// Removes apostrophes so the path can sit inside the single-quoted SQL filter.
					path = path.replace('\'', ' ');
					
					String filter = MediaStore.MediaColumns.DATA + " = '" + path + "'";

					try {
						cur = AppState.appContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, filter, null, null);

						int count = 0;
						count = cur.getCount();
						if (count != 0) {
							cur.moveToFirst();
		
							image = MediaStore.Video.Thumbnails.getThumbnail(ctr, cur.getLong(cur.getColumnIndex(MediaStore.Video.Media._ID)),
									MediaStore.Video.Thumbnails.MINI_KIND, null);
							bitmap=image;
						} else {
							fileList4.get(i).pinned=true;
						}
	
						cur.close();
						cur=null;
					} catch (Exception ex) {
						AppLog.log("Thread", "**** ERROR:" + ex.getMessage());
						fileList4.get(i).pinned=true;
						cur.close();
						cur=null;
		
					}
				}
				// The slot gets a bitmap, or null if none was found, and a soft reference to it is
				// stored at the same index.
				thumbnails[i]=bitmap;
				thumbnidesRefList.set(i, new SoftReference<Bitmap>(bitmap));
			}
		} catch (Exception ex) {
			// Any failure outside the per-video query ends the whole loop and is reported by a
			// queued toast.
			Dialogs.queueToast("Make_Thumbnail_List:End():" + ex.getMessage());
		}
		
	}

	
	public static boolean setBooleanPref(String key,boolean val) {
		try {
			return AppState.activity.settings.putBoolean(key, val);
		}catch(Exception e){ 
			Log.e("****", "");
			return false;
		}
		
	}
	/**
	 * Returns the result of writing the inverted value, using defVal as the current value when the
	 * key is unset.
	 */
	public static boolean toggleBooleanPref(String key,boolean defVal)
	{
		try {
			return setBooleanPref(key, !getBooleanPrefValue( key, defVal));
		}catch(Exception e){ 
			Log.e("****", "");
			return false;
		}
		
	}
	public static void setIntPref(String key,int value)
	{
		try {
			AppState.activity.settings.putInt(key, value);
		}catch(Exception e){ 
			Log.e("****", "");
			return ;
		}
		
	}
	public static void toggleIntPref(String key,int defVal)
	{
		try {
			// A stored 1 becomes 0; any other value, including the default, becomes 1.
			setIntPref(key,getIntPrefValue(key,defVal)==1?0:1);			
		}catch(Exception e){ 
			Log.e("****", "");
			return ;
		}
	}
	
	/**
	 * Frame 0 is this method, so level 1 names its immediate caller. Class names are shortened to
	 * the part after the last dot, turning "a.b.Foo" with method bar into "Foo::bar". A level out
	 * of range yields null.
	 */
	public static String getCallerName(int level) {
		try {
			StackTraceElement[] arr=new Throwable().getStackTrace();
			StackTraceElement e = arr[level];
		 
			String className = e.getClassName();
			String methodName = e.getMethodName();
			int i=className.lastIndexOf(".");
			className=className.substring(className.lastIndexOf(".")+1);
			return className+"::"+methodName;
		}catch(Exception e) {
			return null;
		}
	 
	}
	
	public static String getCallerDescription(int level, boolean multiLine) {
		try {
			StackTraceElement[] arr=new Throwable().getStackTrace();
			StackTraceElement e = arr[level];
			
			String className = e.getClassName();
			String methodName = e.getMethodName();
			int i = className.lastIndexOf(".");
			className = className.substring(className.lastIndexOf(".") + 1);
			
			if(multiLine)
				return methodName+"( )\n"+" [ " + className+" ]";
			else
				return methodName+"( )"+" [ " + className+" ]";
		} catch (Exception e) {
			return null;
		}
		
	}
	
	public static String getCurrentCallerName() {
		return getCallerName(1);
	}
	
	public static String getCallerMethodName(int func) {
		StackTraceElement[] arr=new Throwable().getStackTrace();
		
		StackTraceElement e = arr[1]; 
	 
		String className = e.getClassName();
		String[] classNames=className.split("\\.");
		// Frame 0 is this method. There is no catch, so an index past the trace end throws.
		e = arr[func]; 
		String methodName = e.getMethodName();
		return methodName;
	}
	
	public static String getMimeType(String ext)
	{
		// Only lower-case "flv" is mapped; any other value yields null, and a null ext throws from
		// the switch.
		switch(ext)
		{
			case "flv":
			return "video/x-flv";
		}
		return null;
	}
	
	public static Calendar getCalendar()
	{
		return Calendar.getInstance();
	}
	public static Bitmap decodeScaledBitmap(String file_path, int width) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file_path, options);
		
		// Samples by height over the requested width: an image 1200 high with width 300 decodes at
		// 1/4. A ratio below 1 gives 0, which BitmapFactory treats as no subsampling.
		options.inSampleSize = options.outHeight / width;
		options.inJustDecodeBounds = false;
		
		return BitmapFactory.decodeFile(file_path, options);
	}
	
	public static String getCurrentMethodName() {
		// Frame 2 of the trace is whoever called this method, so it returns that caller's method
		// name.
		return getCallerMethodName(2);
	}
	
   public static boolean getBooleanPrefValue(String key, boolean defVal)
   {
       
       try {
           
           return AppState.activity.settings.getBoolean(key, defVal);
       }catch(Exception e){ 
           Log.e("****", "");
           return false;
       }
   
   }
	public static int getIntPrefValue(String key, int defVal)
	{
		try {
			
			return AppState.activity.settings.getInt(key, defVal);
		}catch(Exception e){ 
			Log.e("****", "");
			// Failure returns -1, which toggleIntPref then flips to 1.
			return -1;
		}
	}
	
	public static String getStringPref(String key, String defVal)
	{
		
		try {
			
			return AppState.activity.settings.getString(key, defVal);
		}catch(Exception e){ 
			Log.e("****", "");
			return null;
		}
	
	}
	
	// Other names callers use for the helpers above.
	public static boolean getBooleanPref(String key, boolean defVal) { return getBooleanPrefValue(key, defVal); }
	public static boolean getSettingBool(String key, boolean defVal) { return getBooleanPrefValue(key, defVal); }
	public static String getPrefString(String key, String defVal) { return getStringPref(key, defVal); }
	public static String getSetting(String key, String defVal) { return getStringPref(key, defVal); }
	public static Calendar getCurrentCalendar() { return getCalendar(); }
	public static Calendar now() { return getCalendar(); }

}
