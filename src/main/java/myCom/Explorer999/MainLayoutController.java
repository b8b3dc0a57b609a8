/*
 * Arranges the main screen for the current orientation and display source. applyOrientation drives
 * a full pass: it sizes the bar buttons from the screen width, moves the path view between the
 * upper bar and the portrait path bar, and puts the two web containers into the portrait or
 * landscape pane. It then re-applies the display mode and the border, restores the media controls,
 * and reloads the folder when layoutMode() has changed. The border between the explorer pane and
 * the side pane goes through updateStatus, which sizes explorerPane and can save the pixel
 * position to prefs. State is shared through AppState (activity, mediaList, retryCount) and
 * through inherited fields such as historySource, currentPane and prefs.
 */
package myCom.Explorer999;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import myCommon.AppState;
import myCommon.MediaUtils;
import myCommon.SharedValues;
import myCommon.StringUtil;
import myCommon.ThemeColors;
import myCommon.ViewUtils;
import myCommon.settings.MyLayout;

public class MainLayoutController extends BrowserActivity
{
    /** Built by ExplorerActivity; the layout passes below move and size them. */
    public MyLayout upperBar, portraitPathBar, portraitPane, landscapePane, explorerPane, blankArea;
    public myCommon.widget.PressButton multiButton, newButton, toExplorerButton, menuButton;
    public myCommon.widget.Label thumbnailLabel;
    public myCommon.widget.Button2 folderUpButton;
    /** Height in dp of the multi-select bar's buttons and combos. */
    public int barButtonHeight = 40;

