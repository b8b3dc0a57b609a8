/*
 * Adds three dropdown menus to the video player it extends: RepeatMenu for display toggles, A-B
 * repeat and saving .vlnk playback shortcuts, SpeedMenu for playback speed, and AutoHideMenu for
 * bar auto-hide and player position. Each menu rebuilds its items in isDropdownEnabled as one
 * comma-separated string, reading boolean prefs through MediaUtils. Its onItemSelected then picks
 * an action by substring search on the chosen item's title. All three read and change player state
 * inherited from VideoPlayer, such as repeatStart, repeatEnd, playbackSpeed and mediaPlayer.
 * buildFileSuffix and buildRepeatSuffix encode times and speed as a "_(...)" file name suffix.
 */
package myCommon.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import myCom.Explorer999.Activity_SimpleVideoView;

import myCommon.AppState;
import myCommon.ConfirmDialog;
import myCommon.TextUtil;
import myCommon.Dialogs;
import myCommon.FilePair;
import myCommon.FileUtil;
import myCommon.MediaUtils;
import myCommon.StorageHelper;

/**
 * The menus are inner classes, so each one reads and writes this player's fields directly.
 */
public class PlayerMenu extends VideoPlayer {

	public PlayerMenu(Context ctx) {
		super(ctx);
	}

	//////////////////////////////////////////////////////////////////////
	// for Player Menu
	//////////////////////////////////////////////////////////////////////

	public void updatePlayModeIcon() {
		// The fit mode follows getSizeBaseMode (0 or 1), and the second argument is 2 when
		// maximized, else 0. For example, mode 1 while maximized calls fitVideo(1, 2). Any other
		// size base mode calls nothing.
		int newMode = 0;
		int i_obj = 0;
		if (AppState.settings.isMaximized()) {
			i_obj = 2;
		}
		if (AppState.settings.getSizeBaseMode() == 0) {
			AppState.settings.fitVideo(newMode, i_obj);
		} else if (AppState.settings.getSizeBaseMode() == 1) {
			newMode = 1;
			AppState.settings.fitVideo(newMode, i_obj);

		}
	}

	// Reads a saved playback state file and builds a file name suffix
	// from its repeat range (or seek point) and speed
	public String buildFileSuffix(String currentFile) {
		// Any exception, such as a missing file, a missing key or a non-numeric value, ends in
		// null rather than a suffix.
		try {
			String info_file = currentFile;
			File src_info = new File(info_file);
			FileReader fileReader = new FileReader(src_info);
			BufferedReader buffReader = new BufferedReader(fileReader);
			List<String> lines = new ArrayList<>();
			String line;
			while ((line = buffReader.readLine()) != null) {
				// Lines starting with "#" and blank lines are dropped before the keys are looked
				// up.
				if (!line.startsWith("#") && !line.trim().equals("")) {
					lines.add(line);
				}
			}
			buffReader.close();
			
			int repeat_start_point = Integer.parseInt(this.findValue(lines, "m_Repeat_A"));
			int repeat_end_point = Integer.parseInt(this.findValue(lines, "m_Repeat_B"));
			String startInfo = "";
			// -1 marks an unset repeat point, so a half-set range falls back to the seek point. A
			// seek point of 0 adds no time part.
			if (repeat_start_point == -1 || repeat_end_point == -1) {
				int start_point = Integer.parseInt(this.findValue(lines, "m_seek_point"));
				startInfo = start_point == 0 ? "" : "_("
						+ TextUtil.formatDuration(start_point);

			} else {
				startInfo = "_("
						+ TextUtil.formatDuration(repeat_start_point) + "_"
						+ TextUtil.formatDuration(repeat_end_point);
			}

			String speed = this.findValue(lines, "m_spd");
			// Only the exact text "1.0" counts as normal speed. Digits are kept without the dot:
			// with a time part, "0.5" adds "x05". Without one, "0.5" opens the bracket as "_(x05",
			// so seek 0 at speed 1.5 yields "_(x15)".
			speed = speed.equals("1.0") ? "" : (startInfo.equals("") ? "_(x" : "x") + speed.replace(".", "");
			startInfo += speed;
			// The closing bracket is added only when something was written, so normal speed with
			// no times returns "".
			if (!startInfo.equals("")) {
				startInfo += ")";
			}
			return startInfo;
		} catch (Exception ex) {
			return null;
		}
	}

