/*
 * Plays audio from a one-folder playlist inside a foreground service. Commands arrive as
 * "To_PlayerServer" broadcasts, and state goes back to the UI as "To_Client" broadcasts. onCreate
 * builds the player, registers the command receiver and starts the one-second ticker.
 * onStartCommand then sets up the audio manager, the notification channel and the foreground
 * notification, restores the last folder once, and plays a file if the start intent names one. The
 * playback methods share playlist, currentIndex, playing and buttonStatus, and each command that
 * starts playback first asks for audio focus. Each successful load saves the folder and title path
 * to prefs, and restoreLastFolder reads them back.
 */
package myCom.Explorer999;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myCommon.AppLog;
import myCommon.AppState;
import myCommon.FileItem3;
import myCommon.FileLister;
import myCommon.FileUtil;
import myCommon.MediaUtils;
import myCommon.Dialogs;
import myCommon.SelectionFilters;
import myCommon.MediaTypes;
import myCommon.SortField;
import myCommon.StringUtil;
import myCommon.TextUtil;

/**
 * Foreground service that manages audio playback using MediaPlayer.
 *
 * Responsibilities:
 *  - Playlist preparation (directory scan, filtering)
 *  - Playback control (play, pause, next, previous, seek, repeat)
 *  - Notification management
 *  - Handling audio focus changes (loss, gain)
 *  - Communication with the UI via broadcast Intents ("To_Client")
 *  - Persisting the last played folder and title
 *
 * The service interacts with the UI through status and error messages, and updates
 * notifications to reflect current playback state.
 */
public abstract class MusicService extends Service 
{

	/**
	 * Set by the "PlaylistOn/Off" and "RepaetOn/Off" commands. Together they decide what playNext
	 * and playPrevious do at the ends of the list.
	 */
	boolean repeatEnabled, loopEnabled;
	MediaPlayer mediaPlayer;
	
	/**
	 * Full paths of the scanned folder's playable files, in the order FileLister returns them.
	 * Every scan replaces the whole list.
	 */
	List<String> playlist = new ArrayList<>();
	/**
	 * Each scanned path maps to true; the map is cleared whenever the playlist is.
	 */
	Map<String, Boolean> fileStates = new HashMap<>();
	/**
	 * -1 means no current file. getCurrentPath and getCurrentTitle then return null through their
	 * catch.
	 */
	int currentIndex = -1;
	/**
	 * The folder of the last scan; loadFileAt saves it as "Folder_to_Play_s".
	 */
	String currentFolder = "";
	
	/**
	 * Empties the player and playlist and tells the client. sendButtonStatus(-1) also clears
	 * playing and gives up audio focus. Any exception is swallowed, so a failure part-way leaves
	 * later steps undone.
	 */
	void clearPlaylist()
	{
		try {
			// pause throws IllegalStateException when nothing is loaded, which is swallowed so
			// that reset still runs.
			try { mediaPlayer.pause(); } catch(IllegalStateException e) {}
			mediaPlayer.reset();
			clearPlaylistState();
			
			pendingIndex=-1;
			// An empty folder pref makes restoreLastFolder skip the restore on the next first
			// start.
			AppState.activity.prefs.putString("Folder_to_Play_s", "");
			// With the list empty, getCurrentPath is null, so the client receives Time_Position
			// -1.
			sendPlaybackInfo();
			sendButtonStatus(-1);
			sendMessage("Music List Cleared");
			updateNotification("");
		}catch(Exception e) {
		}
	}
	
	void clearPlaylistState()
	{
		try {
			// Blanking the title pref along with the lists keeps restoreLastFolder from finding a
			// stale title.
			AppState.activity.prefs.putString("Cur_Title_Path", "");
			playlist.clear();
			fileStates.clear();
			
		}catch (Exception e) {
			sendError("failed : Playlist_Clear");
		}
	}
	
	/* ====================================================
	 * Playlist scanning and filtering
	 * ==================================================== */
	
