package myCom.Explorer999;

import android.content.Intent;
import android.media.MediaPlayer;

import myCommon.AppLog;

/**
 * Installs a completion listener that advances, repeats or ends playback depending on the loop and
 * repeat flags.
 */
public class PlayerService_OnCompletion extends MusicService {
    @Override
    void loadSettings() {
        // ********************** add onCompletionListner for auto-playing next song **********************
        if (mediaPlayer != null) { mediaPlayer.setOnCompletionListener(new
				MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						if (!playing) return;
						AppLog.log("MusicPlayer", "==+++ Server +++==== onCompletion");
						if (playlist.size() == 0) return;
						//---------------- if LOOP
						if (loopEnabled) {
							//---------------- if REPEAT
							if (currentIndex + 1 > playlist.size() - 1 ) {
								if (repeatEnabled) {
									currentIndex = 0;
									// a single-entry list whose title is being reloaded is skipped
									if (playlist.size() == 1 && pendingIndex == currentIndex) return;
									// Every failed load or focus request returns early. The player
									// is then not started and pendingIndex keeps its value.
									if (!loadFile(getCurrentPath())) return;
									if (!requestAudioFocus()) return;
								} else {
									sendMessage("Playback finished");
									sendButtonStatus(0);
									updateNotification("Playback finished");
									return; // reached bottom...
								}
							} else {
								// ----------------- go next
								currentIndex++; // go to next if exist
								if (!loadFile(getCurrentPath())) return;
								if (!requestAudioFocus()) return;
							}
						//---------------- else If Not LOOP
						} else {
							// ---------------- if REPEAT
							if (!repeatEnabled) {
								sendMessage("Playback finished");
								sendButtonStatus(0);
								updateNotification("Playback finished");
								return; // reached bottom...
							}
							// skip when the current title is being reloaded
							if (pendingIndex == currentIndex) return;
							if (!loadFile(getCurrentPath())) return;
							if (!requestAudioFocus()) return;
						}
						pendingIndex = -1;
						mediaPlayer.start();
						sendPlaybackInfo(); // let the client pick up the new index
						sendButtonStatus(1);
						updateNotification(null);
					}
				}); }
    }

	@Override
	public void handlePlaylistEnd(boolean p) {
		Intent intent = new Intent("To_Client");
		intent.putExtra("OP", "Playlist Border");
		// true is reported as "Max" and false as "Min".
		intent.putExtra("DIRECTION", p ? "Max" : "Min");
		sendBroadcast(intent);
	}
}
