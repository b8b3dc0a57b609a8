/*
 * Activity-side client of a music player service that talks over broadcasts. Commands go out as
 * To_PlayerServer intents carrying an OP extra, and replies come back as To_Client intents to
 * playerReceiver, which onResume registers and onPause and onStop unregister. onResume asks for
 * the button status, and the reply drives updateButtonStatus. Playback info updates the title,
 * progress bar and toolbar time, and may save the file and position for resuming. On resume in
 * video mode it also seeks video back to the saved position.
 */
package myCom.Explorer999;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import myCommon.AppLog;
import myCommon.AppState;
import myCommon.TextUtil;
import myCommon.Dialogs;
import myCommon.FileUtil;
import myCommon.ThemeColors;

public class MusicPlayerClient extends BrowserActivity2 {
	/**
	 * playState mirrors the last button status from the server, -1, 0 or 1; timePosition holds the
	 * last reported position, or -1 when none was sent.
	 */
	public int playState = -1, timePosition = -1;
	public String playingFilePath;
	/**
	 * Marks the playing file in the file list only when its parent directory equals the folder
	 * currently shown; otherwise an empty path is passed. The mode argument is 2 when the flag is
	 * set and there is a file to mark, else -1.
	 */
	@Override
	public void setShuffle(boolean makeshuffleString) {
		String activeFile = playingFilePath != null
				&& FileUtil.getParentDir(playingFilePath).equals(
						AppState.activity.getCurrentPath()) ? playingFilePath : "";
		AppState.activity.fileList.setPlayingFile(activeFile,
				makeshuffleString && !activeFile.equals("") ? 2 : -1, 1);
	}

