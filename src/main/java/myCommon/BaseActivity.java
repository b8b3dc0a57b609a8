package myCommon;

import android.os.Handler;
import android.text.ClipboardManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import myCommon.settings.MyLayout;
import myCommon.settings.SearchPanel;
import myCommon.widget.ViewCloser;

/**
 * Shared state of the activity. The key flags are written in dispatchKeyEvent and read in
 * onKeyDown and onKeyUp.
 */
public class BaseActivity extends AppCompatActivity {
	public ClipboardManager clipboardManager;
    public MimeTypeMap2 fileHub;
	public List<String> storagePaths;
	public MyLayout mainLayout;
	public MyLayout bottomLayout;
	public MyLayout keyboardLayout;
	boolean backPressed;
	boolean searchPressed;
	boolean menuPressed;
	public PreferenceStore settings;
	/** The same store as settings, under the names other parts of the chain read it by. */
	public PreferenceStore prefs, fileStore, storageSettings;
	public Handler mainHandler;
	public Handler delayHandler;
	public InputMethodManager inputManager;
	public SearchPanel rootView; 
	public boolean searchOpen;
	/** Settings pane / text editor pane shown; the editor's last file, its encoding and the font size picked in its Font dialog. */
	public boolean settingsOpen, editorVisible;
	public String lastEditPath, lastEditEncoding;
	public int selectedFontSize;
	public int pageIndex;
	public boolean isSingleMode;
	public MainActivity hostActivity = null;
	/**
	 * Number of menu items created and later cleared or hidden in onPrepareOptionsMenu.
	 */
	int maxMenuItems = 30;
	public StringIndex tempStore=new StringIndex(); 
	public String lastSearch="";
	public ViewCloser backHandler=new ViewCloser();
	public CallbackList exitHandler = new CallbackList();
	public String  searchText="";
	
	public int delayMs=1000;
	public int retryDelayMs=180;
	public int longPressMs=2000;
	
	public boolean useCompactTitle=false;
	public boolean hideTitleBar=false;
	boolean backWarning = true;
	boolean menuWarning=true;
	boolean searchWarning=true;
	public boolean keyLocked=false;
	public boolean backEnabled=true;
	/**
	 * Set after a long press has fired its action, so repeats do not fire it again.
	 */
	boolean backPending = false;
	public boolean isStopped=false;

	/**
	 * Applies changed history settings at once: the oldest entries beyond the new size are dropped
	 * and the list is saved.
	 */
	public void filterDelayUntil(HistoryStore history) {
		while (history.items.size() > history.maxSize) history.items.remove(0);
		history.currentIndex = history.items.size() - 1;
		history.save();
	}
	public void onPathHistoryChanged(PathHistory history) {
		history.trimToSize(history.items, history.maxSize);
		history.save();
	}

	public void showMessage(int ty,String title,String text) {
		ConfirmDialog Dlg = new ConfirmDialog(); 
	 	   Dlg.setup(ty, title, text,"OK",  "", "");
		   Dlg.show2();
	} 
}
