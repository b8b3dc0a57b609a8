/*
 * Shows per-type display settings for one file list item, either a folder or a file extension.
 * onItemChanged records the event arguments, keeps the uppercased key in extension, and builds the
 * folder page or the extension page depending on the Boolean value. Color, bold and italic items
 * save settings keys and also copy each value into the file adapter's fileStyles map under the
 * same key. The extension page can add default-app choices from the call resolver and a reset
 * button. onShow clears the activity's showMenus flag; onAfterRefresh sets it again and refreshes
 * the media list.
 */
package myCommon.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import myCom.Explorer999.ExplorerActivity;
import myCom.Explorer999.R;

import myCommon.AppState;
import myCommon.Dialogs;
import myCommon.MediaTypes;
import myCommon.OpenWithRegistry;
import myCommon.widget.PressButton;

public class FileItemSettings extends SettingsView {
    /**
     * Uppercased key of the last changed item, e.g. ".jpg" becomes ".JPG"; showExtensionSettings
     * reads it for the default-call and reset keys, so it must be set before that page is built.
     */
    public String extension;

    public FileItemSettings(Context context) {
        super(context);
    }

    @Override
    public void onItemChanged(String key, Object value) {
        lastEventArg1 = key;
        lastEventArg2 = value;
        // A null or non-Boolean value fails at the cast and is passed to AppState.player.rethrow
        // like any other exception here.
        try {
            extension = key.toUpperCase();
            // value tells whether the item is a folder
            if ((Boolean)value) {
                showFolderSettings();
            } else {
                showExtensionSettings(extension);
            }
        } catch(Exception x){
            throw AppState.player.rethrow(x);
        }
    }
    /**
     * Folder styles use fixed keys ending in _for_Folder, with defaults "000000" and "0"; this
     * page has no default-action or reset section.
     */
    public void showFolderSettings() {
        try{
            lbl_title.setText("Setting for (Folder)");
            addSeparator();
            addFontHeader(25, "Font", 14, 3, Color.LTGRAY, null);
            addSeparator();
            // Besides saving the key, each action copies the value into fileStyles, so the adapter
            // gets the new style under the same key.
            addColorPicker("Font","Color","File_Item_Color_for_Folder","000000",new ApplyAction() {
                @Override
                void setValue(String value) {
                    ((ExplorerActivity) AppState.appContext).fileAdapter.fileStyles.put("File_Item_Color_for_Folder", value);
                }
            },null,this);
            addSeparator();
            addCheckItem("", "Bold", "File_Item_Bold_for_Folder","0",new ToggleAction(){
                @Override
                void setValue(String value) {
                    ((ExplorerActivity) AppState.appContext).fileAdapter.fileStyles.put("File_Item_Bold_for_Folder", value);
                }
            });
            addSeparator();
            addCheckItem("", "Italic", "File_Item_Italic_for_Folder","0",new ToggleAction(){
                @Override
                void setValue(String value) {
                    ((ExplorerActivity) AppState.appContext).fileAdapter.fileStyles.put("File_Item_Italic_for_Folder", value);
                }
            });
        } catch(Exception x){
            throw AppState.player.rethrow(x);
        }
    }

