/*
 * Sets up startup state: working folders and page paths under AppState.lastError, a default
 * Shortcut.txt, and the log channels. It also reads the thumbnail, border and brightness values
 * from prefs, and restores the last two web pages into container1 and container2 when they are
 * recent enough. initPaths has to run before the page writers of HtmlMediaPageWriter, whose output
 * paths it assigns. Most steps catch their own exceptions and show them through Dialogs.showError.
 */
package myCom.Explorer999;

import android.provider.Settings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import myCommon.AppLog;
import myCommon.AppState;
import myCommon.Dialogs;
import myCommon.FileUtil;

public class StartupSettings extends HtmlMediaPageWriter
{
    /**
     * Filled by loadThumbnailSettings and loadBrightnessSettings from prefs and the system
     * brightness setting.
     */
    int thumbnailSizeMultiple, borderPosition, m_Screen_backup_brightness_mode, m_screen_brightness_level;
    boolean m_screen_brightness_changed;
    /**
     * Derives all working paths from AppState.lastError. The three page paths lie in temp, so the
     * temp folder has to exist before any page is written, or FileWriter fails.
     */
    public void initPaths()
    {
        try
        {
            // 一時フォルダ
            saveFolder = AppState.lastError + "/temp";
            createFolder(saveFolder, false);

            // ディレクトリ保存用ファイル
            historyFolder = AppState.lastError + "/history";
            createFolder(historyFolder, false);

            // 設定ファイル
            shortcutFile = AppState.lastError + "/Shortcut.txt";
            // Shortcut.txt is written only when missing, so a file edited later is not replaced on
            // the next start.
            if (!FileUtil.pathExists(shortcutFile))
            {
                writeShortcutFile(shortcutFile);
            }

            // プレイリストファイル
            playlistPath = AppState.lastError + "/temp/Playlist.html";
            // 音楽・動画ファイル 繰り返し再生(ループ)用ファイル
            loopPagePath = AppState.lastError + "/temp/Play_Loop.html";
            // 静止画を再生用ファイル
            tempHtmlPath = AppState.lastError + "/temp/Image.html";

        }
        catch (Exception e)
        {
            Dialogs.showError(AppState.player.formatException(e));
        }
    }

    public void releaseResources()
    {


    }

    /**
     * Opens the named log channels; all but getview are switched inactive right after opening. The
     * search log is fetched again by name to get its logger.
     */
    public void initSessionObjects()
    {

        try
        {
            AppLog.openLog("search");
            AppLog log = AppLog.getLogger("search");
            log.setActive(false);
            log.write("aaaaaa");

            AppLog.openLog("Setting_map").setActive(false);
            AppLog.openLog("getview");

            AppLog.openLog("Subdir_flg_List").setActive(false);
            AppLog.openLog("Thread2").setActive(false);

        }
        catch (Exception e)
        {
            Dialogs.showError(AppState.player.formatException(e));
        }

    }



    public void writeShortcutFile(String path)
    {
        try
        {
            File file = new File(path);

            // finally closes the writer even when a write fails; the exception then goes to the
            // catch below.
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));