	public List<String> scanFolder(String folder,boolean isFileName)
    {
        // Rebuilds the playlist from one folder and returns the playlist field itself, or null if
        // anything throws. When isFileName is false, folder is a file path and its parent is
        // scanned, so "/music/a.mp3" scans "/music". When it is true, folder is used as given. A
        // null folder takes the activity's current path. Callers check playlist.size() rather than
        // the return value, since a failed scan may already have emptied the list.
        try
        {
        	if(folder != null)
        	{
        		if(!isFileName)
        			folder = FileUtil.getParentPath(folder);
        	}
        	else 
        		folder = AppState.activity.getCurrentPath();
        	
            currentFolder = folder;

            playlist.clear();
            fileStates.clear();
            
            // set file type allowed to play
            String types =MediaTypes.audioExtensions;
            // With "Playlist_Include_Movie" on (the default), the search index's filter string is
            // appended, so those types are playable too.
            if(AppState.activity.prefs.getBoolean("Playlist_Include_Movie",true))
           		types += AppState.searchIndex.toFilterString();
            	
            // Each file's extension is matched below as ",EXT," in upper case. Entries must
            // therefore sit between commas and be upper case to match.
            types = types.replace(",,", ",");   // collapse double commas
            
           	List<FileItem3> items = FileLister.listDirectory(currentFolder, SortField.NAME,false,SelectionFilters.FilterMode.FILE,1,null);
           	
            for(int i=0; i <  items.size(); i++)
            {
            	String fp =items.get(i).path;
            	String type ="," + FileUtil.getExtension(fp).toUpperCase() + ",";
            	// indexOf over the whole comma list means a file is kept only when its exact
            	// upper-cased extension appears as an entry.
            	if(types.indexOf(type) >= 0) {
            		playlist.add(fp);
            		fileStates.put(fp,true); // init state sign as [enable]
            	}
            }
            return playlist;
        }catch(Exception e) {
        	return null;
        	}
    }
	
	/* ====================================================
	 * Playback state and notification
	 * ==================================================== */
	
	int pendingIndex=-1;
	
	/**
	 * Leaves mediaPlayer null, so nothing may touch the player afterwards. onDestroy removes the
	 * ticker and the receiver before calling this.
	 */
	void releasePlayer()
	{
		// stop() throws while idle (nothing loaded yet, or after a reset); the player still goes.
		try { mediaPlayer.stop(); } catch(IllegalStateException e) {}
		mediaPlayer.reset();
		mediaPlayer.release();
		mediaPlayer = null;
	}

	/**
	 * Exact string match on the full path, first hit wins. On a miss currentIndex becomes -1,
	 * which makes getCurrentPath return null.
	 */
	public boolean selectFile(String file)
	{
		for(int i=0;i<playlist.size();i++)
		{
			if(playlist.get(i).equals(file))
			{ currentIndex=i; return true;}
		}
		currentIndex=-1;
		return false;
	}

	public String getCurrentPath()
	{
		try { return playlist.get(currentIndex);} 
		catch(Exception e) {return null;}
	}

	public String getCurrentTitle()
	{
		try { return FileUtil.getFileName(playlist.get(currentIndex));} 
		catch(Exception e) {return null;}
	}

	public String getFileAt(int i)
	{
		// An empty list gives null, but an index out of range on a non-empty list still throws.
		if(playlist.size()==0)return null;
		return playlist.get(i);
	}

	public boolean loadFile(String file)
	{
		return loadFileAt(file,0);
	}
	
	/**
	 * Resets the player, sets the source, prepares it synchronously, then seeks. On success it
	 * saves the current folder and the title at currentIndex, so callers must set currentIndex to
	 * this file's index first. On failure it sends an error, keeps the index in pendingIndex and
	 * sends button status 0, which clears playing and gives up focus.
	 */
	public boolean loadFileAt(String file,int position)
    {
        try 
        {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(file);
            mediaPlayer.prepare();
            // A freshly prepared player is already at 0, so the seek is skipped for position 0.
            if(position != 0) mediaPlayer.seekTo(position);
		
            if(playlist != null)
            { AppState.activity.prefs.putString("Folder_to_Play_s", currentFolder);
            AppState.activity.prefs.putString("Cur_Title_Path",playlist.get(currentIndex));}
            else
                AppState.activity.prefs.putString("Folder_to_Play_s","");
  
            return true;
        }
        catch (Exception e)
        {
            sendError("failed to Load file: ["+FileUtil.getFileName(file)+"]");
            pendingIndex=currentIndex;
            sendButtonStatus(0);
            
        }
        return false;
    }

