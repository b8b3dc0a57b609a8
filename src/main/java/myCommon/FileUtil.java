/*
 * Static file and path helpers for the explorer: recursive delete, copy, move, rename, folder and
 * file creation, .url shortcut writing and reading, and small string functions that split paths on
 * '/'. Long operations report progress to AppState.mediaList. Most failures go to AppState.player
 * or Dialogs and are not thrown. moveFile copies with copyFile and then deletes the source, and
 * renameFile falls back to moveFile when a plain rename leaves no target. createUrlShortcut writes
 * the two-line layout that readLink parses. The short aliases at the end delegate to these helpers
 * unchanged.
 */
package myCommon;

import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import androidx.documentfile.provider.DocumentFile;
import myCom.Explorer999.ExplorerActivity;
import myCom.Explorer999.R;

/**
 * ファイル操作関連
 */
public	class FileUtil extends StringUtil{

	/**
	 * 指定フォルダ以下のファイル・サブフォルダを削除
	 * @param folder 対象物
	 */
	public	static 	 void deleteRecursive(File folder) {

		if ( !folder.exists()										) return;

    	if ( folder.isFile()) {
			folder.delete();
    	}

    	// Children are deleted before their folder because File.delete removes only an empty
    	// directory. The folder's own delete result is not checked.
    	if ( folder.isDirectory()) {
			File[] files = folder.listFiles();
			if (files == null) return;

			for(int i=0; i < files.length; i++) {
				// Cancellation is checked before each child. On cancel, mediaList is stopped and
				// the remaining children and this folder stay in place.
				if(AppState.cache.isCanceled()){
					AppState.mediaList.stop("Canceled");
					return;
				}
				// The progress count is the list view's contentView.count plus one; this method
				// keeps no counter of its own.
				AppState.mediaList.updateProgress(AppState.mediaList.contentView.count+1,files[i].getName(),"Deleting...");
				deleteRecursive(files[i]);
			}
			folder.delete();
    	}
    }

	//---------------------------------------------------------------------
	public static	MainActivity sharedSettings;
	/**
	 * Returns the text after the last '.', "" when there is no dot, and null for null. For
	 * example, "a.tar.gz" gives "gz", "README" gives "", and ".bashrc" gives "bashrc". The whole
	 * string is searched, so callers pass a bare name.
	 */
	static	public	String	getFileSuffix(String fileName){

		if(fileName == null) {
			return null;
        }

		int pos = fileName.lastIndexOf(".");
		if (pos != -1) {
			return fileName.substring(pos + 1);
		} else {
			return "";
		}
	}


	public static String getPageTitle(WebView myWebView) {
		// getTitle can be null, and that case returns "".
		if(myWebView.getTitle() == null) return "";
		return myWebView.getTitle().trim() ;
	}

	//----------------------------------------------------------------------
	public static int unsetFlag = -1;

	//----------------------------------------------------------------------
	public static String getFileName(String path){
		// Returns the last '/'-separated piece: "a/b/c.txt" gives "c.txt", and "a/b/" gives "b"
		// because split drops trailing empty pieces. "/" splits into an empty array and null gives
		// an exception; both are caught and return null.
		try{
	        String []	items;
	        items = path.split("/");
	        String ans = items[items.length - 1] ;
	        return ans ;
		}catch(Exception e){
			return null;
		}
	}

	//----------------------------------------------------------------------
	public static  String getFileNameFromUrl(URL url){

	    String[] selected_files = url.getFile().split("/");
	    String filenametmp = selected_files[selected_files.length - 1];
	    String ans = filenametmp.indexOf("?") > -1 ? filenametmp.substring(0, filenametmp.indexOf("?")) : filenametmp;

	    return ans ;
	}

