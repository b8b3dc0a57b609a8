/*
 * Builds playlists of video files or saved-link (VLNK) files from a folder, moves through the
 * entries still marked selected, and saves or restores playback state as "name=value" lines in
 * link files. openFolder and startPlaylist fill the playlist with buildPlaylist, pick currentIndex
 * and call playFile, which goes through startPlayback to loadVideo. A VLNK path sends
 * startPlayback through restoreSavedState, which reads the media path, position, speed, scale,
 * translation and repeat points into fields and then calls playFile again with the media path.
 * saveState writes the same keys back. setPlayState, onPrepared2, onPlaybackStarted and
 * onSingleItemChanged are empty hooks in this class.
 */
package myCommon.settings;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import myCom.Explorer999.ExplorerActivity;

import myCommon.AppState;
import myCommon.Dialogs;
import myCommon.FileItem3;
import myCommon.FileLister;
import myCommon.FileUtil;
import myCommon.MainActivity;
import myCommon.MediaUtils;
import myCommon.SelectionFilters;
import myCommon.SortField;
import myCommon.widget.Button2;
import myCommon.widget.Label;
import myCommon.widget.PressButton;
import myCommon.widget.ToggleTextView;

public class VideoPlayer extends MyLayout
{
	public VideoView videoView;
    public Button2 maxButton;
	public Button2 stopButton;
    public MyLayout statusBar;
    public PressButton prevButton;
    public PressButton nextButton;
    public MyLayout bottomBar;
    public MyLayout seekBarRow;
    public Label durationLabel;
    public Label volumeLabel;
	public Label repeatSection;
    public Label statusLabel;
    public SeekBar seekBar;
	public ToggleTextView playlistButton;
	public ToggleTextView bufferIndicator;
    /**
     * Copied into pendingTimeout each time startPlayback loads a new file.
     */
    public int controlsTimeout = 7000;
	public int tapDelay = 500;
    public int swipeDelay = 500;
    public int swipeThreshold = 150;
    int pendingTimeout = 7000;
    int hideDelay = 2000;
    int showDelay = 2000;
    int panelHeight = 170;
    int touchX;
    int touchY;
    int touchMode;
    public VideoTouchView settings;
	public Button2 rewindButton;
	public Button2 forwardButton;
	public ToggleTextView repeatButton;
    public boolean loopEnabled;
    public String screenMode = "NORMAL";
    String currentFolder = "";
    List<String> playlistLines;
    /**
     * buildPlaylist clears and refills this same list object, and callers then assign the returned
     * list back here; entries whose selected flag is false are skipped by next and previous.
     */
    public List<VideoPlayer.PlaylistItem> playlist = new ArrayList<VideoPlayer.PlaylistItem>();
    boolean shuffleEnabled = false;
	public boolean loading = false;
    public MediaPlayer mediaPlayer = null;
    public int repeatInterval = 500;
    /**
     * For a VLNK link this holds the media path read from the link, not the link path itself.
     */
    public String currentFile = "";						// Current Playing File
    public boolean paused = false;
    public int highlightIndex = -1;
    int maxRecent = 20;
    public String highlightColor = "ADD8E6";
    public boolean seeking = false;
    public float playbackSpeed = 1.00f;
    public boolean speedSet = false;
    public boolean scaleSet = false;
    public int portraitSizeBase = -1;
	public int landscapeSizeBase = -1;

    PlayerMenu.AutoHideMenu gestureHandler;
    PlayerMenu.RepeatMenu touchListener;
    PlayerMenu.SpeedMenu seekListener;

