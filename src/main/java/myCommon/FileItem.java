package myCommon;

import android.os.Build;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One drive entry in the saved settings. It is Serializable, so field changes affect stored data.
 * state is -1 when new, 0 after reset, and 2 once a handled path was attached in loadDrives.
 */
public class FileItem implements Serializable {
	
	public boolean selected=false;
	/**
	 *full path
	 */
	public String path = null;
	public String displayPath=null;
	public String resolvedPath = null;
	public String pendingPath = null;
	/**
	 * Sort type: 1 name, 2 size, 3 date, 4 extension
	 */
    public int sortIndex=0;
	public boolean useDocumentFile=false;
	public String rootPath= null;
	public String errorText = null;
	public int state=-1;
	/**
	 * The drive's home folder, or null while none is set.
	 */
	public String homeDir = null;
	/**
	 * The sort direction flag the drive's folder was last listed with (FileLister's third
	 * argument).
	 */
	public boolean ascending = false;
	
	public List<String> linkPaths = new ArrayList<String>();

	public FileItem(String Path, String choosenPath, String pendingPath, String rootPath, boolean IsChoosen)
	{ 
		this.path=Path;
		this.displayPath= choosenPath;
		this.pendingPath=pendingPath;
		this.rootPath = rootPath;
		selected=IsChoosen;
	}

	 public  SortField getSortType(){
		  SortField srcMode;
		  // Any index other than 1 to 4, including the initial 0, sorts by name.
		  switch (sortIndex) {
         case 1 :srcMode= SortField.NAME;break;
         case 2:srcMode=SortField.SIZE;break;
         case 3 :srcMode=SortField.DATE;break;
         case 4:srcMode=SortField.EXT;break;
         default: srcMode=SortField.NAME;
     }
		
		return srcMode;
	}
	 public void reset(){
			pendingPath=path;
			displayPath=path;
			rootPath= null;
			errorText=null;
			state=0;
			selected=true;
	 }
	/**
	 * From API 19 on, the path must contain the drive path as a substring. A rejected or null path
	 * is not stored and goes to logAndRethrow instead.
	 */
	public void setPendingPath(String filePath)
	{
		try{
				// From KitKat on, the path has to lie under the drive path
				if(  Build.VERSION.SDK_INT>=19){
					if (filePath.indexOf(  path)<0) {
						throw new Exception();
					}
				}
			this.pendingPath=filePath;
		} catch (Exception e) {
			AppState.player.logAndRethrow(e);
		}
	}
	public void setResolvedPath(String filePath)
	{
		try{
				// From KitKat on, the path has to lie under the drive path
				if(  Build.VERSION.SDK_INT>=19){
					if (filePath.indexOf(  path)<0) {
						throw new Exception();
					}
				}
			this.resolvedPath=filePath;
		} catch (Exception e) {
			AppState.player.logAndRethrow(e);
		}
	}
	public  void setSortType(SortField srcMode){
		int type=0;
		  switch (srcMode) {
          case NAME :type=1;break;
          case SIZE:type=2;break;
          case DATE :type=3;break;
          case EXT:type=4;break;
          // Any other field leaves sortIndex unchanged.
          default: return;
      }
		this.sortIndex=type;
		
	}

}