	//----------------------------------------------------------------------
	public static  boolean copyFile(String inFilename, String outFilename,  boolean isOverride) {
		// If isOverride is false and the target already exists, a toast is shown and false is
		// returned. Otherwise the data is copied by channel transfer. Any exception goes to
		// player.raise and returns false.
		try{
			//上書き禁止時、既にファイルがある場合はエラーにする
			if(!isOverride && new File(outFilename).exists() ) {
				Dialogs.showToast("[" + outFilename + "]" + AppState.activity.getString(R.string.Already_Exist));
				return false;
			}

			//ファイルデコピー処理
			AppState.mediaList.updateProgress(AppState.mediaList.contentView.count + 1,getFileName(inFilename),"Copying...");

			// If the output cannot be opened, the input channel is closed before the exception is
			// rethrown to the outer handler.
			FileChannel ic = new FileInputStream(inFilename).getChannel();
			FileChannel oc;
			try {
				oc = new FileOutputStream(outFilename).getChannel();
			} catch (Exception e) {
				ic.close();
				throw e;
			}
			try {
				// transferTo is repeated from the current offset until the full source size is copied.
				long size = ic.size();
				long pos = 0;
				while (pos < size) {
					long n = ic.transferTo(pos, size - pos, oc);
					// A transfer of zero bytes before the end would otherwise loop forever, so it
					// ends the copy as an IOException.
					if (n <= 0) throw new IOException("Copy incomplete: " + outFilename);
					pos += n;
				}
			} finally {
				ic.close();
				oc.close();
				//コピーした場合は、すべてコピー先のファイルの時間を書き込む
				File	file		= new File(inFilename) ;
				File	saveFile	= new File(outFilename);
				// This runs in finally, so the source's modified time is written to the
				// destination even when the transfer threw.
				saveFile.setLastModified((long) file.lastModified()) ;
			}
			return true ;
		}catch (Exception e) {
			AppState.player.raise(e);
			return false ;
		}
	}

	//----------------------------------------------------------------------
	//ファイルを移動する（コピーしてから元を削除）
	public static boolean moveFile(File srcFile, File destFile) {
		// Without an override flag, an existing destination makes the move fail with a toast.
		return moveFile(srcFile, destFile, false) ;
	}

	public static boolean moveFile(File srcFile, File destFile, boolean isOverride) {
		try{
			if(!copyFile(srcFile.getAbsolutePath(), destFile.getAbsolutePath(), isOverride)) {
				return false ;
			}
			// The source is deleted only after copyFile reports success. The return value depends
			// on the copy alone, not on the delete.
			srcFile.delete();
			return true ;
		}catch (Exception e) {
			AppState.player.raise(e);
			return false ;
		}
	}

	public static  int createFolder(String folderPath ) {
		return createFolder(folderPath,false) ;
	}

	//----------------------------------------------------------------------
	//指定のフォルダを作成する
	//--------------------
	public static  int createFolder(String folderPath, boolean isMessage ) {

        // Returns 0 when the folder already exists or an exception was raised, 1 when mkdirs
        // created it together with any missing parents, and -1 when mkdirs failed, after showing
        // an error.
        try {
    	    //--------------------
            File file = new File(folderPath) ;

            if (file.exists()) {
            	return 0 ;
            }

    	    //--------------------
	        if (file.mkdirs()) {
	        	if(isMessage){
					Dialogs.showToast(folderPath + AppState.appContext.getResources().getString(R.string.Create_Success) );
	        	}
	            return 1 ;

	        } else {
				Dialogs.showError(folderPath + AppState.appContext.getResources().getString(R.string.Create_Fail) );
	            return -1 ;
	        }

        }catch (Exception ex) {
			AppState.player.raise(ex);
        }
		return 0;
    }

	//----------------------------------------------------------------------
	/**
	 * 空のファイルを作成する
	 * @param filePath
	 */
	public static void createFile(  String filePath 							) {
		// Shows the already-exists toast by default.
		createFile(filePath , true ) ;
	}

	//----------------------------------------------------------------------
	/**
	 * 空のファイルを作成する
	 * @param filePath
	 */
	public static void createFile(  String filePath  , boolean isShowMessage ) {

		try {

			File file = new File(filePath) ;

			// isShowMessage affects only this already-exists toast. The success or failure message
			// after creation is always shown.
			if( file.exists() ) {
				if( isShowMessage ){
					Dialogs.showToast(filePath + AppState.appContext.getResources().getString(R.string.Create_Fail) + "\n Already Exists ." );
				}
				return ;
	        }

			//---------------------------------------------------------
			//親フォルダがないときは作る
			File	parent ;
			parent = file.getParentFile();
			// mkdirs creates every missing ancestor, so createNewFile does not fail for want of a
			// parent folder.
			parent.mkdirs();

			//ファイルを作る
			file.createNewFile();

			//---------------------------------------------------------
			//作成結果を表示する
			if( new File(filePath).exists() ){
				Dialogs.showToast(filePath + AppState.appContext.getResources().getString(R.string.Create_Success) );
			}else{
				Dialogs.showError( filePath + AppState.appContext.getResources().getString(R.string.Create_Fail) );
			}

		}catch (Exception e) {
			AppState.player.raise(e);
		}
	}


