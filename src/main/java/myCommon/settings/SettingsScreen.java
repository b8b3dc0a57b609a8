/*
 * Fills the main preferences screen by appending its sections in a fixed order. The order covers
 * the system info, clearing settings, status bar, upper bar, favorites, clock and battery, navi
 * buttons and directory tree. It continues with the file list, search, side buttons, multi bar,
 * editor, players, float window, phone, lower bar, browser, grip ball, margins and history. Each
 * row pairs a storage key and default with a callback that applies the new value at once to views
 * and fields reached through activity or AppState. Reset rows list the keys of a group and anchor
 * to that group's first row. The whole build runs in onItemChanged, and onAfterRefresh restores
 * the scroll position once a rebuild is done.
 */
package myCommon.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import myCom.Explorer999.HistorySource;
import myCom.Explorer999.R;

import myCommon.AppInfoHelper;
import myCommon.AppState;
import myCommon.Dialogs;
import myCommon.StringUtil;
import myCommon.ViewUtils;
import myCommon.widget.PressButton;

// Screen Settings
public class SettingsScreen extends BrowserSettings {
	/**
	 * With isPrinting set, the full content is built at construction time. Any exception during
	 * that build is swallowed, so a failed build leaves the screen partly filled without a
	 * message.
	 */
	public SettingsScreen(Context context, boolean isPrinting) {
		super(context);

		if (isPrinting) 
			try {
				onItemChanged("", null);
			} catch (Exception e) {
			}
	}
	
