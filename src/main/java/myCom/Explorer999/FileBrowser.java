/*
 * Runs two kinds of MediaUtils work on background threads for the browser fragment. Each task's
 * start method sets a shared AppState flag to false, stores its inputs and starts a new thread on
 * itself. Its stop sets the flag to true and drops the thread reference without interrupting the
 * thread. SubdirListTask fills treeData.childCounts; FileListTask fills the adapter's thumbnail
 * cache for a range.
 */
package myCom.Explorer999;

import android.widget.Toast;

import java.util.List;

import myCommon.AppLog;
import myCommon.AppState;
import myCommon.ConfirmDialog;
import myCommon.Dialogs;
import myCommon.FileItem3;
import myCommon.MediaUtils;

public class FileBrowser extends FileBrowserFragment {
 ////////////////////////////////////////////////////////////////////////////////////////////////////
	 // SubdirListTask for group display
	 class SubdirListTask implements Runnable {
		 Thread worker;
		 List<FileItem3> items;

		 /**
		  * The items must be set before the thread starts, since run reads the field.
		  */
		 public void start2(List<FileItem3> items) {
			 AppState.isStopped = false;
			 this.items = items;
			 worker = new Thread(this);
			 worker.start();
		 }
		 public void stop() {
			 AppState.isStopped = true;
			 worker = null;
		 }
		 @Override
		 public synchronized void run() {
			 try {
				 MediaUtils.checkFileExistence(items, treeData.childCounts);
			 } catch (Exception e) {
				  AppLog.log("Subdir_flg_List", MediaUtils.getCurrentCallerName() + "()*** ERROR ***[" + fileAdapter.currentPath + "]" + e.getMessage());
			 }
		 }
	 }
 /**
 * Background task that builds thumbnails for a range of items.
 */
   public class FileListTask implements Runnable {
       Thread worker;

       int startPos;int endPos;
       List < FileItem3 > items;
       /**
        * The range and the adapter's thumbSize are passed on to MediaUtils.makeThumbnailList.
        */
       public void start3(List < FileItem3 > items, int startPos, int endPos) {
			AppState.isCancelled = false;
           this.items = items;
           this.startPos = startPos; this.endPos = endPos;
           worker = new Thread(this);
           worker.start();
       }
       public void stop() {
			AppState.isCancelled = true;
           worker = null;
       }
       @Override
       public synchronized void run() {
           try {
               MediaUtils.makeThumbnailList(items, fileAdapter.thumbCache, fileAdapter.thumbnails, startPos, endPos, fileAdapter.thumbSize);
           } catch (Exception e) {
				AppLog.log("FileListTask", MediaUtils.getCurrentCallerName() + "()*** ERROR ***[" + fileAdapter.currentPath + "]" + e.getMessage());
				// The toast and message are posted to the UI thread, since Toast must be shown
				// from there.
				Dialogs.postToUi(new Runnable() {
					@Override
					public void run() {
						try {
							Toast.makeText(AppState.appContext, "Toast example ERR*****", Toast.LENGTH_SHORT).show();
							AppState.appContext.showMessage(ConfirmDialog.TYPE_ERROR, "", "Toast example ERR*****");
						} catch (Exception other) { } // failures while reporting are ignored
					}
				});
			}
       }
   }

}
