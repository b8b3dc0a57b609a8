/*
 * A process-wide holder of static state shared by the app's screens, services and helpers; it
 * keeps no per-instance data, so the empty constructor adds nothing. Other classes read and write
 * these fields directly. For example, the preference helpers reach settings through activity,
 * CallResolver consults searchIndex and activity, and long file loops poll isStopped and
 * isCancelled to stop early. Fields left at null until assigned, such as activity and appContext,
 * must be set before code that uses them runs.
 */
package myCommon;

import android.content.SharedPreferences;
import android.graphics.Rect;

import java.util.HashMap;

import myCom.Explorer999.ExplorerActivity;

import myCommon.settings.MyLayout;
import myCommon.settings.RelativeContainer;
import myCommon.settings.VideoPlayerView;
import myCommon.widget.PressButton;

public class AppState {
	public AppState() {
		
	}
	 
	public static int pendingRequest=-1;
	public static int pendingResult=-1;
 
	public static boolean isRunning=false;
	public static HashMap<String,Object > extras=null;

	public static String rootPath;
	public static String  homePath;
	
	/**
	 * Supplies the ContentResolver that thumbnail creation uses to query the media store.
	 */
	public static MainActivity appContext;
	/**
	 * Most helpers reach settings and the current mode through this; while it is null, the
	 * preference getters fall back to their failure values.
	 */
	public static ExplorerActivity activity;
	public static VideoPlayerView settings;
	public static SharedPreferences prefs;
	
	public static LogBuffer player;

	public static float touchX;
	public static float touchY;

	
	public static float scaleX;
	public static float scaleY;
	
	public static Rect screenRect;
	
	public static String currentPath;
	public static String currentTitle;
	
	public static ToggleFlag cache=new ToggleFlag(); 
	/**
	 * Extension sets shared by the call resolver and the thumbnail loop.
	 */
	public static MediaTypes searchIndex=new MediaTypes();
	public static PressButton cursorState=null;
	public static String lastError=null;
	public static int lastSelection=-1;
	public static boolean hasSelection=false;
	public static FileItem pendingDelete=null;
	public static boolean isLoading = false;
	public static boolean isDirty=false;
	public static MyLayout fileSettings=null;
	public static SplitterDrawView mediaList=null;
	public static RelativeContainer thumbCache=null;
	public static int retryCount=-1;
	/**
	 * Polled once per item by the thumbnail loop, which stops at the first item after it turns
	 * true.
	 */
	public static boolean isCancelled=false;
	/**
	 * Polled by the sub-directory scan, which stops when it becomes true.
	 */
	public static boolean isStopped=false;
	public static int maxItems=25;
   
    public static int viewMode;
    public static int selectedIndex;
    public static int sortMode;
    public static int sortOrder;
    public static String currentDir;
    public static int gridColumns;
    public static int listColumns;
    public static boolean isBusy;
    public static int scrollPosition;
    public static int rowCount;
    public static int itemCount;
    public static boolean isPaused;
    public static int touchSlop;
    public static int lastTouchIndex;
    public static int dragState;
    public static FileItem currentDrive;
    public static String currentDrivePath;
    public static boolean useRootPath=false;
    /**
     * Created eagerly, so it starts out non-null.
     */
    public static HashMap<String,Object> itemCache=new HashMap<>();
    public static MyLayout explorerPane;
}
