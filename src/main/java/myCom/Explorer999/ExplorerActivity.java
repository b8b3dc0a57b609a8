/*
 * Builds and wires the main explorer screen: a top bar (path, favourites, clock, battery, folder
 * arrows), a middle row holding the folder tree, two stacked web panes and a side column of
 * filter, multi-select and music controls above the file list, and a lower bar of navigation, web
 * and menu buttons around a status label. onPause2 must run first, because it creates the web
 * panes, editor, video player, settings panes, tree and file list. clearSelection then adds them
 * to mainLayout from top to bottom and calls setupTopBar, setupVideoPane (which reaches
 * setupMusicBar, setupMultiSelectBar and setupMusicButtons) and setupLowerBar. onStop2 and
 * onDestroyScreen attach adapters to treeView and fileList. Typing in the filter field re-lists
 * the current folder once typing pauses, and the class also starts and stops the playback service
 * and pauses video when audio becomes noisy.
 */
package myCom.Explorer999;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import myCommon.MediaUtils;
import myCommon.AppState;
import myCommon.ViewUtils;
import myCommon.SelectionFilters;
import myCommon.FileUtil;
import myCommon.FileLister;
import myCommon.Dialogs;
import myCommon.TextUtil;

public class ExplorerActivity extends MusicPlayerClient {
    /**
     * Deadline pushed to one second after each keystroke in the filter field; the posted filter
     * job re-posts itself while the current time is still before it, so the folder is re-listed
     * only after typing pauses.
     */
    public Calendar filterDelayUntil;
    /**
     * Index in mainLayout just after the first horizontal border, recorded in clearSelection
     * before the video pane is added; it stays -1 until the screen is built.
     */
    public int childCount = -1;
    public float touchDownX2;
    public float touchDownY2;
    /**
     * Matched against the broadcast action again in NoisyAudioReceiver; clearSelection registers
     * the two together before building any view.
     */
    private IntentFilter noisyFilter = new IntentFilter("android.media.AUDIO_BECOMING_NOISY");
    NoisyAudioReceiver noisyReceiver = new NoisyAudioReceiver();
    /** Sizes in dp. upperBarHeight and multiBarFontSize are read from the settings while the bars are built. */
    public int upperBarHeight, multiBarFontSize;
    /** Fallbacks of Bar_Above_Height, Bar_Below_Height, font_size_for_Multi_Select_Bar and Cmb_Favorite_Display_Count. */
    public int defaultUpperBarHeight = 38, defaultLowerBarHeight = 33, defaultMultiBarFontSize = 14, defaultFavoriteDisplayCount = 15;
    /** The SxS button height (Show_Bt_SideBySide on), the lower-bar status label height (-1 fills the bar), the video border width. */
    public int sideBySideButtonHeight = 36, statusLabelHeight = -1, borderWidth = 7;
    /** Fallback back colours of the Multi, New, right-side Menu+ and SxS buttons, hex without '#'. */
    public String defaultMultiBackColor = "ADD8E6", defaultNewBackColor = "d3d3d3", defaultRightMenuBackColor = "d2b48c", defaultSideBySideBackColor = "008b8b";
    /**
     * Containers built in clearSelection and the setup methods; explorerBase is the middle row,
     * sidePane the column inside it, and multiSelectBar and musicButtonBar rows within sidePane.
     */
    public myCommon.settings.MyLayout supportBar, explorerBase, sidePane, multiSelectBar, musicButtonBar, sideLine1, sideLine2, sideLine3;
    /**
     * treeHolder closes explorerBase on the right; landscapeVideoBorder and videoSpacer flank
     * explorerPane in that row; portraitVideoBorder sits under the video pane in mainLayout.
     */
    public myCommon.settings.MyLayout landscapeVideoBorder, portraitVideoBorder, videoSpacer, treeHolder;
    public myCommon.widget.PressButton checkAllButton, clearAllButton, cancelSelectButton, explorerWebButton, sideBySideButton;
    public myCommon.widget.PressButton resetButton, endButton, dummyButton;
    public myCommon.widget.Label historyBar, titleLabel;
    /**
     * historySource as it was when the manual opened; setManualMode(false) passes it back to
     * setDisplayMode.
     */
    HistorySource manualReturnMode;
    int[] hiddenBarStates; // the bars' visibility before full screen, null outside it
    public myCommon.widget.Button2 favoriteButton, slideshowButton;
    public ImageButton searchUpButton, searchDownButton;
    /**
     * Created in onPause2 with a range of 0 to 100.
     */
    public SeekBar brightnessSeekBar;
    /** The text last searched for in the web page. */
    public String lastSearchText;