    MyLayout overlay;
    boolean autoPlay;
	ExplorerActivity playbackHelper;
    public boolean fitToScreen = false;
	/**
	 * Reset to 0 whenever startPlayback loads a file.
	 */
	int positionOffset = 0;
	/**
	 * Set when seekPoint holds a position to be applied to the next loaded file.
	 */
	public boolean hasSavedState = false;
    /**
     * Position in milliseconds; changeSpeed fills it from VideoView.getCurrentPosition.
     */
    public int seekPoint = 0;
    public int savedSeekPoint = 0;
    /**
     * -1 means no repeat point; saveState writes the start as -1 whenever repeatEnd is -1.
     */
    public int repeatStart = -1;
    public int repeatEnd = -1;
	/**
	 * Path of the last link file read by readSavedPath or restoreSavedState.
	 */
	public String lastPath = "";
    public VideoPlayer(Context c)
	{
		super(c);
	}
    /*-------------------------------------------------------------*/
    public void resetState()
	{
        // Clears the status text and forgets both the playing file and the last link file.
        statusLabel.setText("");
        currentFile = "";
        lastPath = "";
	}

	/*-------------------------------------------------------------*/
	int indexOfPath(String path)
	{
		// Linear search that returns the first entry whose path equals the argument; an exception,
		// such as a null entry path, also ends in -1.
		try
		{
			int i = 0;
			while(i < playlist.size())
			{
				String s = playlist.get(i).path;
				if(s.equals(path)) return i;
				i = i + 1;
			}
		}
		catch (Exception e)
		{
		}
		return -1;
	}
	/**------------------------------------------------------------**/
	public void onPrepared2()
	{
	}

    /**------------------------------------------------------------**/
	public void onSingleItemChanged(boolean isSingle)
	{

	}

	/**-------------------------------------------------------------**/
	public void onPlaybackStarted(boolean started)
	{
	}
	/**-------------------------------------------------------------**/
	public void setPlayState(int state)
	{
	}
	public String getCurrentName()
	{
		// Passes false, so the full path of the current entry comes back, not just the file name.
		return getCurrentPath(false);
	}
	/*-------------------------------------------------------------*/
	public boolean isSquareModeEnabled()
	{
		// Reads the "Use_Square" preference, true when it has never been set.
		return MediaUtils.getBooleanPrefValue("Use_Square", true);
	}
	/**
	 * -1 until a playlist position is chosen, in which case getCurrentPath returns null.
	 */
	int currentIndex = -1;
	/**
	 * False by default, so playNext and playPrevious stop at the ends of the playlist.
	 */
	boolean wrapAround = false;
	public String getCurrentPath(boolean justFileName)
    {
        // An index out of range, including -1, throws inside the try and yields null.
        try
        {
			String s = playlist.get(currentIndex).path;
			if (justFileName)
            {
                return FileUtil.getFileName(s);
            }
            else
            {
                return s;
            }
        }
        catch (Exception e)
        {
			return null;
        }
    }

    public String getItemName(int index, boolean justFileName)
    {
        return null;
    }

	/*-------------------------------------------------------------*/
	public int findNextChecked(int startIndex, boolean wrapAround)
	{
		// A startIndex equal to the list size, as playNext passes after the last entry, skips the
		// loop. With 5 entries selected at 1 and 3 and start 4, the loop finds nothing and the
		// wrap pass returns 1.
		for(int i = startIndex; i < playlist.size(); i++)
		{
			if(playlist.get(i).selected)
			{
				return i;
			}
		}
		if(wrapAround)
		{
			// Wrapping restarts once from 0 with wrapping off, so the recursion never goes deeper
			// than one level.
			int firstChecked = findNextChecked(0, false);
			if(firstChecked != -1)
			{
				return firstChecked;
			}
		}
		return -1;
	}
	/*-------------------------------------------------------------*/
	public int findPreviousChecked(int startIndex, boolean wrapAround)
	{
		// A startIndex of -1, as playPrevious passes from entry 0, skips the loop straight to the
		// wrap check.
		for(int i = startIndex; i >= 0; i--)
		{
			if(playlist.get(i).selected)
			{
				return i;
			}
		}
		if(wrapAround)
		{
			// The wrap pass scans back from the last entry with wrapping off, so it runs at most
			// once.
			int lastChecked = findPreviousChecked(playlist.size() - 1, false);
			if(lastChecked != -1)
			{
				return lastChecked;
			}
		}
		return -1;
	}
	/*-------------------------------------------------------------*/
	public int getNoIndex()
	{
		return -1;
	}
	public int lastError = -1;
    public boolean delayPending = false;

