package myCom.Explorer999;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import myCommon.AppState;
import myCommon.MediaUtils;

/**
 * Plays a fixed video file and keeps the playback position across recreation under "play_time".
 */
public class Activity_SimpleVideoView extends AppCompatActivity {
	
    private VideoView videoView; // member variables
    private TextView bufferingText;
    private int playTime = 0;
    private int stopTime = -1; // position captured when onStop stops playback; -1 while started
	
    private void prepareVideo() {
        bufferingText.setVisibility(View.VISIBLE); // displays buffering status by making textview visible
        Uri myVideoURI = AppState.activity.toUri(MediaUtils.getStringPref("Simple_Video_Path", "/storage/emulated/0/myMusic/\u52d5\u753b\u62e1\u5f35\u5b50/test/ryokou.AVI")); // the test file, unless the setting names another
        videoView.setVideoURI(myVideoURI);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    bufferingText.setVisibility(View.INVISIBLE); // makes buffering textview invisible
                    videoView.seekTo(playTime > 0 ? playTime : 1); // resume from the saved position, otherwise start at 1
                    videoView.start(); // start playback
                }
            });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer p1) {
                    videoView.seekTo(1); // rewind when playback ends
                }
            }
		);
    }
    /**
     * onStop releases the player and onStart prepares it again, so each return to the foreground
     * reloads the URI.
     */
    private void stopVideo() {
        stopTime = videoView.getCurrentPosition();
        videoView.stopPlayback();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_videoview);
        videoView = findViewById(R.id.videoview);
        bufferingText = findViewById(R.id.buffering_textview);
        if (savedInstanceState != null) {
            playTime = savedInstanceState.getInt("play_time"); // restore the saved playback position
        }
        MediaController mediaController = new MediaController(this); // setup media controller
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // From API 24 (N) a paused activity can still be visible in multi-window mode, so playback
        // is paused here only on older versions. Otherwise it continues until onStop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            videoView.pause();
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The position is read back in onCreate and applied in onPrepared. playTime changes
        // nowhere else, so a stop and start within one instance resumes from the value restored at
        // creation.
        // From API 28 this runs after onStop has stopped the view, so the position captured there
        // is used.
        outState.putInt("play_time", stopTime >= 0 ? stopTime : videoView.getCurrentPosition());
    }
    @Override
    protected void onStart() {
        super.onStart();
        stopTime = -1;
        prepareVideo();
    }
    @Override
    protected void onStop() {
        super.onStop();
        stopVideo();
    }
}