            try
            {
                // Each line is a label and a value split by a comma. The second line uses the
                // shortcutFile field, so that field must be set before the call, as initPaths
                // does.
                writer.write("Search Site,http://www.google.com");
                writer.newLine(); writer.write("Shortcut Setting File," + shortcutFile);
                writer.newLine(); writer.write("Setting Folder," + AppState.lastError);
            }
            finally
            {
                writer.close();
            }
        }
        catch (Exception e)
        {
            Dialogs.showError(AppState.player.formatException(e));
        }
    }
    public void loadThumbnailSettings()
    {

        try
        {
            // Defaults apply when the keys were never saved: 4 for the thumbnail multiple and 1
            // for the border position.
            thumbnailSizeMultiple = prefs.getInt("m_THUMBNAIL_SP_SIZE_MULTIPLE", 4);

            prefs.getInt("Border_Posi_px", getResources().getDisplayMetrics().widthPixels / 2);

            borderPosition = prefs.getInt("m_Cur_Border_Pos", 1);
        }
        catch (Exception e)
        {
            Dialogs.showError(AppState.player.formatException(e));
        }
    }


    public void loadBrightnessSettings()
    {

        try
        {
            // A missing brightness mode setting throws; the exception is ignored and the field
            // keeps its previous value.
            m_Screen_backup_brightness_mode = Settings.System.getInt(
                    getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        }
        catch (Exception ignored)
        {

        }

        // The saved level, 5 when absent, goes to both buttonWidth and m_screen_brightness_level.
        buttonWidth = m_screen_brightness_level = prefs.getInt("m_cur_bright_val", 5);

        m_screen_brightness_changed = false;

    }


    public void restoreLastUrls()
    {

        // Float mode leaves the web panes as they are.
        if(floatMode) return;

        try
        {

            // Converts minutes to milliseconds: the default "300" gives 300 × 60 × 1000 =
            // 18,000,000 ms, five hours. A value of 0 removes the age limit in the checks below.
            long web_page_maintain_minute = Long.valueOf(prefs.getString("Web_Page_Maintain_Minutes", "300")) * 60 * 1000;

            long last_time_1 = 0;
            long last_time_2 = 0;
            String last_time_1_s = prefs.getString("Last_URL_Time_1", "");
            String last_url_1 = prefs.getString("Last_URL_1", "");
            String last_time_2_s = prefs.getString("Last_URL_Time_2", "");
            String last_url_2 = prefs.getString("Last_URL_2", "");
            // about:blank, or any URL not starting with HTTP in any case, counts as no URL; HTTPS
            // passes because it starts with HTTP.
            if(last_url_1.equals("about:blank")) last_url_1 = "";
            if(last_url_2.equals("about:blank")) last_url_2 = "";

            if(!last_url_1.toUpperCase().startsWith("HTTP")) last_url_1 = "";
            if(!last_url_2.toUpperCase().startsWith("HTTP")) last_url_2 = "";

            // A slot counts as stored only when both its time and its URL are present.
            boolean url_1_stored;
            if ((last_time_1_s.equals("") || last_url_1.equals("")))
            {
                url_1_stored = false;
            }
            else
            {
                url_1_stored = true;
            }


            boolean url_2_stored;
            if ((last_time_2_s.equals("") || last_url_2.equals("")))
            {
                url_2_stored = false;
            }
            else
            {
                url_2_stored = true;
            }

            boolean reset = false;
            // Only slot 1 stored: it is loaded if recent enough, and container2 is cleared.
            if (url_1_stored)
            {
                if (!url_2_stored)
                {
                    last_time_1 = Long.valueOf(last_time_1_s);
                    if ((System.currentTimeMillis() - last_time_1 < web_page_maintain_minute) || web_page_maintain_minute == 0)
                    {
                        // restore
                        container1.loadUrl(last_url_1);
                        container2.showNoContent();
                        reset = true;
                    }
                }
            }

            if (!url_1_stored)
            {
                if (url_2_stored)
                {
                    last_time_2 = Long.valueOf(last_time_2_s);
                    if ((System.currentTimeMillis() - last_time_2 < web_page_maintain_minute) || web_page_maintain_minute == 0)
                    {
                        container2.loadUrl(last_url_2);
                        // restore
                        container1.showNoContent();
                        reset = true;

                    }
                }
            }

            // Both stored: both load if either one is recent. With the 300-minute default, URL 1
            // saved 6 hours ago and URL 2 saved 1 hour ago load together.
            if (url_1_stored && url_2_stored)
            {
                last_time_1 = Long.valueOf(last_time_1_s);

                // the second time is only parsed when the first one is already too old
                if ((System.currentTimeMillis() - last_time_1 < web_page_maintain_minute) || (System.currentTimeMillis() - Long.valueOf(last_time_2_s) < web_page_maintain_minute) || web_page_maintain_minute == 0)
                {
                    // restore
                    container1.loadUrl(last_url_1);
                    container2.loadUrl(last_url_2);
                    reset = true;
                }
            }

            // If nothing was restored, or every stored page was too old, both containers are
            // cleared.
            if (!reset)
            {
                container1.showNoContent();
                container2.showNoContent();
            }

        }
        catch (Exception e)
        {
            // A saved time that is not a number makes Long.valueOf throw; the error is shown and
            // neither container is cleared here.
            Dialogs.showError(AppState.player.formatException(e));
        }
    }
}