	/**
	 * Parses a link file the way restoreSavedState does but only extracts the media path, without
	 * playing it. Returns "" when the file has no m_F_Path line and null when reading fails.
	 */
	public String readSavedPath(String vlnk_path)
	{
		String filePath = "";
		try
		{
			File file = new File(vlnk_path);
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);
			String line;
			List<String> lines = new ArrayList<String>();
			while((line = br.readLine()) != null)
			{
				// Lines starting with '#' and blank lines are ignored, so the link file may hold
				// comments.
				if(line.startsWith("#"))
				{
					continue;
				}
				if(line.trim().equals(""))
				{
					continue;
				}
				lines.add(line);
			}
			br.close();
			// lastPath and currentFile are only updated after the whole file was read.
			lastPath = vlnk_path;
			currentFile = findValue(lines, "m_F_Path");
			filePath = currentFile;
		}
		catch(Exception e)
		{
			return null;
		}
		return filePath;
	}
	int retryCount = 0;
	/**-------------------------------------------------------------**/
	// 0: no media files, 1: media files only, 2: media files and VLNK links, -1: VLNK links only
	public int getFolderState()
	{
		// Replaces the playlist with the media files of the activity's current folder as a side
		// effect, so a result of 1 leaves a ready playlist.
		playlist = buildPlaylist(null, false, false);
		String folderToPlay = AppState.activity.getCurrentPath();
		boolean foundLink = false;
		List<FileItem3> fileItems = new ArrayList<FileItem3>();
		try
		{
			fileItems = FileLister.listDirectory(folderToPlay, SortField.NAME, false, SelectionFilters.FilterMode.FILE, 1, null);
		}
		catch(Exception e)
		{

		}
		int i = 0;
		// Scans the same folder and stops at the first file whose extension is VLNK, in any letter
		// case.
		while(i < fileItems.size() && !foundLink)
		{
			String ext = FileUtil.getExtension(fileItems.get(i).path);
			if(ext.toUpperCase().equals("VLNK"))
			{
				foundLink = true;
				break;
			}
			i++;
		}
		// The four cases combine whether a link was found with whether media files were found; for
		// example a folder with two videos and no links gives 1.
		if(!foundLink && playlist.size() == 0) return 0;
		if(!foundLink && playlist.size() > 0) return 1;
		if(foundLink && playlist.size() > 0) return 2;        // Both
		if(foundLink && playlist.size() == 0) return -1;
		return 0;
		}
	public void pausePlayback(boolean showmsg)
	{
		try
		{
			videoView.pause();
			// paused makes startPlaylist resume the view instead of reloading the file.
			paused = true;
			setPlayState(0);
			if (showmsg) Dialogs.showToast("Paused");
		}
		catch (Exception ee)
		{
			Dialogs.showToast("failed : Pause");
		}
	}
    /*************************************************************/
    public boolean playFile(int seekPoint, boolean keepSpeed, boolean keepScale, int sizeBaseMode, String filePath)
    {
		// alreadyPrepared is false, so the file is always loaded again.
		return startPlayback(seekPoint, keepSpeed, keepScale, sizeBaseMode, filePath, false);
    }

	public boolean startPlayback(int seekPoint, boolean keepSpeed, boolean keepScale, int sizeBaseMode, String filePath, boolean alreadyPrepared)
	{
        try
        {
			// Clears zoom and pan left from the previous video before the new one is shown.
			videoView.setScaleX(1);
			videoView.setScaleY(1);
			videoView.setTranslationX(0);
			videoView.setTranslationY(0);
			try
			{
				// Marks the delay and blocks the calling thread for 500 ms before anything is
				// loaded; an interrupt only cuts the wait short.
				delayPending = true;
				Thread.sleep(500);
			}
			catch (Exception e) {}

			if(filePath != null) startedFromUri = true;
            loading = true;
            if(filePath != null)
            {
                // A link file is not played itself: restoreSavedState reads it and calls playFile
                // again with the media path it holds. If that fails, the current entry is
                // deselected so stepping skips it, AppState.settings.handleCompletion is called
                // and false is returned.
                if(FileUtil.getFileSuffix(filePath).toUpperCase().equals("VLNK"))
                {
                	if(restoreSavedState(filePath) == null)
                	{
						PlaylistItem checkable = playlist.get(currentIndex);
						checkable.selected = false;
						AppState.settings.handleCompletion();
						return false;
                    }
                    return true;
                }
                currentFile = filePath;
            }
			// In this class supportsSizeBase returns true, so fitToScreen is left as it is.
			if(!supportsSizeBase())
			{
				fitToScreen = false;
			}
			if (currentFile == null) return false;
			// A missing file returns false without any message.
			if (!(new File(currentFile)).exists()) return false;
			// -1 means play from the start; any other value is kept in seekPoint and flagged with
			// hasSavedState.
			if (seekPoint != -1)
			{
				this.seekPoint = seekPoint;
				hasSavedState = true;
			}
			// Without keepSpeed the speed goes back to 1.0.
			if(keepSpeed) speedSet = true;
			else
			{
                this.playbackSpeed = 1.0f;
			}
			// Without keepScale the given mode is stored for the current orientation; callers pass
			// -1, or the stored orientation mode when the "Keep_Centering_Mode" preference is on.
			if(keepScale) scaleSet = true;
			else
			{
				setSizeBaseMode(sizeBaseMode);
                sizeBaseModeSet = true;
			}
			videoView.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			// With alreadyPrepared the current source is kept, and positionOffset and
			// pendingTimeout are not reset.
			if(!alreadyPrepared)
			{
				loadVideo(currentFile);
				positionOffset = 0;
                pendingTimeout = this.controlsTimeout;
			}
			onPrepared2();
			return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }
	public boolean supportsRepeat()
	{
		return false;
	}
	public boolean supportsShuffle()
	{
		return false;
	}
	public boolean supportsSizeBase()
	{
		return true;
	}
	public boolean loadVideo(String filePath)
	{
		try
		{
			// The activity turns the path into a Uri for the view.
			videoView.setVideoURI(AppState.activity.toUri(filePath));
			return true;
		}
		catch(Exception e)
		{
			Dialogs.showToast("failed to Load file: [" + FileUtil.getFileName(filePath) + "]");
			// A file that cannot be set as source is deselected so playNext and playPrevious skip
			// it.
			PlaylistItem checkable = playlist.get(currentIndex);
			checkable.selected = false;
			setPlayState(0);
			return false;
		}
	}
	/**
	 * folderPath is the path of a clicked file: the playlist is built from its parent folder,
	 * holding only links when the clicked file is a VLNK and only media files otherwise. For
	 * /a/b/clip.mp4 the folder /a/b is listed and clip.mp4's position becomes currentIndex; if the
	 * file is not in the filtered list, nothing is played.
	 */
	public void openFolder(String folderPath)
	{
		resetState();

		playlist = FileUtil.getFileSuffix(folderPath).toUpperCase().equals("VLNK") ? buildPlaylist(folderPath, false, true) : buildPlaylist(folderPath, false, false);
		if(playlist.size() == 0)
		{
			Dialogs.showToast("Music File Not Found in this folder");
			setPlayState(-1);
			return;
		}
		if(playlist.size() == 1)
		{
			onSingleItemChanged(true);
		}
		else
		{
			onSingleItemChanged(false);
		}
		currentIndex = indexOfPath(folderPath);
		if(currentIndex == -1) return;
		String pathToPlay = getCurrentName();
		if(playFile(-1, false, false, -1, pathToPlay))
		{
			setPlayState(1);
			loading = true;
			onPlaybackStarted(true);
		}
	}
	public int getSizeBaseMode()
	{
		// Orientation 1 uses the portrait value, any other the landscape one; both start at -1.
		if(AppState.activity.getOrientation() == 1)
		{
			return this.portraitSizeBase;
		}
		return this.landscapeSizeBase;
	}
	public void setSizeBaseMode(int base)
	{
		Log.e("***+ ", "Set_Size_Base_mode =" + base);
		if(AppState.activity.getOrientation() == 1)
		{
			this.portraitSizeBase = base;
		}
		else
		{
			this.landscapeSizeBase = base;
		}
		// The mode is also mirrored into the touch view's sizeMode.
		settings.sizeMode = base;
	}
	public void startPlaylist()
	{
		try
		{
			// With an empty playlist the folder is classified first: a folder holding both kinds
			// stops with an alert, an empty one logs a warning, a links-only folder gets a link
			// playlist, and a media-only folder keeps the playlist getFolderState built. Playback
			// then starts at entry 0.
			if(playlist.size() == 0)
			{
				int x = getFolderState();
				if(x == 2)
				{
					Dialogs.showAlert("This Folder has Both Video and Shortcut of Video Files",
						"Click either Video or Shortcut file(To be Used Selected kind of list)", AppState.activity, null);
					return;
				}
				if(x == 0)
				{
					Dialogs.logWarning("", "Video File not Found");
					return;
				}
				if(x == -1)
				{
					playlist = buildPlaylist(null, false, true);
				}
				if(playlist.size() == 1)
				{
					onSingleItemChanged(true);
				}
				else
				{
					onSingleItemChanged(false);
				}
				currentIndex = 0;
			}
			boolean success;
			// A paused view is started again without reloading, so it continues from where it
			// stopped.
			if(paused)  // Resume
			{
				videoView.start();
				paused = false;
				loading = true;
			}
			else        // New playback
			{
				success = playFile(-1, false, false, MediaUtils.getBooleanPrefValue("Keep_Centering_Mode", false) ? getSizeBaseMode() : -1, getCurrentName());
				if(!success)
				{
					return;
				}
			}
			loading = true;
			setPlayState(1);
		}
		catch(Exception e)
		{
			return;
		}
	}
	/**
	 * Reads a link file with keys m_F_Path, m_seek_point, m_spd, Size_Base_mode, m_Pre_Scale_X,
	 * m_Pre_Scale_Y, m_Pre_Trans_X, m_Pre_Trans_Y, m_Repeat_A and m_Repeat_B, then plays the media
	 * file. A missing numeric key gives "" and the parse throws, so null is returned after the
	 * fields already read have been changed.
	 */
	public String restoreSavedState(String savedVideoLinkFile)
	{
		try
		{
			playlistLoaded = false;
			File file = new File(savedVideoLinkFile);
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);

			String line;
			playlistLines = new ArrayList<String>();
			while((line = br.readLine()) != null)
			{
				if(line.startsWith("#"))
				{
					continue;
				}
				if(line.trim().equals(""))
				{
					continue;
				}
				playlistLines.add(line);
			}
			br.close();
			lastPath = savedVideoLinkFile;
			currentFile = findValue(playlistLines, "m_F_Path");
			boolean fileExists = FileUtil.pathExists(currentFile);

			// A link to a missing media file deselects the current entry, shows a long toast and
			// returns null.
			if(!fileExists)
			{
				PlaylistItem checkable = playlist.get(currentIndex);
				checkable.selected = false;
				Dialogs.showToastWithDuration("Not Found [ " + currentFile + " ]", true);
				return null;
			}
			hasSavedState = true;
			seekPoint = Integer.parseInt(findValue(playlistLines, "m_seek_point"));
			// savedSeekPoint keeps the position read from the file while seekPoint may still
			// change.
			savedSeekPoint = seekPoint;
			speedSet = true;
			playbackSpeed = Float.parseFloat(findValue(playlistLines, "m_spd"));

			// A stored mode of -2 or an empty value means the saved scale and translation are
			// reapplied (fitToScreen); any other value means the stored size-base mode is applied
			// instead.
			if(!findValue(playlistLines, "Size_Base_mode").equals("-2") && !findValue(playlistLines, "Size_Base_mode").equals(""))
			{
				sizeBaseModeSet = true;
				scaleSet = false;
				fitToScreen = false;
			}
			else
			{
				sizeBaseModeSet = false;
				scaleSet = true;
				fitToScreen = true;
			}

			preScaleX = Float.parseFloat(findValue(playlistLines, "m_Pre_Scale_X"));
			preScaleY = Float.parseFloat(findValue(playlistLines, "m_Pre_Scale_Y"));
			preTransX = Float.parseFloat(findValue(playlistLines, "m_Pre_Trans_X"));
			preTransY = Float.parseFloat(findValue(playlistLines, "m_Pre_Trans_Y"));

			repeatStart = Integer.parseInt(findValue(playlistLines, "m_Repeat_A"));
			repeatEnd = Integer.parseInt(findValue(playlistLines, "m_Repeat_B"));

			preScaleSaved = true;
            if (supportsRepeat()) seekPoint = repeatStart;
			// When scaleSet is true, -1000 is passed but keepScale is also true, so
			// setSizeBaseMode is not called and -1000 is never stored.
			boolean success = playFile(seekPoint, true, scaleSet, scaleSet ? -1000 : Integer.parseInt(findValue(playlistLines, "Size_Base_mode")), currentFile);
			if (success)
			{
				setPlayState(1);
				return currentFile;
			}
			else
			{
				return null;
			}
		}
		catch (Exception e) {}
		return null;
	}
    public boolean sizeBaseModeSet = false;
	/**-------------------------------------------------------------**/
	public List<VideoPlayer.PlaylistItem> buildPlaylist(String folder, boolean forceFolder, boolean isLink)
	{
		try
		{
			if(folder != null)
			{
				// Unless forceFolder is set, the argument is a file path and its parent folder is
				// listed; null lists the activity's current folder.
				folder = forceFolder ? folder : FileUtil.getParentPath(folder);
			}
			else
			{
				folder = AppState.activity.getCurrentPath();
			}
			currentFolder = folder;
			playlist.clear();
			// Repeated commas in the filter string are collapsed to one.
			String fileTypes = AppState.searchIndex.toFilterString().replace(",,", ",");

			if(isLink)
			{
				fileTypes = ",VLNK,";
			}
			String fileItemPath;
			String extension;
			List<FileItem3> fileItems = FileLister.listDirectory(currentFolder, SortField.NAME, false, SelectionFilters.FilterMode.FILE, 1, null);
			for(int i = 0; i < fileItems.size(); i++)
			{
				fileItemPath = fileItems.get(i).path;
				extension = FileUtil.getExtension(fileItemPath).toUpperCase();
				// Matching looks for ",EXT," with the extension upper-cased, so each extension in
				// the filter string needs a comma on both sides, as the VLNK filter has. With
				// ",MP4,MKV," a file a.mp4 matches and a.txt does not.
				if(fileTypes.indexOf("," + extension + ",") >= 0)
				{
					// Every entry starts selected; only failed loads or missing links clear the
					// flag.
					playlist.add(new VideoPlayer.PlaylistItem(fileItemPath, true));	// Set True =select
				}
			}
			return playlist;
		}
		catch(Exception e)
		{
			// Any listing error leaves an empty playlist.
			playlist.clear();
			return playlist;
		}
	}
	/**-------------------------------------------------------------**/
	void playPrevious()
	{
		try
		{
			// Same 500 ms blocking pause as startPlayback and playNext.
			delayPending = true;
			Thread.sleep(500);
		}
		catch (Exception e) {}

		if (playlist.size() == 0)
		{
			Dialogs.showToast("No Title to Play");
			return;
		}
		int prev;
		try
		{
			// From entry 0 with wrapAround false the search starts at -1, finds nothing and the
			// user gets "No more File".
			prev = findPreviousChecked(currentIndex - 1, wrapAround);
			if (prev == -1)
			{
				Dialogs.showToast("No more File");
				return;
			}
			currentIndex = prev;
			if (playFile(-1, false, false, MediaUtils.getBooleanPrefValue("Keep_Centering_Mode", false) ? getSizeBaseMode() : -1, getCurrentName()))
			{
				setPlayState(1);
				loading = true;
			}
		}
		catch (Exception nff)
		{

			String msg1 = "failed : Next";
			Dialogs.showToast(msg1);
		}
	}
	/**-------------------------------------------------------------**/
	boolean playNext()
	{
		try
		{
			delayPending = true;
			Thread.sleep(500);
		}
		catch (Exception e) {}

		if (playlist.size() == 0)
		{
			Dialogs.showToast("No Title to Play");
			return false;
		}
		else
		{
			int next;
			String msg1;
			try
			{
				// With entries 0 to 2 and currentIndex 2 the search starts at 3, finds nothing and
				// returns -1 unless wrapAround is set.
				next = findNextChecked(currentIndex + 1, wrapAround);
				if (next == -1)
				{
					Dialogs.showToast("No more File");
					return false;
				}
				currentIndex = next;
				if (playFile(-1, false, false, MediaUtils.getBooleanPrefValue("Keep_Centering_Mode", false) ? getSizeBaseMode() : -1, getCurrentName()))
				{
					setPlayState(1);
					loading = true;
				}
				else
				{
					return false;
				}
				// True only when the next entry was found and playFile succeeded.
				return true;
			}
			catch (Exception nff)
			{
				msg1 = "failed : Next";
				Dialogs.showToast(msg1);
			}
			return false;
		}
	}
	/**-------------------------------------------------------------**/
	// Reloads the current file at the current position with the new speed and the current scale
	public void changeSpeed(float speed)
	{
		try
		{
			delayPending = true;
			Thread.sleep(500);
		}
		catch (Exception e) {}
		try
		{
			seeking = true;
			// The current position and the view's scale and translation are captured into fields
			// before reloading. Only loadVideo is called, not startPlayback, so the transform is
			// not reset and no size-base mode is set.
			seekPoint = videoView.getCurrentPosition();
			hasSavedState = true;
			this.playbackSpeed = speed;
			speedSet = true;
			preTransX = videoView.getTranslationX();
			preTransY = videoView.getTranslationY();
			preScaleX = videoView.getScaleX();
			preScaleY = videoView.getScaleY();
			scaleSet = true;
			preScaleSaved = true;
			loadVideo(currentFile);
		}
		catch (Exception e) {}
	}
	/**-------------------------------------------------------------**/
	public void stopAndClear()
	{
		try
		{
			videoView.stopPlayback();
			try
			{
				// mediaPlayer may be null or unusable here; that failure is ignored so the
				// playlist and settings are still cleared.
				mediaPlayer.reset();
			}
			catch (Exception e) {}
			playlist.clear();
			paused = false;
			// Clearing "Folder_to_Play_s" in the activity's settings drops the stored folder along
			// with the playlist.
			AppState.activity.settings.putString("Folder_to_Play_s", "");
			setPlayState(-1);
		}
		catch (Exception e) {}
	}
	/**-------------------------------------------------------------**/
	public String findValue(List<String> lines, String name)
	{
		// Matches by prefix and skips the name plus one character, the "=". For "m_spd=1.5" and
		// name "m_spd" (5 characters) substring(6) gives "1.5". If several lines match, the last
		// one wins; with no match "" is returned.
		String vv = "";
		for(int i = 0; i < lines.size(); i++)
		{
			String line = lines.get(i);
			if(line.startsWith(name))
			{
				vv = line.substring(name.length() + 1);                        // value after "name="
			}
		}
		return vv;
	}
	/**-------------------------------------------------------------**/
	public void writeFile(String filePath, String contents )
	{
		try
		{
			// FileWriter replaces any existing file; a newline follows the contents.
			File file = new File(filePath);
			try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
				bw.write(contents);
				bw.newLine();
			}
		}
		catch(Exception e)
		{
			Dialogs.showError(AppState.player.formatError(e));
		}
	}
	/**
	 * The file is created or replaced through the parent's DocumentFile. Nothing is written if no document
	 * exists for the parent.
	 */
	public void writeViaDocument(String filePath, String contents )
	{
		try
		{
			String parent = FileUtil.getParentPath(filePath);
			String savingFile = FileUtil.getFileName(filePath);
			ExplorerActivity e = (ExplorerActivity)(AppState.appContext);
			DocumentFile doc = e.getDocumentFor(parent);
			if (doc == null) return;
			DocumentFile newFile = doc.findFile(savingFile);
			if (newFile == null) newFile = doc.createFile(null, savingFile);
			// Mode "wt" truncates an existing document, so shorter contents leave no old bytes
			// behind.
			try (OutputStream os = AppState.appContext.getContentResolver().openOutputStream(newFile.getUri(), "wt")) {
				os.write(contents.getBytes());
			}
		}
		catch(Exception e)
		{
			Dialogs.showError(AppState.player.formatError(e));
		}
	}
	/**
	 * Writes the keys that restoreSavedState reads, one "name=value" line each. The position comes
	 * from mediaPlayer, or 0 when saveFromBeginning is set.
	 */
	public void saveState(String path, boolean saveFromBeginning)
	{
		try
		{
			preScaleX = videoView.getScaleX();
			preScaleY = videoView.getScaleY();
			preTransX = videoView.getTranslationX();
			preTransY = videoView.getTranslationY();
			String contents = "m_F_Path=" + currentFile + "\n" ;
			if (saveFromBeginning)
			{
				contents += "m_seek_point=" + 0 + "\n";
			}
			else
			{
				contents += "m_seek_point=" + String.valueOf(mediaPlayer.getCurrentPosition()) + "\n";
			}
			contents += "m_spd=" + String.valueOf(playbackSpeed) + "\n";
			// Only -2, 0 and 1 are stored as they are; any other mode is written as -1, so a mode
			// of 3 is saved as -1.
			if (getSizeBaseMode() != -2 && getSizeBaseMode() != 1 && getSizeBaseMode() != 0)
			{
				contents += "Size_Base_mode=" + String.valueOf(-1) + "\n";
			}
			else contents += "Size_Base_mode=" + String.valueOf(getSizeBaseMode()) + "\n";
			float preScaleX = videoView.getScaleX();
			float preScaleY = videoView.getScaleY();
			// this.preScaleX and this.preScaleY are the fields captured at the top of the method.
			contents += "m_Pre_Scale_X=" + String.valueOf(this.preScaleX) + "\n";
			contents += "m_Pre_Scale_Y=" + String.valueOf(this.preScaleY) + "\n";
			contents += "m_Pre_Trans_X=" + String.valueOf(preTransX) + "\n";
			contents += "m_Pre_Trans_Y=" + String.valueOf(preTransY) + "\n";
			// A start point is only kept when an end point exists; otherwise both are written as
			// -1.
			int savedRepeatStart = (repeatEnd == -1) ? -1 : repeatStart;
			contents += "m_Repeat_A=" + String.valueOf(savedRepeatStart) + "\n";
			contents += "m_Repeat_B=" + String.valueOf(repeatEnd) + "\n";
			// With AppState.isDirty set the file is written through the parent folder's
			// DocumentFile, otherwise with a plain FileWriter.
			if (AppState.isDirty)	writeViaDocument(path, contents); else writeFile(path, contents);
		}
		catch (Exception e)
		{
			Dialogs.logWarning("", e.getMessage());
		}
	}
	public boolean startedFromUri = false;
	public boolean preScaleSaved = false;
	public boolean playlistLoaded = false;
	/**
	 * Scale and translation to reapply after a reload; -1 until first captured.
	 */
	float preTransX = -1;
	float preTransY = -1;
    float preScaleX = -1;
    float preScaleY = -1;
	/**
	 * One playlist entry: the file path and whether stepping may land on it.
	 */
	public class PlaylistItem
	{
		public String path = "";
		public boolean selected = true;
		public PlaylistItem(String text, boolean selected)
		{
			this.path = text;
			this.selected = selected;
		}
	}
}