	/**
	 * Wraps the same To_PlayerServer broadcast with an OP extra in a PendingIntent;
	 * FLAG_UPDATE_CURRENT makes a reused requestCode carry the newest OP.
	 */
	public PendingIntent createOpIntent(String opItem, int requestCode,
			Context ctx) {
		Intent intent = new Intent("To_PlayerServer");
		intent.putExtra("OP", opItem);
		PendingIntent pendingResult = PendingIntent.getBroadcast(ctx,
				requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingResult;

	}

	public void refreshPlayback() {
		setShuffle(true);
	}

	public void prepareState() {
	}

	void sendNext(boolean isResume) {
		// Next and Previous carry last_first_inqiry as a boolean extra, while Play and Pause send
		// OP only.
		sendOpWithBoolean("Next", "last_first_inqiry", isResume);
	}

	void sendPause() {
		sendOp("Pause", null, null);
	}

	void sendPlay() {
		sendOp("Play", null, null);
	}

	void sendPrevious(boolean isResume) {
		sendOpWithBoolean("Previous", "last_first_inqiry", isResume);
	}

	/**
	 * Set from the last Playback Info message, -1 when absent; used as the progress bar maximum
	 * and in the toolbar time text.
	 */
	int duration;

	void sendOpWithInt(String message, String extra1, int value) { // To Server
		Intent intent = new Intent("To_PlayerServer");
		intent.putExtra("OP", message);
		intent.putExtra(extra1, value);
		sendBroadcast(intent);
		AppLog.log("MusicPlayer",
				"----Client---- Send_Op_To_Server_2: " + message);
	}

	public void sendOp(String opValue, String key1,
			String value1) {
		// set Order to Service
		String key2 = null, key3 = null;
		// The second key is always null, so sendOpWithExtras adds only OP and the first pair.
		sendOpWithExtras(opValue, key1, value1, key2, key3);
	}

	void sendOpWithExtras(String opValue, String key1, String value1,
			String key2, String value2) { // To Server
		Intent intent = new Intent("To_PlayerServer");
		intent.putExtra("OP", opValue);
		intent.putExtra(key1, value1);
		// The first pair is added unconditionally; the second only when key2 is non-null.
		if (key2 != null) {
			intent.putExtra(key2, value2);
		}
		sendBroadcast(intent);
		AppLog.log("MusicPlayer",
				"----Client---- Send_Op_To_Server_2: " + opValue);
	}

	void sendOpWithBoolean(String value, String opName, boolean isOn) { // To Server
		Intent intent = new Intent("To_PlayerServer");
		intent.putExtra("OP", value);
		intent.putExtra(opName, isOn);
		sendBroadcast(intent);
		AppLog.log("MusicPlayer",
				"----Client---- Send_Op_To_Server_2: " + value);
	}

	/**
	 * Statuses 0 and 1 set playState, colour the slideshow button with a fixed colour for 0 or the
	 * active theme colour for 1, and label the side buttons PREV and NXT. -1 restores the idle
	 * look: neutral colour, a Play label, dashes and empty status text. Any other value changes
	 * nothing.
	 */
	void updateButtonStatus(int setStatus) {
		if (setStatus == 0) {
			playState = 0;

			AppState.activity.slideshowButton.setBackColor(ThemeColors
					.parseColor("deb887"));
		} else if (setStatus == 1) {
			playState = 1;
			AppState.activity.slideshowButton.setBackColor(ThemeColors
					.activeColor());
		} else {
			if (setStatus == -1) {
				playState = -1;
				AppState.activity.slideshowButton.setBackColor(ThemeColors.neutralColor());
				AppState.activity.slideshowButton.setLabel("Play");
				repeatButton.setText("--");
				nextButton.setText("--");
				statusText.setText("");
			}
			return;
		}

		repeatButton.setText("PREV");
		nextButton.setText("NXT");
	}

	public Handler handler = new Handler();

	/**
	 * In video mode with a saved position, it seeks back to videoPlayer.lastError, directly when
	 * supportsSizeBase holds and otherwise after reloading currentFile. It also records whether an
	 * A repeat point and a non-1.0 speed were in use.
	 */
	@Override
	public void onResume() {
		super.onResume();
		AppLog.log("MusicPlayer", "----Client---- EA:onResume()");
		if (videoPlayer.lastError == -1)
			Log.e("***EA13::onResume", "m_CurrentPosition = =-1");
		if (isVideoMode() && videoPlayer.lastError != -1) {
			if (videoPlayer.supportsSizeBase()) {
				Log.e("***EA13::onResume", "m_Repeat_A="
						+ videoPlayer.repeatStart);
				if (videoPlayer.repeatStart != -1) {
					videoPlayer.preScaleSaved = true;
				}
				videoPlayer.videoView
						.seekTo(videoPlayer.lastError);
				if (videoPlayer.playbackSpeed != 1.0f) {
					videoPlayer.speedSet = true;
				}
			} else {
				videoPlayer
						.loadVideo(videoPlayer.currentFile);
				videoPlayer.videoView
						.seekTo(videoPlayer.lastError);
			}

			if (videoPlayer.delayPending) {
				videoPlayer.setPlayState(0, true);
			}
		}
		// The receiver is registered, not exported on API 33 and later, before the
		// Send_Button_Status request below, so the reply cannot arrive unheard.
		IntentFilter filter = new IntentFilter("To_Client");
		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(this.playerReceiver, filter, RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(this.playerReceiver, filter);
		// Makes the next Playback Info message refresh the title and progress range even when it
		// is only a time update.
		justResumed = true;
		sendOp("Send_Button_Status", null, null);
		AppLog.log("MusicPlayer", "----Client---- onResume(): ");
		Log.e("===== Client  =======", "onResume()");
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Maps the OP string to a status code. 0 sends the stored playlist and repeat settings back; 1
	 * updates the playback display; 2 and 3 enable or disable previous and next from
	 * Only_One_File; 4 applies button status; 5 offers to wrap around. Any unmatched op shows MSG
	 * as a dialog or a toast.
	 */
	public BroadcastReceiver playerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String intentString = intent.getStringExtra("OP");
			if (intentString == null) return;
			intentString.equals("Playback Info");
			String recv_Op = intentString;
			int statusCode = -1;
			switch (recv_Op) {
			case "Give_Me_Initial_Setting":
				statusCode = 0;
				break;
			case "Playback Info":
				statusCode = 1;
				break;
			case "Time Position":
				statusCode = 2;
				break;
			case "Button_Status":
				statusCode = 4;
				break;
			case "Playlist Border":
				statusCode = 5;
				break;
			case "Only_One_File":
				statusCode = 3;
				break;
			}
			if (statusCode == 0) {
				if (prefs.getBoolean("PlaylistOn", false))
					sendOp("PlaylistOn", null, null);
				else
					sendOp("PlaylistOff", null, null);
				if (prefs.getBoolean("RepaetOn", false))
					sendOp("RepaetOn", null, null);
				else
					sendOp("RepaetOff", null, null);
			} else if (statusCode == 1) {
				// Seek_Time true marks a position-only update, so the title, file marker and
				// progress range are refreshed only when it is false or just after resume.
				// Exceptions in this branch are swallowed.
				try {
					String title = intent.getStringExtra("Title");
					duration = intent.getIntExtra("Duration", -1);
					boolean seekTime = intent.getBooleanExtra("Seek_Time",
							true);
					int mediaFileCountPlaylist = intent
							.getIntExtra("Media_File_Count", -1);
					boolean suspend = intent.getBooleanExtra("Suspend", false);
					playingFilePath = intent.getStringExtra("File_Path");
					timePosition = intent.getIntExtra("Time_Position", -1);
					int lastButton = intent.getIntExtra(
							"last_send_Button_mode", -1);
					if (justResumed) {
						justResumed = false;
						seekTime = false;
					}
					if (!seekTime) {
						statusText.setText(title);
						refreshPlayback();
						AppState.activity.progressBar.setMax(duration);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
							AppState.activity.progressBar.setMin(0);

						if (title != null && lastButton == 1) {
							Dialogs.showToast("on Music Player : "
													+ title);
						}
					}
					// A negative position shows as 0 on the bar and adds no time text to the
					// toolbar.
					AppState.activity.progressBar
							.setProgress(timePosition >= 0 ? timePosition
									: 0);
					String timePositionString = timePosition >= 0 ? " ["
							+ TextUtil
									.formatDurationColon(timePosition)
							+ "/"
							+ TextUtil.formatDurationColon(duration)
							+ "]" : "";
					toolbar.setText("Music+ " + timePositionString);
					// When the server reports Suspend while playState is 0 or 1, the file path and
					// position are stored under the Suspended_Playing_ keys for later resumption.
					if (suspend) {
						Log.e("*** suspend ********", "Suspend_f");
						if (playState == 0 || playState == 1) {
							prefs.putString(
									"Suspended_Playing_File_Path",
									playingFilePath);
							prefs.putInt(
									"Suspended_Playing_Time_Position",
									timePosition);
						}
					}
				} catch (Exception e) {

				}
			} else if (statusCode == 2 || statusCode == 3) {
				boolean Only_One_File = intent.getBooleanExtra(
						"Only_One_File", false);
				if (Only_One_File) {
					repeatButton.setActive(false);
					nextButton.setActive(false);
				} else {
					repeatButton.setActive(true);
					nextButton.setActive(true);
				}
			} else if (statusCode == 4) {
				String buttonStatus = intent.getStringExtra("Status");
				// The Status extra is a decimal string, e.g. "1" becomes status 1.
				int status = Integer.parseInt(buttonStatus);
				AppLog.log("MusicPlayer",
						"----Client---- onReceive: Button_Status:"
								+ String.valueOf(status));
				updateButtonStatus(status);
			} else if (statusCode == 5) {
				// DIRECTION Max offers to restart From First, and any other value offers From
				// Last. The op is sent only when the user confirms.
				String which = intent.getStringExtra("DIRECTION");
				final String messagePlay;
				final String opName;
				if (which.equals("Max")) {
					messagePlay = "Like to Play from first file?";
					opName = "From First";
					Dialogs.confirm(
							"No More File",
							messagePlay, AppState.activity,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									sendOp(opName, null, null);

								}
							});

				} else {
					messagePlay = "Like to Play last file?";
					opName = "From Last";
					Dialogs.confirm(
							"No More File",
							messagePlay, AppState.activity,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {

									sendOp(opName, null, null);

								}
							});
				}
			} else {
				// OK or Error
				String OK_or_Error = "";
				// The title is Error only when the op is exactly Error; Ok and every other op
				// leave it empty.
				if (!intentString.equals("Ok") && intentString.equals("Error"))
					OK_or_Error = "Error";
				boolean isSpeced = intent.getBooleanExtra("USE_DIALOG",
						false);
				String message = intent.getStringExtra("MSG");
				if (isSpeced)
					Dialogs.showDialog(
							OK_or_Error, message);
				else
					Dialogs.showToast(message);
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Unregistering is wrapped because onStop repeats it, and unregistering a receiver that is not
	 * registered throws IllegalArgumentException.
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {
			unregisterReceiver(playerReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Set in onResume and cleared by the first Playback Info message handled afterwards.
	 */
	boolean justResumed = false;

	@Override
	public void onStop() {
		super.onStop();
		Log.e("=== Client ============", "onStop");
		try {
			unregisterReceiver(playerReceiver);
		} catch (Exception e) {
		}
		// In video mode playback is paused once the activity is no longer visible; failures of the
		// pause are ignored.
		if (isVideoMode()) {
			videoPlayer.pauseBriefly();
			try {
				videoPlayer.pausePlayback(true);
			} catch (Exception e) {
			}
		}
	}
}
