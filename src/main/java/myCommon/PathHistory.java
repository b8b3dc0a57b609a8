/*
 * Keeps a list of recently used paths, oldest first, with a maximum size, and stores it in a file
 * with Java object serialization. setup must run first: it sets the file path and size limits and
 * loads any saved list. add and clear(true) save the whole list after each change. showHistory
 * opens a SearchPanel page that lists the paths newest first in alternately colored rows. A long
 * press opens a path, back toggles between "parent / name" and name-only labels, and the second
 * button asks before clearing everything.
 */
package myCommon;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import myCom.Explorer999.R;

public class PathHistory {
	/**
	 * Stays -1 until setup sets it, and trimToSize drops the oldest entries beyond it.
	 */
	public int 		maxSize =	-1 		;
	String			filePath = 	null 	;

	public List<String>	items 			= 	new ArrayList<String>()	;

	//----------------------------------------------------------------------
	public int fontSize 	= -99;
	public int itemHeight 	= -99 ;
	/**
	 * RRGGBB strings read by ViewUtils.parseColorString. The two background colors alternate
	 * between rows, and every row uses textColor.
	 */
	public String oddColor 	= "C0C0C0"  ;
	public String evenColor = "D3D3D3"  ;
	public String textColor = "0000CD" ;

	//----------------------------------------------------------------------
	public void add(String path) {
		// A repeated path is moved to the end, so [a, b, c] plus a gives [b, c, a]. The list is
		// then trimmed and saved on every call.
		try{
			if(path==null) return ;
			if(items.contains(path)) items.remove(path) ;

			items.add(path) ;
			trimToSize(items,maxSize) ;
			save() ;
		}catch(Exception ex){
			AppState.player.raise(ex);
		}

	}

	//----------------------------------------------------------------------
	public void clear(boolean isSave){
		try{
			items.clear();
			if(isSave)	save() ;
		}catch(Exception ex){
			AppState.player.raise(ex);
		}
	}

	public void showTitle( SearchPanel ui){
		//タイトル部分
		ui.showActionLink("Folder");
	}

	public void show(  String name ){
		showHistory(name ,false );
	}

	public  void showHistory(  String pathTitle , boolean isAll ) {

		// Local page class, so its methods read this PathHistory's items, colors and displayMode
		// through PathHistory.this.
		class HistoryPage extends SearchPanel {

			//----------------------------------------------------------------------
			public SearchPanel showItems(String currentDir ,List<String> folderList , int minSize, int maxSize) {

				// onReady passes itemHeight as minSize and fontSize as maxSize, so textSize here
				// is the font size and the row height is minSize.
				textSize = maxSize ;
				ui.reset() ;

				if(!currentDir.equals("") ){
					ui.searchInput.setTitle(currentDir) ;
				}

				//フォルダリスト表示
				if(folderList != null && folderList.size() != 0 ){
					//オブジェクトを登録
					for(int index=0 ; index < folderList.size() ; index++ ){

						//フォルダ名の登録（表示モードにより親フォルダ付きか名前のみ）
						ActionRow subFolder = null ;
						try{
							// displayMode 0 shows the last two segments as "parent / name"; any
							// other value shows the name only.
							String name = PathHistory.this.displayMode == 0
									? FileUtil.getPathTail( folderList.get(index) )
									: FileUtil.getFileName( folderList.get(index) );
							subFolder = new ActionRow(  );
							subFolder.setLabel( name,false);
							subFolder.setItemSize( -1 , minSize);
						}catch(Exception ex){
						}

						subFolder.setTag(folderList.get(index)) ;

				        //色を切り替える
				        int color = index % 2 == 1?  ViewUtils.parseColorString(PathHistory.this.oddColor) : ViewUtils.parseColorString(PathHistory.this.evenColor );
				        subFolder.setBackgroundColor( color );
				        subFolder.setTextColor( ViewUtils.parseColorString(PathHistory.this.textColor) );
						subFolder.setMargins(2, 2, 2, 2);

						if(textSize != 0) subFolder.applyTextSize(textSize);

						//フォルダ登録
						ui.contentBox.addView(subFolder) ;
					};
				};

				return this ;
			}

			//----------------------------------------------------------------------
			@Override
			public boolean canLongPress( Object tag ) {

				try{

					//----------------------------------------------------------------------
					String file = (String) tag ;

					//----------------------------------------------------------------------
					if(! FileUtil.pathExists(file)){
						//ファイルが存在しないとき
						Dialogs.showToast("Not Found:" + FileUtil.getFileName(file));
						return false ;
					}

					//----------------------------------------------------------------------
					AppState.activity.openItem((String)tag ,true);

					return true ;

				}catch(Exception ex){
					String message = AppState.player.describe(ex);
					Dialogs.showError(message);

					// An exception is shown as an error and the press still counts as handled.
					return true ;
				}

			}
			//----------------------------------------------------------------------
			@Override
			public boolean canSearch(){return true ;};

			//----------------------------------------------------------------------
			@Override
			public void onReady() {
				try{
					// A copy is reversed: the stored list stays oldest first for add, trimToSize and save.
					List<String> newestFirst = new ArrayList<String>(PathHistory.this.items); Collections.reverse(newestFirst);	//新しいものが上になるように逆転

					showItems(pathTitle ,newestFirst,PathHistory.this.itemHeight,PathHistory.this.fontSize) ;


					// Only the first two buttons have labels: close, and "All Clear", which
					// triggers allowSecondAction.
					addActionButtons(
							AppState.activity.getString(R.string.Cancel_upper) //閉じる
							,"All Clear" 	//全部消す
							,""
							,""   //空ボタン
							,"");


					PathHistory.this.showTitle(this);
					return ;
				}catch(Exception ex){
					AppState.player.raise(ex);
				}
			}

			//----------------------------------------------------------------------
			@Override
			public boolean allowBack() {

				// Toggling the mode opens a new history page with the new labels.
				PathHistory.this.toggleDisplayMode(this) ;
				return true;
			}
				//----------------------------------------------------------------------
			@Override
			public boolean allowSecondAction() {

				// The history is cleared and saved only when the user confirms, and the page is
				// then refreshed.
				class ClearConfirm extends ConfirmDialog{
					@Override
					public void onPositive() {

						try{
							PathHistory.this.clear(true) ;
							HistoryPage.this.ui.refresh();
						}catch (Exception ex) {
							Dialogs.logError("", AppState.player.describe(ex));
						  }
					}
				}

					  ConfirmDialog  clearConfirm = new ClearConfirm() ;
					  clearConfirm.setup(ConfirmDialog.TYPE_WARNING
							  	, "" , AppState.activity.getString(R.string.All_History_Clear_confirm)+ "\n[" + pathTitle + "]"
							  	, "OK",AppState.activity.getString(R.string.Cancel_upper), "");
					  clearConfirm.show2();

				// Returns false; clearing happens only through the dialog's OK handler.
				return false;
			}

		};
		new HistoryPage().showPage() ;

	}

