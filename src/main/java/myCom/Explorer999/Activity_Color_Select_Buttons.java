/*
 * Shows a picker of theme colors and writes the chosen one into the shared cursor view. onCreate
 * stacks a title, a scrollable table of color buttons and a cancel button in a vertical root
 * layout. Entries from ThemeColors.getColorList are "name:value" strings: they are sorted by the
 * sort key of their value, then laid out three per row. Clicking a button stores its value on
 * AppState.cursorState as background, text, text color and tag path, then closes the activity.
 */
package myCom.Explorer999;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import myCommon.AppState;
import myCommon.TextUtil;
import myCommon.FileItem2;
import myCommon.FileUtil;
import myCommon.ThemeColors;
import myCommon.ViewUtils;
import myCommon.settings.MyLayout;
import myCommon.widget.Label;
import myCommon.widget.ToggleTextView;

public class Activity_Color_Select_Buttons extends AppCompatActivity {
	MyLayout rootLayout = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set properties
		rootLayout = MyLayout.newVerticalWeighted(FileUtil.unsetFlag, FileUtil.unsetFlag);
		// create title 
		Label titleLabel = new Label(this, "Select Color");
		titleLabel.setSize(FileUtil.unsetFlag, 45);
		titleLabel.setGravity(Gravity.CENTER);
		titleLabel.setFontSize(15);
		// create scrollable table view as selector
		TableLayout tl = new TableLayout(this);
		// The table sits in a horizontal scroller inside a vertical one, so a wide or long grid
		// scrolls both ways.
		ScrollView sc = new ScrollView(FileUtil.sharedSettings);
		HorizontalScrollView hs = new HorizontalScrollView(FileUtil.sharedSettings);
        hs.setHorizontalScrollBarEnabled(true);
        hs.setScrollbarFadingEnabled(false);
        hs.setScrollBarSize(30);
        sc.addView(hs);
		hs.addView(tl, new TableLayout.LayoutParams(-1, -1));
		// create cancel button
		ToggleTextView cancelButton = new ToggleTextView(this, getString(R.string.Cancel_upper),  Color.LTGRAY, new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					Activity_Color_Select_Buttons.this.finish();
				}
		});
		cancelButton.setPaddingDp(2, 2, 2, 2);
		cancelButton.setSize(FileUtil.unsetFlag, 50);
		// set to root layout
		rootLayout.addView(titleLabel);
		// The scroll area gets the weighted params, so it takes the height left between the fixed
		// 45 title and the 50 cancel button.
		rootLayout.addView(sc, ViewUtils.createWeightedLayoutParams(FileUtil.unsetFlag, 100.0, 1));
		rootLayout.addView(cancelButton);
		setContentView(rootLayout);
		List<String> allColors = ThemeColors.getColorList();
		// Sort the list
		Collections.sort(allColors, new Comparator<String>() {
				@Override
				public int compare(String one, String two) {
					// Keys come from the text after the first colon; without a colon indexOf gives
					// -1 and the whole entry is used.
					int oneCol = ThemeColors.getSortKey(one.substring(one.indexOf(":") + 1));
					int twoCol = ThemeColors.getSortKey(two.substring(two.indexOf(":") + 1));
					return oneCol - twoCol;
				}
		});
		boolean finished = false;
		int listIndex = 0;
		// Rows are filled until the list runs out: 7 colors give rows of 3, 3 and 1. The end is
		// only noticed when a slot is tried, so with 6 colors a third, empty row is still added.
		do {
			TableRow tableRow = new TableRow(this);
			for (int i = 0; i < 3; i++) {
				if (listIndex >= allColors.size()) {
					finished = true;
					break;
				}
				String[] nameValuePair = allColors.get(listIndex).split(":");
				String colorLabel = nameValuePair[0];
				Button colorButton = new Button(this);
				colorButton.setText(colorLabel);
				// Label contrast comes from ThemeColors.isLight on the value, while the cursor
				// view below uses a different rule.
				colorButton.setTextColor(ThemeColors.isLight(nameValuePair[1]) ? Color.BLACK : Color.WHITE);
				colorButton.setTag(nameValuePair[1]); // color value itself is stored
				colorButton.setBackgroundColor(ViewUtils.parseColorString(nameValuePair[1]));
				colorButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View p1) {
							String newColorValue = (String)p1.getTag();
							// The cursor view's tag must already be a FileItem2; it is changed in
							// place and set back after the view is updated.
							FileItem2 tag = (FileItem2)AppState.cursorState.getTag();
							AppState.cursorState.setBackgroundColorValue(ViewUtils.parseColorString(newColorValue));
							AppState.cursorState.setText(newColorValue);
							// Black text when TextUtil.sumHexDigits of the value is above 0x2d
							// (45), otherwise white.
							AppState.cursorState.setTextColor(TextUtil.sumHexDigits(newColorValue) > 0x2d ? Color.BLACK : Color.WHITE);
							tag.path = newColorValue; tag.directory = true; // store the chosen color value in the shared tag
							AppState.cursorState.setTag(tag);
							finish();
						}
				});
				tableRow.addView(colorButton);
				listIndex++;
			};
			tl.addView(tableRow);
		} while (!finished);
		// Stretching all three columns lets the buttons of a row share the table width.
		for (int i = 0; i < 3; i++) {
				tl.setColumnStretchable(i, true);
		}
		ViewUtils.setStatusBarVisible(false);
	}
}