    /**
     * Style keys are built from ext, while the default-call and reset keys use the extension
     * field; the two match when the call comes from onItemChanged.
     */
    public void showExtensionSettings(final String ext) {
        try{
            lbl_title.setText(activity.getString(R.string.Extension_Setting) +"[" + ext + "]");
            addSeparator();
            addFontHeader(25, "Font", 14, 3, Color.LTGRAY, null);
            addSeparator();

            // For ext ".JPG" this key is File_Item_Color_for_.JPG, the same string put into
            // fileStyles.
            addColorPicker("","Color","File_Item_Color_for_" + ext,"000000",new ApplyAction() {
                @Override
                void setValue(String value) {
                    ((ExplorerActivity) AppState.appContext).fileAdapter.fileStyles.put("File_Item_Color_for_" + ext, value);
                }
            },null,this);
            addCheckItem("","Bold","File_Item_Bold_for_" + ext,"0",new ToggleAction(){
                @Override
                void setValue(String value) {
                    ((ExplorerActivity) AppState.appContext).fileAdapter.fileStyles.put("File_Item_Bold_for_" + ext, value);
                }
            });
            addCheckItem("","Italic","File_Item_Italic_for_" + ext,"0",new ToggleAction(){
                @Override
                void setValue(String value) {
                    ((ExplorerActivity) AppState.appContext).fileAdapter.fileStyles.put("File_Item_Italic_for_" + ext, value);
                }
            });
            addSeparator();
            // Dots are removed only for the checks below, so ".JPG" is tested as JPG; the stored
            // keys keep the dot.
            final String exc = extension.replace(".", "");
            // The name is wrapped in commas before the lookup in linkExtensions; a hit ends the
            // page here without a default-action section.
            if (MediaTypes.linkExtensions.indexOf("," + exc + ",") >= 0) {
                return;
            }
            /* APK ---------------------*/
            if (exc.equals("APK")) {
                return;
            }
            // Names of six or more characters, e.g. HTACCESS, and names left empty after dot
            // removal also end the page before the default-action section.
            if (exc.length() >= 6) {
                return;
            }
            if (exc.equals("")) {
                return;
            }
            // fillLists fills the action names and their labels, and both arrays are passed
            // together to each choice item.
            final OpenWithRegistry reg=AppState.activity.callResolver.resolveCallHandler(extension);
            List<String> actionNames=new ArrayList<>();
            List<String> actionLabels=new ArrayList<>();
            reg.fillLists(actionNames,actionLabels);
            final String[] names = actionNames.toArray(new String[actionNames.size()]);
            final String[] labels = actionLabels.toArray(new String[actionLabels.size()]);
            addSection("Default Action");
            // The inner storage default comes from defaultAction(false); a choice is also put into
            // callResolver.defaultCalls under its settings key.
            MyLayout p2 = addChoiceItem("Default App " ,
                    "Inner Storage : ",
                    "Default App (in Case Inner Storage)",
                    "Default_Call_in_Inner_" + extension,
                    labels,names,
                    AppState.activity.callResolver.resolveCallHandler(extension).defaultAction(false),
                    new ChoiceAction() {
                        @Override
                        void setValue(String value) {AppState.activity.callResolver.defaultCalls.put("Default_Call_in_Inner_" + extension, value);}
                    }, null);
            // beginRow and addToRow put the SD card choice, whose default comes from
            // defaultAction(true), into a row started on p2.
            beginRow(p2);
            addToRow(p2,addChoiceItem("",
                    "SD Card : ",
                    "Default App (in Case SD Card)",
                    "Default_Call_in_SD_" + extension,
                    labels,names,
                    AppState.activity.callResolver.resolveCallHandler(extension).defaultAction(true),
                    new ChoiceAction() {
                        @Override
                        void setValue(String value) {AppState.activity.callResolver.defaultCalls.put("Default_Call_in_SD_" + extension, value);}
                    }, null));
            addSection("Reset");
            addSeparator();
            // Confirming removes the five stored keys for this extension from settings.values
            // only; fileStyles and defaultCalls are not cleared here, so the user is told a
            // restart is needed before toggleOrientation runs.
            addButton("Reset","","Reset",new PressButton() {
                @Override
                public void onAction() {
                    Dialogs.showWarningDialog("","Reset Settings for " + extension+" ?",AppState.activity,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                AppState.activity.settings.values.remove("File_Item_Color_for_" + extension);
                                AppState.activity.settings.values.remove("File_Item_Bold_for_" + extension);
                                AppState.activity.settings.values.remove("File_Item_Italic_for_" + extension);
                                AppState.activity.settings.values.remove("Default_Call_in_Inner_" + extension);
                                AppState.activity.settings.values.remove("Default_Call_in_SD_" + extension);
                                Dialogs.logWarning("", "Need to Restart App");
                                FileItemSettings.this.toggleOrientation();
                            } catch (Exception x) {
                                Dialogs.logError("", AppState.player.errorText(x));
                            }
                        }
                    });
                }
            },null);
        } catch(Exception x){
            throw AppState.player.rethrow(x);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Menus stay hidden while this page is shown.
        AppState.activity.showMenus = false;
    }
    @Override
    public void onAfterRefresh(String key,Object value){
        super.onAfterRefresh(key,value);
        // showMenus is set again after a refresh, and the media list is reloaded asynchronously so
        // the items pick up the new styles.
        AppState.activity.showMenus=true;
        AppState.mediaList.refreshAsync(false);
    }

}