	public class RepeatMenu extends SortComboBox {

		@Override
		public boolean isDropdownEnabled() {
			// The label and list views are registered with mediaList each time the dropdown is
			// opened.
			ArrayList<View> target = new ArrayList<View>();
			target.add(labelView);
			target.add(lisKouho);
			AppState.mediaList.registerViews(target);
			String loopItems = "";

			// Each toggle label shows OFF when its pref is true and ON when it is false.
			loopItems += "Keep Ratio: "
					+ (MediaUtils.getBooleanPrefValue("Video_Keep_Ratio", true) ? "OFF"
							: "ON") + ",";
			loopItems += "Square Auto: "
					+ (MediaUtils.getBooleanPrefValue("Use_Square", true) ? "OFF" : "ON")
					+ ",";
			loopItems += "Keep Size Mode:"
					+ (MediaUtils.getBooleanPrefValue("Keep_Centering_Mode", false) ? "OFF"
							: "ON") + ",";

			loopItems += "Mute in Slow: "
					+ (MediaUtils.getBooleanPrefValue("Video_Mute_in_Slow", false) ? "OFF"
							: "ON") + ",";

			loopItems += "Create Playback Shortcut ,";
			loopItems += "SimpleVideo(fragment),"; // the simple video activity (onItemSelected below)

			// The repeat item moves through three stages: "Repeat: A" when no start is set,
			// "Repeat: B" once A exists, and "Repeat: Clear" with both times once B exists.
			if (repeatStart == -1) {
				loopItems += "Repeat: A";
			} else {
				int end = repeatEnd;
				String startTime = getItemName(repeatStart, true);
				if (end == -1) {
					loopItems += "Repeat: B (A:" + startTime + ")";
				} else {
					loopItems += "Repeat: Clear (" + startTime + " - "
							+ getItemName(repeatEnd, true) + ")";
				}
			}
			clearItems();
			addItemsFromText(loopItems);
			return true;
		}

		@Override
		public void onPrepared() {

		}

		@Override
		public void onItemsSet() {

		}

		@Override
		public void onItemSelected(FilePair item) {
			try {
				// Titles are checked in a fixed order by substring, so each keyword must stay
				// unique across the item labels built above.
				int selected = item.title.indexOf("Mute");
				// Mute in Slow
				if (selected >= 0) {
					if (MediaUtils.getBooleanPrefValue("Video_Mute_in_Slow", false)) {
						MediaUtils.setBooleanPref("Video_Mute_in_Slow", false);
					} else {
						MediaUtils.setBooleanPref("Video_Mute_in_Slow", true);
					}
				} else if (item.title.indexOf("Square") >= 0) {
					if (MediaUtils.getBooleanPrefValue("Use_Square", true)) {
						MediaUtils.setBooleanPref("Use_Square", false);
					} else {
						MediaUtils.setBooleanPref("Use_Square", true);
					}
					updatePlayModeIcon();
					return;
				}

				else if (item.title.indexOf("Keep Ratio") >= 0) {
					if (MediaUtils.getBooleanPrefValue("Video_Keep_Ratio", true)) {
						MediaUtils.setBooleanPref("Video_Keep_Ratio", false);
					} else {
						MediaUtils.setBooleanPref("Video_Keep_Ratio", true);
					}
					return;
				} else if (item.title.indexOf("Shortcut") >= 0) {
					promptSaveClip();
					return;
				} else if (item.title.indexOf("Repeat") >= 0) {
					String msg = "";
					if (item.title.indexOf("Repeat: A") >= 0) {
						// Both A and B take the value of lastError at the moment of selection.
						repeatStart = lastError;
						msg = "A Selected";
					} else if (item.title.indexOf("Repeat: B") >= 0) {
						repeatEnd = lastError;
						// showRepeatSection gets 100 once a range is complete and 0 when it is
						// cleared.
						AppState.settings.showRepeatSection(100);
						msg = "B Selected";
					} else if (item.title.indexOf("Clear") >= 0) {
						repeatStart = -1;
						repeatEnd = -1;
						// After a clear, playlistLoaded is set only when supportsShuffle() is
						// true.
						if (supportsShuffle()) {
							playlistLoaded = true;
						}
						AppState.settings.showRepeatSection(0);
						msg = "Repeat Cleared";
					} else {
						// A "Repeat" title that matches none of the three stages returns without a
						// toast.
						return;
					}
					Dialogs.showToast(msg);
					return;
				} else if (item.title.indexOf("Keep Size Mode") >= 0) {
					boolean value = MediaUtils.getBooleanPrefValue("Keep_Centering_Mode", false);
					value = !value;
					MediaUtils.setBooleanPref("Keep_Centering_Mode", value);
					return;
				} else if (item.title.indexOf("SimpleVideo(fragment)") >= 0) {
					Intent intent = new Intent(AppState.appContext, Activity_SimpleVideoView.class);
					activity.startActivity(intent);
					return;
				} else {
					return;
				}
			} catch (Exception ex) {
				Dialogs.logError("", AppState.player.formatException(ex));
				return;
			}

			// Only the Mute branch falls through to here, because every other branch returns. The
			// volume is changed only when speed is not 1: 0 when the pref reads true, full when it
			// reads false. Failures here are ignored.
			try {
				if (playbackSpeed != 1) {
					if (MediaUtils.getBooleanPrefValue("Video_Mute_in_Slow", true)) {
						mediaPlayer.setVolume(0, 0);
					} else {
						mediaPlayer.setVolume(1, 1);
					}
				}
			} catch (Exception ex) {

			}

		}