	//----------------------------------------------------------------------
	/**
	 * URL入りショートカット(*.url)を作成する
	 * @param createPath	作成場所
	 * @param link			リンク内容
	 */
	public	static	void	createUrlShortcut(String createPath,String link){
		// Writes an Internet shortcut file: the line "[InternetShortcut]" followed by the line
		// "URL=" plus the link. A null link only logs a warning and no file is created.
		try{
			//--------------------------------------
			//URLが取れないときは無視
			if(link == null){
				Dialogs.logWarning("",AppState.activity.getString(R.string.No_Page_URL));
				return ;
			}

			//--------------------------------------
			//ダーティモードの時の処理
			if(AppState.isDirty){
				// With isDirty set, the file is created as a DocumentFile under the parent
				// folder's document from ExplorerActivity.getDocumentFor and written through the
				// content resolver. A null parent document ends the call with no message.
				String	parent	= getParentPath(createPath);
				String	nameNow = getFileName(createPath) ;

				DocumentFile parentDoc  = ((ExplorerActivity) (AppState.appContext)).getDocumentFor(parent);
				if(parentDoc == null) return ;

				//作成実施
				DocumentFile newDoc = parentDoc.createFile(null, nameNow);
		       	OutputStream output = AppState.appContext.getContentResolver().openOutputStream(newDoc.getUri());
		        try {
		        	// The two lines are joined by '\n' with no trailing newline, and readLink
		        	// reads either layout.
		        	output.write(("[InternetShortcut]\nURL=" + link).getBytes());
		        } finally {
		        	output.close() ;
		        }
		        return ;
			}

			//--------------------------------------
			//ダーティモードOFFの時の処理

			File file = new File(createPath);

			// println ends each line with the platform line separator, so this file also ends with
			// one after the URL line.
			PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
			pw.println("[InternetShortcut]") ;
			pw.println("URL=" + link);
			pw.close();

		}catch(Exception e){
			AppState.player.raise(e);
		}
		return ;
	}

	//----------------------------------------------------------------------
	//指定パスの存在確認を行う
	public static boolean pathExists(String folderPath ) {
		File file = new File(folderPath) ;
		return file.exists();
	}

	//----------------------------------------------------------------------
	//指定ファイルの存在確認を行う
	public static boolean fileExists(String fileName ) {
		// This is the same test as pathExists, and File.exists is true for folders as well.
		File file = new File(fileName) ;
		return file.exists();
	}

	/**
	 * maxLine counts characters, not lines. The check runs before each append, so up to maxLine +
	 * 1 characters are kept: with maxLine 10 the result is at most 11 characters.
	 */
	public static String readTextUpTo(String fileName , int maxLine) {

		String oneLine = "" ;
		try{
			InputStreamReader eReader = new InputStreamReader(new FileInputStream(fileName), "UTF-8");
			try {
			StringBuffer	sb	= new StringBuffer() ;
			for(;;){
				int	c = eReader.read() ;
				if( c == -1 || maxLine < sb.length() )  break ;

				sb.append((char)c) ;
			}
			oneLine = sb.toString() ;
			} finally {
				eReader.close();
			}
		}catch(Exception exception) {
		}
		// Any error returns "", because oneLine is assigned only after the loop completes.
		return oneLine;
	}

	//----------------------------------------------------------------------
	public	static	String	getBaseName(String path){
		// Keeps the last '/' piece and cuts it at its last dot: "dir/a.b.txt" gives "a.b", and
		// "dir/README" gives "README". Exceptions return "".
		try{
			String []	parts = path.split("/") ;
			String	ext = parts[parts.length-1] ;
			int	pos = ext.lastIndexOf("."); //セパレータの位置を取得

			//元のファイル名しかないときはそのまま返す
			if (pos < 0) return ext ;

			//拡張子を除いた部分を返す
			return substringAt(ext,0,pos) ;
		}catch(Exception e){
			return "" ;
		}
	}