	/**
	 * Posts to the activity's handler, not the service's. After the delay it redraws the
	 * notification with the current title while playing, or with empty text otherwise. This
	 * replaces a transient text such as "No more File" after 2000 ms.
	 */
	void scheduleUpdate(long delayMillis)
	{
		AppState.activity.handler.postDelayed(new Runnable()
	    {
	        @Override
	        public void run()
	        {
	            try {
	                String title = mediaPlayer.isPlaying() ? getCurrentTitle() : "";
	                updateNotification(title);
	            }catch(Exception e) {Dialogs.showToast("postDelayed:Err");}
	        }
	    }, delayMillis);
	}
	
	/**
	 * A null argument shows the current title, and "" shows no text. Id 1 is the id passed to
	 * startForeground, so this replaces the foreground notification. It relies on channelId and
	 * contentIntent, which onStartCommand sets.
	 */
	public void updateNotification(String nowPlaying)// nowPlaying :display title
    {
		String text = (nowPlaying == null) ? getCurrentTitle() : nowPlaying;
        Notification notification = buildNotification(channelId, mediaPlayer.isPlaying() ? 1 : 0, text,contentIntent);
        NotificationManagerCompat.from(this).notify(1, notification);
    }

	/*===================================================
	// Audio focus handling
	//===================================================*/
	
	AudioManager audioManager;
	