		@Override
		public void onRefreshed() {

		}

		@Override
		public void onLabelLongClick() {
			// A long click does nothing while no repeat point is set. Otherwise it asks before
			// clearing both points.
			if (repeatStart == -1 && repeatEnd == -1) {
				return;
			}

			Dialogs.showWarningDialog("A-B Repeat", "Would you like to Clear ?", activity, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						repeatStart = -1;
						repeatEnd = -1;
						AppState.settings.showRepeatSection(0);
					} catch (Exception ex) {
						AppState.mediaList.showMessage(AppState.player.formatException(ex));
					}
				}
			});
		}

		/**
		 * With a repeat range, the suffix holds A, plus "_B" when Add_Repeat_EndTime_to_Fname is
		 * on (default true), plus the speed. Without one and canCut false, it holds the current
		 * position instead. With canCut true it holds only the speed.
		 */
		public String buildRepeatSuffix(boolean canCut) {
			String startInfo;
			if (supportsRepeat()) {
				boolean endTimeFlag = (MediaUtils.getBooleanPrefValue("Add_Repeat_EndTime_to_Fname", true));
				startInfo = "_(" + TextUtil.formatDuration(repeatStart);
				if (endTimeFlag) {
					startInfo += "_" + TextUtil.formatDuration(repeatEnd);
				}
				if (playbackSpeed != 1) {
					// String.valueOf(0.5f) gives "0.5", so the suffix gains "x05". Speed 2.0f
					// gives "x20".
					startInfo += "x"
							+ String.valueOf(playbackSpeed).replace(".", "");
				}
			} else {
				if (!canCut) {
					startInfo = "_("
							+ TextUtil.formatDuration(mediaPlayer.getCurrentPosition());
					if (playbackSpeed != 1) {
						startInfo += "x"
								+ String.valueOf(playbackSpeed).replace(".", "");
					}
				} else {
					startInfo = "";
					if (playbackSpeed != 1) {
						startInfo += "_(x"
								+ String.valueOf(playbackSpeed).replace(".", "");
					}
				}
			}
			// Closing the bracket only when non-empty keeps normal speed with canCut true at "".
			if (!startInfo.equals("")) {
				startInfo += ")";
			}
			return startInfo;
		}

		/**
		 * With no repeat range and the position away from 0, the user chooses between two saves.
		 * The first listener builds the name with buildRepeatSuffix(true) and calls saveState(...,
		 * true). The second uses false for both.
		 */
		public void promptSaveClip() {
			
			// Create Clip
			if (!supportsRepeat() && mediaPlayer.getCurrentPosition() != 0) {
				Dialogs.showYesNoDialog("Start Point", "Set Time=0 as Start Point ?", AppState.activity,
					// 時間情報を付けない
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// The base name comes from lastPath when supportsSizeBase() is
								// true, else from currentFile.
								String baseExName = FileUtil.getBaseName(supportsSizeBase() ? lastPath : currentFile);
								String defaultName = baseExName;
								// The suffix is appended only if the base name does not already
								// contain it, so saving from an already suffixed file does not
								// repeat the times.
								if(defaultName.indexOf(buildRepeatSuffix(true)) < 0) {
									defaultName += buildRepeatSuffix(true);
								}
								defaultName += ".vlnk";

								// The name returned for the current directory prefills the input
								// field, and the user may edit it before confirming.
								String newFile = StorageHelper.makeUniqueName(AppState.activity.getCurrentDir(), defaultName);

								class StartPointWithTimeDialog extends ConfirmDialog {
									@Override
									public void onPositive() {
										try {
											// The typed name is saved in the current directory.
											// The directory is then reopened with the activity's
											// current sort key and hidden-file setting.
											String newName = inputView.getText().toString();
											String dstPath = AppState.activity.getCurrentDir() + "/" + newName;

											PlayerMenu.this.saveState(dstPath, true);
											AppState.activity.openFile(AppState.activity.getCurrentDir(), AppState.activity.sortKey, AppState.activity.showHidden, true, true, true);
										} catch (Exception ex) {
											Dialogs.showError(AppState.player.formatException(ex));
										}
									}
								}
								ConfirmDialog dlg = new StartPointWithTimeDialog();
								dlg.setup(ConfirmDialog.TYPE_INFO, "", "Input File Name", "OK", "CANCEL", "");
								dlg.withInput(newFile);
								dlg.show2();

							} catch (Exception ex) {
								Dialogs.logError("", AppState.player.formatException(ex));
							}
						}
					}
					,
					// 時間情報を付ける
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								String baseExName = FileUtil.getBaseName(supportsSizeBase() ? lastPath : currentFile);
								String defaultName = baseExName;
								// canCut false here puts the current position into the suggested
								// name.
								if(defaultName.indexOf(buildRepeatSuffix(false)) < 0) {
									defaultName += buildRepeatSuffix(false);
								}
								defaultName += ".vlnk";

								String newFile = StorageHelper.makeUniqueName(AppState.activity.getCurrentDir(), defaultName);

								class StartPointWithTimeDialog extends ConfirmDialog {
									@Override
									public void onPositive() {
										try {
											String newName = inputView.getText().toString();
											String dstPath = AppState.activity.getCurrentDir() + "/" + newName;

											PlayerMenu.this.saveState(dstPath, false);
											AppState.activity.openFile(AppState.activity.getCurrentDir(), AppState.activity.sortKey, AppState.activity.showHidden, true, true, true);

										} catch (Exception ex) {
											Dialogs.showError(AppState.player.formatException(ex));
										}
									}
								}

								ConfirmDialog dlg = new StartPointWithTimeDialog();
								dlg.setup(ConfirmDialog.TYPE_INFO, "", "Input File Name", "OK", "CANCEL", "");
								dlg.withInput(newFile);
								dlg.show2();

							} catch (Exception ex) {
								Dialogs.logError("", AppState.player.formatException(ex));
							}
						}
					}
				);
			} else {
				// When a repeat range exists or the position is 0, the dialog opens directly with
				// buildRepeatSuffix(true) and saveState(..., true).
				String baseExName = FileUtil.getBaseName(supportsSizeBase() ? lastPath : currentFile);
				String defaultName = baseExName;
				if(defaultName.indexOf(buildRepeatSuffix(true)) < 0) {
					defaultName += buildRepeatSuffix(true);
				}
				defaultName += ".vlnk";

				String newFile = StorageHelper.makeUniqueName(AppState.activity.getCurrentDir(), defaultName);

				class StartPointDialog extends ConfirmDialog {
					@Override
					public void onPositive() {
						try {
							String newName = inputView.getText().toString();
							String dstPath = AppState.activity.getCurrentDir() + "/" + newName;

							PlayerMenu.this.saveState(dstPath, true);
							AppState.activity.openFile(AppState.activity.getCurrentDir(), AppState.activity.sortKey, AppState.activity.showHidden, true, true, true);

						} catch (Exception ex) {
							Dialogs.showError(AppState.player.formatException(ex));
						}
					}
				}
				ConfirmDialog dlg = new StartPointDialog();
				dlg.setup(ConfirmDialog.TYPE_INFO, "", "Input File Name", "OK", "CANCEL", "");
				dlg.withInput(newFile);
				dlg.show2();
			}
		}
	}

	public class SpeedMenu extends SortComboBox {

		@Override
		public boolean isDropdownEnabled() {
			ArrayList<View> target = new ArrayList<View>();
			target.add(labelView);
			target.add(lisKouho);
			AppState.mediaList.registerViews(target);

			String speeds = "";
			List<String> items = new ArrayList<>();
			// Show_01_Increments_All picks the full 0.1-step list (17 entries) over the short one
			// (8 entries).
			if (MediaUtils.getBooleanPrefValue("Show_01_Increments_All", false)) {
				Collections.addAll(items, "0.1", "0.2", "0.3", "0.4", "0.5", "0.6", "0.7",
						"0.8", "0.9", "1.0", "1.1", "1.2", "1.3", "1.4", "1.5",
						"2.0", "3.0");
			} else {
				Collections.addAll(items, "0.1", "0.3", "0.5", "0.7", "1.0", "1.5",
						"2.0", "3.0");
			}
			for (int i = 0; i < items.size(); i++) {
				float v = Float.parseFloat(items.get(i));
				// The current speed is marked by exact float equality: 0.5f matches "0.5". A speed
				// outside the list gets no mark.
				boolean on = playbackSpeed == v;
				speeds += items.get(i) + (on ? " *" : "") + ",";
			}
			clearItems();
			addItemsFromText(speeds);
			return true;
		}

		@Override
		public void onPrepared() {

		}

		@Override
		public void onItemsSet() {

		}

		@Override
		public void onItemSelected(FilePair item) {
			try {
				// " *" is stripped before parsing, so "0.5 *" becomes 0.5. After the change,
				// loading is set and setPlayState(1) is called.
				changeSpeed(Float.parseFloat(item.title.replace("*", "").replace(" ", "")));
				loading = true;
				setPlayState(1);
			} catch (Exception ex) {
				Dialogs.logError("", AppState.player.formatException(ex));
			}
		}

		@Override
		public void onLabelLongClick() {
			// A long click resets to normal speed only when the speed is not already 1.
			if (playbackSpeed == 1) {
				return;
			}
			try {
				changeSpeed(1f);
				loading = true;
				setPlayState(1);
				Dialogs.showToast("Normal Speed");
			} catch (Exception ex) {
				AppState.mediaList.showMessage(AppState.player.formatException(ex));
			}
		}

	}

	public class AutoHideMenu extends SortComboBox {

		@Override
		public boolean isDropdownEnabled() {
			ArrayList<View> target = new ArrayList<View>();
			target.add(labelView);
			target.add(lisKouho);
			AppState.mediaList.registerViews(target);
			String loopItems = "";

			// The item set depends on the maximized state. Plain prefs default to false and the
			// "_on_Maximized" prefs default to true.
			if (!AppState.settings.isMaximized()) {
				// The position label reads "To the Top" when getNoIndex() returns 0.
				loopItems += "Player Position:"
						+ (getNoIndex() == 0 ? "To the Top" : "To the Side")
						+ ",";
				loopItems += "TitleBar:"
						+ (MediaUtils.getBooleanPrefValue("Video_TitleBar_Auto_Hide", false) ? "ON" : "OFF")
						+ ",";
				loopItems += "ButtonBar:"
						+ (MediaUtils.getBooleanPrefValue("Video_ButtonBar_Auto_Hide", false) ? "ON" : "OFF")
						+ ",";
				loopItems += "SeekBar:"
						+ (MediaUtils.getBooleanPrefValue("Video_SeekBar_Auto_Hide", false) ? "ON" : "OFF")
						+ ",";
			} else {
				loopItems += "TitleBar(on Maximized):"
						+ (MediaUtils.getBooleanPrefValue("Video_TitleBar_Auto_Hide_on_Maximized", true) ? "ON" : "OFF")
						+ ",";
				loopItems += "ButtonBar(on Maximized):"
						+ (MediaUtils.getBooleanPrefValue("Video_ButtonBar_Auto_Hide_on_Maximized", true) ? "ON" : "OFF")
						+ ",";
				loopItems += "SeekBar(on Maximized):"
						+ (MediaUtils.getBooleanPrefValue("Video_SeekBar_Auto_Hide_on_Maximized", true) ? "ON" : "OFF")
						+ ",";
			}

			clearItems();
			addItemsFromText(loopItems);
			return true;
		}

		@Override
		public void onPrepared() {

		}

		@Override
		public void onItemsSet() {

		}

		@Override
		public void onItemSelected(FilePair item) {
			try {
				String msg = "";
				// The colon right after "TitleBar" keeps this test from matching "TitleBar(on
				// Maximized):", which the later branch handles. The same holds for SeekBar and
				// ButtonBar.
				if (item.title.indexOf("TitleBar:") >= 0) {
					boolean b = MediaUtils.toggleBooleanPref("Video_TitleBar_Auto_Hide", false);
					// The toast text comes from the value toggleBooleanPref returns: true shows
					// "OFF".
					msg = b ? "TitleBar OFF" : "TitleBar ON";
					Dialogs.showToast(msg);
				} else if (item.title.indexOf("SeekBar:") >= 0) {
					boolean b = MediaUtils.toggleBooleanPref("Video_SeekBar_Auto_Hide", false);
					msg = b ? "SeekBar OFF" : "SeekBar ON";
					Dialogs.showToast(msg);
				} else if (item.title.indexOf("ButtonBar:") >= 0) {
					boolean b = MediaUtils.toggleBooleanPref("Video_ButtonBar_Auto_Hide", false);
					msg = b ? "ButtonBar OFF" : "ButtonBar ON";
					Dialogs.showToast(msg);
				} else if (item.title.indexOf("TitleBar(on Maximized):") >= 0) {
					boolean b = MediaUtils.toggleBooleanPref("Video_TitleBar_Auto_Hide_on_Maximized", true);
					msg = b ? "TitleBar OFF (on Maximized)" : "TitleBar ON (on Maximized)";
					Dialogs.showToast(msg);
				} else if (item.title.indexOf("ButtonBar(on Maximized):") >= 0) {
					boolean b = MediaUtils.toggleBooleanPref("Video_ButtonBar_Auto_Hide_on_Maximized", true);
					msg = b ? "ButtonBar OFF (on Maximized)" : "ButtonBar ON (on Maximized)";
					Dialogs.showToast(msg);
				} else if (item.title.indexOf("SeekBar(on Maximized):") >= 0) {
					boolean b = MediaUtils.toggleBooleanPref("Video_SeekBar_Auto_Hide_on_Maximized", true);
					msg = b ? "SeekBar OFF (on Maximized)" : "SeekBar ON (on Maximized)";
					Dialogs.showToast(msg);
				} else if (item.title.indexOf("Capture") >= 0) {
					String name = FileUtil.getBaseName(getCurrentPath(true));
					String capPath = AppState.activity.getCurrentDir() + "/" + name + ".jpg";
				} else if (item.title.indexOf("Player Position") >= 0) {
					// Orientation 0 toggles the landscape position pref, and any other orientation
					// toggles the portrait one. The default layout is then applied again.
					if (AppState.activity.getOrientation() == 0) {
						MediaUtils.toggleIntPref("Video_Position_Landscape", 0);
					} else {
						MediaUtils.toggleIntPref("Video_Position_Portrait", 1);
					}
					AppState.settings.applyDefaultLayout();
				} else if (item.title.indexOf("SimpleVideo(fragment)") >= 0) {
					Intent intent = new Intent(AppState.appContext, Activity_SimpleVideoView.class);
					activity.startActivity(intent);
				}
				// Every handled selection ends by updating bar visibility and refitting the video
				// through updatePlayModeIcon.
				AppState.settings.updateBarVisibility();
				updatePlayModeIcon();
			} catch (Exception ex) {
				Dialogs.logError("", AppState.player.formatException(ex));
			}
		}
	}
}
