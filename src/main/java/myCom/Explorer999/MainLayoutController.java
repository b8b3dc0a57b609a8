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
    /**
     * Re-applies the whole screen layout. A new_layout of 1 selects the portrait preferences and
     * overlay host below.
     */
    @Override
    public void applyOrientation(int new_layout)
    {
        try
        {
            int ppp = layoutMode();

            int m_Pre_arrayDir = AppState.retryCount;

            AppState.retryCount = ppp;

            int current_w = screenWidth();

            SharedValues.currentValue = current_w;

            // current_w / 7 is integer division before the scale: 1080 / 7 = 154, which gives 77
            // with scaleX 2.0.
            int menu_button_width = (int) (current_w / 7 / AppState.scaleX);

            this.topBar.setSize(menu_button_width, ViewGroup.LayoutParams.WRAP_CONTENT);

            updateButtonWidths(SharedValues.currentValue);

            updateBottomBarWidth(SharedValues.currentValue);

            moveOverlayView(new_layout);

            updateBrowserArrangement(new_layout);

            boolean side_by_side_menu_enable_flg = MediaUtils.getBooleanPrefValue("Web_Side_by_Side_Mode", false);

            setSideBySide(side_by_side_menu_enable_flg, true);

            AppState.mediaList.invalidate();

            // A failure entering full-screen mode is ignored so the rest of the layout still
            // applies.
            try
            {
                setFullScreenMode(2);
            }
            catch (Exception ignored)
            {

            }

            // Checked before applySource, so the test sees the state as it was on entry.
            boolean need_reset_webview = false;

            if (hasWebView() && currentState == savedState)
            {
                need_reset_webview = true;
            }

            applySource(historySource);

            if (need_reset_webview)
            {
                resetWebView();
            }

            if (AppState.activity.hasWebView())
            {
                refreshMediaControls();
            }

            updateBorderSize();

            if (needsRefresh)
            {
                AppState.activity.fileBrowser.reload();
            }

            AppState.activity.browserPanel.refresh();

            if (!isVideoMode())
            {
                AppState.activity.browserPanel.statusBar.setVisibility(View.GONE);
            }

            if (getCurrentPath() != null)
            {
                setSubtitle(getCurrentPath());
            }

            // Floating mode puts the border at 90% of the width.
            if (floatMode)
            {
                setBorderByRatio(0.9);
            }
            else
            {
                hintView.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            AppState.player.handleException(e);
        }
    }



    /**
     * The explorer source gets 50% of the width, anything else 80%. At 1080 px that is 540 or 864.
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
            // Video mode reserves a middle strip, 40% by default, which is 432 px at a width of
            // 1080.
            if (isVideoMode())
            {
                int current_rate = MediaUtils.getIntPrefValue("Video_Last_Middle_Size_Percent_W", 40);
                middle_size = (int)(screenWidth() * current_rate / 100.0);
            }
            else
            {
                middle_size = 0;
            }

            setBorderWithMiddle(
                    (int)(screenWidth() * current_rate_double),
                    true,
                    middle_size
            );
        }

        // An offset range taller than the screen restarts at half the screen height.
        if (AppState.mediaList.offset > screenHeight())
        {
            AppState.mediaList.setOffsetD(screenHeight() * 0.5);
        }

        // Centres the list in its pane: half the border width horizontally (432 for 864) or half
        // the screen height vertically.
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



    public void moveOverlayView(int current_layout)
    {
        try
        {
            if (current_layout == 1)
            {
                // The parent check stops an already moved view from being removed and added again;
                // an Android view can have only one parent.
                if (overlayView.getParent() != overlayHost)
                {
                    mainHost.removeView(overlayView);
                    overlayHost.addViewSafe(overlayView);
                }

            }
            else
            {
                overlayHost.removeView(overlayView);
                // Index 0 places the overlay before the other children of mainHost.
                mainHost.addView(overlayView, 0);
            }
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Six top controls share the width. With blank side areas each gets a seventh and the bottom
     * bar half of one; without them each gets a sixth. At 1080 px and scaleX 2.0 that is 77 and
     * 38, or 90.
     */
    public void updateBottomBarWidth(int current_w)
    {
        int top_button_width;

        if (prefs.getString("Add_Blank_Area_Both_Side_of_Lower_Bar", "0").equals("1"))
        {
            top_button_width = (int)(current_w / 7 / AppState.scaleX);
            this.bottomBar.setLayoutSize(ViewUtils.scaleWidth(top_button_width / 2), -1.0);
            this.bottomBar.setVisibility(View.VISIBLE);
        }
        else
        {
            top_button_width = (int)(current_w / 6 / AppState.scaleX);
            this.bottomBar.setVisibility(View.GONE);
        }

        homeButton.setButtonSize(top_button_width, ViewGroup.LayoutParams.MATCH_PARENT);
        forwardButton.setButtonSize(top_button_width, ViewGroup.LayoutParams.MATCH_PARENT);

        // The centre slot is given pixels via scaleWidth, while the buttons get the unscaled
        // width.
        centerSlot.setPixelSize(ViewUtils.scaleWidth(top_button_width), ViewGroup.LayoutParams.MATCH_PARENT);

        reloadButton.setButtonSize(top_button_width, ViewGroup.LayoutParams.MATCH_PARENT);
        backButton.setButtonSize(top_button_width, ViewGroup.LayoutParams.MATCH_PARENT);

        tabButton.setButtonSize(top_button_width, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Each control gets a tenth of the width: 1080 / 2 / 5 = 108, which is 54 at scaleX 2.0.
     */
    public void updateButtonWidths(int screenWidth)
    {
        int w = (int)(screenWidth / 2 / 5 / AppState.scaleX);
        ((MyLayout) prevHolder.getInnerLayout()).setLayoutSizeDp(w, buttonHeight);
        volumeBar.setBarSize(w, buttonHeight);
        ((MyLayout) nextHolder.getInnerLayout()).setLayoutSizeDp(w, buttonHeight);
        trailBar.setSize(w, ViewGroup.LayoutParams.WRAP_CONTENT);

        upButton.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.scaleWidth(w), ViewUtils.scaleHeight(buttonHeight)));
        // setOnClickListener replaces the earlier listener, so repeated layout passes leave a
        // single handler.
        upButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                navigateUp();
            }
        });
    }

    /**
     * Direction 1 stacks the panels in portraitPane with a horizontal rule; any other value puts
     * them side by side in landscapePane. The default is 1 for layout 1 and 0 otherwise.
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


            // Rebuilt only when the panels sit elsewhere. Emptying the other pane first detaches
            // both panels and the old separator, because a view that still has a parent cannot be
            // added again.
            if (firstPanel.getParent() != this.portraitPane)
            {
                landscapePane.removeAllViews();
                this.portraitPane.addViewSafe(firstPanel);
                MyLayout separator = MyLayout.newRowWithText(
                        3,
                        StringUtil.parseColor(ThemeColors.separatorColor)
                );
                this.portraitPane.addViewSafe(separator);
                this.portraitPane.addViewSafe(secondPanel);
            }
        }
        else
        {
            // Landscape
            this.portraitPane.setVisibility(View.GONE);
            this.portraitPane.visible = false;
            landscapePane.setVisibility(View.VISIBLE);
            landscapePane.visible = true;

            // Same as the portrait branch: the other pane is emptied before the panels are
            // re-added here with a new separator.
            if (firstPanel.getParent() != landscapePane)
            {

                this.portraitPane.removeAllViews();
                landscapePane.addViewSafe(firstPanel);
                MyLayout separator = MyLayout.newColumnWithText(
                        3,
                        StringUtil.parseColor(ThemeColors.separatorColor)
                );

                landscapePane.addViewSafe(separator);
                landscapePane.addViewSafe(secondPanel);
            }
        }
    }

    /**
     * Playback state is checked before mode. Playing stops. Paused resets the panel, then after
     * 500 ms minimizes the float window and redraws the list. Mode "2" restores the saved bounds,
     * and mode "3" maximizes after 500 ms.
     */
    public void refreshMediaControls()
    {
        if (AppState.activity.mediaPanel.isPlaying())
        {
            AppState.activity.stopPlayback();
        }
        else if (AppState.activity.mediaPanel.isPaused())
        {
            mediaPanel.reset();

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
        else if (AppState.activity.mediaPanel.mode.equals("2"))
        {
            restorePanelBounds(AppState.activity.mediaPanel.getSavedBounds());
        }
        else if (AppState.activity.mediaPanel.mode.equals("3"))
        {
            AppState.activity.maximizeFloatDelayed(500);
        }
    }


}
