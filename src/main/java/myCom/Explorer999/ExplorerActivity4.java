/*
 * Extends ExplorerActivity3 with navigation and toolbar-button behaviour. Back and forward either
 * move the current web pane through its history or, for the explorer, walk folderHistory and
 * rescan the chosen folder, offering to drop entries whose folder is gone. Inner PressButton
 * subclasses route presses and long presses to activity methods such as setDisplayMode,
 * navigateTo, setSideBySide and setLayoutState. Several of these branch on historySource and on
 * the fileStore preference Show_Folder_Navi_Button. The side-by-side state lives in the
 * Web_Side_by_Side_Mode preference, which the toggles read and setSideBySide writes before showing
 * containers by webViewIndex. Most handlers catch exceptions and report them through Dialogs using
 * AppState.player.describeError.
 */
package myCom.Explorer999;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import myCommon.AppState;
import myCommon.Dialogs;
import myCommon.FileItem;
import myCommon.FileUtil;
import myCommon.FilePair;
import myCommon.MediaUtils;
import myCommon.SortField;
import myCommon.StringUtil;
import myCommon.data.FileListAdapter;
import myCommon.widget.ClockView;
import myCommon.widget.Label;
import myCommon.widget.PressButton;

public class ExplorerActivity4 extends ExplorerActivity3 {


    /**
     * Moves the current pane back only when switchingTab is set; in any other state the call does
     * nothing.
     */
    public void goBack() {
        try {
            boolean switchingTab = false;
            if(AppState.activity.isWebMode()) switchingTab = true;
            // Together the two ifs equal isWebMode() || hasWebView(), so an explorer view that
            // still keeps a web view also qualifies.
            if(AppState.activity.isWebMode() == false && AppState.activity.hasWebView() ) switchingTab = true;

            if (switchingTab && currentPane != null) {
                // Resets the shared AppState.selectedIndex before the pane changes page; goForward
                // does the same.
                AppState.selectedIndex = 0;
                currentPane.goBack();
            }
        }catch(Exception e){
            Dialogs.showError( AppState.player.describeError(e) );
        }
    }


    /**
     * Advances folderHistory and opens that folder. A null from goForward means there is no later
     * entry, and only an info message is logged. A folder that no longer exists is not opened; a
     * dialog instead offers to remove its entry.
     */
    public void goToNextElement() {
        try {
            FilePair item = folderHistory.goForward();
            if (item == null) {
                Dialogs.logInfo("", getString(R.string.No_Next_Element));
                return;
            }

            String targetPath = item.title;
            boolean exists = FileUtil.fileExists(item.title);
            if (exists == false) {
                androidx.appcompat.app.AlertDialog.Builder dialog = Dialogs.createDialog(
                        "Not found Folder [" + FileUtil.getFileName(targetPath) + "]", AppState.activity, 1, true,
                        new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface p1,int p2) {
                        // Removes the missing entry and steps the index back. If goForward left
                        // currentIndex on the returned entry, e.g. moving from 0 to 1 in [A, B, C]
                        // with B missing, removal leaves [A, C] and the decrement puts the index
                        // back at 0 on A. save then persists the changed list.
                        folderHistory.items.remove(folderHistory.currentIndex);
                        folderHistory.currentIndex--;
                        folderHistory.save();
                    }
                });

                dialog.setMessage("[" + targetPath + "]\n\nRemove from Operation List ?");
                dialog.show();
                return ;
            }

