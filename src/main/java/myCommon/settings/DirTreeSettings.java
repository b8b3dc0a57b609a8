/*
 * Builds the "Directory Tree" section of the settings screen and ties each row to the live folder
 * tree. Each row gets a storage key, a default and a callback, and the callbacks push the chosen
 * value straight into activity.treeView or activity.treeAdapter. The closing reset row groups the
 * section's keys under the first row created here.
 */
package myCommon.settings;

import android.content.Context;

import myCom.Explorer999.R;

import myCommon.ViewUtils;
import myCommon.Dialogs;

// ------------------------------------------------------
// SettingsScreen:Directory Tree
public class DirTreeSettings extends SettingsView { 
	public DirTreeSettings(Context context) {
		super(context);
	}
		
	public void addDirTreeSettings() {
			appendLabel("Directory Tree");
			// The returned font-style row is kept so the reset row at the end of the section can
			// be anchored to it.
			final MyLayout dirTree = addFontStyleRowsFlags(
					getStringById(R.string.Folder_Tree), "DirTree", "12", 
					"8-20", 
					new ChoiceAction() { 
						void setValue(String curVal) { 
							// The chosen value arrives as text, so Integer.parseInt would throw
							// NumberFormatException if a non-numeric string reached it.
							activity.treeView.setRowSize(Integer.parseInt(curVal));
					} }, 
					"000000", null, 
					"ffffff", null, 
					"1,0,1");
			addNoteRow("", 
					"* Text Color is the Same as in File List(Long-Click a folder in Right Pane and select 'Extension Setting for Folder')", 
					null);
			addEditableTextRowIn("", "Plus_Minus_Color", "Plus_Minus_Color", "000000", 
			new ApplyAction() { 
				void setValue(String newColorString) {
				}
			}, null 
			);
			// The item-height row returned by addRangeRow is passed as the note's third argument,
			// so the size warning is tied to that row.
			addNoteRow("", "* Can't smaller than Folder Icon size", 
					addRangeRow("", 
							getStringById(R.string.Item_Height), "Row_Height_TreeView", "10-50,5", "30", 
							new ChoiceAction() { 
								void setValue(String curVal) { 
									// The item count is passed through ViewUtils.scaleHeight
									// before it reaches setRowHeight. The folder-icon size below
									// is not scaled, so the two are set in different units.
									activity.treeView.setRowHeight(ViewUtils.scaleHeight(Integer.parseInt(curVal)));
							} }, null));
			addRangeRow("", 
					"Folder Icon Size", "Folder_Icon_Size_dip", "15-40,5", "25", 
					new ChoiceAction() { 
						void setValue(String curVal) { 
							// Nothing is applied live here; changing the icon size only logs a
							// restart warning.
							Dialogs.logWarning("", "Need to Restart");
					} }, null);
			addRangeRow("", 
					"Indent for Level", "Indent_TreeView", "15-45,3", "20", 
					new ChoiceAction() { 
						void setValue(String curVal) { 
							// Writes the indent into the tree's config object rather than calling
							// a setter, so nothing in this callback triggers a redraw.
							activity.treeView.getConfig().indent = ViewUtils.scaleHeight(Integer.parseInt(curVal));
					} }, null);
			addDivider();
			MyLayout selected = addEditableTextRow(
							getStringById(R.string.Tree_Folder_Selected_title), 
							getStringById(R.string.Tree_Folder_Selected_TextColor), "Tree_Folder_Selected_TextColor", "000000", 
							new ApplyAction() { 
								void setValue(String newColorString) {
									// The "selected text color" row stores its value in
									// treeAdapter.normalColor.
									activity.treeAdapter.normalColor = newColorString; 
					} });

			addTextRowInner("", 
							getStringById(R.string.Tree_Folder_Selected_BackColor), "Tree_Folder_Selected_BackColor", "00ffff", 
							new ApplyAction() { 
								void setValue(String newColorString) {
									activity.treeAdapter.selectedColor = newColorString;
									// The tree list keeps the same selected color, as at start-up.
									((myCommon.widget.FolderListView) activity.treeView).selectedBackColor = newColorString;
					} }, selected, this);
			// The first two keys share the "DirTree" prefix given to the font-style rows.
			addResetRow(
					new String[]{ "DirTree_FontSize", "DirTree_BackColor", "Plus_Minus_Color", 
						"Row_Height_TreeView", "Indent_TreeView", 
						"Tree_Folder_Selected_TextColor", "Tree_Folder_Selected_BackColor" }, 
					dirTree, "Directory Tree");
	}
		
} // DirTreeSettings
