/*
 * Walks a folder tree depth-first and adds a FileItem3 to the caller's list for each file or
 * folder that passes every filter: include flags, size, extension, name substrings and modified
 * date. searchFiles calls itself for every entry before testing that entry, and isModifiedBetween
 * supplies the date test. Shared state lives in AppState. Once isBusy is set, every later call
 * returns at once. pendingResult limits the path depth and pendingRequest caps the result count.
 * The cache's cancel flag aborts the walk, and mediaList receives progress updates.
 */
package myCommon;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * ファイル操作関連
 */
public	class FileSearch extends FileUtil{


	/**
	 * 再帰的にファイルオプションに一致したものを探す
	 * searchFiles()
	 *
	 * @param folder		検索対象となるフォルダ (注意：バックスラッシュではなく　/　を使う
	 * @param fileItems	 	発見したファイルを格納する先
	 * @param incFolder		フォルダをふくめる
	 * @param incFile		ファイルをふくめる
	 *
	 * @param limitSize		サイズ指定(バイト)。指定時はフォルダは対象外
	 * @param greaterThan	指定サイズ以上のものを選ぶ
	 *
	 * @param hasExt 		ファイル判定するための拡張子リスト　(.のいらない小文字） (nullのときはなし）
	 * @param likeString	ふくまれる文字列（カンマ区切り）
	 * @param isCaseSenseitive	大小文字は区別する
	 *
	 * @param created1	対象をこの日時以降のものに限る
	 * @param created2	対象をこの日時以前のものに限る
	 */
	public static void searchFiles(	File  		folder 			,List<FileItem3>  fileItems		,boolean incFolder, boolean incFile, long limitSize, boolean greaterThan,
									String hasExt , String likeString , boolean isCaseSenseitive,
										Calendar created1,Calendar created2){

		//--------------------------
        File[]	lists;
		String[]     exts ;
		String	likeStrings  ;
		String[]	likeStrings2  ;

    	try {
        	//途中処理が止まっているときは、処理をやらずに戻す
            if( AppState.isBusy ) return ;

            //再帰探索深度指定時
            if( AppState.pendingResult != 0 && folder.getPath().split("/").length > AppState.pendingResult  ) {
            	return ;
            }

            //--------------------------
        	//拡張子と文字列の情報を配列に移す。パラメータなしのときは、チェックしない = null

        	exts = hasExt != null ? splitCsv(hasExt.toLowerCase()) : null;

        	// When case is ignored, the patterns are upper-cased once here and each name is
        	// upper-cased before matching, so "jpg" finds "IMG.JPG". The recursive call gets this
        	// converted string, and upper-casing it again changes nothing.
        	likeStrings = likeString != null ? (isCaseSenseitive ? likeString : likeString.toUpperCase()): null;
        	likeStrings2 =  likeString != null ? likeStrings.split(",") : null ;

            //--------------------

        	//再帰的にフォルダを読む
        	try {
        		lists = folder.listFiles();
        	} catch (Exception e) {
        		// A listing failure sets isBusy, so every later call, including calls for sibling
        		// folders, returns at the first check.
        		AppState.isBusy = true ;
        		return ;
        	}

            // listFiles returns null for a plain file, so the recursive call made for a non-folder
            // entry ends here.
            if( lists == null )  return ;

        	for(File file:lists){

    			if(AppState.cache.isCanceled()){
    				AppState.mediaList.stop("Canceled");
    				return ;
    			}
        		// Once more than pendingRequest items are collected, isRunning is set and this
        		// level stops. Parent levels may still add the entry they are on before they reach
        		// this check again.
        		if(fileItems.size() > AppState.pendingRequest ) { AppState.isRunning = true ;return ; }

        		// Entries removed since the listing are skipped. Each remaining entry is searched
        		// recursively before its own filters run, so a folder's matches are added ahead of
        		// the folder itself.
        		if(! file.exists()) continue ;
				//---------------------------------------------
            	//サブフォルダを起動

            	searchFiles( file ,fileItems	,incFolder,  incFile,limitSize,greaterThan,
                                    hasExt,likeStrings, 	isCaseSenseitive,
                                   	created1,created2);
        				//再帰処理（サブフォルダの処理）

				//---------------------------------------------
			    //フォルダ の処理がいらないときは処理しない
				if(! incFolder && file.isDirectory() ) continue ;

			    //ファイル の処理がいらないときは処理しない
				if(! incFile && file.isFile() ) continue ;

			    //指定がない場合はそのまま流す

				long longFile = file.length();

				// With limitSize 1000 and greaterThan set, a 999-byte file is dropped and a
				// 1000-byte file is kept. With greaterThan clear, files up to and including 1000
				// bytes are kept. Zero or a negative size turns the filter off.
				if ( limitSize > 0){
					//サイズ指定時はフォルダは対象外
					if( file.isDirectory()  ) continue ;

					//指定サイズの条件に合わないものは何もしない
					if( (greaterThan && file.length() < limitSize)
						||	(!greaterThan && file.length() > limitSize)) continue ;
				};
			    //拡張子指定時に、一致しない場合は何もしない
				if( exts != null  ) {
					//指定された拡張子一覧にないものは除く
					if( !arrayContains(exts,getFileSuffix(file.getName().toLowerCase()) ) ) continue ;
				};
			    //文字列指定時に、ふくまれていない場合は何もしない
				if( likeStrings != null  ) {
					String name ;
					name = file.getName() ;
					if( !isCaseSenseitive  ) name = name.toUpperCase() ;

					boolean	hasFound = false ;
					// One comma-separated pattern found anywhere in the name is enough. For
					// example, "IMG,DSC" matches "DSC_01.JPG".
					for(String like : likeStrings2){
						if( name.indexOf(like) >= 0 ){
							hasFound = true ;
							break ;
						}
					}

					if(!hasFound)continue ;

				};

			    //指定の日付より前・後である場合
				if( created1 != null  || created2 != null ) {

					// Both bounds are inclusive, and a null bound is not checked.
					if(! isModifiedBetween(file,created1,created2)) continue ;

				};
			    //--------------------
			    //合格
				//ファイルを追加する
				fileItems.add( new  FileItem3(file.getPath()) ) ;

				// Progress is reported for every item up to 10, then every 3rd item up to 100,
				// every 10th up to 1000 and every 100th after that. For example, item 12 reports
				// and item 13 does not. Each continue here skips only the report, because the item
				// has already been added.
				long fileItemsLength = fileItems.size() ;

				//件数が多いほど進捗表示を間引く
				if( fileItemsLength > 1000){
					if( fileItemsLength % 100 != 0 ){
						continue ;
					}
					AppState.mediaList.updateProgress( fileItemsLength,folder.getName(),"Searching...");

				}else if( fileItemsLength > 100){
					if( fileItemsLength % 10 != 0 ){
						continue ;
					}
					AppState.mediaList.updateProgress( fileItemsLength,folder.getName(),"Searching...");

				}else if( fileItemsLength > 10){
					if( fileItemsLength % 3 != 0 ){
						continue ;
					}
					AppState.mediaList.updateProgress( fileItemsLength,folder.getName(),"Searching...");

				}else{
					AppState.mediaList.updateProgress( fileItemsLength,folder.getName(),"Searching...");
				}

	        }

        }catch(OutOfMemoryError e) {
			// Running out of memory sets isBusy, which stops the whole search. Other exceptions
			// only log a warning and end this folder's loop.
			AppState.isBusy = true ;
    	}catch(Exception e) {
    		Dialogs.logWarning("","other exception");
    	}

    }

	/* -------------------------------------------------------------------
	指定のファイルの更新日が、指定日付の範囲内にあるか確認する
	ぴったり指定日付であるときも含める。指定のない側は制限しない
	--------------------------------------------------------------------- */
	public static boolean isModifiedBetween(File	FILE	,Calendar	D1		,Calendar D2){
        // The last-modified time is put into a Calendar so that compareTo can test it against each
        // bound by millisecond time. A time equal to a bound passes.
        Calendar	CAL	= Calendar.getInstance();
        Date 		DAY	= new Date(FILE.lastModified());

        CAL.setTime(DAY) ;

    	//更新日がD1より前のものは対象外
    	if( D1 != null && CAL.compareTo(D1) < 0 ) return false ;

    	//更新日がD2より後のものは対象外
    	if( D2 != null && CAL.compareTo(D2) > 0 ) return false ;

    	return true ;
	}
}
