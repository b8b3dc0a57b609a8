/*
 * Reacts to download-complete broadcasts with a long toast. When an explorer with a current pane
 * exists, it also marks the artistView label: a khaki hex background and a refresh first, then the
 * pane's page title on a gray background, which replaces the khaki one.
 */
package myCommon;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Toast;

import myCommon.widget.Label;

public class CDownloadCompleted extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	      if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
	         Toast.makeText(context, "Download Completed", Toast.LENGTH_LONG).show();
	         // With no explorer (or no web pane in it) there is no label to mark.
	         if (AppState.activity == null || AppState.activity.currentPane == null) return;
	         Label actionInfo = AppState.activity.artistView;
	         
	         actionInfo.setBackgroundHex("F0E68C");
	         actionInfo.refresh();
	         
	         AppState.activity.artistView.setText(FileUtil.getPageTitle( AppState.activity.currentPane));
	         AppState.activity.artistView.setBackgroundColor(Color.GRAY);

	      }
	}
}