    /**
     * Reads upperBarHeight first because the clock, battery label, arrows, favourite star and
     * favourites combo are all sized from it. Items join upperBar in this order: path label,
     * favourite star, favourites combo, clock, battery label, then the two folder arrows.
     */
    void setupTopBar() {
        upperBarHeight = settings.getInt("Bar_Above_Height", defaultUpperBarHeight);

        // The path label at the left of the bar; its caption starts empty and is sized and
        // coloured after it joins the bar.
        nameView = new DriveSelectAction();
        nameView.init("", true);
        nameView.enableClick();

        // The clock is stored in sizeView, which is what resizeBars and the Clock_Visible check
        // use afterwards.
        EmptyClockAction clock = new EmptyClockAction();
        clock.init("", true);
        sizeView = clock;
        clock.setBackColor(settings.getString("Clock_BackColor", "4B0082"));
        clock.setForeColor(settings.getString("Clock_ForeColor", "ffffff"));
        clock.setFontSize(settings.getInt("Clock_FontSize", 15));
        clock.setPadding(0, 0, 0, 0);
        sizeView.setSizeDp(70, upperBarHeight);
        sizeView.setGravity(Gravity.CENTER);

        // The battery label is given a height twice; the second call, with upperBarHeight, is the
        // size that sticks.
        batteryLabel = new myCommon.widget.Label(context, "dummy");
        batteryLabel.setBackColor(settings.getString("Battery_BackColor", "000000"));
        batteryLabel.setForeColor(settings.getString("Battery_ForeColor", "00FFFF"));
        batteryLabel.setFontSize(settings.getInt("Battery_FontSize", 15));
        batteryLabel.setPadding(0, 0, 0, 0);
        batteryLabel.setSizeDp(-2, 10);
        batteryLabel.setSizeDp(-2, upperBarHeight);
        batteryLabel.setGravity(Gravity.CENTER);

        // A short press on the left arrow moves to the previous element and one on the right arrow
        // to the next; a long press on either opens the folder history list.
        leftArrowButton = new myCommon.widget.Button2() {
            @Override
            public void onClicked(myCommon.widget.Button2 button) {
                ExplorerActivity.this.goToPreviousElement();
            }
        };
        leftArrowButton.setCaption("---");
        leftArrowButton.setSizeDp(70, upperBarHeight);
        leftArrowButton.setBorderColor(ViewUtils.parseColorString(myCommon.ThemeColors.borderColor));
        leftArrowButton.setImage(settings.getString("Bt_img_Fol_Prev_BackColor", "deb887"), R.drawable.arrow_left_trans, ImageView.ScaleType.CENTER_CROP);
        rightArrowButton = new myCommon.widget.Button2() {
            @Override
            public void onClicked(myCommon.widget.Button2 button) {
                ExplorerActivity.this.goToNextElement();
            }
        };
        rightArrowButton.setCaption("---");
        rightArrowButton.setSizeDp(70, upperBarHeight);
        rightArrowButton.setBorderColor(ViewUtils.parseColorString(myCommon.ThemeColors.borderColor));
        rightArrowButton.setImage(settings.getString("Bt_img_Fol_Prev_BackColor", "deb887"), R.drawable.arrow_right_trans, ImageView.ScaleType.CENTER_CROP);

        // Both branches return true, so the long press counts as handled and no ordinary click
        // follows it; any error from showing the history is reported instead.
        leftArrowButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    ExplorerActivity.this.folderHistory.show(ExplorerActivity.this.getString(R.string.Folder_History));
                    return true;
                } catch (Exception e) {
                    Dialogs.showError(AppState.player.describe(e));
                    return true;
                }
            }
        });

        rightArrowButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    ExplorerActivity.this.folderHistory.show(ExplorerActivity.this.getString(R.string.Folder_History));
                    return true;
                } catch (Exception e) {
                    Dialogs.showError(AppState.player.describe(e));
                    return true;
                }
            }
        });

        // The path label goes in first, so it is the leftmost item of the right-aligned bar.
        upperBar.addWithParams(nameView, ViewUtils.createWeightedLayoutParams(500.0, -2.0, 1));
        {
            nameView.setCaption("");
            nameView.setFontSize(settings.getInt("Current_Path_FontSize", 14));
            nameView.setForeColor(settings.getValue("Current_Path_ForeColor", fontColor));
            nameView.setBackColor(settings.getValue("Current_Path_BackColor", backgroundColor));
            nameView.setPadding(2, 2, 2, 20);
            nameView.setGravity(Gravity.CENTER_VERTICAL);
        }
        // The upper bar and the portrait path bar take the same colour as the path label, so the
        // label's background blends into both.
        upperBar.setBarColor(settings.getValue("Current_Path_BackColor", backgroundColor));
        portraitPathBar.setBarColor(settings.getValue("Current_Path_BackColor", backgroundColor));

        // The star closes the floating web pane by clicking its close button and then hides
        // itself; it does nothing when no floating pane exists. It starts hidden, right after it
        // is added.
        favoriteButton = new myCommon.widget.Button2() {
            @Override
            public void onClicked(myCommon.widget.Button2 button) {
                ExplorerActivity main = AppState.activity;
                if (main.webPane == null) {
                    return;
                }
                main.webPanel.closeButton.performClick();
                AppState.activity.favoriteButton.setVisibility(View.GONE);
            }
        };
        favoriteButton.setCaption("---");
        favoriteButton.setSizeDp(upperBarHeight, upperBarHeight);
        favoriteButton.setBorderColor(ViewUtils.parseColorString(myCommon.ThemeColors.borderColor));
        favoriteButton.setImage(myCommon.ThemeColors.favoriteColor, R.drawable.square_star_2_trans, ImageView.ScaleType.CENTER_CROP);

        upperBar.add(favoriteButton);
        AppState.activity.favoriteButton.setVisibility(View.GONE);

        // If building the favourites combo throws, the error is reported and bar setup continues
        // without the combo.
        try {
            // The favourites combo is filled from shortcutFile at 200 wide and upperBarHeight high
            // and is kept in favoriteHandler, which resizeBars also updates later.
            myCommon.settings.SortComboBox favorites = new FavoriteListHandler();
            favorites.setItemsFromText(shortcutFile, 200, upperBarHeight, this.menuFontSize,
                    "Favorites", false, MediaUtils.getSetting("cmb_Favorite_BackColor", AppState.activity.defaultFavoriteBackColor));
            (favoriteHandler = (FavoriteListHandler) favorites)
                    .setDisplayCount(AppState.activity.settings.getInt("Cmb_Favorite_Display_Count", AppState.activity.defaultFavoriteDisplayCount));
        } catch (Exception e) {
            Dialogs.showError(AppState.player.describe(e));
        }

        // Only a combo that was actually built is added; when construction threw, favoriteHandler
        // was never assigned here and the bar continues without it.
        if (favoriteHandler != null) {
            upperBar.addSized(favoriteHandler, -2, -2);
        }

        upperBar.add(sizeView);
        // The clock is always in the bar; Clock_Visible only toggles between shown and removed
        // from layout (GONE).
        if (settings.getBool("Clock_Visible", true)) {
            AppState.activity.sizeView.setVisibility(View.VISIBLE);
        } else {
            AppState.activity.sizeView.setVisibility(View.GONE);
        }

        upperBar.add(batteryLabel);
        if (settings.getBool("Battery_Visible", true)) {
            AppState.activity.batteryLabel.setVisibility(View.VISIBLE);
        } else {
            AppState.activity.batteryLabel.setVisibility(View.GONE);
        }

        // The arrows exist either way, but they are placed in the bar only when
        // Show_Folder_Navi_Button is on; resizeBars still sizes them when they are not shown.
        if (settings.getBool("Show_Folder_Navi_Button", true)) {
            upperBar.add(leftArrowButton);
            upperBar.add(rightArrowButton);
        }
    }

    /**
     * Applies a new bar height in dp to the clock, battery label, arrows and favourites combo. The
     * arrows get layout params built from scaleWidth and scaleHeight, because setLayoutParams
     * takes pixels rather than dp. upperBarHeight, the path label and the star keep their old
     * values.
     */
    public void resizeBars(int height) {

        sizeView.setSizeDp(70, height);
        batteryLabel.setSizeDp(-2, height);

        leftArrowButton.setLayoutParams(ViewUtils.createLayoutParams(ViewUtils.scaleWidth(70), ViewUtils.scaleHeight(height)));
        rightArrowButton.setLayoutParams(ViewUtils.createLayoutParams(ViewUtils.scaleWidth(70), ViewUtils.scaleHeight(height)));

        if (favoriteHandler != null) {
            // Only the stored item height of the favourites combo changes here; nothing is
            // rebuilt.
            favoriteHandler.itemHeight = height;
        }

    }

    /**
     * Covers the five lower-bar buttons assigned in setupLowerBar, so it must be called only after
     * that method has run; setupLowerBar calls it at its end.
     */
    public void setMenuBorderColor(String color) {
        menuButton.setBorderColor(color);
        searchButton.setBorderColor(color);
        sendButton.setBorderColor(color);
        toWebButton.setBorderColor(color);
        toExplorerButton.setBorderColor(color);
    }

    /**
     * Same five buttons and the same precondition as setMenuBorderColor; setupLowerBar applies
     * Font_Menu_Button through it.
     */
    public void setMenuFontSize(int size) {
        menuButton.setFontSize(size);
        searchButton.setFontSize(size);
        sendButton.setFontSize(size);
        toWebButton.setFontSize(size);
        toExplorerButton.setFontSize(size);
    }

    /**
     * With no file, startPlayer adds neither FILE nor Time_Position to the intent, so the service
     * starts without a track.
     */
    void startPlaybackService(Class<?> serviceClass) {
        startPlayer(serviceClass, null, 0);
    }

    // Drops entries whose file name does not contain the filter text (case-insensitive)
    @Override
    public void applyNameFilter(List<myCommon.FileItem3> list) {
        // The list is walked from the end so removing an item never shifts an index not yet
        // visited; an empty filter leaves the list unchanged. Example: with filter "mp",
        // "Song.MP3" matches after upper-casing both sides and stays, while "a.txt" is removed.
        if (!searchInput.getText().toString().equals("")) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (FileUtil.getName(list.get(i).path).toUpperCase().indexOf(searchInput.getText().toString().toUpperCase()) < 0) {
                    list.remove(i);
                }
            }
        }
    }

    /**
     * Builds the whole screen, and the order of the steps matters. videoPlayer, editorPane,
     * searchResultPane, the settings panes, treeView and fileList must already exist; onPause2
     * creates them. mainLayout children are stacked top to bottom in the order they are added
     * here.
     */
    @Override
    public void clearSelection() {
        // Any exception in this build is reported in a dialog and the screen is left as far as it
        // got; nothing is rolled back.
        try {
            // The noisy-audio receiver is registered before any view is built, so its broadcasts
            // are handled even if a later step throws. onResume registers the player receiver.
            prepareState();
            registerReceiver(noisyReceiver, noisyFilter);
            // Every bar below is created as a horizontal MyLayout, and upperBar is right-aligned,
            // so its items cluster at the right edge.
            myCommon.settings.MyLayout.prepare(1, -2);
            (this.upperBar = myCommon.settings.MyLayout.createBar(1, -2)).setGravity(Gravity.RIGHT);
            portraitPathBar = myCommon.settings.MyLayout.createBar(1, -2);
            supportBar = myCommon.settings.MyLayout.createBar(1, -2);
            (titleLabel = new myCommon.widget.Label()).setText("No title");
            titleLabel.setGravity(Gravity.CENTER);
            (endButton = new myCommon.widget.PressButton(this)).setText("End");
            (dummyButton = new myCommon.widget.PressButton(this)).setText("dummy");
            // Needs titleLabel, endButton, dummyButton and supportBar, all created just above.
            createToolButtons();
            myCommon.settings.MyLayout baseRow = myCommon.settings.MyLayout.createRow(-2, -2);
            baseRow.setWeightParams(-1.0, 1.0, 1);
            this.explorerBase = baseRow;
            myCommon.settings.MyLayout paneColumn = myCommon.settings.MyLayout.createColumn(-2, -2);
            paneColumn.setSizeParams(-1.0, 100.0);
            explorerPane = paneColumn;
            // The in-page search bar's height comes from Web_Search_Bar_Height and is scaled from
            // dp before the row is created.
            webSearchBar = myCommon.settings.MyLayout.createRow(-1, ViewUtils.scaleHeight(AppState.activity.settings.getInt("Web_Search_Bar_Height", 48)));
            (webSearchField = new myCommon.widget.EditField()).setSingleLine();
            webSearchField.setFontSize(AppState.activity.settings.getInt("Web_Search_Bar_FontSize", 14));
            AppState.explorerPane = explorerPane;
            myCommon.settings.MyLayout sideColumn = myCommon.settings.MyLayout.createColumn(-2, -2);
            sideColumn.setSizeParams(-1.0, 100.0);
            sidePane = sideColumn;
            // The lower bar's height is the Bar_Below_Height setting, scaled from dp, with
            // defaultLowerBarHeight as fallback.
            myCommon.settings.MyLayout lowerRow = myCommon.settings.MyLayout.createBar(1, ViewUtils.scaleHeight(settings.getInt("Bar_Below_Height", defaultLowerBarHeight)));
            bottomLayout = lowerRow;
            lowerRow.tag = "lay_Menu_Below_2";
            lowerRow.setBackgroundColor(Color.LTGRAY);
            (searchContainer = myCommon.settings.MyLayout.createBar(1, -2)).tag = "Filter_Bar";
            (multiSelectBar = myCommon.settings.MyLayout.createBar(1, -2)).tag = "Multi_Selection_Bar";
            (musicButtonBar = myCommon.settings.MyLayout.createBar(1, -2)).tag = "Music_Button_Bar_2";
            mainLayout.addNamed(myCommon.settings.MyLayout.border(4), "myLayout.Border_H");
            // Counted right after the first border, so childCount is the index at which the video
            // pane is inserted on the next line.
            childCount = mainLayout.getChildCount();
            mainLayout.addNamed(videoPlayer, "m_Video_Pane");
            // Each pane added from here on starts collapsed and is opened later by the mode that
            // uses it.
            videoPlayer.collapse();
            myCommon.settings.MyLayout portraitBorder = portraitVideoBorder = myCommon.settings.MyLayout.colorLine(7,
                    MediaUtils.getSetting("border_Video_Pane_Portrait_Color", myCommon.ThemeColors.portraitBorder));
            mainLayout.addNamed(portraitBorder, "border_Video_Pane_Portrait");
            AppState.activity.prepareEditor();
            // Editor_Position 0 places the editor just under the video pane's border; 1 places it
            // at the very bottom after the lower bar, and any other value leaves it out of
            // mainLayout.
            if (AppState.activity.settings.getInt("Editor_Position", 0) == 0) {
                mainLayout.addNamed(editorPane, "m_Editor_Pane");
                editorPane.collapse();
            }
            mainLayout.addNamed(searchResultPane, "m_FileSearch_Result_Pane");
            searchResultPane.collapse();
            mainLayout.addNamed(commonSettingsPane, "m_Common_Settings_Pane");
            commonSettingsPane.collapse();
            mainLayout.addNamed(colorSelectPane, "m_Color_Select_Pane");
            colorSelectPane.collapse();
            // The search field takes the free width; it is followed by the match info label, the
            // up and down buttons with 2-wide spacers, and the CL+ button.
            webSearchBar.addWeighted(webSearchField, 10, -1, 1.0);
            myCommon.widget.Label infoLabel = webSearchInfoLabel = new myCommon.widget.Label();
            webSearchBar.addSized(infoLabel, -2, -1);
            // Up searches backwards (findNext(false)) and down forwards (findNext(true)), both in
            // whichever web pane is currentPane at the time of the click.
            this.searchUpButton = ViewUtils.createImageButton(this, Color.CYAN, R.drawable.ic_arrow_upward_black_24dp, 50, -1, 0.0,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ExplorerActivity.this.currentPane.findNext(false);
                        }
                    }, null);
            searchDownButton = ViewUtils.createImageButton(this, Color.CYAN, R.drawable.ic_arrow_downward_black_24dp, 50, -1, 0.0,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ExplorerActivity.this.currentPane.findNext(true);
                        }
                    }, null);
            webSearchBar.addView(myCommon.settings.MyLayout.spacer(2));
            webSearchBar.add(this.searchUpButton);
            webSearchBar.addView(myCommon.settings.MyLayout.spacer(2));
            webSearchBar.add(searchDownButton);
            // A short press on CL+ resets the search; a long press closes the search bar through
            // closeWebSearch.
            myCommon.widget.PressButton closeSearchButton = new myCommon.widget.PressButton() {
                @Override
                public void onPress() {
                    ExplorerActivity.this.resetSearch();
                }

                @Override
                public void onLongPress() {
                    ExplorerActivity.this.closeWebSearch();
                }
            };
            closeSearchButton.setCaption("CL+");
            closeSearchButton.makeCompact();
            closeSearchButton.setBold();
            closeSearchButton.setBackColorHex("d2b48c");
            webSearchBar.addSized(closeSearchButton, ViewUtils.scaleWidth(50), -1);
            // The bar stays hidden until the "Search in Page" item of the status label's menu
            // shows it.
            webSearchBar.setVisibility(View.GONE);
            webSearchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Clearing the field removes the highlights; any other text starts an
                    // asynchronous find-all in currentPane and remembers that pane in searchMatch,
                    // which closeWebSearch resets to null.
                    if (s.toString().equals("")) {
                        ExplorerActivity.this.clearSearchMatches(false);
                        return;
                    }
                    ExplorerActivity.this.currentPane.findAllAsync(s.toString());
                    ExplorerActivity.this.lastSearchText = s.toString();
                    ExplorerActivity activity = ExplorerActivity.this;
                    activity.searchMatch = activity.currentPane;
                }
            });
            mainLayout.addNamed(extensionSettingsPane, "m_Extension_Settings_Pane");
            extensionSettingsPane.collapse();
            mainLayout.addNamed(myCommon.settings.MyLayout.border(5), "myLayout.Border_H");
            // Runs right before setupTopBar; its body is empty.
            setupHook();
            // upperBar must already exist (created at the top of this method), since setupTopBar
            // fills it.
            setupTopBar();
            mainLayout.addNamed(this.upperBar, "lay_UpperBar");
            mainLayout.addNamed(portraitPathBar, "lay_PathBar_portrait_temp");
            portraitPathBar.setOutlineColor(Color.GREEN);
            mainLayout.addNamed(webSearchBar, "m_Search_in_WebPage_Pane");
            myCommon.widget.Label progressLabel = new myCommon.widget.Label(context, "");
            titleView = progressLabel;
            progressLabel.initStatus();
            progressLabel.setForeColor("F0E68C");
            titleView.setFontSize(12);
            titleView.setBackgroundColor(Color.GRAY);
            mainLayout.addNamed(titleView, "Lbl_WebProgress_Above_In_FullSC");
            titleView.setSizeDp(-1, 20);
            titleView.setVisibility(View.GONE);
            // supportBar joins with height 0, so it takes no space until setFullscreen(true) sets
            // its height.
            mainLayout.addSized(supportBar, -1, 0);
            supportBar.tag = "lay_Support_Bar_for_Manual_etc";
            // Video_Mode is stored as off on every build, whatever was saved before.
            settings.putBool("Video_Mode", false);
            videoPlayer.collapse();
            // This fills explorerBase, including the side pane with its filter, multi-select and
            // music bars. So searchContainer, multiSelectBar, musicButtonBar and sidePane must be
            // created before this call.
            setupVideoPane();
            mainLayout.addNamed(this.explorerBase, "lay_Explorer_Base_H");
            // treeHolder is created here and added last, so it closes explorerBase on the right
            // after the side pane.
            buildTreePane();
            this.explorerBase.add(treeHolder);
            settings.getInt("Lay_DirTree_Base_V_Width", 400);
            // bottomLayout must already exist here; this fills it with the lower buttons and the web
            // status label.
            setupLowerBar();
            mainLayout.addNamed(bottomLayout, "lay_LowerBar");
            if (AppState.activity.settings.getInt("Editor_Position", 0) == 1) {
                mainLayout.add(editorPane);
                editorPane.collapse();
            }
        } catch (Exception e) {
            Dialogs.showError(AppState.player.describe(e));
        }
    }

    /**
     * Clears search highlights in both web views, drops the remembered search pane, hides the
     * search bar and invalidates the media list so it is redrawn.
     */
    public void closeWebSearch() {
        leftWebView.clearMatches();
        rightWebView.clearMatches();
        searchMatch = null;
        webSearchBar.setVisibility(View.GONE);
        AppState.mediaList.invalidate();
    }

    @Override
    void startPlayer(Class<?> serviceClass, String file, int position) {
        Log.e("== ExplorerActivity ===", "Start_ForegroundService    ");
        // REQUEST_CODE 1 is always attached; FILE and Time_Position only when a file is given.
        // From API level 26 the service is started as a foreground service, which that platform
        // level requires for starting services this way.
        Intent intent = new Intent(getApplication(), serviceClass);
        intent.putExtra("REQUEST_CODE", 1);
        if (file != null) {
            intent.putExtra("FILE", file);
            intent.putExtra("Time_Position", position);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    void scheduleFilter() {
        // -1 selects the default 1300 ms delay of scheduleFilterAfter.
        scheduleFilterAfter(-1);
    }

    @Override
    void stopPlayer(Class<?> serviceClass) {
        // The intent names the same service class as startPlayer, which is what stopService uses
        // to find the running service.
        Intent intent = new Intent(getApplication(), serviceClass);
        intent.putExtra("REQUEST_CODE", 1);
        stopService(intent);
    }

    // Re-lists the current folder once typing in the filter field has paused; -1 means the default delay
    void scheduleFilterAfter(int delay) {
        // Example: a keystroke at time t moves filterDelayUntil to t+1000, and afterTextChanged
        // posts this job for t+1300. If another key is typed at t+800, the deadline becomes
        // t+1800, so the job at t+1300 is still early and re-posts itself, while the job posted
        // for t+2100 passes the check and lists the folder.
        int wait = delay == -1 ? 1300 : delay;
        AppState.activity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (MediaUtils.now().before(ExplorerActivity.this.filterDelayUntil)) {
                        Log.e("***", "Now().before : Filter_Execute_Delay() recur");
                        ExplorerActivity.this.scheduleFilter();
                        return;
                    }
                    // The current folder is listed again with the current drive's sort type and
                    // order in FILE mode, then narrowed by name and by type before being shown
                    // through filterFiles.
                    String dir = AppState.activity.getCurrentDir();
                    List<myCommon.FileItem3> list = FileLister.listDirectory(dir, AppState.currentDrive.getSortType(),
                            AppState.currentDrive.ascending, SelectionFilters.FilterMode.FILE, -1, null);
                    ExplorerActivity.this.applyNameFilter(list);
                    ExplorerActivity.this.filterListByType(list);
                    ExplorerActivity.this.filterFiles(list, dir, true, false, -1);
                } catch (Exception e) {
                    Dialogs.showError(AppState.player.describe(e));
                }
            }
        }, wait);
    }

    /**
     * Fills multiSelectBar and searchContainer, so both must exist. It also adds folderUpButton,
     * created in onPause2, and reads bottomLayout, created in clearSelection before this runs.
     */
    void setupMultiSelectBar() {
        // Check All, Clear All and Cancel are built the same way and all start hidden further
        // down; setVolume shows them later through the fileOps fields.
        myCommon.widget.PressButton checkAll = new RedoAction();
        checkAll.setCaption("Check All");
        checkAll.setSizeDp(90, barButtonHeight);
        checkAll.setBackColor(Color.CYAN);
        checkAllButton = checkAll;

        myCommon.widget.PressButton clearAll = new UndoAction();
        clearAll.setCaption("Clear All");
        clearAll.setSizeDp(90, barButtonHeight);
        clearAll.setBackColor(Color.CYAN);
        clearAllButton = clearAll;

        myCommon.widget.PressButton cancel = new OpenHomeAction();
        cancel.setCaption("Cancel");
        cancel.setSizeDp(90, barButtonHeight);
        cancel.setBackColor(Color.CYAN);
        cancelSelectButton = cancel;

        {
            // When the label's callback runs with a move or copy pending, both flags are cleared
            // and the check state is restored: 1 if every item is checked, otherwise 0. Without a
            // pending operation and with searchMode 1 (the label reads "Back to Search Result"),
            // it shows the search result pane again.
            drawerView = new myCommon.widget.FlashLabel(this
                    , 3, 50
                    , Color.CYAN
                    , Color.WHITE
                    , "dummy", 14, Color.BLACK
                    , new Runnable() {
                @Override
                public void run() {
                    try {

                        // Both flags are reset together, so one tap on the label leaves full
                        // screen and night mode at the same time; the volume then follows whether
                        // every file is selected.
                        if (fullScreen || nightMode) {
                            fullScreen = false;
                            nightMode = false;
                            if (fileAdapter.countSelected() == fileAdapter.getCount()) {
                                setVolume(1);
                            } else {
                                setVolume(0);
                            }
                        } else if (searchMode == 1) {
                            AppState.activity.searchResultPane.refresh();
                        }
                    } catch (Exception e) {
                        Dialogs.showMessage("", AppState.player.describe(e));
                    }
                }
            }
            );

        }

        {
            // Read once here; every later button and combo in this method and the sort and type
            // combos use the same size.
            multiBarFontSize = settings.getInt("font_size_for_Multi_Select_Bar", defaultMultiBarFontSize);
            checkAllButton.setFontSize(multiBarFontSize);
            multiSelectBar.add(checkAllButton);
            clearAllButton.setFontSize(multiBarFontSize);
            multiSelectBar.add(clearAllButton);
            cancelSelectButton.setFontSize(multiBarFontSize);
            multiSelectBar.add(cancelSelectButton);
            multiSelectBar.add(drawerView);

            clearAllButton.setVisibilityAll(View.GONE);
            checkAllButton.setVisibilityAll(View.GONE);
            cancelSelectButton.setVisibilityAll(View.GONE);
            drawerView.setVisibility(View.GONE);
        }

        {
            // Move, Copy and Delete are offered in a combo titled "Op" that starts hidden.
            myCommon.settings.SortComboBox operations = new FileOperationHandler();
            operations.setup(FileUtil.splitList("Move,Copy,Delete")
                    , 100, barButtonHeight
                    , multiBarFontSize, "Op"
                    , false
                    , "F0FFFF");
            operationHandler = (FileOperationHandler) operations;
            multiSelectBar.addSized(operationHandler, -2, -2);
            operationHandler.setVisibility(View.GONE);
        }

        {
            // The Multi button stays visible; its text and background colours come from
            // Bt_Multi_ForeColor and Bt_Multi_BackColor.
            myCommon.widget.PressButton multi = new ClearOperationAction();
            multi.setCaption("Multi");
            multi.setSizeDp(90, barButtonHeight);
            multi.setFontSize(multiBarFontSize);
            multiButton = multi;
            multiSelectBar.add(multiButton);

            multiButton.setTextColorValue(ViewUtils.parseColorString(settings.getString("Bt_Multi_ForeColor", "000000")));
            multiButton.setBackColor(ViewUtils.parseColorString(settings.getString("Bt_Multi_BackColor", defaultMultiBackColor)));
        }

        // A tap switches file-list thumbnails on or off and saves the choice. A long tap opens the
        // thumbnail size dialog.
        class ThumbnailToggle extends myCommon.widget.Label {
            @Override
            public void onDoubleTap() {
            }

            @Override
            public void onTap() {
                try {

                    myCommon.data.FileListAdapter adapter = ExplorerActivity.this.fileList.getFileAdapter();
                    // thumbMode 0 means thumbnails are off, so this tap turns them on with
                    // Thumbnail_Show_Size (default 2); otherwise the size is set to 0. The icon
                    // then shows the view the next tap switches to: the list icon while thumbnails
                    // are on, the picture icon while they are off.
                    if (adapter.thumbMode == 0) {
                        adapter.setThumbnailSize(ExplorerActivity.this.settings.getInt("Thumbnail_Show_Size", 2));

                        ExplorerActivity.this.settings.putBool("Thumbnail_Visibility", true);
                        ExplorerActivity.this.settings.save();

                        ExplorerActivity.this.thumbnailLabel.setBackgroundResource(R.drawable.list);

                    } else {
                        adapter.setThumbnailSize(0);
                        ExplorerActivity.this.settings.putBool("Thumbnail_Visibility", false);
                        ExplorerActivity.this.settings.save();
                        ExplorerActivity.this.thumbnailLabel.setBackgroundResource(R.drawable.picture);
                    }

                    // The current folder is reopened with the current sort key and hidden-file
                    // setting so the rows are rebuilt at the new thumbnail size.
                    ExplorerActivity.this.openFile(
                            ExplorerActivity.this.getCurrentDir()
                            , ExplorerActivity.this.sortKey
                            , ExplorerActivity.this.showHidden
                            , true
                            , true
                            , true

                    );

                    // Re-applies the filter text 10 ms later. If a keystroke moved
                    // filterDelayUntil into the future, the job re-posts itself with the default
                    // delay instead.
                    AppState.activity.scheduleFilterAfter(10);

                    ExplorerActivity.this.bottomLayout.relayout();
                } catch (Exception e) {
                    Dialogs.showError(AppState.player.describe(e));
                }
            }

            @Override
            public void onLongTap() {
                try {
                    ExplorerActivity.this.new ThumbnailSizeDialog().showPage();
                } catch (Exception e) {
                    Dialogs.showError(AppState.player.describe(e));
                }
            }
        }

        {
            myCommon.widget.Label toggle = new ThumbnailToggle();
            toggle.init("", true);
            toggle.enableClick();
            thumbnailLabel = toggle;
            toggle.setCaption("");
            toggle.setSizeDp(80, barButtonHeight);
            toggle.setColors(Color.BLACK, Color.LTGRAY);
            multiSelectBar.add(thumbnailLabel);

            // The starting icon mirrors the saved Thumbnail_Visibility, matching what a tap would
            // set.
            if (!settings.getBool("Thumbnail_Visibility", false)) {

                thumbnailLabel.setBackgroundResource(R.drawable.picture);
            } else {

                thumbnailLabel.setBackgroundResource(R.drawable.list);

            }

        }

        {
            myCommon.settings.SortComboBox types = new FilterMenuHandler();
            // The type combo starts with one placeholder item and sits first in searchContainer,
            // 50 wide after scaling.
            types.setup(FileUtil.splitList("dummy"), 100, barButtonHeight, multiBarFontSize, "Type", true, "F0FFFF");
            filterHandler = (FilterMenuHandler) types;
            searchContainer.addSized(filterHandler, ViewUtils.scaleWidth(50), -2);
            filterHandler.setButtonSize(60, barButtonHeight);
            filterHandler.labelView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        {
            myCommon.widget.EditField field = new myCommon.widget.EditField();
            field.init("", Boolean.FALSE);

            // Weighted so the field takes the filter bar's remaining width.
            field.setWeightSize(-1, -2, 1);

            searchInput = field;
            // Inserted at index 1, right after the type combo; the clear button added later goes
            // after it.
            searchContainer.addView(searchInput, 1);
            searchInput.setText("");

            searchInput.setOnTouchListener(new View.OnTouchListener() {
                // Returning true consumes the touch, so the field's default touch handling does
                // not run; editing is enabled and the soft keyboard requested here instead.
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    searchInput.setEditing(true);
                    AppState.activity.inputManager.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
                    return true;
                }
            });

            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    Log.e("*** filter", "afterTextChanged");
                    // onTextChanged runs before afterTextChanged for the same edit, so the
                    // deadline is already moved when this job is posted.
                    scheduleFilter();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    Log.e("*** filter", "beforeTextChanged");
                }

                @Override
                public void onTextChanged(CharSequence s, int start
                        , int before, int count) {

                    Log.e("*** filter", "onTextChanged");
                    if (s.length() != 0) {
                        Log.e("***", "m_Filter_Till_time  : update");
                    }

                    filterDelayUntil = TextUtil.afterMillis(1000);

                }


            });


            myCommon.widget.Button2 clearButton = new myCommon.widget.Button2() {
                @Override
                public void onClicked(myCommon.widget.Button2 button) {
                    try {

                        // Emptying the field fires the text watcher, which schedules an unfiltered
                        // re-list; editing then ends and the keyboard is hidden.
                        ExplorerActivity.this.searchInput.setText("");
                        ExplorerActivity.this.searchInput.setEditing(false);
                        AppState.activity.inputManager.hideSoftInputFromWindow(
                                ExplorerActivity.this.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    } catch (Exception e) {
                        Dialogs.showMessage("", AppState.player.describe(e));
                    }

                }
            };
            clearButton.setCaption("---");
            clearButton.setSizeDp(30, barButtonHeight);
            clearButton.setBorderColor(ViewUtils.parseColorString(myCommon.ThemeColors.borderColor));
            clearButton.setImage(myCommon.ThemeColors.clearButtonColor, R.drawable.ic_baseline_clear_24, ImageView.ScaleType.CENTER_INSIDE);

            clearButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        // A long press resets the search instead; any error from it is ignored and
                        // the press still counts as handled.
                        ExplorerActivity.this.resetSearch2();

                    } catch (Exception e) {
                    }
                    return true;
                }
            });

            searchContainer.addView(clearButton);
        }

        {
            // The sort combo offers Name, Size, Date and Extension.
            myCommon.settings.SortComboBox sorts = new SortMenuHandler();
            sorts.setup(
                    FileUtil.splitList("Name,Size,Date,Extension")
                    , 100
                    , barButtonHeight
                    , multiBarFontSize
                    , "SORT", false, "F0FFFF");
            sortHandler = (SortMenuHandler) sorts;

            multiSelectBar.addSized(sortHandler, -2, -2);
        }
        {
            // The New button's colours come from Bt_New_ForeColor and Bt_New_BackColor, with
            // defaultNewBackColor as fallback.
            myCommon.widget.PressButton create = new CreateDialogAction();
            create.setCaption("New");
            create.setSizeDp(90, barButtonHeight);
            create.setFontSize(multiBarFontSize);
            newButton = create;
            multiSelectBar.add(newButton);
            newButton.setTextColorValue(ViewUtils.parseColorString(settings.getString("Bt_New_ForeColor", "000000")));
            newButton.setBackColor(ViewUtils.parseColorString(settings.getString("Bt_New_BackColor", defaultNewBackColor)));
        }

        // folderUpButton is created in onPause2, so that must have run before this method.
        multiSelectBar.add(folderUpButton);
        // The names setVolume shows and hides these bar items by.
        fileOpsA = checkAllButton; fileOpsB = clearAllButton; fileOpsC = cancelSelectButton;
        // cancelBar holds drawerView, confirmButton the Multi button, and both footerBar and
        // bottomBar the lower bar.
        cancelBar = drawerView; confirmButton = multiButton; footerBar = bottomLayout; bottomBar = bottomLayout;
    }

    /**
     * Builds the six music buttons and adds them to musicButtonBar in the order PL, Prev,
     * slideshow, Nxt, REP, CL; the row is then placed in sidePane below the seek bar block that
     * setupMusicBar added first.
     */
    void setupMusicButtons() {
        int fontSize = settings.getInt("Music_Button_Bar_font", 11);

        ViewUtils.parseColorString(settings.getString("Bt_New_BackColor", defaultNewBackColor));

        myCommon.widget.Button2 slideshow = new myCommon.widget.Button2() {
            @Override
            public void onClicked(myCommon.widget.Button2 button) {
                ExplorerActivity activity = ExplorerActivity.this;
                // playState -1 or 0 starts playback and 1 pauses it; any other value does nothing.
                int state = activity.playState;
                if (state != -1 && state != 0) {
                    if (state == 1) {
                        activity.sendPause();
                    }
                } else {
                    ExplorerActivity.this.sendPlay();
                }
            }
        };
        slideshow.setCaption("---");

        slideshow.setWeightSize(150, -1, 1);
        slideshow.removeBorder();
        slideshow.setImage(settings.getString("Bt_Fol_Up_BackColor"
                , myCommon.ThemeColors.buttonBackground)
                , R.drawable.ic_baseline_slideshow_24, ImageView.ScaleType.CENTER_CROP);
        slideshowButton = slideshow;

        {
            // The Prev button is stored in repeatButton; short and long presses are handled in
            // PrevButton.
            myCommon.widget.PressButton prev = new PrevButton();
            prev.makeCompact();
            prev.setCaption("Prev");
            prev.setSizeDp(90, barButtonHeight);
            prev.setFontSize(fontSize);
            prev.setBackColor(ViewUtils.parseColorString(settings.getString("Bt_New_BackColor", defaultNewBackColor)));
            repeatButton = prev;
        }
        {
            myCommon.widget.PressButton next = new NextButton();
            next.makeCompact();
            next.setCaption("Nxt");
            next.setSizeDp(90, barButtonHeight);
            next.setFontSize(fontSize);
            next.setBackColor(ViewUtils.parseColorString(settings.getString("Bt_New_BackColor", defaultNewBackColor)));
            nextButton = next;
            nextButton = next;
        }
        {
            myCommon.widget.ToggleTextView toggle = new myCommon.widget.ToggleTextView(AppState.activity, "REP", -1, null);
            toggle.setSizeDp(90, barButtonHeight);
            toggle.setFontSize(fontSize);
            // Each toggle is bound to a setting and, in addition, its click handlers send an on or
            // off op to the player and store the state under the key read just below, so the
            // toggle starts switched on when that key was last saved true.
            toggle.bindSetting(AppState.activity.settings, "Repeat"
                    , false, Color.BLACK, Color.CYAN, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ExplorerActivity.this.sendOp("RepaetOn", null, null);
                            ExplorerActivity.this.settings.putBool("RepaetOn", true);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ExplorerActivity.this.sendOp("RepaetOff", null, null);
                            ExplorerActivity.this.settings.putBool("RepaetOn", false);
                        }
                    });
            toggle.setBorder(myCommon.ThemeColors.toggleBorder());
            rightPanel = toggle;
            if (settings.getBool("RepaetOn", false)) {
                rightPanel.switchOn();
            }
        }
        {
            myCommon.widget.ToggleTextView toggle = new myCommon.widget.ToggleTextView(AppState.activity, "PL", -1, null);
            toggle.setSizeDp(90, barButtonHeight);
            toggle.setFontSize(fontSize);
            toggle.bindSetting(AppState.activity.settings, "Playlist"
                    , false, Color.BLACK, Color.CYAN, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ExplorerActivity.this.sendOp("PlaylistOn", null, null);
                            ExplorerActivity.this.settings.putBool("PlaylistOn", true);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ExplorerActivity.this.sendOp("PlaylistOff", null, null);
                            ExplorerActivity.this.settings.putBool("PlaylistOn", false);
                        }
                    });
            toggle.setBorder(myCommon.ThemeColors.toggleBorder());
            leftPanel = toggle;
            if (settings.getBool("PlaylistOn", false)) {
                leftPanel.switchOn();
            }
        }

        {
            // CL sends "Stop Reset" to the player through ResetButton.
            myCommon.widget.PressButton reset = new ResetButton();
            reset.setCaption("CL");
            reset.setSizeDp(90, barButtonHeight);
            reset.setFontSize(fontSize);
            reset.setBackColor(ViewUtils.parseColorString(settings.getString("Bt_New_BackColor", defaultNewBackColor)));
            this.resetButton = reset;
        }

        musicButtonBar.add(leftPanel);
        musicButtonBar.add(repeatButton);
        musicButtonBar.add(slideshowButton);
        musicButtonBar.add(nextButton);

        musicButtonBar.add(rightPanel);
        musicButtonBar.add(this.resetButton);

        sidePane.add(musicButtonBar);

    }

    /**
     * Stacks the left and right web containers in portraitPane with a 3 px line between them. landscapePane
     * is left empty here.
     */
    void setupWebPanes() {

        // Both panes are filled to the parent's width; portraitPane is a column so the two web
        // containers stack vertically.
        myCommon.settings.MyLayout column = myCommon.settings.MyLayout.createColumn(-2, -2);
        column.setSizeParams(-1.0, 100.0);
        portraitPane = column;
        column.setOutlineColor(Color.YELLOW);

        myCommon.settings.MyLayout row = myCommon.settings.MyLayout.createRow(-2, -2);
        row.setSizeParams(-1.0, 100.0);
        landscapePane = row;
        row.setOutlineColor(Color.GREEN);

        // Container 1 wraps leftWebView and container 2 wraps rightWebView; isLeftWebShown and
        // isRightWebShown test these two containers.
        container1 = myCommon.settings.WebContainer.create(this, 1, leftWebView, 100, 100);
        container2 = myCommon.settings.WebContainer.create(this, 2, rightWebView, 100, 100);

        portraitPane.add(container1);
        portraitPane.add(myCommon.settings.MyLayout.colorLine(3, "000000"));

        portraitPane.add(container2);

        container1.setVisibility(View.VISIBLE);
        container2.setVisibility(View.VISIBLE);
    }

    /**
     * Empty hook, called in clearSelection just before setupTopBar.
     */
    void setupHook() { }

    /**
     * Hook run just before editorPane joins mainLayout. The pane builds itself in its constructor
     * (onPause2), so nothing is left to do here.
     */
    public void prepareEditor() { }

    /**
     * Puts the title label and the End and dummy buttons on supportBar, the bar for the manual
     * and similar modes. The bar is added with height 0, so they show only once it is sized.
     */
    void createToolButtons() {
        // titleLabel takes the free width, with the End and dummy buttons after it; clearSelection
        // creates all of these just before calling this.
        supportBar.addWeighted(titleLabel, -1, -1, 1.0);
        supportBar.add(endButton);
        supportBar.add(dummyButton);
        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // End leaves the manual, which also leaves full screen.
                setManualMode(false);
            }
        });
    }

    /**
     * true opens the manual (assets/Manual.html, copied into the temp folder so the web pane
     * loads it as a local page) in the left web pane in full screen, with titleLabel naming it;
     * false closes it and returns to the mode it was opened from.
     */
    public void setManualMode(boolean on) {
        // manualVisible is set first, so when setFullscreen(false) runs at the end it sees the
        // manual already closed and does not call back into this method.
        manualVisible = on;
        if (on) {
            // The mode to return to is saved only on opening, so closing always restores what was
            // active before the manual.
            manualReturnMode = historySource;
            titleLabel.setText(getString(R.string.Manual));
            setDisplayMode(HistorySource.Manual);
            String page = saveFolder + "/Manual.html";
            // Both streams are closed by try-with-resources even when copying fails; read returns
            // -1 at the end, which ends the loop, and data moves in 4096-byte chunks.
            try (java.io.InputStream in = getAssets().open("Manual.html");
                 java.io.OutputStream out = new java.io.FileOutputStream(page)) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } catch (Exception e) {
                Dialogs.showError(AppState.player.describe(e));
            }
            openUrl(page);
        } else {
            setDisplayMode(manualReturnMode);
        }
        setFullscreen(on);
    }

    /**
     * Full screen, the state the manual shows in: true hides the bars above and below the panes
     * and shows supportBar at its buttons' height; false brings the bars back as they were and
     * hides supportBar. Leaving full screen while the manual shows closes the manual.
     */
    @Override
    public void setFullscreen(boolean on) {
        // Leaving full screen while the manual shows goes through setManualMode(false), which
        // clears manualVisible and calls back here with false.
        if (!on && manualVisible) {
            setManualMode(false);
            return;
        }
        buttonBarMode = on;
        View[] bars = { upperBar, portraitPathBar, webSearchBar, bottomLayout };
        // hiddenBarStates is non-null exactly while in full screen, so a repeated request returns
        // early and never overwrites the saved states with GONE.
        if (on == (hiddenBarStates != null)) return;
        if (on) hiddenBarStates = new int[bars.length];
        for (int i = 0; i < bars.length; i++) {
            // Each bar's own visibility is saved before hiding, so leaving restores it exactly;
            // for example, a webSearchBar that was GONE stays GONE.
            if (on) hiddenBarStates[i] = bars[i].getVisibility();
            bars[i].setVisibility(on ? View.GONE : hiddenBarStates[i]);
        }
        if (!on) hiddenBarStates = null;
        // supportBar is sized to its buttons' height while in full screen and back to height 0
        // afterwards.
        supportBar.setLayoutSize(-1, on ? -2 : 0);
        supportBar.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    /**
     * Creates treeHolder, the vertical tree base (Lay_DirTree_Base_V) that closes explorerBase on
     * the right. The folder tree itself is shown in explorerPane, so the holder stays empty and
     * 0 wide.
     */
    void buildTreePane() {
        // Zero wide and filling the height, so it takes no space in the row.
        treeHolder = myCommon.settings.MyLayout.createColumn(0, -1);
        treeHolder.tag = "Lay_DirTree_Base_V";
    }

    /**
     * Whether the left (pane 1) or the right (pane 2) web container is on screen.
     */
    public boolean isLeftWebShown() {
        // isShown is true only when the container and all of its ancestors are visible and
        // attached to a window, so a container inside a hidden pane counts as not shown.
        return container1 != null && container1.isShown();
    }

    public boolean isRightWebShown() {
        return container2 != null && container2.isShown();
    }

    @Override
    public void onPause2() {
        try {
            setupWebPanes();

            editorPane = new myCommon.settings.TextEditorPanel(this);

            videoPlayer = new myCommon.settings.VideoPlayerView(this);


            // AppState.settings is given the video player just created.
            AppState.settings = AppState.activity.videoPlayer;

            colorSelectPane = new myCommon.settings.ColorPickerLayout(this);

            searchResultPane = new myCommon.settings.SearchResultView(this);

            commonSettingsPane = new myCommon.settings.SettingsScreen(this, false);

            extensionSettingsPane = new myCommon.settings.FileItemSettings(this);

            myCommon.widget.Button2 upButton = new myCommon.widget.Button2() {
                @Override
                public void onClicked(myCommon.widget.Button2 button) {
                    ExplorerActivity.this.goUp();
                }
            };
            upButton.setCaption("---");
            upButton.setBorderColor(ViewUtils.parseColorString(myCommon.ThemeColors.borderColor));
            upButton.setImage(settings.getString("Bt_Fol_Up_BackColor", "deb887")
                    , R.drawable.arrow20, ImageView.ScaleType.CENTER_CROP);
            folderUpButton = upButton;

            // Each action button is built here and given its caption; barButton, brightness,
            // debug, spare and reserve are also made compact.
            myCommon.widget.PressButton barButton = new NoOpAction();
            barButton.setCaption("Bar");
            barButton.makeCompact();

            new SwitchPanelAction().setCaption("CreFile");
            new BlankAction().setCaption("CreLink");
            new DefaultAction().setCaption("CreDir");
            new InactiveAction().setCaption("ROT");
            new ToggleLayoutAction().setCaption("Recent");

            myCommon.widget.PressButton brightness = new BrightnessAction();
            // The brightness caption carries the current buttonWidth after "Bright".
            brightness.setCaption("Bright" + buttonWidth);
            brightness.makeCompact();

            new BareAction().setCaption("Diary");
            new NetworkCheckAction().setCaption("MAP");

            myCommon.widget.PressButton debug = new IdleAction();
            debug.makeCompact();
            debug.setCaption("");

            myCommon.widget.PressButton spare = new SpareAction();
            spare.makeCompact();
            spare.setCaption("");

            myCommon.widget.PressButton reserve = new ReservedAction();
            reserve.makeCompact();
            reserve.setCaption("");

            brightnessSeekBar = new SeekBar(this);

            brightnessSeekBar.setMax(100);

            treeView = new myCommon.widget.FolderListView();
            treeView.setDividerHeight(1);
            treeView.setBackgroundColor(ViewUtils.parseColorString("#f5f5dc"));

            // The tree and the file list each start at half the screen width in pixels, at full
            // height.
            treeView.setLayoutParams(new WindowManager.LayoutParams(getScreenWidth() / 2, -1));

            treeView.setScrollingCacheEnabled(true);
            treeView.setVerticalFadingEdgeEnabled(false);

            fileList = new myCommon.widget.GridPanel(this);
            fileList.setDivider(getResources().getDrawable(R.drawable.filelist_divider_1));
            fileList.setBackgroundColor(ViewUtils.parseColorString("#dcdcdc"));
            fileList.setSizePx(getScreenWidth() / 2, -1);
            fileList.setScrollingCacheEnabled(true);
            fileList.setVerticalFadingEdgeEnabled(false);
            return;
        } catch (Exception e) {
            // On failure the error is reported, then throw null raises a NullPointerException so
            // the caller sees the failure too.
            AppState.player.report(e);
            throw null;
        }
    }

    /**
     * Needs treeView, portraitPane and landscapePane to exist. The column view is shown and the row view
     * starts hidden.
     */
    void layoutTreeAndWeb() {

        // The tree fills explorerPane first; the portrait and landscape web panes follow, and only
        // the portrait one starts visible.
        explorerPane.addWithParams(treeView, createLayoutParams(-1, -1));
        explorerPane.addSized(portraitPane, -1, -1);
        explorerPane.addSized(landscapePane, -1, -1);

        portraitPane.setVisibility(View.VISIBLE);
        landscapePane.setVisibility(View.GONE);
    }

    /**
     * Builds the folder tree adapter. Its rows call the adapter's own hooks, which
     * FileExplorer.ItemListener implements (FileBrowserFragment.ItemListener for the file list).
     */
    @Override
    public void onStop2() {
        // The tree adapter is attached to treeView at listItemWidth wide with DirTree_FontSize, so
        // treeView must exist (onPause2 creates it).
        myCommon.data.FileTreeAdapter adapter = new FileExplorer.ItemListener();
        adapter.setup(treeView, null, null, listItemWidth, -1, settings.getInt("DirTree_FontSize", 14));
        treeAdapter = adapter;
        adapter.setIcons(folderOpenIcon, folderCloseIcon);
        adapter.setRootIcon(homeIcon);
        adapter.setSelectedIcon(folderOpenIcon);
        // normalColor comes from the Tree_Folder_Selected_TextColor setting and selectedColor from
        // Tree_Folder_Selected_BackColor.
        adapter.normalColor = settings.getString("Tree_Folder_Selected_TextColor", "000000");
        treeAdapter.selectedColor = settings.getString("Tree_Folder_Selected_BackColor", "00ffff");
        // The selected background colour is copied to treeView as well, so the list and its
        // adapter use the same highlight.
        ((myCommon.widget.FolderListView) treeView).selectedBackColor = treeAdapter.selectedColor;
    }

    /**
     * Fills explorerBase from left to right: landscape border, explorerPane (tree and web panes),
     * a 1-wide white spacer, videoSpacer, then sidePane; clearSelection adds treeHolder after
     * these.
     */
    void setupVideoPane() {

        String borderColor = MediaUtils.getSetting("border_Video_Pane_LandScape_Color", myCommon.ThemeColors.landscapeBorder);


        // The landscape border is borderWidth (7) wide and coloured from
        // border_Video_Pane_LandScape_Color.
        landscapeVideoBorder = myCommon.settings.MyLayout.colorSpacer(borderWidth, borderColor);

        explorerBase.add(landscapeVideoBorder);
        {

            layoutTreeAndWeb();

            explorerBase.add(explorerPane);


            explorerBase.add(myCommon.settings.MyLayout.colorSpacer(1, "FFFFFF"));

            videoSpacer = myCommon.settings.MyLayout.spacer(borderWidth);
            explorerBase.add(videoSpacer);



            // sidePane is filled before it is added to the row on the next line.
            setupMusicBar();

            explorerBase.addWithParams(sidePane, createLayoutParams(-10, -1));
        }
    }

    @Override
    public void onDestroyScreen() {
        // The file adapter is attached to fileList at 380 wide. FileList_FontSize is stored as a
        // string and parsed, so a non-numeric value throws NumberFormatException.
        myCommon.data.FileListAdapter adapter = new FileBrowserFragment.ItemListener();
        adapter.setup(fileList, null, this.paddingSize, 380, Integer.parseInt(settings.getString("FileList_FontSize", "14")));
        fileAdapter = adapter;
        adapter.setIconRes(folderOpenIcon, folderCloseIcon);
        adapter.setFolderIcon(homeIcon);
        adapter.setMusicIcon(defaultIcon);
        fileAdapter.setThumbnailSize(getThumbnailShowSize());
        // Each call starts a new empty AppState.itemCache.
        AppState.itemCache = new HashMap<>();
        HashMap map = settings.getAll();
        // Cleared first so styles for keys removed from the settings do not remain in the adapter.
        fileAdapter.fileStyles.clear();
        // Copies the per-item settings into the adapter
        for (String key : (Set<String>) map.keySet()) {
            if (key.startsWith("File_Item_")) {
                ((HashMap) fileAdapter.fileStyles).put(key, map.get(key));
            }
        }
    }

    /**
     * Fills sidePane from top to bottom: folder history label, Explorer/Web, SxS, Menu +, filter
     * bar, multi-select bar, Music+, a divider, the seek bar block, a divider, the music button
     * row, a divider, and finally fileList, which fills the rest.
     */
    void setupMusicBar() {
        try {
            {
                class FolderHistoryLabel extends myCommon.widget.Label {
                    @Override
                    public void onLongTap() {
                        try {
                            ExplorerActivity.this.folderHistory.show(ExplorerActivity.this.getString(R.string.Folder_History));
                            return;
                        } catch (Exception e) {
                            Dialogs.showError(AppState.player.describe(e));
                            return;
                        }
                    }
                }
                // The history label starts hidden; a long tap on it opens the folder history list,
                // the same list the top-bar arrows open on a long press.
                historyBar = new FolderHistoryLabel();
                historyBar.init("", true);
                historyBar.enableClick();
                historyBar.setColorsHex("000000", "deb887");

                historyBar.setGravity(Gravity.CENTER);
                int padding = ViewUtils.scaleHeight(5);
                historyBar.setPadding(0, padding, 0, padding);
                sidePane.addWithParams(historyBar, createLayoutParams(-1, -2));
                historyBar.setVisibility(View.GONE);
            }

            {
                myCommon.widget.PressButton explorerWeb = new ExplorerWebToggleAction();
                explorerWeb.setCaption("Explorer / Web");
                explorerWeb.setForeColorHex("ffffff");
                explorerWeb.setBackColorHex("008b8b");
                explorerWebButton = explorerWeb;

                myCommon.widget.PressButton sideBySide = new SideBySideAction();
                sideBySide.setCaption("SxS");
                sideBySide.setSizeDp(-1, -2);
                sideBySide.setFontSize(AppState.activity.defaultMultiBarFontSize);
                sideBySideButton = sideBySide;
                // With Show_Bt_SideBySide off the SxS button is sized to height 0; it is also set
                // GONE below, so it starts hidden either way.
                if (MediaUtils.getSettingBool("Show_Bt_SideBySide", true)) {
                    AppState.activity.sideBySideButton.setSizeDp(-1, sideBySideButtonHeight);
                } else {
                    AppState.activity.sideBySideButton.setSizeDp(-1, 0);
                }

                myCommon.widget.PressButton sMenu = new ShowPopupAction();
                sMenu.setCaption("Menu +");
                sMenu.makeCompact();
                sMenu.setBold();
                sMenu.setBackColorHex("d2b48c");
                settingsButton = sMenu;

                myCommon.widget.PressButton sMusic = new MusicModeAction();
                sMusic.setCaption("Music+");
                sMusic.makeCompact();
                sMusic.setBold();
                sMusic.setBackColorHex("ff00ff");
                toolbar = (MusicModeAction) sMusic;

                sidePane.addSized(explorerWebButton.getContainer(), -1, -2);
                explorerWebButton.setSizeDp(-1, 36);

                sidePane.addSized(sideBySideButton.getContainer(), -1, -2);
                sideBySideButton.setVisibility(View.GONE);
                sideBySideButton.setBackColor(ViewUtils.parseColorString(settings.getString("Bt_SideBySide_BackColor", defaultSideBySideBackColor)));
                sideBySideButton.setForeColor(ViewUtils.parseColorString(settings.getString("Bt_SideBySide_ForeColor", "ffffff")));

                sidePane.addSized(settingsButton.getContainer(), -1, -2);

                settingsButton.setSizeDp(-1, 36);
                settingsButton.setBackColor(ViewUtils.parseColorString(settings.getString("Bt_Menu_RightSide_BackColor", defaultRightMenuBackColor)));
                settingsButton.setForeColor(ViewUtils.parseColorString(settings.getString("Bt_Menu_RightSide_ForeColor", "000000")));
                // Menu + in the side column stays hidden unless Bt_Menu_RightSide_Show_Always is
                // set.
                if (!MediaUtils.getSettingBool("Bt_Menu_RightSide_Show_Always", false)) {
                    settingsButton.setVisibility(View.GONE);
                }
            }

            sidePane.add(searchContainer);

            // Must run after searchContainer and multiSelectBar exist and before they are added below.
            // It fills both of them and also needs folderUpButton from onPause2.
            setupMultiSelectBar();
            sidePane.add(multiSelectBar);

            sidePane.addSized(toolbar.getContainer(), -1, -2);
            // Music+ height comes from Bt_Music_Height, with buttonHeightDp as fallback.
            int musicHeight = settings.getInt("Bt_Music_Height", buttonHeightDp);
            toolbar.setSizeDp(-1, musicHeight);
            toolbar.setBackColor(ViewUtils.parseColorString(settings.getString("Bt_Music_BackColor", backgroundColor)));
            toolbar.setForeColor(ViewUtils.parseColorString(settings.getString("Bt_Music_ForeColor", "000000")));

            // The seek bar, the title label and the arrow button come from the progress_layout
            // resource, not from code.
            controlsLayout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.progress_layout, null);

            progressBar = (SeekBar) controlsLayout.findViewById(R.id.seekbar_1);

            {
                String color = settings.getString("Music_SeekBar_Color", "40e0D0");
                progressBar.setBackgroundColor(ViewUtils.parseColorString(color));

                progressBar.getProgressDrawable().setColorFilter(ViewUtils.parseColorString(settings.getString("Music_SeekBar_Track_Color", "008B8B")), PorterDuff.Mode.SRC_ATOP);
                progressBar.getThumb().setColorFilter(ViewUtils.parseColorString(settings.getString("Music_SeekBar_Thumb_Color", "008B8B")), PorterDuff.Mode.SRC_ATOP);
                progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Only drags by the user are sent to the player as "Set Position", so
                        // progress set in code does not echo back to the service.
                        if (fromUser) {
                            ExplorerActivity.this.progressBar.setProgress(progress);
                            ExplorerActivity.this.sendOpWithInt("Set Position", "Position", progress);
                        }
                    }
                });
            }

            statusText = (TextView) controlsLayout.findViewById(R.id.lbl_trans);
            // An alpha of 0 makes the title label's background fully transparent over the seek
            // bar.
            statusText.setBackgroundColor(Color.argb(0, 255, 0, 0));
            statusText.setGravity(Gravity.CENTER);
            statusText.setText("");
            String titleColor = settings.getString("Music_Player_Title_Color", "000000");
            statusText.setTextColor(ViewUtils.parseColorString(titleColor));

            int titleFontSize = settings.getInt("Music_Player_Title_font", 14);
            statusText.setTextSize(titleFontSize);

            {
                ImageButton button = (ImageButton) controlsLayout.findViewById(R.id.button_1);
                button.setLayoutParams(ViewUtils.createLayoutParams(ViewUtils.scaleWidth(25), -1.0));
                button.setImageResource(R.drawable.ic_sharp_keyboard_arrow_up_24);
                button.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int buttonColor = myCommon.ThemeColors.arrowButtonColor();
                // The arrow button takes the theme colour's red, green and blue at alpha 200, so
                // it is slightly see-through.
                button.setBackgroundColor(Color.argb(200, Color.red(buttonColor), Color.green(buttonColor), Color.blue(buttonColor)));

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The arrow puts the layout back in state 0 and shows the Music+
                            // button again.
                            ExplorerActivity.this.setLayoutState(0);
                            ExplorerActivity.this.layoutState = 0;
                            ExplorerActivity.this.toolbar.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            Dialogs.showError(AppState.player.describe(e));
                        }
                    }
                });
            }


            sideLine1 = myCommon.settings.MyLayout.divider(1);
            sidePane.add(sideLine1);

            int seekBarHeight = AppState.activity.settings.getInt("Music_SeekBar_Height", 35);
            sidePane.addSized(controlsLayout, -1, ViewUtils.scaleHeight(seekBarHeight));

            sideLine2 = myCommon.settings.MyLayout.divider(1);
            sidePane.add(sideLine2);

            setupMusicButtons();
            sideLine3 = myCommon.settings.MyLayout.divider(1);
            sidePane.add(sideLine3);

            // Music_Mode saved as on starts the playback service and shows Music+; otherwise music
            // mode is off and Music+ is hidden.
            if (settings.getBool("Music_Mode", false)) {
                startPlaybackService(PlayerService_OnCompletion.class);
                setMusicMode(true);
                toolbar.setVisibility(View.VISIBLE);
            } else {
                setMusicMode(false);
                toolbar.setVisibility(View.GONE);
            }

            // fileList goes last so it fills the height left under the controls.
            sidePane.addWithParams(fileList, createLayoutParams(-1, -1));
            return;
        } catch (Exception e) {
            AppState.player.report(e);
            throw null;
        }

    }

    /**
     * Fills bottomLayout from left to right: blank area, Pre +, Next +, the status label, the 2web
     * and explorer buttons in a configurable order, then Menu +; the shared font and border are
     * applied last.
     */
    void setupLowerBar() {
        {
            bottomLayout.setPadding(0, 0, 0, 0);
            {
                myCommon.widget.PressButton sShowBarCell = new PreviousNavAction();
                sShowBarCell.setCaption("Pre +");
                sShowBarCell.makeCompact();
                sShowBarCell.setBold();
                sShowBarCell.setBackColorHex("ADD8E6");
                searchButton = sShowBarCell;
            }

            {
                myCommon.widget.PressButton sShowBarCell = new NextNavAction();
                sShowBarCell.setCaption("Next +");
                sShowBarCell.makeCompact();
                sShowBarCell.setBold();
                sShowBarCell.setBackColorHex("ADD8E6");
                sendButton = sShowBarCell;
            }
            {
                myCommon.widget.PressButton sShowBarCell = new WebToggleAction();

                sShowBarCell.setCaption("2web");
                sShowBarCell.makeCompact();
                sShowBarCell.setBold();
                int fColor = Color.parseColor("#ffffff");
                sShowBarCell.setColors(fColor, ViewUtils.parseColorString("6495ed"));
                toWebButton = sShowBarCell;
            }

            {
                myCommon.widget.PressButton sShowBarCell = new BackForwardAction();
                sShowBarCell.setCaption("dummy_txt");
                sShowBarCell.makeCompact();
                sShowBarCell.setBold();
                sShowBarCell.setBackColorHex(myCommon.ThemeColors.explorerButtonColor);
                toExplorerButton = sShowBarCell;
            }

            {
                myCommon.widget.PressButton sShowBarCell = new ShowPopupAction();
                sShowBarCell.setCaption("Menu +");
                sShowBarCell.makeCompact();
                sShowBarCell.setBold();
                sShowBarCell.setBackColorHex("d2b48c");
                menuButton = sShowBarCell;
            }

            {
                myCommon.widget.Label statusLabel = new myCommon.widget.Label(context, "");
                artistView = statusLabel;
                statusLabel.initStatus();
                statusLabel.setForeColor("F0E68C");
                artistView.setFontSize(12);
                artistView.setBackgroundColor(Color.GRAY);
                if (useCompactTitle) {
                    artistView.setPadding(0, 0, 0, 0);
                }


                artistView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The option menu opens only when there is a current pane and at least one
                        // of the two web containers is on screen.
                        if (currentPane == null) {
                            return;
                        }

                        if (!AppState.activity.isLeftWebShown() && !AppState.activity.isRightWebShown()) {
                            return;
                        }

                        try {
                            String text_without_Image;
                            boolean show_image;

                            // Only the left web view's image-loading state decides the label, and
                            // show_image is the state the item switches to.
                            if (leftWebView.getSettings().getLoadsImagesAutomatically()) {
                                text_without_Image = getString(R.string.No_Picture);
                                show_image = false;
                            } else {
                                text_without_Image = getString(R.string.Show_Picture);
                                show_image = true;
                            }

                            String caption;
                            String cap;
                            // The agent setting is read per pane mode; while it is Mobile (the
                            // default) the item offers Desktop, otherwise Mobile.
                            if (settings.getString("User_Agent_for_Web_" + String.valueOf(currentPane.mode), "Mobile").equals("Mobile")) {
                                caption = "Desktop";
                                cap = getString(R.string.Web_Agent_To_Desktop);
                            } else {
                                caption = "Mobile";
                                cap = getString(R.string.Web_Agent_To_Mobile);
                            }
                            CharSequence[] items_common = new CharSequence[]{getString(R.string.Search_in_Page)
                                    , "Stop Loading"
                                    , cap
                                    , text_without_Image
                                    , getString(R.string.Input_URL_Manually)
                                    , "Reload"
                                    , getString(R.string.Open_with_Chrome)
                                    , "Clear Cookies"
                                    , "Page Clear"
                            };

                            CharSequence[] items_DualView = new CharSequence[]{getString(R.string.Search_in_Page)
                                    , "Stop Loading"
                                    , cap
                                    , text_without_Image
                                    , getString(R.string.Input_URL_Manually)
                                    , "Reload"
                                    , "Swap Browser"
                                    , getString(R.string.Open_with_Chrome)

                                    , "Clear Cookies"
                                    , "Page Clear"
                            };

                            CharSequence[] items_Float_View = new CharSequence[]{
                                    getString(R.string.Input_URL_Manually)

                            };

                            final CharSequence[] show_Items;

                            // A mode-3 pane while webPanel is not in mode three gets only the URL
                            // entry; side-by-side mode adds "Swap Browser"; every other case gets
                            // the common list.
                            if (currentPane.mode == 3 && !webPanel.isModeThree()) {
                                show_Items = items_Float_View;
                            } else if (MediaUtils.getSettingBool("Web_Side_by_Side_Mode", false)) {
                                show_Items = items_DualView;
                            } else {
                                show_Items = items_common;
                            }

                            final String cap_to_exe = caption;
                            final boolean a_value = show_image;
                            final String cap_without_image = text_without_Image;
                            final String cap_agent = cap;
                            AlertDialog.Builder al;
                            al = new AlertDialog.Builder(ExplorerActivity.this.context);

                            al.setTitle("Option");

                            al.setItems(show_Items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog1, int which) {
                                    try {
                                        // The choice is matched by the item's text, so each
                                        // branch's string must equal the text in the arrays above.
                                        if (show_Items[which].equals(cap_without_image)) {
                                            AppState.activity.setImagesLoading(a_value);
                                        } else if (show_Items[which].equals(cap_agent)) {
                                            AppState.activity.currentPane.setUserAgentMode(cap_to_exe);
                                            AppState.activity.currentPane.reload();

                                        } else if (show_Items[which].equals(getString(R.string.Input_URL_Manually))) {
                                            class UrlInputDialog extends myCommon.ConfirmDialog {
                                                @Override
                                                public void onPositive() {
                                                    try {
                                                        String input_url = inputView.getText().toString().trim();
                                                        if (!input_url.equals("") && !input_url.toUpperCase().startsWith("HTTP")) {
                                                            input_url = "http://" + input_url;
                                                        }
                                                        ExplorerActivity.this.settings.putString("Input_URL_Manually", input_url);
                                                        AppState.activity.openUrl(input_url);

                                                    } catch (Exception e) {
                                                        Dialogs.showError(AppState.player.describe(e));
                                                    }
                                                }
                                            }
                                            myCommon.ConfirmDialog dh = new UrlInputDialog();
                                            dh.setup(myCommon.ConfirmDialog.TEXT_MODE
                                                    , ""
                                                    , getString(R.string.Input_URL_instruc)
                                                    , "OK"
                                                    , getString(R.string.Cancel_upper)
                                                    , "");
                                            dh.setText(settings.getString("Input_URL_Manually", ""));
                                            dh.show();

                                        } else if (show_Items[which].equals("Reload")) {
                                            if (currentPane == null) return;
                                            currentPane.reload();

                                        } else if (show_Items[which].equals("Swap Browser")) {
                                            AppState.activity.restoreBrowserPages();

                                        } else if (show_Items[which].equals("Lock_Screen")) {
                                            // no action for this entry

                                        } else if (show_Items[which].equals("Clear Cookies")) {
                                            Dialogs.confirm(
                                                    "Clear Cookies?", "", AppState.activity
                                                    , new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog
                                                                , int which) {

                                                            AppState.activity.clearCookies();

                                                        }
                                                    }
                                            );
                                        } else if (show_Items[which].equals(getString(R.string.Open_with_Chrome))) {
                                            String url = currentPane.getUrl();
                                            // Only addresses beginning with lowercase "http" are
                                            // passed on to Chrome; anything else returns without
                                            // saving settings.
                                            if (!url.startsWith("http")) {
                                                return;
                                            }
                                            openInChrome(AppState.activity, url);

                                        } else if (show_Items[which].equals("Stop Loading")) {
                                            try {
                                                // Both web views stop loading, and so does the
                                                // floating pane when it exists; the toast appears
                                                // only if either web view is handling a touch.
                                                leftWebView.stopLoading();
                                                rightWebView.stopLoading();
                                                if (webPane != null) {
                                                    webPane.stopLoading();
                                                }

                                                if (leftWebView.handlingTouch || rightWebView.handlingTouch) {
                                                    Dialogs.toast(getString(R.string.Stop_Loading), true);
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else if (show_Items[which].equals(getString(R.string.Search_in_Page))) {
                                            // Search is refused for the floating pane; for other
                                            // panes the bar is shown and the search reset only
                                            // when the bar is currently hidden.
                                            if (currentPane == webPane) {
                                                Dialogs.alert("", "Cannot Search in Float Window");
                                                return;
                                            }

                                            if (webSearchBar.getVisibility() == View.GONE) {
                                                webSearchBar.setVisibility(View.VISIBLE);
                                                AppState.mediaList.invalidate();
                                                resetSearch();
                                            }
                                        } else if (show_Items[which].equals("Page Clear")) {
                                            if (currentPane == null) return;
                                            ((myCommon.settings.WebContainer) (currentPane.getParent())).showNoContent();
                                        }

                                        // Reached after every branch that does not return early,
                                        // so the settings are saved after most choices.
                                        settings.save();
                                    } catch (Exception e) {
                                        Dialogs.showMessage("", AppState.player.describe(e));
                                    }

                                }
                            });

                            final AlertDialog dialog = al.create();
                            dialog.show();


                        } catch (Exception e) {
                            Dialogs.showError(AppState.player.describe(e));
                        }
                    }
                });
            }
            {
                // A 70-wide row at the left of the lower bar; it is made visible when
                // Add_Blank_Area_Both_Side_of_Lower_Bar is "1".
                blankArea = myCommon.settings.MyLayout.createRow(70, -1);
                bottomLayout.add(blankArea);

                boolean addBlank = (settings.getValue("Add_Blank_Area_Both_Side_of_Lower_Bar", "0").equals("1"));
                if (addBlank) {
                    blankArea.setVisibility(View.VISIBLE);
                }
            }

            bottomLayout.add(searchButton);
            bottomLayout.add(sendButton);

            // The status label gets width 350 and height statusLabelHeight (-1).
            bottomLayout.addWithParams(artistView, ViewUtils.createLayoutParams(350.0, statusLabelHeight));

            // With the default true, the explorer button comes before 2web; false swaps them.
            if (settings.getBool("2Web_Exp_Buttons_Reverse_Order", true)) {
                bottomLayout.add(toExplorerButton);
                bottomLayout.add(toWebButton);
            } else {
                bottomLayout.add(toWebButton);
                bottomLayout.add(toExplorerButton);
            }

            bottomLayout.add(menuButton);
            setMenuFontSize(settings.getInt("Font_Menu_Button", 16));
            setMenuBorderColor(settings.getString("Color_Menu_Button_Border", "000000"));

        }
    }

    class ResetButton extends myCommon.widget.PressButton {
        @Override
        public void onPress() {
            // Sends "Stop Reset" to the player with no further data.
            ExplorerActivity.this.sendOp("Stop Reset", null, null);
        }
    }

    /**
     * A short press calls sendNext(false), a long press sendNext(true); PrevButton follows the
     * same pattern.
     */
    class NextButton extends myCommon.widget.PressButton {
        @Override
        public void onPress() {
            ExplorerActivity.this.sendNext(false);
        }

        @Override
        public void onLongPress() {
            ExplorerActivity.this.sendNext(true);
        }
    }

    class PrevButton extends myCommon.widget.PressButton {
        @Override
        public void onPress() {
            // A short press calls sendPrevious(false) and a long press sendPrevious(true).
            ExplorerActivity.this.sendPrevious(false);
        }

        @Override
        public void onLongPress() {
            ExplorerActivity.this.sendPrevious(true);
        }
    }

    // Pauses video playback when audio output is about to become noisy (e.g. headphones unplugged)
    private class NoisyAudioReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only while the video player's state is 1; after pausing the media player it
            // sets state 0 so the player's own state matches.
            if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction()) && ExplorerActivity.this.videoPlayer.playState == 1) {
                ExplorerActivity.this.videoPlayer.mediaPlayer.pause();
                ExplorerActivity.this.videoPlayer.setPlayState(0);
            }
        }
    }
}
