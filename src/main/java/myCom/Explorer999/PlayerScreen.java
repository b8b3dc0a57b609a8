/*
 * Holds the views and state of the player and explorer screen on top of PlayerBase: buttons,
 * labels, seek bars, web panes, list panels and the background list tasks. No methods are
 * declared, so other code fills and reads these fields. Web and search state starts empty:
 * webViewIndex and focusedIndex at -1, searchQuery, currentPane and pendingWebView at null,
 * scrollOffset and tabIndex at 0. Sorting starts by name.
 */
package myCom.Explorer999;

import android.graphics.Bitmap;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import myCommon.SortField;
import myCommon.WebPane;
import myCommon.settings.DefaultLayout;
import myCommon.settings.FileItemSettings;
import myCommon.settings.MyLayout;
import myCommon.settings.SearchResultView;
import myCommon.settings.SettingsScreen;
import myCommon.settings.TextEditorPanel;
import myCommon.settings.WebContainer;
import myCommon.widget.Button2;
import myCommon.widget.EditField;
import myCommon.widget.FlashLabel;
import myCommon.widget.GridPanel;
import myCommon.widget.Label;
import myCommon.widget.ListPanel;
import myCommon.widget.PressButton;
import myCommon.widget.ToggleTextView;

public class PlayerScreen extends PlayerBase{

	public PressButton playButton, pauseButton, stopButton;
	public WebPane leftWebView;
	MyLayout genreView, yearView;
	public LinearLayout controlsLayout;
	public String titlePath;
	public TextView statusText;
	public Bitmap.Config bitmapConfig;
	/**
	 * The seek bar for playback progress; the volume bar follows.
	 */
	public SeekBar progressBar;
	public SeekBar volumeBar;
	MyLayout albumView;
	ScrollView scrollContainer;
	public ListPanel treeView;
	public TextEditorPanel editorPane;
	public GridPanel fileList;
	public SettingsScreen commonSettingsPane;
	public WebContainer webPanel, container1, container2;
	public SearchResultView searchResultPane;
	public FileItemSettings extensionSettingsPane;
	public PressButton nextButton, prevButton, repeatButton;
	public  boolean showHidden;
	/**
	 * Handles to the running subfolder and file listing tasks. They stay null until other code
	 * starts them.
	 */
	public FileBrowser.SubdirListTask subdirListTask;
	public FileBrowser.FileListTask fileListTask;
	public Label artistView, infoView;
	MyLayout remainingLabel;
	public Label titleDisplay, nameView;
	public Label sizeView;
	public Label dateView;
	Label titleView, genreLabel;
	public Label yearLabel, albumLabel;
	public Button2 spinner;
	public ToggleTextView leftPanel, rightPanel;
	public MyLayout timeEndView;
	public Label artistLabel;
	public MyLayout timeStartView;
	MyLayout totalLabel;
	PressButton shuffleButton;
	Label countLabel;
	public ImageButton closeButton;
	public Label webSearchInfoLabel;
	public ImageButton openButton;
	public MyLayout durationView, bitrateView, elapsedLabel;
	public ImageButton refreshButton;
	MyLayout bitrateLabel;
	public Label typeView;
	public DefaultLayout footerView, headerView, overlayView;
	public Label timeView, ratingView, commentView, trackView, composerView;
	public MyLayout dateLabel, sizeLabel;
	public FlashLabel drawerView;
	public ExplorerActivity4.MusicModeAction toolbar;
	public boolean toolbarVisible;
	Label lengthView;
	MyLayout fileLabel, infoLabel;
	public EditField webSearchField;
	public MyLayout errorLabel, titleLayout;
	public PressButton settingsButton;
	public MyLayout webSearchBar;
	public WebPane rightWebView;
	public WebPane webPane;
	/**
	 * Starts null, along with the arrow buttons below, until a layout creates them.
	 */
	public PressButton searchButton = null, sendButton = null;
	public Button2 leftArrowButton = null;
	public Button2 rightArrowButton = null;
	/**
	 * -1 is a value no list index can take.
	 */
	public int webViewIndex = -1;
	public String searchQuery = null;
	public int scrollOffset = 0;
	/**
	 * Starts at 11.
	 */
	public int columnCount = 11;
	public int tabIndex = 0;
	public WebPane currentPane = null;
	public int focusedIndex = -1;
	public WebPane pendingWebView = null;
	/**
	 * Starts sorting by name.
	 */
	public SortField sortKey = SortField.NAME;
}