	/**
	 * Removes from the front, where the oldest entries are: a list of 12 with maxSize 10 loses its
	 * first two entries.
	 */
	public void trimToSize(List list, int maxSize) {
		if(list.size() <= maxSize) return ;

		int removeSize = list.size() - maxSize ;

		for(int sub=0; sub < removeSize; sub++){
			//先頭から削除
			list.remove(0);
		}
	}

	//----------------------------------------------------------------------
	public void load(){
		 ObjectInputStream ois  = null;
		 FileInputStream fis = null;
  	try {
		  // A missing file leaves the current items unchanged.
		  if(!(new  File(filePath).exists())) return ;

		  ois  = new ObjectInputStream(new BufferedInputStream(fis = new FileInputStream(filePath)));
		  // The saved list replaces items outright. Any read or cast error is ignored and items
		  // keep their earlier contents.
		  items = (List) ois.readObject();
		  ois.close();
		} catch (Exception ex) {

	  	}finally{
	  		// These closes run even when the streams were never opened, and the exceptions that
	  		// raises are ignored.
	  		try {ois.close();} catch (Exception ex) {   }
	  		try {fis.close();} catch (Exception ex) {   }
	  	}
	}

	//----------------------------------------------------------------------
	public void save(){
		ObjectOutputStream oos = null;
		try{
			// The whole list is written each time, overwriting the previous file.
			oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(filePath)));
			oos.writeObject(items);		oos.close();

		}catch (Exception ex) {
			Dialogs.showError(AppState.player.describe(ex));
	   	}finally{
	   		try {oos.close();} catch (Exception ex) {   }
	   	}

	}


	//----------------------------------------------------------------------

	public PathHistory setup( String filePath,int maxSize ,int itemHeight ,int fontSize){
		// load runs after filePath is set because it reads from that path. The same object is
		// returned for chaining, or null after an error.
		try {
			this.filePath 		= filePath;
			this.maxSize 		= maxSize ;
			// Only the item height is scaled. The font size is stored as given.
			this.itemHeight 	= ViewUtils.scaleHeight(itemHeight) ;
			this.fontSize 	= fontSize;
			load() ;

			return this;
		}catch (Exception ex) {
			Dialogs.showError(AppState.player.describe(ex));return null;
	    }
	}

	//----------------------------------------------------------------------
	//表示モードを切り替える
	int displayMode = 0 ;
	/**
	 * Flips displayMode between 0 and 1 and reopens the history under the File_History title.
	 */
	public void toggleDisplayMode(SearchPanel ui) {
		displayMode = displayMode == 0 ? 1 : 0 ;
		show(AppState.activity.getString(R.string.File_History)  );
	}
	//----------------------------------------------------------------------

}