	@Override
	public void onItemChanged(String key, Object view) {
		try {
			lbl_title.setText(getStringById(R.string.Prefernce_Title));
			
			addDivider();
			// The version line shows package name, version name and version code. A long press
			// opens the system's application-details page for this package, and
			// FLAG_ACTIVITY_NEW_TASK lets the intent start from the activity reference held in
			// AppState.
			setLabel(25, "System:" + AppState.activity.getPackageName() + ": Ver." + AppInfoHelper.getVersionName() + "(VerCode=" + intToString(AppInfoHelper.getVersionCode()) + ")", 14, 3, Color.LTGRAY, new View.OnLongClickListener() {
				public boolean onLongClick(View v)  { 
					Intent intent = new Intent();
					intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
					intent.setData(Uri.fromParts("package", AppState.activity.getPackageName(), null));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppState.activity.startActivity(intent);
					return true;	
				}
			});

			addDivider();
			appendLabel("Setting");
			// Two clear buttons follow. This one calls settings.clearSettings(true), while the
			// next calls settings.clear(true). Each asks for confirmation first and logs any
			// failure instead of throwing.
			final MyLayout clearAll_Notice = addButtonRow(
					getStringById(R.string.Clear_Setting), 
					getStringById(R.string.Clear_All_Not_Include_SD_Card), "Clear", 
					new PressButton() { 
						public void onAction() { 
							Dialogs.showWarningDialog("Clear settings ?", "", AppState.activity, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dlg, int sumthin) {
									try {
										AppState.activity.settings.clearSettings(true);
									} catch (Exception e) {
										Dialogs.logError("", AppState.player.toMessage(e));
									}
								}
							});
						} 
					}, null);				
			// The restart note is passed the button row it belongs to as its anchor.
			addNoteRow("", 
					getStringById(R.string.Need_to_Restart),
					clearAll_Notice);			
			MyLayout clearAll = addButtonRow("", 
					getStringById(R.string.Clear_All_Include_SD_Card), "CLEAR ALL", 
					new PressButton() { 
						public void onAction() { 
							Dialogs.showWarningDialog("Clear All ?", "", AppState.activity, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dlg, int sumthin) {
									try {
										AppState.activity.settings.clear(true);
									} catch (Exception e) {
										Dialogs.logError("", AppState.player.toMessage(e));
									}
								}
							});
						} 
					}, null);				
			addNoteRow("", 
					getStringById(R.string.Need_to_Restart),
					clearAll);			
			addNoteRow("", getStringById(R.string.History_Clear_info), null);

			
			appendLabel("Status Bar(Notification Bar)");
			// The default comes from activity.showIcons.
			MyLayout statusBar = addYesNoRow(
					getStringById(R.string.StatusBar), 
					getStringById(R.string.Show_Hide), 
					"Show_Status_Bar", String.valueOf(activity.showIcons), 
					new ToggleAction() { 
						// Ignores curVal and reads "Show_Status_Bar" back from settings with a
						// false default, so it relies on the new value having been stored before
						// this callback runs.
						void setValue(String curVal) {
							try {
								if (AppState.activity.settings.getBoolean("Show_Status_Bar", false))  
					                ViewUtils.setStatusBarVisible(true);
					            else
					                ViewUtils.setStatusBarVisible(false);
							} catch (Exception e) {
								Dialogs.logError("", AppState.player.toMessage(e));
							}
						}
					});
			fillWidth(statusBar);

			
			appendLabel("Explorer");

			appendLabel("Upper Bar");
			MyLayout barAbove = addRangeRow(
					getStringById(R.string.Bar_Above_Height), "", "Bar_Above_Height", "20-70,5", 
					String.valueOf(activity.defaultUpperBarHeight), 
					new ChoiceAction() { 
						void setValue(String curVal) { 
							// Both the bars and the favorite handler get the same height. The
							// favorite handler is updated only when it exists.
							AppState.activity.resizeBars(StringUtil.toInt(curVal));
							if (AppState.activity.favoriteHandler != null) AppState.activity.favoriteHandler.setHeight(StringUtil.toInt(curVal));
						}
					}, null);
			addDivider();
			MyLayout curPath = addRangeRow(
					getStringById(R.string.Current_Path), 
					getStringById(R.string.Font_Size), "Current_Path_FontSize", "9-18", "14", 
					new ChoiceAction() { 
						void setValue(String curVal) { 
							// The font size is parsed with Integer.parseInt, so it must be a plain
							// integer string.
							SettingsScreen.this.activity.nameView.setTextSizeValue(Integer.parseInt(curVal));
						} 
					}, null);
			addEditableTextRowIn(
					"", 
					getStringById(R.string.Fore_Color), "Current_Path_ForeColor", AppState.activity.fontColor, 
					new ApplyAction() { 
						void setValue(String newColorString) { 
							SettingsScreen.this.activity.nameView.setTextColor(ViewUtils.parseColorString(newColorString)); 
						} 
					}, curPath);
			addEditableTextRowIn(
					"", 
					getStringById(R.string.Back_Color), "Current_Path_BackColor", AppState.activity.backgroundColor, 
					new ApplyAction() { 
						void setValue(String newColorString) {
							// One back color is applied to three views: the path text, the upper
							// bar and the portrait path bar. This keeps them matching after a
							// change.
							SettingsScreen.this.activity.nameView.setBackgroundColor(ViewUtils.parseColorString(newColorString)); 
							SettingsScreen.this.activity.upperBar.setBackgroundHex(newColorString);
							SettingsScreen.this.activity.portraitPathBar.setBackgroundHex(newColorString);
						} 
					}, curPath);
			fillWidth(curPath);
			addYesNoRow(
					"", getStringById(R.string.Cur_Dir_Always_Fullpath), "Cur_Dir_Always_Fullpath", "0", 
					new ToggleAction() { 
						void setValue(String curVal) {
							try {
								// Reloads the current folder so the path display is rebuilt with
								// the new full-path setting. Any load failure is logged.
								SettingsScreen.this.activity.loadFolder(SettingsScreen.this.activity.getCurrentPath());
							} catch (Exception e) {
								Dialogs.logError("", AppState.player.toMessage(e));
							}
						}
					});
			addYesNoRow(
					"", getStringById(R.string.Add_Blank_To_Path), "Path_Sep_Add_Blank", "0", 
					new ToggleAction() { 
						void setValue(String curVal) {
							try {
								// Same reload as above, used so the blank-after-separator option
								// takes effect on the shown path.
								SettingsScreen.this.activity.loadFolder(SettingsScreen.this.activity.getCurrentPath());
							} catch (Exception e) {
								Dialogs.logError("", AppState.player.toMessage(e));
							}
						}
					});
			addResetRow(new String[] { "Bar_Above_Height", 
							"Current_Path_FontSize", "Current_Path_ForeColor", "Current_Path_BackColor", "Cur_Dir_Always_Fullpath", "Path_Sep_Add_Blank" }, 
					barAbove, "Upper Bar");

			
			appendLabel(getStringById(R.string.Favorite));
			MyLayout favo = addEditableTextRowIn(
					"", 
					getStringById(R.string.Fore_Color), "cmb_Favorite_ForeColor", AppState.activity.defaultForeColor, 
					new ApplyAction() { 
						void setValue(String newColorString) {
							// The favorite fore color also becomes the candidate list's hint
							// color, kept as the raw string.
							AppState.activity.favoriteHandler.labelView.setTextColor(ViewUtils.parseColorString(newColorString)); 
							AppState.activity.favoriteHandler.lisKouho.hintColor = newColorString;
						} }, null);
			addEditableTextRowIn(
					"", 
					getStringById(R.string.Back_Color), "cmb_Favorite_BackColor", AppState.activity.defaultFavoriteBackColor, 
					new ApplyAction() { 
						void setValue(String newColorString) {
							// The back color is applied to the favorite handler and also stored as
							// the candidate list's item color.
							AppState.activity.favoriteHandler.setBackgroundHex(newColorString);
							AppState.activity.favoriteHandler.lisKouho.itemColor = newColorString;
						} }, favo);
			addRangeRow(
					"", 
					getStringById(R.string.Cmb_Shortcut_Display_Count), "Cmb_Favorite_Display_Count", "3-50,2", 
					StringUtil.toStr(AppState.activity.defaultFavoriteDisplayCount), 
					new ChoiceAction() { 
						void setValue(String curVal) {
							AppState.activity.favoriteHandler.setVisibleRows(Integer.parseInt(curVal));
						}
				}, null);
			addResetRow(new String[] { "cmb_Favorite_ForeColor", "cmb_Favorite_BackColor", "Cmb_Favorite_Display_Count" }, favo, "Favorite Combo");

			
			appendLabel("Clock, Battery");
			MyLayout clock = addLabelStyleRows(
					activity.sizeView, getStringById(R.string.Clock), "Clock", "15", "9-18", "ffffff", "4b0082");
			addYesNoRow(
					"", getStringById(R.string.Show_Hide), "Clock_Visible", "1", 
					new ToggleAction() { 
						void setValue(String value) { 
							// "1" shows the clock; any other value uses GONE, so the hidden clock
							// takes no layout space.
							AppState.activity.sizeView.setVisibility((value.equals("1")) ? View.VISIBLE : View.GONE);
					}
				});
			addResetRow(new String[]{ "Clock_FontSize", "Clock_ForeColor", "Clock_BackColor", "Clock_Visible" }, 
					clock, "Clock");
			
			addDivider();
			MyLayout battery = addLabelStyleRows(
					activity.batteryLabel, getStringById(R.string.Battery),  "Battery", "15", "9-18", "00ffff", "000000");
			addYesNoRow(
					"", getStringById(R.string.Show_Hide), "Battery_Visible", "1", 
					new ToggleAction() { 
						void setValue(String value) { 
							// Same rule as the clock: only "1" makes the battery label visible.
							AppState.activity.batteryLabel.setVisibility((value.equals("1")) ? View.VISIBLE : View.GONE);
					}
				});
			addResetRow(new String[]{ "Battery_FontSize", "Battery_ForeColor", "Battery_BackColor", "Battery_Visible" }, 
					battery, "Battery");

			
			appendLabel("Directory Navi Button");
			MyLayout folderNavi = addYesNoRow(
					getStringById(R.string.Folder_Navi_Button), 
					getStringById(R.string.Show_Hide), "Show_Folder_Navi_Button", "1", 
					new ToggleAction() { 
						// In both branches the target is searchButton, and sendButton always gets
						// the same color. When shown, the color is ADD8E6. When hidden, it is
						// d2b48c if historySource is EXPLORER and ADD8E6 otherwise.
						void setValue(String value) {
							String backColor;
							PressButton  targetButton;
							 if (value.equals("1")) {
								 AppState.activity.leftArrowButton.setVisibility(View.VISIBLE);
								 AppState.activity.rightArrowButton.setVisibility(View.VISIBLE);
								 targetButton = SettingsScreen.this.activity.searchButton;
								 backColor = "ADD8E6";
							 } else {
								 AppState.activity.leftArrowButton.setVisibility(View.GONE);
								 AppState.activity.rightArrowButton.setVisibility(View.GONE);
								 targetButton = SettingsScreen.this.activity.searchButton;
								 backColor = (SettingsScreen.this.activity.historySource == HistorySource.EXPLORER ? "d2b48c" : "ADD8E6");
							 }
							 targetButton.setBackgroundHex(backColor);
							 SettingsScreen.this.activity.sendButton.setBackgroundHex(backColor);
					 } });
			fillWidth(folderNavi);
			// Both navi button style rows use the default back color "deb887" and are aligned with
			// the rows above.
			alignRow(addButtonStyleRow(
					activity.leftArrowButton,
					getStringById(R.string.Folder_Prev_Button), 
					"Bt_img_Fol_Prev", "deb887", false));
			alignRow(addButtonStyleRow(
					activity.rightArrowButton,
					getStringById(R.string.Folder_Next_Button), 
					"Bt_img_Fol_Next", "deb887", false));
			
			addResetRow(new String[]{ "Show_Folder_Navi_Button", "Bt_img_Fol_Prev_BackColor", "Bt_img_Fol_Next_BackColor" }, 
					folderNavi, "Directory Navi Button");

			// The directory tree section, then the file list page, are appended here between the
			// navi buttons and file search.
			addDirTreeSettings();
			
			buildFileListPage(); 

			appendLabel("File Search");
			MyLayout search = addRangeRow(
					getStringById(R.string.Search_Found_Limit), "", "Search_Found_Limit", "100-2000,100", 
					String.valueOf(activity.defaultSearchLimit), 
					new ChoiceAction() { 
						void setValue(String curVal) { 
							// The search hit limit is written into AppState.pendingRequest as an
							// int converted by StringUtil.toInt.
							AppState.pendingRequest = StringUtil.toInt(curVal);
					}},
					null);
			fillWidth(search);
			search = addRangeRow(
					getStringById(R.string.Search_Depth_Limit), "", "Search_Depth_Limit", "0-200,10", "0", 
					new ChoiceAction() { 
						void setValue(String curVal) { 
							// The depth limit goes into AppState.pendingResult. The note added
							// below tells the user that zero means no limit.
							AppState.pendingResult = StringUtil.toInt(curVal);
					}}, 
					null);
			fillWidth(search);
			addNoteRow("", 
					getStringById(R.string.Zero_is_for_No_Limit),
					search);

			appendLabel("Support Button (Right Side)");

			MyLayout sideBySide = addYesNoRow("SxS Button", 
					getStringById(R.string.Show_Hide), "Show_Bt_SideBySide", "1", 
					new ToggleAction() { 
						void setValue(String curVal) { 
							// Showing restores the stored sideBySideButtonHeight, and hiding sets
							// the height to 0. The width argument is -1 in both cases.
							if (curVal.equals("1")) {
								AppState.activity.sideBySideButton.setSizeDefault(-1, AppState.activity.sideBySideButtonHeight);
							} else {
								AppState.activity.sideBySideButton.setSizeDefault(-1, 0);
							}
					}});
			addStyleRows(
					activity.sideBySideButton, "", "Bt_SideBySide", "", "", "ffffff", AppState.activity.defaultSideBySideBackColor, false);
			addResetRow(new String[]{ "Show_Bt_SideBySide", "Bt_SideBySide_ForeColor", "Bt_SideBySide_BackColor" }, 
					sideBySide, "SxS Button");

			addDivider();
			addNoteRow("Menu Button", "* Same as Menu button in lower Bar in function", null);
			MyLayout menuShowAlways = addYesNoRow("", "Show Always", "Bt_Menu_RightSide_Show_Always", "0", 
					new ToggleAction() { 
						void setValue(String curVal) { 
							// "1" keeps the right-side menu button visible; any other value hides
							// it with GONE.
							AppState.activity.settingsButton.setVisibility(curVal.equals("1") ? View.VISIBLE : View.GONE);
					}});
			addNoteRow("", "(NO:at Web-Fullscreen only)", menuShowAlways);
			addStyleRows(
					activity.settingsButton,
					"", "Bt_Menu_RightSide", "", "", "000000", AppState.activity.defaultRightMenuBackColor, false);
			addResetRow(new String[] { "Bt_Menu_RightSide_Show_Always", "Bt_Menu_RightSide_ForeColor", "Bt_Menu_RightSide_BackColor" }, 
					menuShowAlways, "Menu Button");


			appendLabel("Multi Bar");
			MyLayout multiButtonStyle = addStyleRows(
					activity.multiButton,
					getStringById(R.string.Button_Multi), "Bt_Multi", "", "", "000000", AppState.activity.defaultMultiBackColor, false);
			addStyleRows(
					activity.newButton,
					getStringById(R.string.Button_New), "Bt_New", "", "", "000000", AppState.activity.defaultNewBackColor, false);
			addButtonStyleRow(
					activity.folderUpButton,
					getStringById(R.string.Button_Folder_Up), 
					"Bt_Fol_Up", "deb887", false);
			addResetRow(new String[]{ "Bt_Multi_ForeColor", "Bt_Multi_BackColor", "Bt_New_ForeColor", "Bt_New_BackColor", "Bt_Fol_Up_BackColor" }, 
					multiButtonStyle, "Multi Bar");

			
			buildEditorPage();

			buildMusicPlayerPage();

			buildVideoPlayerPage();

			buildFloatWindowPage();

			appendLabel("Telephone");
			fillWidth(addYesNoRow("Show Confirming Dialog", "", "TEL_Confirm_Dlg", "0", null));
			addNoteRow("", "* Phone-Call not executed. Only transit to Phone App with specified Phone Number Input", null);

			appendLabel("Open With");
			fillWidth(addYesNoRow("Don't show 'External:Old Protocol in Menu", "", "Not_Show_External_Old", "1", null));

			appendLabel("Lower Button Bar");
			MyLayout lowerBar = addRangeRow(
					"", getStringById(R.string.Bar_Height), "Bar_Below_Height", "20-70,5", 
					String.valueOf(activity.defaultLowerBarHeight), 
					new ChoiceAction() { 
						void setValue(String curVal) { 
							// Ignores curVal and reads "Bar_Below_Height" back from settings with
							// -1 as the default. The stored value must already be saved when this
							// runs.
							AppState.activity.bottomLayout.setLayoutSizeDp(-1, 
									AppState.activity.settings.getInt("Bar_Below_Height", -1));
					}}, 
					null);
			addYesNoRow("", "2Web, Exp/Web Buttons in Reverse Order", "2Web_Exp_Buttons_Reverse_Order", "1", 
					new ToggleAction() { 
						void setValue(String curVal) {
							try {
								// Both cells are removed before being re-added, because Android
								// rejects adding a view that still has a parent. After removal
								// they are inserted at indices 4 and 5. With "1", Explorer goes at
								// 4 and Web at 5; otherwise the two are swapped.
								if (curVal.equals("1")) {
									AppState.activity.bottomLayout.removeView(AppState.activity.toExplorerButton.getCell());
									AppState.activity.bottomLayout.removeView(AppState.activity.toWebButton.getCell());
									AppState.activity.bottomLayout.addView(AppState.activity.toExplorerButton.getCell(), 4);
									AppState.activity.bottomLayout.addView(AppState.activity.toWebButton.getCell(), 5);
								} else {
									AppState.activity.bottomLayout.removeView(AppState.activity.toExplorerButton.getCell());
									AppState.activity.bottomLayout.removeView(AppState.activity.toWebButton.getCell());
									AppState.activity.bottomLayout.addView(AppState.activity.toWebButton.getCell(), 4);
									AppState.activity.bottomLayout.addView(AppState.activity.toExplorerButton.getCell(), 5);
								}
							} catch (Exception e) {
								Dialogs.logError("", AppState.player.toMessage(e));
							}
						}
					});
			addYesNoRow("No-Response Area at Both Sides", "", "Add_Blank_Area_Both_Side_of_Lower_Bar", "0", 
					new ToggleAction() { 
						void setValue(String curVal) {
							try {
								// The bar width is recomputed from the current screen width so the
								// blank side areas are added or removed.
								AppState.activity.updateBottomBarWidth(AppState.activity.getScreenWidth());
							} catch (Exception e) {
								Dialogs.logError("", AppState.player.toMessage(e));
							}
						}
					});
			addNoteRow("", "* Prevent from mis-Touch at both sides of Bar on bezel-less phone", null);
			addResetRow(new String[]{ "Bar_Below_Height", "2Web_Exp_Buttons_Reverse_Order" }, lowerBar, "Lower Bar");
			

			addBrowserSettings();			

			appendLabel(getStringById(R.string.Grip_Ball));
			MyLayout grip = addEditableTextRow(
					"", getStringById(R.string.Color), "Grip_Ball_Color", "0000cd", 
					new ApplyAction() { 
					void setValue(String newColorString) { 
						// The grip ball color is stored as a parsed color int, not as the hex
						// string.
						AppState.mediaList.ballColor = ViewUtils.parseColorString(newColorString); 
					} });
			addRangeRow(
					"", getStringById(R.string.Size), "Grip_Ball_Size", "5-20", "10", 
					new ChoiceAction() { 
					void setValue(String curVal) { 
						// The size is scaled by ViewUtils.scaleWidth, and gripSize is then set to
						// the same value so both stay equal.
						AppState.mediaList.ballSize = ViewUtils.scaleWidth(Integer.parseInt(curVal));
						AppState.mediaList.gripSize = AppState.mediaList.ballSize;
					} }, grip);
			addRow(getStringById(R.string.Grip_Ball_Warn), null);
			addResetRow(new String[]{ "Grip_Ball_Color", "Grip_Ball_Size" }, grip, "Grip Ball");
			
			
			appendLabel("Others");
			appendLabel("No-Reaction Margin( for Bezel-Less phone)");
			// This first text row serves as the anchor for the margin section's reset row.
			MyLayout textLayout = addRow("Set No-Reaction Margin at Screen Edge,", null);
			addRow("to Prevent Mis-Operation on Bezel-less phone(like Galaxy Note10)", null);
			addYesNoRow("", "Set No-Reaction Margin", "Use_NoReaction_Margin", "0", 
					new ToggleAction() { 
						void setValue(String curVal) {
						}
			});
			addRangeRow("", "Margin Size", "NoReaction_Margin_Size", "7-15", String.valueOf(AppState.activity.marginSize), 
					new ChoiceAction() { 
						void setValue(String curVal) { 
						} 
					}, null);
			addResetRow(new String[] { "Use_NoReaction_Margin", "NoReaction_Margin_Size" }, 
					textLayout, "Bezelless");

			appendLabel("History");

			// Web history passes empty strings for the navi-count range and default, unlike folder
			// history. The returned layout anchors the history reset row.
			MyLayout historyLayout = addHistoryRows(
					activity.renameHandler, 
					getStringById(R.string.History_For_Web_title), "Web_History", 
					"10-200,10", String.valueOf(activity.webRecentCount), 
					"", "", "20-80,3", intToString(activity.webItemHeight), 
					"8-16", "14", null, null);
			addButtonRow("", "", "Clear History", 
			new PressButton() { 
				public void onAction() { 
					Dialogs.showWarningDialog("Clear Web History ?", "", AppState.activity, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg, int sumthin) {
							try {
								// Web history is held by activity.renameHandler, which this button
								// clears after confirmation.
								AppState.activity.renameHandler.clear(true);
							} catch (Exception e) {
								Dialogs.logError("", AppState.player.toMessage(e));
							}
						}
					});
				} }, null);

			addDivider();
			// Folder history is the only history that also gets a navi-count range, "3-50".
			addHistoryRows(
					activity.folderHistory,
					getStringById(R.string.History_For_Folder_title), "Folder_History", 
					"10-100,10", String.valueOf(activity.folderRecentCount), 
					"3-50", String.valueOf(activity.folderNaviCount), 
					"20-80,3", String.valueOf(activity.folderItemHeight), 
					"8-16", "14", null, null);

			addDivider();
			// File history uses the compact variant, with a smaller recent-count range than the
			// other two histories.
			addHistoryRowsCompact(
					activity.fileHistory,
					getStringById(R.string.History_For_File_title), "File_History", 
					"3-50", String.valueOf(activity.fileRecentCount), 
					"", "", "20-80,3", String.valueOf(activity.fileItemHeight), 
					"8-16", "14", null, null);
			addButtonRow("", "", "Clear History", 
				new PressButton() { 
					public void onAction() { 
						Dialogs.showWarningDialog("Clear File History ?", "", AppState.activity, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dlg, int sumthin) {
								try {
									AppState.activity.fileHistory.clear(true);
								} catch (Exception e) {
									Dialogs.logError("", AppState.player.toMessage(e));
								}
							}
						});
					} 
				}, null);

			addDivider();
			addButtonRow("Clear", "", "CLEAR ALL Histories", 
				new PressButton() { 
					public void onAction() { 
						Dialogs.showWarningDialog("Clear All Histories ?", "", AppState.activity, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dlg, int sumthin) {
								try {
									// The three clears run in one try: folder, then file, then
									// web. If one throws, the later ones are skipped and only the
									// error is logged.
									AppState.activity.folderHistory.clear(true);
									AppState.activity.fileHistory.clear(true);
									AppState.activity.renameHandler.clear(true);
								} catch (Exception e) {
									Dialogs.logError("", AppState.player.toMessage(e));
								}
							}
						});
					} 
				}, null);
			// The keys are the history prefixes followed by the "_RecentCou", "_NaviCou",
			// "_ItemHeight" and "_FontSize" suffixes.
			addResetRow(new String[]{ 
					"Web_History_RecentCou", "Web_History_ItemHeight", "Web_History_FontSize",
					"Folder_History_RecentCou", "Folder_History_NaviCou", "Folder_History_ItemHeight", "Folder_History_FontSize",
					"File_History_RecentCou", "File_History_ItemHeight", "File_History_FontSize" }, 
				historyLayout, "History");

		} catch (Exception e) {
			// Building stops at the first exception, so sections after the failing row are not
			// added.
			AppState.player.handle(e);
		}
	}

	@Override
	public void onAfterRefresh(String key_changed, Object view) { 
		// The parent refresh runs first, then the saved scroll position is restored, so the
		// restore applies to the refreshed content.
		super.onAfterRefresh(key_changed, view);
		scrollToSavedPosition();
	}
	
} // SettingsScreen