	/**
	 * Listens for audio focus changes and pauses or resumes playback.
	 */
	AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() 
	{
		// On API 21–23, GAIN and LOSS return without acting, while the two transient losses still
		// pause. Each loss first sends playback info with Seek_Time and Suspend true, taken before
		// the pause. It then pauses and sends button status 0, which also gives up focus. The duck
		// case pauses too, instead of lowering the volume.
		@Override
		public void onAudioFocusChange(int focusChange) 
		{
			switch (focusChange) 
			{
			case AudioManager.AUDIOFOCUS_GAIN:
				Log.e("==+++ Server +++====", "AUDIOFOCUS_GAIN");
				AppLog.log("MusicPlayer", "==+++ Server +++==== Pre Play():1");
				// focus changes are ignored on API 21-23
				if(Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 23)
				{
					return;
				}
				// startPlayback asks for focus again before resuming.
				startPlayback();
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				AppLog.log("MusicPlayer", "==+++ Server +++==== Pre Pause():2");
				if(Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 23)
				{
					return;
				}
				Log.e("==+++ Server +++====", "AUDIOFOCUS_LOSS");
				sendPlaybackInfo(true, true);
				AppLog.log("MusicPlayer", "==+++ Server +++==== Pre Pause():2");
				pausePlayback();
				sendButtonStatus(0);
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				Log.e("==+++ Server +++====", "AUDIOFOCUS_LOSS_TRANSIENT");
				sendPlaybackInfo(true, true);
				AppLog.log("MusicPlayer", "==+++ Server +++==== Pre Pause():3");
				
				pausePlayback();
				sendButtonStatus(0);
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				Log.e("==+++ Server +++====", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
				sendPlaybackInfo(true, true);
				AppLog.log("MusicPlayer", "==+++ Server +++==== Pre Pause():4");
				pausePlayback();
				sendButtonStatus(0);
				break;
			}
		}
	};
	
	/**
	 * Asks for full focus on the music stream and reports only whether it was granted. Callers
	 * simply return on false, with no message to the client.
	 */
	public boolean requestAudioFocus()
	{
		int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		if(result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
		{return false;}
		return true;
	}
	
	//============================================================
	// Playback control
	//============================================================
	void pausePlayback()
	{
		// Broadcasts button status 0, the "Paused" message and a notification with the current
		// title. A pause in a state that does not allow it throws, and the catch reports "failed :
		// Pause".
		AppLog.log("MusicPlayer", "==+++ Server +++==== Pause():1");
		try {
			mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
			AppLog.log("MusicPlayer", "==+++ Server +++==== Pause():2");
			
			sendButtonStatus(0);
			sendMessage("Paused");
			updateNotification(null);
		} catch (Exception e) {
			sendError("failed : Pause");
		}
	}

	/**
	 * Resumes the loaded file. With an empty playlist, it first scans the activity's current
	 * folder and loads its first file. An empty folder ends with button status -1 and a
	 * notification message that scheduleUpdate clears after 3000 ms.
	 */
	void startPlayback()
	{
		if(!requestAudioFocus())
			return;
		
		if(playlist.size()==0) {
			scanFolder(null,false);
			if(playlist.size()==0)
			{
				sendError("Music File Not Found in this folder");
				sendButtonStatus(-1);
				updateNotification("Music File Not Found in Current Folder");
				scheduleUpdate(3000);
				return;
			}
			else
			{
				// The Only_One_File notice tells the client whether the folder holds a single
				// playable file.
				if(playlist.size()==1)sendOnlyOneFileNotice(true);
				else {sendOnlyOneFileNotice(false);}
				
				currentIndex =0; loadFile(getCurrentPath());
			} 
		}
		pendingIndex =-1;
		// playing is set before start so the ticker reports position. If start throws,
		// sendButtonStatus(0) sets it back to false.
		playing =true;
		try { this.mediaPlayer.start(); }
		catch(IllegalStateException e) { sendError("failed : Play"); sendButtonStatus(0); return; }
		sendPlaybackInfo();
		sendButtonStatus(1);
		updateNotification(null);
	}

	/**
	 * Reads the file path from "FILE" and the start position in milliseconds from "Time_Position"
	 * (default 0), then plays at once.
	 */
	void playFileFromIntent(Intent inIntent)
	{
		if(!requestAudioFocus())
			return;
		String file = inIntent.getStringExtra("FILE");
		AppLog.log("MusicPlayer", "=== +++Server +++ ====== Play_File: " + FileUtil.getFileName(file));
		Log.e("==+++ Server +++==", "Play_File: " + FileUtil.getFileName(file));
		playFile(file,inIntent.getIntExtra("Time_Position",0),true);
	}

	/**
	 * Rescans the file's own folder, so the playlist always becomes that folder. When the file is
	 * not in the scanned list, for example because its extension is not allowed, currentIndex
	 * becomes -1 and nothing is loaded. With play false, used by restoreLastFolder, the file stays
	 * loaded and paused at position, and the button shows Play.
	 */
	void playFile(String file,int position,boolean play)
	{

		scanFolder(file,false);
		if(playlist.size()==0)
		{
			sendError("Music File Not Found in this folder");
			sendButtonStatus(-1);
			updateNotification("Music File Not Found in Current Folder");
			scheduleUpdate(3000);
			return;
		}
		
		if(playlist.size()==1)sendOnlyOneFileNotice(true);
		else {sendOnlyOneFileNotice(false);}
				
		if(selectFile(file)){
			// A failed load returns here; loadFileAt has already reported it and sent button
			// status 0.
			if(!loadFileAt(getFileAt(currentIndex),position)) return;
		}
		sendPlaybackInfo();

		if(!play)
			sendButtonStatus(0);
		else
		{
			// The position is applied again before start, so a nonzero time is honoured even
			// though loadFileAt already sought to it.
			this.mediaPlayer.seekTo(position);
			pendingIndex =-1;
			playing =true;
			this.mediaPlayer.start();
			
			sendButtonStatus(1);
		}
		updateNotification(null);
	}

	/**
	 * Uses the current playlist without rescanning and restarts from index 0. The return value of
	 * loadFile is not checked before start.
	 */
	void playFromFirst()
	{
		if(!requestAudioFocus())
			return;
		try {
			if(playlist.size() ==0){
				sendMessage("No Title to Play");
				return;
			}
			currentIndex =0;
			loadFile(getCurrentPath());
			
			pendingIndex=-1;
			playing =true;
			this.mediaPlayer.start();
			sendPlaybackInfo();
			
			sendButtonStatus(1);
		} catch (Exception e) {
			sendError("failed : From_First");
		}
	}

	/**
	 * Mirror of playFromFirst, starting at the last index, size − 1.
	 */
	void playFromLast() {
		
		if(!requestAudioFocus())
			return;
		try {
			if(playlist.size() ==0){
				sendMessage("No Title to Play");
				return;
			}
			currentIndex = playlist.size() -1;
			loadFile(getCurrentPath());
			
			pendingIndex=-1;
			playing =true;
			mediaPlayer.start();
			sendPlaybackInfo();
			sendButtonStatus(1);
		} catch (Exception e) {
			sendError("failed : From_Last");
		}
	}

	/**
	 * Called with true at the end of the list from playNext, and with false at its start from
	 * playPrevious, when jump is set.
	 */
	public abstract void handlePlaylistEnd(boolean jump);
	
	/**
	 * At the last index the flags decide the outcome. Take 3 files and currentIndex 2: with loop
	 * and repeat on, the index wraps to 0. With loop on, or with both off, the end is handled:
	 * handlePlaylistEnd(true) if jump is set, otherwise a "No more File" message. With repeat on
	 * alone, neither branch matches, so the index stays 2 and the same file reloads and restarts.
	 */
	void playNext(boolean jump)
	{
		if(!requestAudioFocus())
			return;
		if(playlist.size() ==0){
			sendMessage("No Title to Play");
			return;
		}
		try
		{
			// Also true for an index of -1 on… no: for -1 this is false, so the index becomes 0,
			// the first file.
			if(currentIndex+1 > playlist.size()-1)
			{
				if (loopEnabled && repeatEnabled==true)
					currentIndex =0;
				else if(loopEnabled || repeatEnabled!=true)
				{
					if(jump)
						handlePlaylistEnd(true);
					else {
						updateNotification("No more File");
						sendMessage("No more File");
						scheduleUpdate(2000);	
					}
					return;
				}
			}
			else
				currentIndex++;

			mediaPlayer.pause();
			loadFile(getCurrentPath());
			pendingIndex=-1;
			playing =true;
			this.mediaPlayer.start();
			sendPlaybackInfo();
			
			sendButtonStatus(1);
			updateNotification(null);
		}
		catch (Exception e)
		{
			sendError("failed : Next");
		}
	}

	/**
	 * Mirror of playNext at index 0. With loop and repeat on, the index wraps to size − 1. With
	 * repeat on alone, the current file restarts. Otherwise the start of the list is handled
	 * through handlePlaylistEnd(false) or the "No more File" message.
	 */
	void playPrevious(boolean jump)
	{
		if(!requestAudioFocus())
			return;
		if(playlist.size() ==0){
			sendMessage("No Title to Play");
			return;
		}
		try
		{
			if(currentIndex-1 < 0)
			{
				if (loopEnabled && repeatEnabled==true)
					currentIndex = playlist.size() - 1;
				else if(loopEnabled || repeatEnabled!=true)
				{
					if(jump)
						handlePlaylistEnd(false);
					else 
					{
						updateNotification("No more File");
						sendMessage("No more File");
						scheduleUpdate(2000);	
					}
					return;
				}
			}
			else
				currentIndex--;

			mediaPlayer.pause();
			loadFile(getCurrentPath());
			pendingIndex=-1;
			playing = true;
			this.mediaPlayer.start();
			sendPlaybackInfo();
			sendButtonStatus(1);
			updateNotification(null);
		}
		catch (Exception e)
		{
			sendError("failed : Previous");
		}
	}

	/* ====================================================
	 * Communication with client (UI)
	 * ==================================================== */
	
	String channelId = "default";
	/**
	 * Set in onStartCommand; the notification's tap action, which opens ExplorerActivity.
	 */
	PendingIntent contentIntent;
	
	/**
	 * Sends OP "Ok" with the text in "MSG", and also writes it to AppLog.
	 */
	public void sendMessage(String msg){sendMessageWithDialog(msg,false);}
	public void sendMessageWithDialog(String msg,boolean use_dialog)
	{
		Intent intent2 = new Intent("To_Client");
		intent2.putExtra("OP","Ok");
		intent2.putExtra("MSG",msg);
		intent2.putExtra("USE_DIALOG",use_dialog);
		sendBroadcast(intent2);
		AppLog.log("MusicPlayer", "=== +++Server +++ ====== Send_Msg_To_Client() : [ " + msg + " ]");
	}
	
	/**
	 * The boolean goes under a key with the same name as the OP value.
	 */
	public void sendOnlyOneFileNotice(boolean status)
	{
		Intent intent2 = new Intent("To_Client");
		intent2.putExtra("OP","Only_One_File");
		intent2.putExtra("Only_One_File", status);
		sendBroadcast(intent2);
	}

	/**
	 * Sends OP "Error" with the text in "MSG"; unlike sendMessage, it writes no AppLog line.
	 */
	public void sendError(String msg){sendErrorWithDialog(msg,false);}
	public void sendErrorWithDialog(String msg,boolean use_dialog)
	{
		Intent intent2 = new Intent("To_Client");
		intent2.putExtra("OP", "Error");
		intent2.putExtra("MSG",msg);
		intent2.putExtra("USE_DIALOG",use_dialog);
		sendBroadcast(intent2);
	}
	
	/**
	 * True from a successful start until sendButtonStatus sends 0 or -1. The ticker reports
	 * position only while it is true.
	 */
	public boolean playing = false;
	
	public void sendOperation(String op)
	{
		Intent intent2 = new Intent("To_Client");
		intent2.putExtra("OP", op);
		sendBroadcast(intent2);
	}
	
	public void sendPlaybackInfo(){sendPlaybackInfo(false,false);}
	public void sendPlaybackInfo(boolean seekTime){sendPlaybackInfo(seekTime,false);}
	/**
	 * Sends the full player state in one "Playback Info" broadcast. Seek_Time is true for ticker
	 * and seek updates, and Suspend is true only for focus losses. Time_Position is -1 when there
	 * is no current file. last_send_Button_mode carries the last button status so the client can
	 * match its buttons to it.
	 */
	public void sendPlaybackInfo(boolean seekTime,boolean suspend)
	{
		Intent intent2 = new Intent("To_Client");
		intent2.putExtra("OP", "Playback Info");
		intent2.putExtra("File_Path", getCurrentPath());
		intent2.putExtra("Title", getCurrentTitle());
		intent2.putExtra("Duration", mediaPlayer.getDuration());
		intent2.putExtra("Time_Position",getCurrentPath()== null ? -1:mediaPlayer.getCurrentPosition());
		intent2.putExtra("Seek_Time", seekTime);
		intent2.putExtra("Media_File_Count", playlist.size());
		intent2.putExtra("Suspend", suspend);
		intent2.putExtra("last_send_Button_mode",buttonStatus);
		
		if(!seekTime)
		Log.e("","");
		sendBroadcast(intent2);
	}

	/**
	 * The last mode sent: 1 playing, 0 paused, -1 nothing to play. It starts at -1, and
	 * "Send_Button_Status" and onStartCommand send it again.
	 */
	int buttonStatus = -1;
	
	/**
	 * The mode goes out as a string under "Status". For 0 and -1, playing is cleared first and
	 * audio focus is given up after the broadcast. That step needs audioManager, which
	 * onStartCommand sets.
	 */
	public void sendButtonStatus(int mode)
	{
		if(mode == 0 || mode ==-1)
		{
			playing = false;
		}
			
		// button face change event : play / pause..
		Intent intent2 = new Intent("To_Client");
		intent2.putExtra("OP", "Button_Status");
		intent2.putExtra("Status", StringUtil.toStr(mode) );
		buttonStatus = mode;
		
		Log.e("==+++ Server +++====", "Send_Button_Status: "+mode);
		sendBroadcast(intent2);

		if(mode == 0 || mode==-1)
			audioManager.abandonAudioFocus(focusListener);
	}
	
	//================================================================================================
	// Notification
	//================================================================================================
	NotificationManager notificationManager;
	
	/**
	 * The buttonStatus parameter here shadows the field; 0 gives a Play action and any other value
	 * gives Pause. Each action is a PendingIntent from the activity's createOpIntent with its own
	 * request code, 2, 3 or 4, so the three stay distinct.
	 */
	public Notification buildNotification(String ChannelId, int buttonStatus, String title,PendingIntent intent)
	{
		PendingIntent playIntent, prevIntent, nextIntent;
		
		prevIntent =AppState.activity.createOpIntent( "Previous", 2, this);
		playIntent =AppState.activity.createOpIntent( buttonStatus == 0 ? "Play":"Pause", 3, this);
		nextIntent =AppState.activity.createOpIntent( "Next", 4, this);

		Context mContext = getApplicationContext();
		String textTitle = mContext.getString(R.string.app_name); // display title
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, ChannelId);

		NotificationCompat.Action prev = new NotificationCompat.Action.Builder(0, "Prev", prevIntent).build();
		NotificationCompat.Action play = new NotificationCompat.Action.Builder(0, buttonStatus == 0 ? "Play":"Pause", playIntent).build();
		NotificationCompat.Action next = new NotificationCompat.Action.Builder(0, "Next", nextIntent).build();
		
		int position = mediaPlayer.getCurrentPosition();
		// The title is the app name followed by elapsed time and "/(total)", both formatted by
		// TextUtil. A negative position leaves only the app name.
		String s = position < 0 ?  "": TextUtil.formatDurationColon(position)  + "/(" +TextUtil.formatDurationColon(mediaPlayer.getDuration()) + ")" ;
		builder.setContentTitle(textTitle +"    " + s);
		builder.setSmallIcon(android.R.drawable.ic_media_play);
		builder.setContentText(title);
		builder.setAutoCancel(true);
		builder.setContentIntent(intent);
		builder.addAction(prev);
		builder.addAction(play);
		builder.addAction(next);
		builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
		
		Notification notification = builder.build();
		// FLAG_NO_CLEAR keeps the notification through the user's clear-all.
		notification.flags = Notification.FLAG_NO_CLEAR;
		return notification;
	}
	
	/* ====================================================
	 * Service lifecycle
	 * ==================================================== */
	
	@Override
	public IBinder onBind(Intent arg0) {	return null; }
	/**
	 * The player the service keeps for its life, the command receiver, and a restore of the last
	 * folder on the first onStartCommand.
	 */
	@Override
	public void onCreate()
	{
		// pendingSettings makes the first onStartCommand restore the last folder; later starts on
		// this same instance skip it.
		super.onCreate();
		mediaPlayer = new MediaPlayer();
		pendingSettings = true;
		// From API 33 the receiver is registered NOT_EXPORTED, so only broadcasts from within the
		// app reach it.
		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(commandReceiver, new IntentFilter("To_PlayerServer"), RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(commandReceiver, new IntentFilter("To_PlayerServer"));
		// Runs the first tick now; it then reschedules itself every second until onDestroy removes
		// it.
		ticker.run();
	}
	@Override
	public void onDestroy()
	{
		// The ticker and receiver are stopped before releasePlayer nulls the player, so neither
		// can reach it afterwards.
		tickHandler.removeCallbacks(ticker);
		unregisterReceiver(commandReceiver);
		if (audioManager != null) audioManager.abandonAudioFocus(focusListener);
		releasePlayer();
		super.onDestroy();  
	}

	/**
	 * Every second while playing, the position goes to the client's seek bar (Seek_Time true).
	 */
	Handler tickHandler = new Handler();
	Runnable ticker = new Runnable() {
		@Override
		public void run() {
			if (playing && mediaPlayer != null) sendPlaybackInfo(true);
			// Reschedules whether or not it reported, so one tick chain runs for the service's
			// whole life.
			tickHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * The "To_PlayerServer" commands: the activity's music bar (PL, Prev, play, Nxt, REP, CL),
	 * its seek bar, its resume, and the notification's Prev/Play/Pause/Next actions.
	 */
	BroadcastReceiver commandReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A missing OP or an unknown one is ignored.
			String op = intent.getStringExtra("OP");
			if (op == null) return;
			// The client's flag for the list ends; it is passed to playNext and playPrevious as
			// jump.
			boolean jump = intent.getBooleanExtra("last_first_inqiry", false);
			switch (op) {
			case "Play": startPlayback(); break;
			case "Pause": pausePlayback(); break;
			case "Next": playNext(jump); break;
			case "Previous": playPrevious(jump); break;
			case "From First": playFromFirst(); break;
			case "From Last": playFromLast(); break;
			case "PlaylistOn": loopEnabled = true; break;
			case "PlaylistOff": loopEnabled = false; break;
			case "RepaetOn": repeatEnabled = true; break;
			case "RepaetOff": repeatEnabled = false; break;
			// Seeks to "Position" in milliseconds and echoes the result as a seek update.
			case "Set Position": mediaPlayer.seekTo(intent.getIntExtra("Position", 0)); sendPlaybackInfo(true); break;
			case "Send_Button_Status": sendButtonStatus(buttonStatus); sendPlaybackInfo(); break;
			case "Stop Reset": clearPlaylist(); break;
			}
		}
	};
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.e("==+++ Server +++====", "onStartCommand");
		
		// Must come before sendButtonStatus below: buttonStatus starts at -1, which calls
		// abandonAudioFocus on audioManager.
		this.audioManager = (AudioManager)AppState.activity.getSystemService(Context.AUDIO_SERVICE);
		String name;
		int requestCode = intent.getIntExtra("REQUEST_CODE", 0);
		String songFile = intent.getStringExtra("FILE");
		int startPosition = intent.getIntExtra("Time_Position",0);
		int notificationId =1;
		Context mContext = getApplicationContext(); 

        sendButtonStatus(buttonStatus);

		// add notification
		String textTitle = mContext.getString(R.string.app_name); // display title

        name = textTitle;// exe name
		// The intent names the activity: the service's own start intent would start no activity.
		PendingIntent clickIntent = PendingIntent.getActivity(mContext, requestCode,  new Intent(mContext, ExplorerActivity.class), PendingIntent.FLAG_UPDATE_CURRENT); // if click the notification , show app.如果通知（Notification）被点击，将启动一个Activity
		
		contentIntent = clickIntent;
		this.notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			// IMPORTANCE_LOW posts the playback notification without sound.
			NotificationChannel channel = new NotificationChannel(channelId,name, NotificationManager.IMPORTANCE_LOW);
			if(notificationManager != null){
				notificationManager.createNotificationChannel(channel); // 通知待加入通道
			}	
		}

        // The same id 1 that updateNotification later uses, so those updates replace this
        // notification.
        Notification notification =buildNotification(channelId,mediaPlayer.isPlaying()? 1:0,"",clickIntent);

        startForeground(notificationId,notification);  // 服务在前台显示通知
        // Asks the client to send its initial settings.
        sendOperation("Give_Me_Initial_Setting");
        if(pendingSettings) { restoreLastFolder(); pendingSettings = false;}
		
		// Runs on every start, after the one-time restore.
		loadSettings();
		
    	// A "FILE" extra starts it playing at "Time_Position", through playFileFromIntent, which
    	// first asks for focus.
    	if(songFile != null) {Intent inIntent = new Intent();inIntent.putExtra("FILE", songFile);
    	inIntent.putExtra("Time_Position",startPosition);playFileFromIntent(inIntent);}
    	// After the system kills the service, it is not recreated.
    	return START_NOT_STICKY;
	}
	