    /**
     * moveOverlayView and updateBrowserArrangement treat new_layout 1 as portrait and any other
     * value as landscape.
     */
    @Override
    public void applyOrientation(int new_layout)
    {
        try
        {
            int ppp = layoutMode();

            // AppState.retryCount keeps the layoutMode() of the previous call. The old value is
            // held here and compared at the end, so the folder is reloaded only when layoutMode()
            // has changed since then.
            int m_Pre_arrayDir = AppState.retryCount;

            AppState.retryCount = ppp;

            int current_w = screenWidth();

            SharedValues.currentValue = current_w;

            // This is one seventh of the screen width, divided by AppState.scaleX: a 1080 px
            // screen with scaleX 3 gives 1080/7 = 154, then 154/3 = 51. favoriteHandler is only
            // sized when it exists.
            int menu_button_width = (int) (current_w / 7 / AppState.scaleX);

            if (this.favoriteHandler != null) this.favoriteHandler.setSize(menu_button_width, ViewGroup.LayoutParams.WRAP_CONTENT);

            updateButtonWidths(SharedValues.currentValue);

            updateBottomBarWidth(SharedValues.currentValue);

            moveOverlayView(new_layout);

            updateBrowserArrangement(new_layout);

            boolean side_by_side_menu_enable_flg = MediaUtils.getBooleanPrefValue("Web_Side_by_Side_Mode", false);

            setSideBySide(side_by_side_menu_enable_flg, true);

            AppState.mediaList.invalidate();

            try
            {
                // Mode 2 follows the Show_Status_Bar setting; a failure here is ignored so the
                // remaining layout steps still run.
                setFullScreenMode(2);
            }
            catch (Exception ignored)
            {

            }

            // This is read before setDisplayMode, which sets currentPane to null for non-web
            // sources; only a web pane that was current before the switch leads to a web view
            // reset.
            boolean need_reset_webview = false;

            if (hasWebView() && currentPane == webPane)
            {
                need_reset_webview = true;
            }

            // Re-applies the current source so the panes and the border fit the new orientation.
            setDisplayMode(historySource);

            if (need_reset_webview)
            {
                resetWebView();
            }

            if (AppState.activity.hasWebView())
            {
                refreshMediaControls();
            }

            updateBorderSize();

            if (m_Pre_arrayDir != ppp)
            {
                AppState.activity.reloadFolder(getCurrentPath(), sortKey, showHidden, true, true, true);
            }

            AppState.activity.videoPlayer.applyDefaultLayout();

            if (!isVideoMode())
            {
                AppState.activity.videoPlayer.statusBar.setVisibility(View.GONE);
            }

            if (getCurrentPath() != null)
            {
                setSubtitle(getCurrentPath());
            }

            // In float mode the border goes to 90% of the width and is saved; otherwise supportBar
            // is hidden.
            if (floatMode)
            {
                setBorderByRatio(0.9);
            }
            else
            {
                AppState.activity.supportBar.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            AppState.player.handleException(e);
        }
    }



    /**
     * The border ratio is 0.5 for EXPLORER and 0.8 for any other source. When layoutMode() is 1
     * the border is set alone. Otherwise, in video mode, the middle video pane takes
     * Video_Last_Middle_Size_Percent_W percent (default 40) of the width. For example, a 1000 px
     * screen, a web source and 40% give px 800, middle 400 and an explorerPane 400 px wide.
     */
    public void updateBorderSize()
    {



        double current_rate_double;


        if (historySource == HistorySource.EXPLORER)
        {
            current_rate_double = 0.5;
        }
        else
        {
            current_rate_double = 0.8;
        }


        if (layoutMode() == 1)
        {
            setBorder((int)(screenWidth() * current_rate_double), true);
        }
        else
        {
            int middle_size;
            if (isVideoMode())
            {
                int current_rate = MediaUtils.getIntPrefValue("Video_Last_Middle_Size_Percent_W", 40);
                middle_size = (int)(screenWidth() * current_rate / 100.0);
            }
            else
            {
                middle_size = 0;
            }

            updateStatus(
                    (int)(screenWidth() * current_rate_double),
                    true,
                    middle_size
            );
        }

        // A media list offset past the screen height is pulled back to half the height.
        if (AppState.mediaList.offset > screenHeight())
        {
            AppState.mediaList.setOffsetD(screenHeight() * 0.5);
        }

        // The visible flag set by updateBrowserArrangement decides which axis is reset.
        // setPosition then places the list at half the border position across and half the screen
        // height down, for example 250 px across on a 1000 px screen at ratio 0.5.
        if (AppState.activity.portraitPane.visible)
        {
            AppState.mediaList.posX = (float)(screenWidth() * current_rate_double / 2);
        }
        else
        {
            AppState.mediaList.posY = (float)(screenHeight() * 0.5);
        }

        AppState.mediaList.setPosition((screenWidth() * current_rate_double / 2), (screenHeight() * 0.5));
    }



    /**
     * Layout 1 moves nameView into portraitPathBar if it is not there already; any other layout
     * moves it to the front of upperBar.
     */
    public void moveOverlayView(int current_layout)
    {
        try
        {
            if (current_layout == 1)
            {
                if (nameView.getParent() != portraitPathBar)
                {
                    upperBar.removeView(nameView);
                    portraitPathBar.addViewSafe(nameView);
                }

            }
            else
            {
                // If nameView is already in upperBar, removing it from portraitPathBar changes
                // nothing and addView throws because the view has a parent; the empty catch leaves
                // it where it is.
                portraitPathBar.removeView(nameView);
                upperBar.addView(nameView, 0);
            }
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * With Add_Blank_Area_Both_Side_of_Lower_Bar set to "1", each of the six bar views gets a
     * seventh of the width and blankArea half of that. Otherwise each gets a sixth and blankArea
     * is hidden. A 1080 px screen with scaleX 3 gives 51 or 60.
     */
    public void updateBottomBarWidth(int current_w)
    {
        int top_button_width;

        if (prefs.getString("Add_Blank_Area_Both_Side_of_Lower_Bar", "0").equals("1"))
        {
            top_button_width = (int)(current_w / 7 / AppState.scaleX);
            this.blankArea.setLayoutSize(ViewUtils.scaleWidth(top_button_width / 2), -1.0);
            this.blankArea.setVisibility(View.VISIBLE);
        }
        else
        {
            top_button_width = (int)(current_w / 6 / AppState.scaleX);
            this.blankArea.setVisibility(View.GONE);
        }

        searchButton.setSizeDp(top_button_width, ViewGroup.LayoutParams.MATCH_PARENT);
        sendButton.setSizeDp(top_button_width, ViewGroup.LayoutParams.MATCH_PARENT);

        // artistView is sized in pixels, so its width goes through ViewUtils.scaleWidth first,
        // unlike the dp sizes around it.
        artistView.setSizePx(ViewUtils.scaleWidth(top_button_width), ViewGroup.LayoutParams.MATCH_PARENT);

        toExplorerButton.setSizeDp(top_button_width, ViewGroup.LayoutParams.MATCH_PARENT);
        toWebButton.setSizeDp(top_button_width, ViewGroup.LayoutParams.MATCH_PARENT);

        menuButton.setSizeDp(top_button_width, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Each control gets a tenth of the screen width divided by scaleX: 1080/2/5 = 108, then 108/3
     * = 36 with scaleX 3. The height is barButtonHeight.
     */
    public void updateButtonWidths(int screenWidth)
    {
        int w = (int)(screenWidth / 2 / 5 / AppState.scaleX);
        ((MyLayout) multiButton.getCell()).setLayoutSizeDp(w, barButtonHeight);
        sortHandler.setSize(w, barButtonHeight);
        ((MyLayout) newButton.getCell()).setLayoutSizeDp(w, barButtonHeight);
        thumbnailLabel.setSizeDp(w, ViewGroup.LayoutParams.WRAP_CONTENT);

        folderUpButton.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.scaleWidth(w), ViewUtils.scaleHeight(barButtonHeight)));
        // setOnClickListener replaces the previous listener, so calling this on each orientation
        // change leaves one handler on the button.
        folderUpButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                goUp();
            }
        });
    }

