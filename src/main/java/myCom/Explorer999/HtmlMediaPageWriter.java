/*
 * Writes self-contained HTML pages that a web view loads to play local files. It can write a
 * playlist page for the audio and video files of a folder, a page that steps through the folder's
 * images, a page with one rotated image, or a page that loops one file. The two list pages share
 * one flow: list the folder's files by name, keep those whose extension is in a media list, note
 * the index of the starting file, turn the kept paths into a JavaScript array literal, and write a
 * page whose script steps through that array. The target paths are fields that
 * StartupSettings.initPaths assigns, so it has to run before any page is written. escapeJs and
 * escapeHtml encode the paths placed in script strings and attributes, and failures are shown
 * through Dialogs.showError and, where a result is returned, give false.
 */
package myCom.Explorer999;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import myCommon.AppState;
import myCommon.Dialogs;
import myCommon.FileItem3;
import myCommon.FileLister;
import myCommon.FileUtil;
import myCommon.MediaTypes;
import myCommon.SelectionFilters;
import myCommon.SortField;

public class HtmlMediaPageWriter
        extends MainLayoutController
{
    /**
     * Builds the audio/video playlist page from the media files in the folder of filePath,
     * starting at filePath. Returns false when the folder holds no playable file, and then writes
     * nothing.
     */
    @Override
    public boolean writePlaylistPage(String filePath) {
        try
        {
            // Only files, not folders, of the parent folder are listed, ordered by name; that
            // order becomes the play order that NEXT follows on the page.
            List<FileItem3> files = 
                    FileLister.listDirectory(FileUtil.getParentDir(filePath), SortField.NAME, false, SelectionFilters.FilterMode.FILE, -1, null);

            // Holds the paths that pass both checks below, in listing order; an item's index here
            // is the value the page's count variable takes for it.
            List<String>contents = new ArrayList<>();

            int cur_pos = 0;

            for (int i=0;i<files.size();i++)
            {
                // Upper-casing lets 'mp4' and 'MP4' match the same entry in the type lists.
                String check= FileUtil.getExtension(files.get(i).path).toUpperCase();

                // Video extensions are checked with contains on a collection, audio ones by
                // searching a comma-separated string with a comma on each side of the key, so only
                // a whole entry matches: 'MP' is not found inside ',MP3,'.
                if (AppState.searchIndex.videoTypes.contains(check) || MediaTypes.audioExtensions.indexOf("," + check + ",") >= 0)
                {
                    // cur_pos is taken before the quote check, as the index the item would get in
                    // contents. If filePath is not found, it stays 0 and playback starts at the
                    // first file.
                    if (files.get(i).path.equals(filePath))
                    {
                        cur_pos = contents.size();
                    }
                    // A path holding a single quote is logged and left out, so every later file
                    // moves down one index in contents.
                    if (files.get(i).path.indexOf("'")>=0)
                    {
                        Dialogs.logWarning("","file which name includes single quote cannot be added to play list\n["+ files.get(i).fileName + "]");
                    }
                    else
                    {
                        contents.add(files.get(i).path);
                    }
                }
            }

            // With no playable file the method stops before opening the page, so a page written by
            // an earlier call stays unchanged.
            if (contents.size()==0)
            {
                return false;
            }

            // Each path is escaped, quoted and followed by a comma; /m/a.mp3 and /m/b.mp3 give
            // '/m/a.mp3','/m/b.mp3', once the last comma is cut below.
            String js_array = "";
            for (int i = 0; i < contents.size(); i++)
            {
                js_array = js_array + "'" + escapeJs(contents.get(i)) + "',";
            }

            js_array = js_array.substring(0, js_array.length() - 1);

            // When filePath was left out as the last playable file, start again at the first one.
            if (cur_pos == contents.size())
            {
                cur_pos = 0;
            }

            // FileWriter replaces the whole file, so each call overwrites the page at
            // playlistPath.
            File pageFile = new File(playlistPath);

            // try-with-resources closes the writer even if a write throws; the exception then
            // reaches the outer catch and false is returned.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(pageFile)))
            {

            writer.write("<html>");
            writer.write("<meta name='viewport' content='width=device-width initial-scale=1'>");

            // The script runs on window.onload, after the buttons and the video element written
            // below exist. count starts at cur_pos. NEXT and the ended event add one and wrap to 0
            // at files_arr.length, and PREV subtracts one and wraps to the last index below 0.
            // Each of these then sets src and calls load and play: with three files and count 2,
            // NEXT plays index 0; with count 0, PREV plays index 2. Set_Title shows the text after
            // the last '/' of the path.
            writer.write(
                    "<script type='text/javascript'>window.onload = function () {var files_arr = [" + js_array + "];var count=" + String
                            .valueOf(cur_pos) + ";var player =document.getElementById('myVideo');if(player==null)alert('NULL');player.addEventListener('ended',myHandler,false);function myHandler(e){count++;if(count== files_arr.length){\tcount =0;}var player=document.getElementById('myVideo');player.src= files_arr[count];player.load();player.play();}var bt_Prev =document.getElementById('bt_Prev');if(bt_Prev==null)alert('NULL');bt_Prev.addEventListener('click',PrevFile,false);function PrevFile(){count--;if(count<0 ){\tcount =files_arr.length-1;}var player=document.getElementById('myVideo');player.src= files_arr[count];Set_Title(Get_Filename(files_arr[count]));player.load();player.play();}var bt_Pause =document.getElementById('bt_Pause');if(bt_Pause==null)alert('NULL');bt_Pause.addEventListener('click',Pause,false);function Pause(){var player=document.getElementById('myVideo');player.pause();}var bt_next =document.getElementById('bt_Next');if(bt_next==null)alert('NULL');bt_next.addEventListener('click',NextFile,false);function NextFile(){count++;if(count== files_arr.length){\tcount =0;}var player=document.getElementById('myVideo');player.src= files_arr[count];Set_Title(Get_Filename(files_arr[count]));player.load();player.play();}player.src= files_arr[count];Set_Title(Get_Filename(files_arr[count]));player.load();player.play();};function Set_Title(title_s){var div_title = document.getElementById( 'title' );div_title.textContent = title_s;}function Get_Filename(s){var fileNameIndex = s.lastIndexOf('/') + 1;var filename = s.substr(fileNameIndex);return filename;}</script>");
            writer.write("<div id='title'></div>");
            writer.write(
                    "<input id='bt_Prev'  type='button' value='PREV' style='width:calc(100%/3);height:7%;color:yellow;background-color:#508991;' />");
            writer.write(
                    "<input id='bt_Pause'  type='button' value='STOP' style='width:calc(100%/3);height:7%;background-color:#508991;' />");
            writer.write(
                    "<input id='bt_Next'  type='button' value='NEXT' style='width:calc(100%/3);height:7%;color:yellow;background-color:#508991;' /><br>");
            // myVideo is the id the script looks up; autoplay and the script's play call start
            // files_arr[count].
            writer.write("<video id='myVideo' controls autoplay width='100%' height='auto'>");
            writer.write("</video>");
            writer.write("</html>");

            }

            return(true);
        }
        catch (Exception e)
        {
            // Any exception, from listing the folder to writing the page, is shown to the user and
            // the method returns false.
            Dialogs.showError(AppState.player.formatException(e));
        }
        return (false);
    }

    /**
     * Same page as writePlaylistPage, but built from the image files of the folder and with only
     * PREV and NEXT buttons.
     */
    @Override
    public boolean writeImagePage(String filePath) {
        try
        {
            List<FileItem3> files =
                    FileLister.listDirectory(FileUtil.getParentDir(filePath), SortField.NAME, false, SelectionFilters.FilterMode.FILE, -1, null);

            List<String>contents = new ArrayList<>();

            int cur_pos = 0;

            for (int i=0;i<files.size();i++)
            {
                String check=FileUtil.getExtension(files.get(i).path).toUpperCase();

                // Only the comma-bounded image extension list is checked here.
                if(MediaTypes.imageExtensions.indexOf("," + check + ",") >= 0)
                {
                    if (files.get(i).path.equals(filePath))
                    {
                        cur_pos = contents.size();
                    }
                    // Same single-quote rule as the playlist page: the file is logged and skipped.
                    if (files.get(i).path.indexOf("'")>=0)
                    {
                        Dialogs.logWarning("","file which name includes single quote cannot be added to play list\n["+ files.get(i).fileName + "]");
                    }
                    else
                    {
                        contents.add(files.get(i).path);
                    }
                }
            }

            if (contents.size()==0)
            {
                return false;
            }

            String js_array = "";
            for (int i = 0; i < contents.size(); i++)
            {
                js_array = js_array + "'" + escapeJs(contents.get(i)) + "',";
            }

            js_array = js_array.substring(0, js_array.length() - 1);

            // As on the playlist page, this wraps to the first image when filePath was the last
            // image and was skipped.
            if (cur_pos == contents.size())
            {
                cur_pos = 0;
            }

            // The image page goes to the same playlistPath file, so it replaces a playlist page
            // written earlier and is replaced by the next one.
            File pageFile = new File(playlistPath);

            try (BufferedWriter writer = new BufferedWriter(new FileWriter(pageFile)))
            {

            writer.write("<html>");
            writer.write("<meta name='viewport' content='width=device-width initial-scale=1'>");

            // Same stepping script, aimed at the img element myPicture: PREV and NEXT wrap at both
            // ends and set the image's src and the title.
            writer.write(
                    "<script type='text/javascript'>window.onload = function () {var files_arr = [" + js_array + "];var count=" + String
                            .valueOf(cur_pos) + ";var player =document.getElementById('myPicture');if(player==null)alert('NULL');player.addEventListener('ended',myHandler,false);function myHandler(e){count++;if(count== files_arr.length){\tcount =0;}var player=document.getElementById('myPicture');player.src= files_arr[count];player.load();player.play();}var bt_Prev =document.getElementById('bt_Prev');if(bt_Prev==null)alert('NULL');bt_Prev.addEventListener('click',PrevFile,false);function PrevFile(){count--;if(count<0 ){\tcount =files_arr.length-1;}var player=document.getElementById('myPicture');player.src= files_arr[count];Set_Title(Get_Filename(files_arr[count]));player.load();player.play();}function Pause(){var player=document.getElementById('myPicture');player.pause();}var bt_next =document.getElementById('bt_Next');if(bt_next==null)alert('NULL');bt_next.addEventListener('click',NextFile,false);function NextFile(){count++;if(count== files_arr.length){\tcount =0;}var player=document.getElementById('myPicture');player.src= files_arr[count];Set_Title(Get_Filename(files_arr[count]));player.load();player.play();}player.src= files_arr[count];Set_Title(Get_Filename(files_arr[count]));player.load();player.play();};function Set_Title(title_s){var div_title = document.getElementById( 'title' );div_title.textContent = title_s;}function Get_Filename(s){var fileNameIndex = s.lastIndexOf('/') + 1;var filename = s.substr(fileNameIndex);return filename;}</script>");
            writer.write("<div id='title'></div>");
            writer.write(
                    "<input id='bt_Prev'  type='button' value='PREV' style='width:calc(100%/2);height:7%;color:yellow;background-color:#508991;' />");
            writer.write(
                    "<input id='bt_Next'  type='button' value='NEXT' style='width:calc(100%/2);height:7%;color:yellow;background-color:#508991;' /><br>");
            // No src is written here; the onload script sets it from files_arr[count].
            writer.write("<img id='myPicture'  width='100%' height='auto'>");
            writer.write("</img>");
            writer.write("</html>");
            }

            return (true);
        }
        catch (Exception e)
        {
            Dialogs.showError(AppState.player.formatException(e));
        }
        return (false);
    }

    /**
     * Writes a single-image page showing filePath rotated by deg degrees. For example, deg "90"
     * gives transform:rotate(90deg).
     */
    public boolean writeRotatedImageHtml(String filePath, String deg) {
        try
        {
            // Uses tempHtmlPath, a separate file from the list pages, so showing a rotated image
            // leaves the current list page in place.
            File pageFile = new File(tempHtmlPath);

            try (BufferedWriter writer = new BufferedWriter(new FileWriter(pageFile)))
            {

            writer.write("<html>");
            writer.write("<head>");
            writer.write("<meta name='viewport' content='width=device-width initial-scale=1'>");
            writer.write("<title>aaa</title>");
            writer.write("</head>");

            writer.write("<div id='title'></div>");

            // deg is not parsed or range-checked: any text, such as -90 or 450, is escaped and put
            // into the CSS as given.
            String trans_str = "transform:rotate(" + escapeHtml(deg) + "deg);";

            String style_str = "style='" + trans_str + "'";

            // The escaped path becomes the src value inside single quotes, so a quote in the name
            // cannot end the attribute.
            writer.write("<img src='" + escapeHtml(filePath) + "'  width='100%' height='auto' " + style_str + " >");
            writer.write("</img>");
            writer.write("</html>");
            }

            return(true);
        }
        catch (Exception e)
        {
            Dialogs.showError(AppState.player.formatException(e));
        }
        return (false);
    }

    /**
     * Writes a page to loopPagePath that plays the single file tag2 in a loop; unlike the list
     * pages, it has no buttons and shows no title.
     */
    @Override
    public void setTag(String tag2) {
        try
        {
            File pageFile = new File(loopPagePath);

            try (BufferedWriter writer = new BufferedWriter(new FileWriter(pageFile)))
            {

            writer.write("<html>");
            // The Cache-Control meta asks the web view not to reuse a cached copy of this page,
            // whose source changes with each call.
            writer.write("<meta name='viewport' content='width=device-width, initial-scale=1.0'><meta http-equiv='Cache-Control' content='no-cache'>");
            writer.write("<script type='text/javascript'>var player=document.getElementById('myVideo');var vid =$(player);</script>");
            // loop replays the one source when it ends, instead of the script-driven stepping of
            // the playlist page.
            writer.write("<video id='myVideo' controls autoplay loop width='100%' height='auto' >");

            // A name ending in .MKV, in any case, gets type video/mp4 on its source; any other
            // file carries no type and the web view decides from the file itself.
            if(tag2.toUpperCase().endsWith(".MKV"))
            {
                writer.write("<source src='" + escapeHtml(tag2) + "' type='video/mp4' >");
            }
            else
            {
                writer.write("<source src='" + escapeHtml(tag2) + "' >");
            }
            writer.write("</video>");
            writer.write("</html>");
            }
        }
        catch (Exception e)
        {
            // setTag returns nothing, so the shown error is the only sign that a write failed.
            Dialogs.showError(AppState.player.formatException(e));
        }
    }

    /**
     * Encodes the characters that could end a single- or double-quoted attribute or start markup.
     * Null passes through as null. Each char is visited once, so an &amp; produced here is never
     * escaped again.
     */
    private static String escapeHtml(String s)
    {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '\'': sb.append("&#39;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String escapeJs(String s)
    {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003c"); break;
                case '>': sb.append("\\u003e"); break;
                case '&': sb.append("\\u0026"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