	//----------------------------------------------------------------------
	public	static	String getParentPath(String path){
        // The parent is the path minus its last piece and the '/' before it: "/a/b/c.txt" has
        // length 10 and the last piece has length 5, so 10 - 5 - 1 = 4 gives "/a/b". The path
        // needs at least one '/'.
        String []	parts = path.split("/") ;
        int	sLen =	parts[parts.length-1].length() ;

        int parentLen = path.length() - sLen -1 ;

        return path.substring(0, parentLen) ;

	}

	public static String getExtension(String path){
		return getExtension( path , false) ;
	}

	public static String getExtension(String path , boolean isDot){

		if(path == null) Dialogs.logError("","c::Get_Ext():arg is Null");
		if(path.equals("")) Dialogs.logError("","c::Get_Ext():arg is Empty");

		String name = substringAfterLast(path,"/",true) ;

		String ext = substringAfterLast(name,".",false) ;
		// An empty extension returns "" even when isDot is true, so callers never get a lone ".".
		if(ext.equals("")) return "" ;
		if(isDot) return "." + ext ;
		return ext ;
	}

	//----------------------------------------------------------------------
	//指定ファイルの最初の１行を読みだす
	public static String readFirstLine(String fileName , boolean v) {

		String oneLine = "" ;
		try {
			// Reading stops at the first '\n' or '\r' and excludes it, so a CRLF file and an LF
			// file give the same first line.
			InputStreamReader eReader = new InputStreamReader(new FileInputStream(fileName), "UTF-8");
			try {
			StringBuffer sb = new StringBuffer();
			for (;;) {
				int c = eReader.read();
				if (c == -1) break;
				if (c == '\n' || c == '\r') break;
				sb.append((char) c);
			}
			oneLine = sb.toString();
			} finally {
				eReader.close();
			}
			return oneLine;
		} catch (Exception e) {
			// On error a message is printed to standard output and "" is returned, because oneLine
			// is set only after the loop.
			System.out.println("Get_One_Line():error");
			return oneLine;
		}
	}

	//----------------------------------------------------------------------
	//親フォルダのパスを返す
	public static String getParentDir(String folderPath ){

		File file = new File(folderPath) ;

		// getParent returns null when the path has no parent part, as for a bare "a.txt".
		return  file.getParent();
	}

	//----------------------------------------------------------------------
	//パスの最後の２階層を「親 / 名前」の形で返す
	public static String getPathTail(String path){
		try{
			// The last two segments from pathPart are joined with " / ". Any exception is reported
			// through raise and null is returned.
			String	lastPart  = pathPart(path, "/", -1) ;
			return 		pathPart(path, "/", -2) + " / " +  lastPart ;
		}catch(Exception e){
			AppState.player.raise(e);
			return null ;
		}
	}

	//----------------------------------------------------------------------
	//指定フォルダの中に子フォルダがあるかどうかを返す
	public static  boolean hasSubDirectory(String folderPath) {

        // Stops at the first directory found. A missing or unlistable folder makes listFiles
        // return null; the exception that follows is swallowed and false is returned.
        try {
            File parent = new File(folderPath) ;

            for (int i = 0 ;  i < parent.listFiles().length  ; i++) {
                if (parent.listFiles()[i].isDirectory()) {
					return true ;
                }
            }
        }catch (Exception ex) {
        }
		return false;
	}

	//----------------------------------------------------------------------
	public static List<FilePair> splitToItems(String fileNames){
		// Adds one FilePair per element produced by splitCsv, in the same order.
		List<FilePair>  items = new ArrayList<FilePair>() ;
		String[] fileNameArray = splitCsv(fileNames);
		for(int index=0; index < fileNameArray.length ; index++){
			  items .add(new FilePair(fileNameArray[index] ));
		}

		return items;
	}

	//----------------------------------------------------------------------
	public static void writeText(String name , String text){

		// FileWriter uses the platform default charset and replaces any existing content. Errors
		// are only printed to standard output.
		try {
			FileWriter fw;
			fw = new FileWriter(name);
			try {
				fw.write(text);
			} finally {
				fw.close();
			}

		}catch(Exception e) {
			System.out.println("Put_One_Line_UTF8():error");
		}
	}