    /**
     * Browser_Array_dire_Portrait (default 1) is read when new_layout is 1, and
     * Browser_Array_dire_Landscape (default 0) otherwise. Value 1 shows portraitPane and any other
     * value shows landscapePane; the visible flags mirror this for updateBorderSize.
     */
    public void updateBrowserArrangement(int new_layout)
    {
        int Cur_Browser_Array_dire;
        if (new_layout == 1)
        {
            Cur_Browser_Array_dire = prefs.getInt("Browser_Array_dire_Portrait", 1);
        }
        else
        {
            Cur_Browser_Array_dire = prefs.getInt("Browser_Array_dire_Landscape", 0);
        }

        // Portrait
        if (Cur_Browser_Array_dire == 1)
        {
            this.portraitPane.setVisibility(View.VISIBLE);
            this.portraitPane.visible = true;
            landscapePane.setVisibility(View.GONE);
            landscapePane.visible = false;


            // The pane is rebuilt only when container1 is not yet in it, so repeated calls add no
            // second separator. The other pane is emptied first, because a view that still has a
            // parent cannot be added to another one.
            if (container1.getParent() != this.portraitPane)
            {
                landscapePane.removeAllViews();
                this.portraitPane.addViewSafe(container1);
                MyLayout separator = MyLayout.newRowWithText(
                        3,
                        StringUtil.parseColor(ThemeColors.separatorColor)
                );
                this.portraitPane.addViewSafe(separator);
                this.portraitPane.addViewSafe(container2);
            }
        }
        else
        {
            // Landscape
            this.portraitPane.setVisibility(View.GONE);
            this.portraitPane.visible = false;
            landscapePane.setVisibility(View.VISIBLE);
            landscapePane.visible = true;

            // Same move in the other direction; the separator here comes from newColumnWithText
            // instead of newRowWithText.
            if (container1.getParent() != landscapePane)
            {

                this.portraitPane.removeAllViews();
                landscapePane.addViewSafe(container1);
                MyLayout separator = MyLayout.newColumnWithText(
                        3,
                        StringUtil.parseColor(ThemeColors.separatorColor)
                );

                landscapePane.addViewSafe(separator);
                landscapePane.addViewSafe(container2);
            }
        }
    }