	/* ====================================================
	 * 	Restore the folder and file that were playing last time when initially launched
	 * ==================================================== */
	public void restoreLastFolder()
    {
        // Restores only when both saved paths are non-empty and exist, and the title is in the
        // rescanned folder. The file is then loaded paused at 0 through playFile, which rescans
        // the title's parent. Any other outcome blanks the folder pref, so later starts stop
        // trying.
        boolean ok =false;
        String folder,title;
        
        folder  = MediaUtils.getPrefString("Folder_to_Play_s", "");
        Log.e("==+++ Server +++====", "onCreate: Folder_to_Play=[" + folder + "]");
        if(!folder.equals("")&&FileUtil.fileExists(folder))
        {
        	title = MediaUtils.getPrefString("Cur_Title_Path", "");
            if(!title.equals("")&&FileUtil.fileExists(title))
            {
            	scanFolder(folder, true);
            	int index=indexOfFile(title);
            	if(index != -1)
            	{
            		currentIndex=index;
            		playFile(title,0,false);
            		ok=true;
            	}     
            }
        }
         if(!ok)
        { 
        	AppState.activity.prefs.putString("Folder_to_Play_s", "");
        }
    }

	/**
	 * Same search as selectFile, but it leaves currentIndex alone and returns -1 on a miss.
	 */
	int indexOfFile(String file)
    {
        try
        {
            for(int i2=0;i2<playlist.size();i2++)
            {
                if((playlist.get(i2)).equals(file))return i2;
            }
        }
        catch(Exception e) {}
        return -1;
    }
	
	boolean pendingSettings = false;
	
	/**
	 * Called on every onStartCommand, right after the one-time restore.
	 */
	abstract void loadSettings();
}