	//----------------------------------------------------------------------
	//リンク先を読み込む
	public	static String readLink(String path){

		// Reads only the first one or two lines, and the loop always ends after one pass. An empty
		// file fails on the first startsWith, the failure goes to raise, and "" is returned.
		String se ="" ;

		BufferedReader br = null;
		try {


			se 			= "" ;
			final	File 	file 		= new File(path) ;
			final	FileReader 	fr 	= new FileReader(file);

			br = new BufferedReader(fr);
			String readLine ;
			for (;;) {
			// 1行分読み込む
				readLine = br.readLine();

				String TAG = "[InternetShortcut]";
				String resp = readLine ;

			  	if (resp.startsWith(TAG)) {
			  		readLine = br.readLine();

			  		String TAG3 = "URL=";
			  		if (readLine.startsWith(TAG3)) {

			  			resp = readLine.substring(TAG3.length());
			  		} else {
			  			resp ="";
			  		}
			  	} else {
			  		//ショートカット形式でないときは次の行を返す
			  		resp = br.readLine() ;
			  	}
				se = resp;
				break ;
			}

		} catch (Exception e) {
			AppState.player.raise(e);
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
			}
		}
		return se ;
	}

	/**
	 * ファイル・フォルダの名前を変更（移動）する
	 * @param old 変更前のパス
	 * @param nameNew 変更後のパス
	 * @param overWriteEnabled 変更先が既にあっても警告しない
	 */
	public	static 	 void renameFile( String old ,String nameNew ,boolean overWriteEnabled) {

		try{

			java.io.File		oldPos 				,newPos 					;

			oldPos 	 = new java.io.File(old) 		;
			newPos 	 = new java.io.File(nameNew) 	;

			java.io.File fparent = newPos.getParentFile() ;

			//------------------------------------------------------------
			//移動先に同じ名前のものがあるときの処理
			if(newPos.exists() && !old.toLowerCase().equals(nameNew.toLowerCase()) ) {
				if( !overWriteEnabled ){
					AppState.appContext.showMessage(ConfirmDialog.TYPE_ERROR, AppState.activity.getString(R.string.Already_Exist), "[" + nameNew + "] ");

					return ;
				}
			}
			{

				//------------------------------------------------------------
				if( ! fparent.exists() ){
					// Missing parent folders are created so that the rename can place the item in
					// a new folder.
					fparent.mkdirs() ;	//親フォルダをつくる
				}

				//------------------------------------------------------------
				if (old.toLowerCase().equals(nameNew.toLowerCase())){
					//AAA.mmm	を	aaa.mmm　に変えるときなど、
					//rename　ではできない。２段になる
					oldPos.renameTo(new java.io.File(nameNew + "999" ));
					(new java.io.File(nameNew + "999" )).renameTo(new java.io.File(nameNew	));

				}else{

					// If the target is still absent after renameTo, which can happen when source
					// and target are on different storage volumes, the item is moved by copy and
					// delete through moveFile.
					oldPos.renameTo(new java.io.File(nameNew	));

					//リネームで移動できなかった場合はコピーして移動する
					if (   new java.io.File(nameNew	).exists() ) {

				    }else{
						//ファイルのリンク変更
				        moveFile(oldPos,new java.io.File(nameNew	));
				    }

				}
			}
		}catch(Exception ex){
			// Failures here go to player.report, not to raise.
			AppState.player.report(ex);
		}
	}

	//----------------------------------------------------------------------

	// Other names callers use for the helpers above.
	public static String extensionOf(String path) { return getExtension(path); }
	public static String getPrefix(String path, boolean isDot) { return getExtension(path, isDot); }
	public static String getSuffix(String fileName) { return getFileSuffix(fileName); }
	public static String getName(String path) { return getFileName(path); }
	public static String getTitle(WebView webView) { return getPageTitle(webView); }
	public static List<FilePair> splitList(String fileNames) { return splitToItems(fileNames); }
	public static String checkUrl(URL url) { return getFileNameFromUrl(url); }
	/**
	 * The boolean is ignored; the call is the same as readLink(path).
	 */
	public static String readLink(String path, boolean v) { return readLink(path); }

}