            // Only an existing folder reaches this point; it is rescanned with entries sorted by
            // SortField.NAME.
            scanFolderRecursive(targetPath, SortField.NAME,false, false, true);

        } catch (Exception e) {
            Dialogs.showError(AppState.player.describeError(e));
        }
    }



    /**
     * Mirror of goToNextElement using folderHistory.goBack, with the same null and missing-folder
     * handling.
     */
    public void goToPreviousElement() {
        try {


            FilePair item = folderHistory.goBack();
            if (item == null) {
                Dialogs.logInfo("", getString(R.string.No_Previous_Element));
                return;
            }

            String targetPath = item.title;
            boolean exists = FileUtil.fileExists(item.title);
            if (exists == false) {
                androidx.appcompat.app.AlertDialog.Builder dialog = Dialogs.createDialog(
                        "Not found Folder [" + FileUtil.getFileName(targetPath) + "]", AppState.activity, 1, true,
                        new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface p1,int p2) {
                        // No decrement here, unlike the forward case. If goBack left currentIndex
                        // on the missing entry, e.g. moving from 2 to 1 in [A, B, C] with B
                        // missing, removal leaves [A, C] and index 1 now holds C, the entry the
                        // user came from.
                        folderHistory.items.remove(folderHistory.currentIndex);
                        folderHistory.save();
                    }
                });
                dialog.setMessage("[" + targetPath + "]\n\nRemove from Operation List ?");
                dialog.show();
                return ;
            }

            scanFolderRecursive(targetPath, SortField.NAME, false, false, true);

        } catch (Exception e) {
            Dialogs.showError(AppState.player.describeError(e));
        }
    }





    /**
     * Formats free and total space of the volume holding drivePath as "[ free X GB /Y GB ]". Bytes
     * are divided by 1024^3 and shown with one decimal, e.g. 5368709120 free of 32212254720 gives
     * "[ free 5.0 GB /30.0 GB ]". DriveSelectAction cuts its entries at the last "[", so the
     * bracketed form must stay at the end.
     */
    String getDriveSpaceInfo(String drivePath) {
        File file = new File(drivePath);

        long total = file.getTotalSpace();

        double gbDivisor = Math.pow(1024, 3);

        // String.format uses the default locale, so the decimal separator can be a comma on some
        // devices.
        String totalGB = String.format("%.1f", total / gbDivisor) + " GB";
        String freeGB  = String.format("%.1f", file.getFreeSpace() / gbDivisor) + " GB";

        return "[ free " + freeGB + " /" + totalGB + " ]";
    }






    /**
     * Forward counterpart of goBack, with the same web-mode condition and selectedIndex reset.
     */
    public void goForward() {
        try {
            boolean switchingTab = false;
            if(AppState.activity.isWebMode()) switchingTab = true;
            if(AppState.activity.isWebMode() == false && AppState.activity.hasWebView() ) switchingTab = true;
            if (switchingTab && currentPane != null) {
                AppState.selectedIndex = 0;
                currentPane.goForward();
            }
        }catch(Exception e){
            Dialogs.showError( AppState.player.describeError(e));
        }
    }








    /**
     * When Show_Folder_Navi_Button is false (it defaults to true), the press follows
     * historySource: EXPLORER steps folderHistory forward, WEB_1 and WEB_2 fall through to
     * goForward, and other values do nothing. When the preference is true, every press calls
     * goForward.
     */
    class NextNavAction extends PressButton {
        @Override
        public void onPress() {
            if (!fileStore.getBoolean("Show_Folder_Navi_Button", true)){
                switch( historySource ){
                    case EXPLORER:
                        goToNextElement();
                        return;

                    // The default label sits before the WEB cases, but Java matches case labels by
                    // value, not position, so it only catches values not listed.
                    default:
                        return;

                    case WEB_1:
                    case WEB_2:
                        break ;
                }
            }
            goForward();
        }
        @Override
        public void onLongPress() {
            if (!fileStore.getBoolean("Show_Folder_Navi_Button", true)){
                switch( historySource ){
                    case EXPLORER:
                        folderHistory.showList(getString(R.string.Folder_History));
                        return ;
                    default:
                        return;

                    case WEB_1:
                    case WEB_2:
                        break;
                }
            }

            renameHandler.showList(getString(R.string.Web_History));
        }
    }



    /**
     * Same dispatch as NextNavAction, but pointed backwards: EXPLORER uses goToPreviousElement and
     * the other paths use goBack. The long press is identical to NextNavAction's.
     */
    class PreviousNavAction extends PressButton {
        @Override
        public void onPress() {

            if (!fileStore.getBoolean("Show_Folder_Navi_Button", true)){
                switch( historySource ){
                    case EXPLORER:
                        goToPreviousElement();
                        return;
                    default:
                        return;

                    case WEB_1:
                    case WEB_2:
                        break;
                }
            }
            goBack();
        }
        @Override
        public void onLongPress(){
            if (!fileStore.getBoolean("Show_Folder_Navi_Button", true)){
                switch( historySource ){
                    case EXPLORER:{
                        folderHistory.showList( getString(R.string.Folder_History));
                        return ;
                    }
                    default:
                        return ;

                    case WEB_1:
                    case WEB_2:
                        break;
                }
            }

            renameHandler.showList(getString(R.string.Web_History));
        }
    }






    public class WebToggleAction extends PressButton {
        @Override
        public void onPress() {
            try {
                String label = "";
                // Switches to whichever tab is not showing: from leftWebView to WEB_2,
                // otherwise to WEB_1.
                if (AppState.activity.currentPane == leftWebView) {
                    setDisplayMode(HistorySource.WEB_2);
                    label = "Web2";
                } else {
                    setDisplayMode(HistorySource.WEB_1);
                    label = "Web1";
                }
                Dialogs.showToast( label );

            } catch (Exception e) {
                Dialogs.logError("", AppState.player.describeError(e) );
            }
        }

        @Override
        public void onLongPress() {
            try {
                if (historySource == HistorySource.EXPLORER) {
                    if (AppState.activity.currentPane == leftWebView) {
                        setDisplayMode(HistorySource.WEB_2);
                    } else {
                        setDisplayMode(HistorySource.WEB_1);
                    }

                    boolean currentMode = MediaUtils.getBooleanPrefValue("Web_Side_by_Side_Mode", false);
                    if (currentMode == false) {
                        setSideBySide( true );
                    }
                } else {
                    // Equivalent to setSideBySide(!currentMode).
                    boolean currentMode = MediaUtils.getBooleanPrefValue("Web_Side_by_Side_Mode", false);
                    if (currentMode) {
                        setSideBySide( false );
                    } else {
                        setSideBySide( true );
                    }
                }

                // Invalidates the shared media list so it redraws after the layout change.
                AppState.mediaList.invalidate();


            } catch(Exception e){
                Dialogs.showError( AppState.player.describeError(e));
            }
        }
    }





    /**
     * A press steps layoutState from 0 to 1 and from 1 to 2. At 2, or at any other value, it does
     * nothing.
     */
    public class MusicModeAction extends PressButton {
        @Override
        public void onPress() {
            try {
                if (layoutState == 0) {
                    setLayoutState(1);
                } else if (layoutState == 1) {
                    setLayoutState(2);
                }
            } catch (Exception e) {
                Dialogs.showError(AppState.player.describeError(e));
            }
        }

        @Override
        public void onLongPress() {
            try {
                // Music mode is left only after confirmation; setMusicMode(false) runs inside the
                // dialog's click listener.
                Dialogs.showOptionDialog("Exit Music Mode ?", "",
                        activity, true, new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface d, int n) {
                                try {
                                    setMusicMode(false);
                                } catch (Exception e) {
                                    Dialogs.showError(AppState.player.describeError(e) );
                                }
                            }
                        });
            } catch (Exception e) {
                Dialogs.showError(AppState.player.describeError(e));
            }
        }
    }





    /**
     * Press shows the controls; long press hides them.
     */
    class SwitchPanelAction extends PressButton {
        @Override
        public void onPress() {
            try {
                showControls();
            } catch (Exception e) {
                Dialogs.showError(AppState.player.describeError(e));
            }
        }

        @Override
        public void onLongPress() {
            try {
                hideControls();
            } catch (Exception e) {
                Dialogs.showError(AppState.player.describeError(e));
            }
        }
    }


    class ExplorerWebToggleAction extends PressButton {
        @Override
        public void onPress() {
            try {

                // From a web style this returns to EXPLORER and reloads the current path. From
                // EXPLORER, having no view yet or leftWebView opens WEB_1, and any other view
                // opens WEB_2.
                if (historySource != HistorySource.EXPLORER) {
                    setDisplayMode(HistorySource.EXPLORER);
                    String pPath = getCurrentPath();
                    navigateTo(pPath);
                }else{
                    if (currentPane == null) {
                        setDisplayMode(HistorySource.WEB_1);
                    } else if (currentPane == leftWebView) {
                        setDisplayMode(HistorySource.WEB_1);
                    } else {
                        setDisplayMode(HistorySource.WEB_2);
                    }
                }


            } catch (Exception e) {
                Dialogs.showError(AppState.player.describeError(e));
            }
        }
    }


    /**
     * Offers a two-item list. The chosen item is matched by its label text, so the options array
     * and the equals checks must change together. "Folder" calls hideControls and "File" calls
     * showControls.
     */
    class CreateDialogAction extends PressButton {
        @Override
        public void onPress() {
            try {
                final CharSequence[] options = {"Folder", "File"};
                final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder.setTitle("Create");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (options[item].equals("Folder")) {
                            hideControls();
                        } else if (options[item].equals("File")) {
                            showControls();
                        }
                    }
                });
                androidx.appcompat.app.AlertDialog dialog = builder.create();
                dialog.show();

            } catch (Exception e) {
                Dialogs.showError(AppState.player.describeError(e));
            }
        }
    }


    /**
     * Clears every selection in fileAdapter, then calls setVolume(1).
     */
    class ClearOperationAction extends PressButton {
        @Override
        public void onPress() {
            try {
                fileAdapter.deselectAll();
                setVolume(1);
            } catch (Exception e) {
                Dialogs.showError(AppState.player.describeError(e));
            }
        }
    }



    /**
     * Flips the side-by-side preference from any historySource. In EXPLORER only the preference
     * changes, since setSideBySide returns before touching the containers.
     */
    class SideBySideAction extends PressButton {
        @Override
        public void onPress() {
            try{
                boolean currentMode = MediaUtils.getBooleanPrefValue("Web_Side_by_Side_Mode", false);
                if (!currentMode) {
                    setSideBySide( true );
                } else {
                    setSideBySide( false );
                }
                AppState.mediaList.invalidate();

            }catch (Exception e) {
                Dialogs.showError(AppState.player.describeError(e));
            }
        }
    }








    /**
     * Calls setVolume(0) and then reloads the current path through navigateTo. Failures are only
     * logged, not shown in a dialog.
     */
    class OpenHomeAction extends PressButton {
        @Override
        public void onPress() {
            try{
                setVolume(0);
                navigateTo( AppState.activity.getCurrentPath() );
            }catch (Exception e) {
                Dialogs.logError("", AppState.player.describeError(e) );
            }
        }
    }


    /**
     * A ClockView whose update and refreshAppearance have empty bodies, so calls to either do
     * nothing.
     */
    class EmptyClockAction extends ClockView {
        @Override
        public void update() {
        }
        @Override
        public void refreshAppearance() {
        }
    }




    /**
     * Clears all selections and reapplies the same adapter to fileList so the list shows the
     * change. There is no try/catch, so exceptions reach whatever calls onPress.
     */
    class UndoAction extends PressButton {
        @Override
        public void onPress() {
            FileListAdapter adapter = fileList.getFileAdapter();
            adapter.deselectAll();
            fileList.applyAdapter(adapter, true);
        }
    }

    /**
     * Counterpart of UndoAction that selects every item before reapplying the adapter.
     */
    class RedoAction extends PressButton {
        @Override
        public void onPress() {
            FileListAdapter adapter = fileList.getFileAdapter();
            adapter.selectAll();
            fileList.applyAdapter(adapter, true);
        }
    }



    /** The path label (DriveSelectAction) shows the folder that the list shows. */
    @Override
    public void setSubtitle(String subtitle) {
        nameView.setCaption(subtitle);
    }

    /**
     * Label that, on tap, lists the selected fileStore items with their space info and opens the
     * one picked. update and refreshAppearance are empty.
     */
    class DriveSelectAction extends Label {

        @Override
        public void update() {
        }

        @Override
        public void refreshAppearance() {
        }

        @Override
        public void onTap() {
            try {
                ArrayList<String> names = new ArrayList<String>();
                // Each selected item becomes one entry of the form path + " " +
                // getDriveSpaceInfo(path).
                for (int index = 0; index < fileStore.items.size(); index++) {
                    FileItem item = fileStore.items.get(index);
                    if (item .selected) {
                        String info = getDriveSpaceInfo(item.path);
                        names.add(item.path + " " + info);
                    }
                }
                // While AppState.hasSelection is set, the tap only warns and stops before any
                // dialog.
                if (AppState.hasSelection ) {
                    Dialogs.logWarning("", getString(R.string.Drive_Change_Warn_In_And43_Below));
                    return;
                }

                // A single entry is shown as the current drive with nothing to pick. With no
                // selected item the check does not match, and the dialog opens with an empty list.
                if (names .size() == 1) {
                    Dialogs.logWarning(getString(R.string.No_Other_Drive), "(Current)\n" + names.get(0));
                    return ;
                }

                final CharSequence[] drives = names.toArray(new CharSequence[names .size()]);
                androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(context);
                dialog.setTitle("Select Drive");
                dialog.setItems(drives, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        try {
                            String temp = drives[item].toString();
                            // Recovers the path by cutting at the last "[", which is the one
                            // getDriveSpaceInfo adds, e.g. "/storage/emulated/0 [ free 5.0 GB
                            // /30.0 GB ]" becomes "/storage/emulated/0". Using the last index
                            // keeps a "[" inside the path itself intact.
                            temp = temp.substring(0 , temp.lastIndexOf("[")).trim();
                            final int index = findStorageIndex(temp);
                            // An unknown path throws an empty-message exception, which the catch
                            // below shows as an error. Picking the entry equal to
                            // AppState.lastSelection changes nothing.
                            if (index == -1) throw new Exception("");
                            if( index == AppState.lastSelection ) return ;


                            // Switches to the explorer, then opens the item's pendingPath with the
                            // current sortKey.
                            setDisplayMode(HistorySource.EXPLORER);
                            String path = fileStore.items.get(index).pendingPath;
                            openFolder( path, sortKey, false);

                        } catch( Exception e){
                            Dialogs.showError( AppState.player.describeError(e) );
                        }
                    }
                });

                androidx.appcompat.app.AlertDialog selDrive =  dialog.create();
                selDrive.show();

            } catch (Exception e) {
                Dialogs.showError(AppState.player.describeError(e) );
            }
        }
    }






    /**
     * NoOpAction, BlankAction and SpareAction override both handlers with empty bodies, so neither
     * press nor long press does anything.
     */
    class NoOpAction extends PressButton {
        @Override
        public void onPress() {
        }
        @Override
        public void onLongPress() {
        }
    }


    class BlankAction extends PressButton {
        @Override
        public void onPress() {
        }
        @Override
        public void onLongPress() {
        }
    }



    class SpareAction extends PressButton {
        @Override
        public void onPress() {
        }
        @Override
        public void onLongPress() {
        }
    }






    class NetworkCheckAction extends PressButton {
        @Override
        public void onPress() {
            try {
                // getActiveNetworkInfo returns null when no network is active, which the check
                // below covers before isConnected is read.
                ConnectivityManager connectivityManager = (ConnectivityManager) AppState.appContext .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null && activeNetInfo.isConnected()) {
                    activeNetInfo.getType();
                }
            } catch (Exception e) {
                Dialogs.showError(AppState.player.describeError(e));
            }
        }
    }

    /**
     * buttonWidth holds the brightness level in percent and buttonHeight the highlight flag.
     * refreshAppearance paints the button cyan when buttonHeight is 1 and gray otherwise.
     */
    class BrightnessAction extends PressButton {
        @Override
        public void onPress() {
            try {
            setBackgroundColorValue( Color.GRAY );
            // Clearing buttonHeight makes the next refreshAppearance keep the gray set just above.
            buttonHeight = 0 ;

            // Mode 0 is the system's manual brightness mode, needed so the level written by
            // setBrightness is not overridden by automatic brightness.
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);

            // steps of 10 below 50, steps of 20 above; wraps from above 55 back to 5
            if (buttonWidth < 50) {
                buttonWidth += 10 ;
            } else {
                buttonWidth += 20 ;
            }

            // Trace of repeated presses from 5: 15, 25, 35, 45, 55, then 55 + 20 = 75 wraps to 5.
            if (buttonWidth > 55) {
                buttonWidth = 5 ;
            }

            setText("Bright " + String.valueOf(buttonWidth));

            setBrightness(buttonWidth);
            // The level is persisted as a string under m_cur_bright_val.
            fileStore.putString("m_cur_bright_val", StringUtil.toStr(buttonWidth));
            } catch (Exception e) {
                Dialogs.showError(AppState.player.describeError(e));
            }
        }

        @Override
        public void refreshAppearance() {
            int ic = buttonHeight==1 ? Color.CYAN : Color.GRAY;
            setBackgroundColorValue( ic );
        }
        @Override
        public void onLongPress() {
            try {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);

            // Trace of long presses from 55: 35 (a step of 20 at 50 or above), 25, 15, 5, then 5 -
            // 10 = -5 wraps to 55. Going down therefore skips 45.
            if (buttonWidth < 50) {
                buttonWidth -= 10 ;
            } else {
                buttonWidth -= 20 ;
            }

            if (buttonWidth < 5) {
                buttonWidth = 55 ;
            }

            setText("Bright " + String.valueOf(buttonWidth));

            setBrightness(buttonWidth);
            fileStore.putString("m_cur_bright_val", StringUtil.toStr(buttonWidth) );
            } catch (Exception e) {
                Dialogs.showError(AppState.player.describeError(e));
            }
        }
    }






    /**
     * DefaultAction and BareAction override nothing, keeping PressButton's own handlers.
     * ReservedAction, InactiveAction and IdleAction empty only onPress, so their long press keeps
     * the inherited behaviour.
     */
    class DefaultAction extends PressButton {
    }



    class ReservedAction extends PressButton {
        @Override
        public void onPress() {
        }
    }







    class InactiveAction extends PressButton {
        @Override
        public void onPress() {
        }
    }






    class BareAction extends PressButton {

    }






    class IdleAction extends PressButton {
        @Override
        public void onPress() {
        }
    }






    class ShowPopupAction extends PressButton {
        @Override
        public void onPress() {
            // Builds a new ActionPopup on every press.
            new ActionPopup().show();
        }
    }




    /**
     * Same as ExplorerWebToggleAction except for the case with no web view yet. Long press calls
     * hideDialog.
     */
    class BackForwardAction extends PressButton {
        @Override
        public void onPress() {
            try {

                if (historySource != HistorySource.EXPLORER) {
                    setDisplayMode(HistorySource.EXPLORER);
                    String pPath = getCurrentPath();
                    navigateTo(pPath);
                }else{
                    // With no web view yet, webViewIndex picks the tab: 1 opens WEB_1, any other value
                    // opens WEB_2.
                    if (currentPane == null) {
                        if( webViewIndex == 1 ) {
                            setDisplayMode(HistorySource.WEB_1);
                        } else {
                            setDisplayMode(HistorySource.WEB_2);
                        }
                    } else if (currentPane == leftWebView) {
                        setDisplayMode(HistorySource.WEB_1);
                    } else {
                        setDisplayMode(HistorySource.WEB_2);
                    }
                }


            } catch (Exception e) {
                Dialogs.showError(AppState.player.describeError(e));
            }
        }

        @Override
        public void onLongPress() {
            try {
                hideDialog();
            } catch (Exception e) {
                Dialogs.showError(AppState.player.describeError(e));
            }
        }
    }










    class ToggleLayoutAction extends PressButton {

        @Override
        public void onLongPress() {
            // Long press shows the file history, with no try/catch around it.
            showFileHistory();
        }

        @Override
        public void onPress() {
            try {
                // A playState of 1 pauses the player. Any other state starts the playlist.
                if (videoPlayer.playState == 1) {
                    videoPlayer.pausePlayback(true);
                } else {
                    videoPlayer.startPlaylist();
                }
            } catch (Exception e) {
                Dialogs.showError(AppState.player.describeError(e));
            }
        }

        @Override
        public void refreshAppearance() {
             // Paints a fixed background colour on every appearance refresh.
             setBackgroundHex("deb887");
        }

    }





    /**
     * Turns side-by-side web panes on or off (Web_Side_by_Side_Mode). With show, a web view
     * shows both panes, or only the current one, at once.
     */
    public void setSideBySide(boolean on) {
        setSideBySide(on, true);
    }

    /**
     * The preference is written before any early return, so EXPLORER, a null historySource or show
     * = false still record the new state. Otherwise container1 is visible when on is true or
     * webViewIndex is 1, and container2 when on is true or webViewIndex is anything else. For
     * example, on = false with webViewIndex 2 hides container1 and shows container2; on = true
     * shows both.
     */
    public void setSideBySide(boolean on, boolean show) {
        MediaUtils.setBooleanPref("Web_Side_by_Side_Mode", on);
        if (!show || historySource == null || historySource == HistorySource.EXPLORER) return;
        container1.setFloatVisible(on || webViewIndex == 1);
        container2.setFloatVisible(on || webViewIndex != 1);
    }

    /**
     * Sets the system screen brightness to level percent (the Bright button steps 5 to 55).
     * Needs the WRITE_SETTINGS permission, like the brightness mode the button sets first.
     */
    public void setBrightness(int level) {
        // Scales percent to the system range 0 to 255, multiplying before the integer division.
        // Level 55 gives 55 * 255 / 100 = 140, and level 5 gives 12.
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, level * 255 / 100);
    }
}