    /**
     * Acts on the web panel's display mode. Mode zero resets the activity's panel, and mode one
     * resets it and minimizes the float 500 ms later. Mode "2" restores the panel bounds and "3"
     * maximizes the float after 500 ms; any other mode changes nothing.
     */
    public void refreshMediaControls()
    {
        if (AppState.activity.webPanel.isModeZero())
        {
            AppState.activity.resetPanel();
        }
        else if (AppState.activity.webPanel.isModeOne())
        {
            resetPanel();

            mainHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {

                    AppState.activity.minimizeFloat();
                    AppState.mediaList.invalidate();

                }
            }, 500);

        }
        else if (AppState.activity.webPanel.displayMode.equals("2"))
        {
            restorePanelBounds(AppState.activity.webPanel.isWebLoaded());
        }
        else if (AppState.activity.webPanel.displayMode.equals("3"))
        {
            AppState.activity.maximizeFloatDelayed(500);
        }
    }


    /**
     * Shows the folder tree for EXPLORER (and the other non-web sources), or the web panes with
     * WEB_1 or WEB_2 as the current pane (Manual, the manual's page, shows in WEB_1's pane). The
     * source is kept as m_Cur_Display_Mode, which setupExplorer reads back, and the border moves
     * to suit it.
     */
    @Override
    public void setDisplayMode(HistorySource src)
    {
        historySource = src;
        // Stored as the constant's name, for example "WEB_2".
        prefs.putString("m_Cur_Display_Mode", src.name());
        if (src == HistorySource.WEB_1 || src == HistorySource.WEB_2 || src == HistorySource.Manual)
        {
            treeView.setVisibility(View.GONE);
            updateBrowserArrangement(getOrientation());
            // WEB_2 selects web view 2; WEB_1 and Manual select web view 1.
            switchWebView(src == HistorySource.WEB_2 ? 2 : 1);
        }
        else
        {
            currentPane = null; // the explorer has no current web pane
            treeView.setVisibility(View.VISIBLE);
            portraitPane.setVisibility(View.GONE);
            landscapePane.setVisibility(View.GONE);
        }
        updateBorderSize();
        AppState.mediaList.invalidate();
    }

    /**
     * Shows the pane of src, as setDisplayMode (the link menus open a page in the other pane so).
     */
    @Override
    public void switchView(HistorySource src, boolean startPlayback)
    {
        setDisplayMode(src);
    }

    /**
     * Moves the border between the explorer pane and the side pane to px from the left edge
     * (getBorderPosition reads it back). middle is the width of the video pane left of the
     * explorer pane, 0 outside video mode. With save the position is kept as Border_Posi_px.
     */
    @Override
    public void updateStatus(int px, boolean save, int middle)
    {
        // Math.max keeps the width at 0 or more: px 300 with middle 400 gives 0, not -100. A
        // negative width would otherwise collide with the MATCH_PARENT (-1) and WRAP_CONTENT (-2)
        // codes.
        explorerPane.setLayoutParams(new LinearLayout.LayoutParams(Math.max(px - middle, 0), LinearLayout.LayoutParams.MATCH_PARENT));
        if (save)
        {
            prefs.putInt("Border_Posi_px", px);
        }
        AppState.mediaList.invalidate();
    }

    /**
     * Sets a border with no middle video pane.
     */
    public void setBorder(int px, boolean save)
    {
        updateStatus(px, save, 0);
    }

    public void setBorderByRatio(double ratio)
    {
        // For example, ratio 0.9 on a 1000 px wide screen puts the border at 900 px and saves it.
        setBorder((int) (getScreenWidth() * ratio), true);
    }

    /**
     * 0 shows the status bar, 1 hides it (full screen) and 2 follows the Show_Status_Bar setting,
     * as initApp does.
     */
    public void setFullScreenMode(int mode)
    {
        // showIcons is the fallback when Show_Status_Bar has never been saved.
        boolean showStatusBar = (mode == 2) ? prefs.getBoolean("Show_Status_Bar", showIcons) : (mode == 0);
        ViewUtils.setStatusBarVisible(showStatusBar);
    }

    /**
     * Opens the parent of the folder the file list shows (the folder-up button).
     */
    public void goUp()
    {
        navigateTo(myCommon.FileUtil.getParentDir(getCurrentPath()));
    }

}
