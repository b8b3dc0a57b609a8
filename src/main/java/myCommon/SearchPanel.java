/*
 * Builds the screens of a search-and-list panel on the shared root view held in `ui`: a bar of up
 * to five action buttons, a file-search form, a history list, an input row and radio options.
 * Subclasses must supply `canSearch` and `onReady`, and may override the `allow*`, `can*` and
 * `onRadioSelected` hooks; whenever a button or row hook returns true, the panel calls
 * `ui.refresh()`. The search form's SEARCH listener reads the filter widgets, stores a
 * `StatusData` snapshot from `buildQuery`, runs `FileSearch.searchFiles` on a background thread
 * and posts the result count back through the activity's main handler. Builder methods return
 * `this` so they can be chained before `showPage`, which calls `onReady` and then shows the view.
 */
package myCommon;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import myCom.Explorer999.R;
import myCommon.settings.MyLayout;
import myCommon.widget.CheckRow;
import myCommon.widget.EditField;
import myCommon.widget.Label;
import myCommon.widget.PressButton;
import myCommon.widget.ToggleTextView;

/**
 * Abstract base; every builder writes its widgets into the single shared `ui` object, so two
 * panels built in turn share and overwrite the same widgets.
 */
public abstract class SearchPanel extends Placeholder {
    /**
     * Shared root view taken from the app context in the constructor; every widget built or read
     * here is a field of it.
     */
    public myCommon.settings.SearchPanel ui;
    /**
     * These five label-style fields are set by each `addLabelRow` call and reused by
     * `addSectionLabel`, so a section label copies the style of the last row that was added.
     */
    int labelHeight;
    int labelTextSize;
    int labelPadding;
    int labelColor;
    boolean labelBold = false;
    /**
     * Returned by `getDescription` and set through the chainable `setDescription`.
     */
    String description ="";
    String hint ="";
    /**
     * Text size used by `createPicker` and `populateResults`; 0 means `populateResults` keeps each
     * row's default size.
     */
    int textSize = 0;
    /**
     * Row height for history rows; it stays -99 until `setResultList` stores the caller's value.
     */
    public int rowHeight=-99;
    /**
     * Background shared by the file-name, size, extension and date filter boxes.
     */
    int accentColor = ViewUtils.parseColorString("#F0e68c");
    /**
     * Common height of every section box in the search form, scaled once when the object is
     * created.
     */
    final int sectionHeight = ViewUtils.scaleHeight(37);

    /**
     * Binds to the app's root view and refreshes it before any builder adds content.
     */
    public SearchPanel() {
        ui = AppState.appContext.rootView;

        ui.refresh();

    }

    /**
     * Lays out the action bar: an empty string hides buttons two to five, and the first button is
     * always shown and is wired to `canSearch`.
     */
    public SearchPanel addActionButtons(final String f1, String f2, String f3, String f4, String f5) {
        try
        {
            ui.fitFirst();

            // Counts the non-empty labels so the screen width can be shared evenly. If all five
            // are empty the count is 0, the division below throws, and the catch block reports the
            // error and rethrows.
            int actionCount = 0;
            if(!f5.equals("")) actionCount++;
            if(!f4.equals("")) actionCount++;
            if(!f3.equals("")) actionCount++;
            if(!f2.equals("")) actionCount++;
            if(!f1.equals("")) actionCount++;

            // Worked example: with only f1 and f2 set, actionCount is 2, so each visible button
            // gets half the screen width, converted back from pixels by `unscaleWidth`.
            int width = AppState.appContext.getScreenWidth() / actionCount;
            width = ViewUtils.unscaleWidth(width);

            // A hidden slot gets width 0 and the text "--", and no click listener is attached to
            // it.
            if(f5.equals(""))
            {
                ui.buttonFive.setSizeDp(0, -2);
                ui.buttonFive.setText("--");
            }
            else
            {
                ui.buttonFive.setSizeDp(width, -2);
                ui.buttonFive.setText(f5);
                ui.buttonFive.setOnClickListener(v -> {
                    if (allowFifthAction())
                    {
                        ui.refresh();
                    }
                });
            }

            if(f4.equals(""))
            {
                ui.buttonFour.setSizeDp(0, -2);
                ui.buttonFour.setText("--");
            }
            else
            {
                ui.buttonFour.setSizeDp(width, -2);
                ui.buttonFour.setText(f4);
                ui.buttonFour.setOnClickListener(v -> {
                    if (allowFourthAction())
                    {
                        ui.refresh();
                    }
                });
            }

            if(f3.equals(""))
            {
                ui.buttonThree.setSizeDp(0, -2);
                ui.buttonThree.setText("--");
            }
            else
            {
                ui.buttonThree.setSizeDp(width, -2);
                ui.buttonThree.setText(f3);
                ui.buttonThree.setOnClickListener(v -> {
                    if (allowThirdAction())
                    {
                        ui.refresh();
                    }
                });
            }

            // Unlike slots three to five, an empty second slot only collapses to width 0 and keeps
            // whatever text it had before.
            if(f2.equals(""))
            {
                ui.buttonTwo.setSizeDp(0, -2);
            }
            else
            {
                ui.buttonTwo.setSizeDp(width, -2);
                ui.buttonTwo.setText(f2);
                ui.buttonTwo.setOnClickListener(v -> {
                    if (allowSecondAction())
                    {
                        ui.refresh();
                    }
                });
            }

            // The first button is sized and labelled even when f1 is empty; its click goes to the
            // abstract `canSearch`.
            ui.buttonOne.setSizeDp(width, -2);
            ui.buttonOne.setText(f1);
            ui.buttonOne.setOnClickListener(v -> {
                if (canSearch())
                {
                    ui.refresh();
                }
            });

            return this;
        }
        catch (Exception e)
        {
            // Any failure is reported first; `throw null` then raises a NullPointerException, so
            // the caller never gets a half-built panel back.
            AppState.player.report(e);
            throw null;
        }
    }

    /**
     * Writes into `ui.inputField`, so the field must already exist, for example from
     * `addInputRow`.
     */
    public void setSubtitle(String p1)
    {
        ui.inputField.setText(p1);
    }

    /**
     * `idx` is a child position in `ui.radioGroup`, which `addRadioOptions` fills in CSV order. An
     * index out of range makes `getChildAt` return null and `setChecked` fail.
     */
    public void checkRadio(int idx)
    {
        RadioButton rb = (RadioButton) (ui.radioGroup.getChildAt(idx));
        rb.setChecked(true);
    }

    public SearchPanel setHeader(String p1) {
        ui.searchInput.setText(p1);
        return this;
    }

    /**
     * Builds the whole file-search form into `ui.contentBox` from top to bottom: folder header,
     * Target, Conditions, then the File Name, File Size, Extension and Date sections, and finally
     * the SEARCH/Cancel bar. `hint` is shown in `ui.searchHint`, and the search later uses that
     * text as the root folder path.
     */
    public SearchPanel buildSearchForm(String hint) {
        try
        {

            // Must be set before the date pickers are created, because `createPicker` sizes its
            // labels from `textSize`.
            textSize = 14;
            ui.setFirstHeight();
            ui.searchInput.setTitle(AppState.activity.getString(R.string.File_Search));

            addDivider();

            // This row also sets the remembered label style (LTGRAY, bold, size 14) that the
            // Target and Conditions section labels reuse.
            this.addLabelRow(25, AppState.activity.getString(R.string.Find_in_Folder), 14, 3, Color.LTGRAY, true);

            addDivider();
            // The header box holds the folder label whose text becomes the search root in the
            // background thread.
            ui.headerBox = MyLayout.newVerticalLayout(-1, sectionHeight);
            ui.headerBox.setBackgroundSafe(Color.WHITE);

            ui.searchHint = createLabel(-1, -1, 0, 14, hint);
            ui.headerBox.addViewSafe(ui.searchHint);
            ui.headerBox.setPadding(ViewUtils.scaleWidth(15),0,0,0);
            ui.contentBox.addView(ui.headerBox);

            addDivider();
            this.addSectionLabel(AppState.activity.getString(R.string.Target));

            addDivider();

            ui.bodyBox = MyLayout.newVerticalLayout(-1, sectionHeight);
            ui.bodyBox.setBackgroundSafe(Color.WHITE);
            ui.bodyBox.setGravity(Gravity.CENTER_VERTICAL);

            Label
                    labFile = createLabel(-2, 100,0,14,"");


            // Target rows: `titleRow` is "Folder" and `subtitleRow` is "File". Their checked
            // states go straight to `searchFiles` and to the type code in `buildQuery`, and at
            // least one must be checked or SEARCH stops with a warning.
            ui.titleRow = new CheckRow();
            ui.titleRow.init(AppState.activity.getString(R.string.Folder), Color.BLACK, 0, 14,false);

            ui.subtitleRow = new CheckRow();
            ui.subtitleRow.init(AppState.activity.getString(R.string.File), Color.BLACK, 0, 14,true);

            ui.bodyBox.addViewSafe(labFile);
            ui.bodyBox.addViewSafe(ui.titleRow);
            ui.bodyBox.addViewSafe(ui.subtitleRow);

            ui.contentBox.addView(ui.bodyBox);
            addDivider();

            this.addSectionLabel(AppState.activity.getString(R.string.Conditions));

            this.addDivider();

            // `bodyRow` and `footerBox` hold the four condition toggles. The toggles are added at
            // the end of this method because each one captures dividers and labels that are only
            // created in the sections below.
            ui.bodyRow = MyLayout.newVerticalLayout(-1, sectionHeight);
            ui.bodyRow.setBackgroundSafe(Color.WHITE);
            ui.bodyRow.setGravity(Gravity.CENTER_VERTICAL);
            ui.contentBox.addView(ui.bodyRow);

            ui.footerBox = MyLayout.newVerticalLayout(-1, sectionHeight);
            ui.footerBox.setBackgroundSafe(Color.WHITE);
            ui.footerBox.setGravity(Gravity.CENTER_VERTICAL);
            ui.contentBox.addView(ui.footerBox);

            // Changing `labelColor` here recolours every later `addSectionLabel` call (File Name,
            // File Size, Extension, Date), while the earlier Target and Conditions labels stay
            // LTGRAY.
            labelColor = ViewUtils.parseColorString("#deb887");

            TextView tv;

            // These locals are captured by the anonymous `fileNameRow` below, so checking or
            // unchecking the condition shows or hides the whole File Name section, dividers
            // included.
            MyLayout divider = addDivider();

            Label labFrom = addSectionLabel(AppState.activity.getString(R.string.File_Name));

            MyLayout divider2 = addDivider();

            ui.leftBox = MyLayout.newVerticalLayout(-1, sectionHeight);
            ui.leftBox.setBackgroundSafe(accentColor);
            ui.leftBox.setGravity(Gravity.CENTER_VERTICAL);


            ui.rightBox = MyLayout.newVerticalLayout(-1, sectionHeight);
            ui.rightBox.setBackgroundSafe(accentColor);
            ui.rightBox.setGravity(Gravity.CENTER_VERTICAL);

            // Each condition row is an anonymous `CheckRow` whose `onCheck`/`onUncheck` set its
            // section's views to VISIBLE or GONE; GONE also removes them from the layout.
            ui.fileNameRow = new CheckRow()
            {
                @Override
                public void onCheck()
                {
                    divider.setVisibility(View.VISIBLE);
                    divider2.setVisibility(View.VISIBLE);
                    labFrom.setVisibility(View.VISIBLE);
                    ui.leftBox.setVisibility(View.VISIBLE);
                    ui.rightBox.setVisibility(View.VISIBLE);
                }

                @Override
                public void onUncheck()
                {
                    divider.setVisibility(View.GONE);
                    divider2.setVisibility(View.GONE);
                    labFrom.setVisibility(View.GONE);
                    ui.leftBox.setVisibility(View.GONE);
                    ui.rightBox.setVisibility(View.GONE);
                }
            };

            ui.fileNameRow.init(AppState.activity.getString(R.string.File_Name), Color.BLACK, 0, 14,true);
            // Called directly so the File Name section starts visible, matching the row being set
            // on near the end of the method.
            ui.fileNameRow.onCheck();


            tv = createLabel(-2, -1,0,14,AppState.activity.getString(R.string.Name_includes));
            tv.setBackgroundColor(0);

            // Name filter text; the label says entries are comma separated, and the search passes
            // the raw text along with the case-sensitivity flag from `caseRow`.
            ui.firstInput = createInputField(200, 40,0, 14);
            ui.firstInput.setBackgroundColor(Color.WHITE);

            ui.caseRow = new CheckRow();
            ui.caseRow.init(AppState.activity.getString(R.string.Case_Sensitive), Color.BLACK, 0, 14, false);

            ui.leftBox.addViewSafe(tv);
            ui.leftBox.addViewSafe(ui.firstInput);
            ui.rightBox.addViewSafe(ui.caseRow);

            ui.contentBox.addView(ui.leftBox);

            // The comma hint is added to `leftBox` after the box is already attached to
            // `contentBox`; it still appears, after the input field.
            tv = createLabel(-2, -1,0,14, "Separate by Comma ' , '");
            tv.setBackgroundColor(0);
            ui.leftBox.addViewSafe(tv);

            ui.contentBox.addView(ui.rightBox);

            MyLayout sizeDivider = addDivider();

            Label labTo = addSectionLabel(AppState.activity.getString(R.string.File_Size));

            MyLayout sizeDivider2 = addDivider();

            ui.spacerBox = MyLayout.newVerticalLayout(-1, sectionHeight);
            ui.spacerBox.setBackgroundSafe(accentColor);
            ui.spacerBox.setGravity(Gravity.CENTER_VERTICAL);

            // Toggle for the File Size section, built the same way as the file-name toggle.
            ui.spacerRow = new CheckRow()
            {
                @Override
                public void onCheck()
                {
                    sizeDivider.setVisibility(View.VISIBLE);
                    sizeDivider2.setVisibility(View.VISIBLE);
                    labTo.setVisibility(View.VISIBLE);
                    ui.spacerBox.setVisibility(View.VISIBLE);
                }

                @Override
                public void onUncheck()
                {
                    sizeDivider.setVisibility(View.GONE);
                    sizeDivider2.setVisibility(View.GONE);
                    labTo.setVisibility(View.GONE);
                    ui.spacerBox.setVisibility(View.GONE);
                }
            };
            ui.spacerRow.init(AppState.activity.getString(R.string.File_Size), Color.BLACK, 0, 14,false);


            tv = createLabel(-2, -1,0, 14, AppState.activity.getString(R.string.Size));
            tv.setBackgroundColor(0);

            ui.secondInput = createInputField(70, 40,0, 14);
            // Numeric keyboard only. The value is parsed with Long.parseLong when the search
            // runs.
            ui.secondInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            ui.secondInput.setGravity(Gravity.CENTER);
            ui.secondInput.setBackgroundColor(Color.WHITE);

            // Compare picker: the search treats only the text ">=" as "at least"; any other text,
            // such as "<", gives false.
            ui.sizeCompareButton = new PressButton()
            {
                @Override
                public void onAction()
                {
                    final CharSequence[] items = {">=", "<"};

                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(activity);

                    builder.setTitle("More than or Below");
                    builder.setItems(items, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int item)
                        {
                            try
                            {
                                ui.sizeCompareButton.setText(items[item]);
                            }
                            catch (Exception ex)
                            {
                                Dialogs.showError(AppState.player.format(ex));
                            }
                        }
                    });
                    builder.show();
                }

            };

            ui.sizeCompareButton.setTextOnly(">=");
            ui.sizeCompareButton.setSizeDp(70,-1);

            // Unit picker; "KB" is the default text, and the search multiplies the typed number by
            // 1024 per unit step.
            ui.sizeUnitButton = new PressButton()
            {
                @Override
                public void onAction()
                {
                    final CharSequence[] items = {"BYTE", "KB", "MB"};

                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(activity);

                    builder.setTitle(AppState.activity.getString(R.string.Size_Unit));
                    builder.setItems(items, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int item)
                        {
                            try
                            {
                                ui.sizeUnitButton.setText(items[item]);
                            }
                            catch (Exception ex)
                            {
                                Dialogs.showError(AppState.player.format(ex));
                            }
                        }
                    });
                    builder.show();
                }

            };

            ui.sizeUnitButton.setTextOnly("KB");
            ui.sizeUnitButton.setSizeDp(70,-1);

            ui.spacerBox.addViewSafe(tv);
            ui.spacerBox.addViewSafe(ui.sizeCompareButton);
            ui.spacerBox.addViewSafe(ui.secondInput);
            ui.spacerBox.addViewSafe(ui.sizeUnitButton);

            ui.contentBox.addView(ui.spacerBox);

            MyLayout extDivider = addDivider();

            Label extLabel = addSectionLabel(AppState.activity.getString(R.string.Extension));

            MyLayout extDivider2 = this.addDivider();

            ui.topBox = MyLayout.newVerticalLayout(-1, sectionHeight);
            ui.topBox.setBackgroundSafe(accentColor);
            ui.topBox.setGravity(Gravity.CENTER_VERTICAL);

            // Toggle for the Extension section.
            ui.rightColumn = new CheckRow()
            {
                @Override
                public void onCheck()
                {
                    extDivider.setVisibility(View.VISIBLE);
                    extDivider2.setVisibility(View.VISIBLE);
                    extLabel.setVisibility(View.VISIBLE);
                    ui.topBox.setVisibility(View.VISIBLE);
                }

                @Override
                public void onUncheck()
                {
                    extDivider.setVisibility(View.GONE);
                    extDivider2.setVisibility(View.GONE);
                    extLabel.setVisibility(View.GONE);
                    ui.topBox.setVisibility(View.GONE);
                }
            };
            ui.rightColumn.init(AppState.activity.getString(R.string.Extension), Color.BLACK, 0, 14, false);


            tv = createLabel(-2, -1,0,14, AppState.activity.getString(R.string.Extension));
            tv.setBackgroundColor(0);

            Label label = createLabel(-2, -1,0, 14, "Separate by Comma ' , '");

            // The extension text can include dots; both the search and `buildQuery` strip every
            // '.' before use.
            ui.extensionInput = createInputField(150, 40,0, 14);
            ui.extensionInput.setBackgroundColor(Color.WHITE);

            ui.topBox.addViewSafe(tv);
            ui.topBox.addViewSafe(ui.extensionInput);
            ui.topBox.addViewSafe(label);

            ui.contentBox.addView(ui.topBox);

            MyLayout dateDivider = addDivider();

            Label dateLabel = addSectionLabel(AppState.activity.getString(R.string.Date));

            MyLayout dateDivider2 = this.addDivider();

            createLabel(-2, -1,0, 14, AppState.activity.getString(R.string.Update_Date));

            ui.bottomBox = MyLayout.newVerticalLayout(-1, (int) (sectionHeight));
            ui.bottomBox.setBackgroundSafe(accentColor);
            ui.bottomBox.setGravity(Gravity.CENTER_VERTICAL);

            // Toggle for the Date section.
            ui.labelRow = new CheckRow()
            {
                @Override
                public void onCheck()
                {
                    dateDivider.setVisibility(View.VISIBLE);
                    dateDivider2.setVisibility(View.VISIBLE);
                    dateLabel.setVisibility(View.VISIBLE);
                    ui.bottomBox.setVisibility(View.VISIBLE);
                }

                @Override
                public void onUncheck()
                {
                    dateDivider.setVisibility(View.GONE);
                    dateDivider2.setVisibility(View.GONE);
                    dateLabel.setVisibility(View.GONE);
                    ui.bottomBox.setVisibility(View.GONE);
                }
            };

            ui.labelRow.init(AppState.activity.getString(R.string.Update_Date), Color.BLACK, 0, 14, false);

            // The "from" year list runs from 1990 to one year past the current year, while the
            // "to" year list below stops at the current year.
            String nextYear = String.valueOf(Integer.parseInt(TextUtil.currentYear())+1);

            // Each date picker starts at its last argument: the years start at the current year,
            // and the months and days start at "-", meaning unset. So `hasDateFrom` and
            // `hasDateTo` stay false until a month and a day are chosen.
            ui.fromYear = createDateRow(
                    AppState.activity.getString(R.string.Update_Date),
                    85,
                    "Year",
                    false,
                    "",
                    55*1,
                    "1990-"+nextYear,
                    TextUtil.currentYear(),
                    null,
                    ui.bottomBox);

            ui.fromMonth = createDateRow(
                    "",
                    5,
                    "Month",
                    false,
                    "",
                    40*1,
                    "1-12",
                    "-",
                    null,
                    ui.bottomBox);

            ui.fromDay = createDateRow("",
                    5,
                    "Day",
                    false,
                    "",
                    40*1,
                    "1-31",
                    "-",
                    null,
                    ui.bottomBox);


            // Separator between the "from" and "to" pickers, all in the same `bottomBox` row.
            Label dash = createLabel(-2, -1,0, 14,"-");
            dash.setPaddingDp(3, 0,3,0);
            dash.setLayoutSize(20*1,-1);
            dash.setGravity(Gravity.CENTER);

            ui.bottomBox.addViewSafe(dash);

            ui.toYear = createDateRow("",
                    0,
                    "Year",
                    false,
                    "",
                    55*1,
                    "1990-"+ TextUtil.currentYear(),
                    TextUtil.currentYear(),
                    null,
                    ui.bottomBox);

            ui.toMonth = createDateRow("",
                    5,
                    "Month",
                    false,
                    "",
                    40*1,
                    "1-12",
                    "-",
                    null,
                    ui.bottomBox);

            ui.toDay = createDateRow("",
                    5,
                    "Day",
                    false,
                    "",
                    40*1,
                    "1-31",
                    "-",
                    null,
                    ui.bottomBox);


            ui.contentBox.addView(ui.bottomBox);

            addDivider();

            // The toggles are attached only now, after every section they capture exists, so their
            // callbacks never touch unbuilt views.
            ui.bodyRow.addViewSafe(ui.fileNameRow);
            ui.bodyRow.addViewSafe(ui.spacerRow);

            ui.footerBox.addViewSafe(ui.rightColumn);
            ui.footerBox.addViewSafe(ui.labelRow);

            // Starting state: only the file-name condition is on and the size, extension and date
            // conditions are off.
            ui.fileNameRow.setCheckedOn(true);
            ui.spacerRow.setCheckedOff(true);
            ui.rightColumn.setCheckedOff(true);
            ui.labelRow.setCheckedOff(true);

            // SEARCH handler. It checks the Target choice, turns the checked filters into plain
            // values, switches off conditions whose fields are blank, stores `buildQuery()` as the
            // pending search, and then runs the search on a new thread.
            final View.OnClickListener search = new View.OnClickListener()
            {
                public void onClick(View p1)
                {
                    // Hides the soft keyboard first; any failure here is ignored so it never
                    // blocks the search.
                    try
                    {
                        ((InputMethodManager) AppState.appContext.getSystemService(android.content.Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(ui.extensionInput.getWindowToken(), 0);
                    }
                    catch (Exception ex)
                    {

                    }
                    // With neither Folder nor File checked there is nothing to match, so the
                    // handler warns and returns before any state is cleared.
                    if (!ui.titleRow.isChecked() && !ui.subtitleRow.isChecked())
                    {
                        Dialogs.logWarning("", "Select file or Folder in Target");
                        return;
                    }

                    AppLog.openLog("search");
                    AppState.activity.searchResultPane.clearResults();
                    long size = 0;
                    boolean moreLess = false;

                    String extension = null;

                    boolean useCase = false;

                    Calendar cal1 = null, 
                        cal2 = null;

                    // Size filter only when its condition is checked and text was typed. Worked
                    // example: 5 with MB gives 5 * 1024 * 1024 = 5242880 bytes, with KB 5120, and
                    // with BYTE it stays 5.
                    if (ui.spacerRow.isChecked() && !ui.secondInput.getText().toString().equals(""))
                    {
                        size = Long.parseLong(ui.secondInput.getText().toString());
                        if (ui.sizeUnitButton.getText().toString().equals("BYTE"))
                        {}
                        else if (ui.sizeUnitButton.getText().toString().equals("KB"))
                        {
                            size = size * 1024;
                        }
                        else if (ui.sizeUnitButton.getText().toString().equals("MB"))
                        {
                            size = size * 1024;
                            size = size * 1024;
                        }

                        if (ui.sizeCompareButton.getText().toString().equals(">="))
                        {
                            moreLess = true;
                        }
                    }


                    // Example: ".jpg,.png" becomes "jpg,png"; with the condition off or the field
                    // empty, `extension` stays null and the search applies no extension filter.
                    if (ui.rightColumn.isChecked() && !ui.extensionInput.getText().toString().equals(""))
                    {
                        extension = ui.extensionInput.getText().toString().replace(".", "");
                    }

                    
                    String name = null;

                    // Case sensitivity counts only when a name is given; otherwise `useCase` stays
                    // false and `name` stays null.
                    if (ui.fileNameRow.isChecked() && !ui.firstInput.getText().toString().equals(""))
                    {
                        name = ui.firstInput.getText().toString();
                        useCase = ui.caseRow.isChecked();
                    }

                    // Calendar months are zero-based, hence the -1; both bounds are set to
                    // 00:00:00 of the chosen day.
                    if (ui.labelRow.isChecked())
                    {
                        if (hasDateFrom())
                        {
                            cal1 = Calendar.getInstance();
                            cal1.set
                                (
                                StringUtil.toInt(ui.fromYear.getText().toString()),
                                StringUtil.toInt(ui.fromMonth.getText().toString()) - 1,
                                StringUtil.toInt(ui.fromDay.getText().toString()), 0, 0, 0
                                );
                        }

                        if (hasDateTo())
                        {
                            cal2 = Calendar.getInstance();
                            cal2.set
                                (
                                StringUtil.toInt(ui.toYear.getText().toString()),
                                StringUtil.toInt(ui.toMonth.getText().toString()) - 1,
                                StringUtil.toInt(ui.toDay.getText().toString()), 0, 0, 0
                                );

                            // Moving the upper bound to midnight of the next day lets files
                            // changed at any time on the "to" day match.
                            cal2.add(Calendar.DATE, 1);
                        }
                    }

                    // Runs after the filter values above have been read. It switches off
                    // conditions left blank so that `buildQuery` and the visible form reflect only
                    // the filters actually applied.
                    if (ui.firstInput.isBlank())
                    {
                        ui.fileNameRow.setCheckedOff(true);
                    }
                    if (ui.secondInput.isBlank())
                    {
                        ui.spacerRow.setCheckedOff(true);
                    }
                    if (ui.extensionInput.isBlank())
                    {
                        ui.rightColumn.setCheckedOff(true);
                    }
                    if (!hasDateFrom() && !hasDateTo())
                    {
						ui.labelRow.setCheckedOff(true);
                    }
                    try
                    {
                        // A failure here only shows an error; the search below still runs with the
                        // values already read.
                        AppState.activity.searchResultPane.pendingSearch = buildQuery();
                    } catch(Exception ex)
                    {
                        Dialogs.showError(AppState.player.format(ex));
                    }
                    // Final copies are needed because the anonymous Runnable below can only
                    // capture effectively final locals.
                    final long m_size = size;
                    final boolean m_moreLess = moreLess;
                    final String m_extension = extension;
                    final String m_name = name;
                    final boolean m_useCase = useCase;
                    final Calendar m_cal1 = cal1;
                    final Calendar m_cal2 = cal2;

                    // Background search: resets the shared cache used by the progress view, clears
                    // the previous results, and fills `searchResultPane.results` in place.
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            AppState.cache.reset();

							AppState.mediaList.showProgress("Under Processing", "",AppState.cache);
                            try
                            {
                                AppState.activity.searchResultPane.results.clear();
                                // The root folder is whatever text the header label shows, which
                                // is the hint given to `buildSearchForm`.
                                File root = new File(ui.searchHint.getText().toString());

                                boolean tooMuch = false;

                                try
                                {
                                    FileSearch.searchFiles
                                            (
                                            root,
                                            AppState.activity.searchResultPane.results,

                                            ui.titleRow.isChecked(),
                                            ui.subtitleRow.isChecked(), 

                                            m_size,

                                            m_moreLess,

                                            m_extension,

                                            m_name,
                                            m_useCase,

                                            m_cal1,
                                            m_cal2
   								);
                                }
                                catch (OutOfMemoryError ex)
                                {
                                    tooMuch = true;
                                }
                                catch (Exception ex)
                                {
                                    Dialogs.logWarning("", "other exception");
                                }

                                // The count is taken once here, and the UI runnable shows that
                                // number.
                                final int dc = AppState.activity.searchResultPane.results.size();
                                // `AppState.isRunning` still true at this point is treated as the
                                // search having hit its count limit.
                                String state = !AppState.isRunning?
									"Finished"
									:"Count limit";

								AppState.mediaList.update(state, "Loading Result . . .");

                                try
                                {
                                    // Short pause so the "Loading Result" progress text is visible
                                    // before the panel is dismissed.
                                    Thread.sleep(500);
                                }
                                catch (InterruptedException ex)
                                {
                                    ex.printStackTrace();
                                }

                                final boolean tooMuchFinal = tooMuch;
                                // Widget and pane updates must run on the main thread, so they are
                                // posted to the activity's handler.
                                AppState.activity.mainHandler.post(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            try
                                            {
                                                AppState.activity.searchResultPane.refreshResults();
                                                ui.dismiss();
                                                AppState.activity.searchOpen = false;

                                                String res;
                                        
                                                // Order of precedence: count limit, then user
                                                // cancel, then out of memory; only when none applies
                                                // is a plain count shown, for example "12 found".
                                                if(AppState.isRunning)
                                                {
                                                    res = String.valueOf(dc) + " found(** Limit Count **)";
                                                }
                                                else if(AppState.cache.isCancelled())
                                                {
                                                    res = String.valueOf(dc) + " found(** Canceled **)";
                                                }
                                                else if (tooMuchFinal)
                                                {
                                                    res = String.valueOf(dc) + " found(Out of Memory )";
                                                }
                                                else
                                                {
                                                    res = String.valueOf(dc) + " found";
                                                }
                                                AppState.activity.searchResultPane.setTitle(res);
                                                // Cleared only after the title is chosen, because
                                                // the checks above read it.
                                                AppState.isRunning = false;

                                                AppState.activity.searchResultPane.refresh();
                                            }
                                            catch (Exception ex)
                                            {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });

                                // Runs on the worker thread right after posting, so it can take
                                // effect before the posted runnable has run.
                                AppState.mediaList.setBusy(false);
                            }
                            catch (Exception e)
                            {
								AppState.mediaList.update("Error", AppState.player.format(e));
                            }
                        }
                    }).start();

                }
            };

            final View.OnClickListener cancel = new View.OnClickListener()
            {
                public void onClick(View p1)
                {
                    ui.refresh();
                }
            };

            // SEARCH and Cancel each get half the screen width; for example a 1080-pixel screen
            // gives 540 pixels each, converted back by `unscaleWidth`.
            ui.actionBar = MyLayout.newVerticalLayout(-1, ViewUtils.scaleHeight(42));

            int width = AppState.activity.getScreenWidth() / 2;
            width = ViewUtils.unscaleWidth(width);
            int half = width;
            ToggleTextView labButton = createButton(half, -1, 0, 14, "778899", "SEARCH", search);
            ToggleTextView labButton2 = createButton(half, -1, 0, 14, "778899", "Cancel",cancel);
            ui.actionBar.addViewSafe(labButton);

            labButton.setDefaultColor(ViewUtils.parseColorString("#6495ed"));
            ui.actionBar.addViewSafe(labButton2);

            ui.contentBox.addView(ui.actionBar);

            return this;
        }
        catch (Exception e)
        {
            AppState.player.report(e);
            throw null;
        }
    }

    /**
     * Registers this panel as the store's listener, stores the row height and text size that
     * `populateResults` reads, and replaces the title only when `title` is non-empty.
     */
    public SearchPanel setResultList(String title,HistoryStore historyStore,int p2, int size)
	{
		historyStore.listener = this;
		rowHeight = p2;
		textSize = size;

		ui.setFirstHeight();
		
		if(!title.equals("")) ui.searchInput.setTitle(title);

        populateResults(historyStore);

        return this;
    }

    /**
     * Called by the click on the link button set up in `showActionLink`.
     */
    public boolean allowBack()
    {

		return true;
	}

    /**
     * Decides what the first action button does; returning true makes the panel refresh `ui`.
     */
    public abstract boolean canSearch();

    /**
     * Hooks for action buttons two to five and the input-row button; the default true makes each
     * click refresh `ui`.
     */
    public boolean allowSecondAction()
	{
		return true;
	}

    public boolean allowThirdAction()
    {
		return true;
	}

    public boolean allowFourthAction()
	{
		return true;
	}

    public boolean allowFifthAction()
	{
		return true;
	}
    public boolean allowInputAction()
	{
		return true;
	}

    /**
     * Fills `ui.secondBox` with an optional subtitle label, a new `ui.inputField` with layout
     * weight 1, and an optional button wired to `allowInputAction`. Empty strings skip the title,
     * subtitle and button.
     */
    public SearchPanel addInputRow(String eLabel,String subtitle,String btnText)
	{
		try
		{
			ui.fitSecond();

			if(!eLabel.equals("")) ui.searchInput.setTitle(eLabel);

			if(!subtitle.equals("")) ui.secondBox.addViewSafe(new Label(AppState.appContext, subtitle));

			ui.inputField =new EditField();
			ui.inputField.setText2("",Boolean.FALSE);
			ui.inputField.setLayoutSize(10,-2,1);
			ui.secondBox.addViewSafe(ui.inputField);

			if(!btnText.equals(""))
			{
				// `ui.dirty` is set only when a button is added.
				ui.dirty = true;

				ToggleTextView butLabel = new ToggleTextView(AppState.appContext, btnText,-1,null);
				butLabel.setSize(100,50);
                butLabel.setOnClickListener(v -> {
                    if (allowInputAction())
                    {
                        ui.refresh();
                    }
                });
				ui.secondBox.addViewSafe(butLabel.wrapInContainer(2, Color.BLACK));
			}

			return this;
        }
		catch (Exception e)
		{
			AppState.player.report(e);
            throw null;
		}
	}

    /**
     * Builds one radio button per CSV entry, trimmed of spaces, and each call replaces the group's
     * change listener with one that reports selections from this call's options.
     */
    public SearchPanel addRadioOptions(String eLabel,final String text)
	{
		ui.reset2();

		if(!eLabel.equals("")) ui.searchInput.setTitle(eLabel);

		final String[] opts = StringUtil.splitCsv(text);

			for (int i = 0; i < opts.length; i++)
			{
				final String radioText = opts[i].trim();

				RadioButton rb = ui.createRadioButton(radioText);
				rb.setLayoutParams(ViewUtils.createDefaultLayoutParams(-1.0, -2.0));
				ui.radioGroup.addView(rb);
			}

		ui.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup p1, int choice)
			{
				// Get the checked radio button id from radio group
				int id= -1;
				// The listener receives a view id, not a position, so it scans the children to
				// find the index of the checked button and uses that index to pick the option
				// text.
				for( int i=0;i< p1.getChildCount(); i++)
				{
					if(p1.getChildAt(i).getId() == choice)
					{
						id =i;
						break;
					}
				}

				final String selectedOption=opts[id];
				
				onRadioSelected(selectedOption);

			}
		});

	return this;
	}

    /**
     * Called with the selected option's text; does nothing unless a subclass overrides it.
     */
    public void onRadioSelected(String p) {
	}

    /**
     * Hides the media frame, lets the subclass fill content in `onReady`, shows `ui`, and makes
     * `ui.inputField` editable. Unlike the builders, a failure here shows an error message and
     * returns null instead of throwing.
     */
    public SearchPanel showPage()
    {
        try
        {
            AppState.mediaList.setFrameVisible(false);

            onReady();
            ui.show();

            ui.inputField.setEditable(true);

            return this;
        }
        catch (Exception e)
        {
			AppState.appContext.showMessage(ConfirmDialog.TYPE_ERROR,"", AppState.player.format(e));

            return null;
        }
    }

    public SearchPanel show() { return showPage(); }

    public abstract void onReady();

    /**
     * Rebuilds `contentBox` from the store, newest entry first: the loop runs from the last index
     * down to 0.
     */
    public SearchPanel populateResults(HistoryStore historyStore)
    {
        Label res;

        ui.contentBox.removeAllViews();

        for (int pos= historyStore.items.size()-1; pos>=0; pos--)
        {
            FilePair e = historyStore.getEntry(pos);

            res = new ActionRow();
            res.setText(historyStore.getLabel(e), false);
            res.enableActions();

            res.setHeight(-1, rowHeight);
            // The entry is stored as the row's tag so that `ActionRow` can pass it to
            // `canLongPress` and `canItemAction`.
            res.setTag(e);
            // Stripes by index: odd positions use `altColor` and even positions use `bgColor`, so
            // the colours stay fixed to entries whatever the display order.
            res.setBackgroundColor(ViewUtils.parseColorString((pos % 2 == 1)
                ? historyStore.altColor
                : historyStore.bgColor));
            res.setTextColor(ViewUtils.parseColorString(historyStore.accentColor));

            res.setPaddingDp(2, 2, 2, 2);

            if(textSize != 0)
                res.setTextSizeValue(textSize);

            ui.contentBox.addView(res);
        }

        return this;
    }

    /**
     * Shows `ui.clearButton` with the given text, wires its click to `allowBack`, and returns it
     * so the caller can change it further.
     */
    public PressButton showActionLink(String text)
	{
		ui.clearButton.setVisibility(View.VISIBLE);
		ui.clearButton.setText(text);
        ui.clearButton.setOnClickListener(v -> allowBack());
		return ui.clearButton;
	}
	
    /**
     * History row that passes its tag to the panel hooks and refreshes `ui` when the hook returns
     * true.
     */
    class ActionRow extends Label
    {
        @Override
        public void onLongPress()
        {
            if (canLongPress(getTag()))
            {
                ui.refresh();
            }
        }

        @Override
        public void onItemClick()
        {
            if (canItemAction(getTag()))
            {
            	ui.refresh();
            }
       }
    }

    public boolean canLongPress(Object tag)
	{
		return true;
	}

    public boolean canItemAction(Object tag)
	{
		return true;
	}

    public SearchPanel setDescription(String text)
	{
		description = text;
		return this;
    }

    public String getDescription()
	{
		return description;
	}

    public String getHint()
	{
		return hint;
	}

    public String getTitle()
    {
        return ui.inputField.getText().toString();
    }

    /**
     * True only when the size condition is checked and a number was typed; `buildQuery` uses it as
     * the size flag.
     */
    public boolean hasSizeFilter()
	{
		return ui.spacerRow.isChecked() && !ui.secondInput.getText().toString().equals("");
	}

    /**
     * A "from" date counts only when year, month and day are all set to something other than the
     * "-" placeholder.
     */
    public boolean hasDateFrom()
	{
		return !ui.fromYear.getText().toString().equals("-") && //Year
            !ui.fromMonth.getText().toString().equals("-") && //Month
            !ui.fromDay.getText().toString().equals("-");  //Day
	}

    public boolean hasDateTo()
    {
        return !ui.toYear.getText().toString().equals("-") && //Year
            !ui.toMonth.getText().toString().equals("-") && //Month
            !ui.toDay.getText().toString().equals("-"); //Day
    }

    /**
     * Picker button that lists `options` in a dialog. Choosing one writes it into the `FileItem2`
     * tag's path, marks the tag as a directory and shows the text, so the tag must already be a
     * `FileItem2`, as `createPicker` sets it.
     */
    class OptionPicker extends PressButton
    {
        String[] options;
        String title;
        /**
         * Holds this button so the dialog's inner listener can reach it.
         */
        PressButton owner = this;

        public OptionPicker()
        {
            super();
        }
        /**
         * Empty, so `bindTag` currently changes nothing on screen.
         */
        void showValue(String v)
        {

        }
        /**
         * Must be called before the first click; `createPicker` does this.
         */
        public void setOptions(String title,String[] options)
        {
			this.options = options;
			this.title = title;

        }
        @Override
        public void onAction()
        {
            try
            {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(AppState.appContext);

                builder.setTitle(title);
                builder.setItems(options, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int item)
                    {
                        final FileItem2 tag = (FileItem2)owner.getTag();
                        tag.path = options[item];
                        tag.directory = true;
                        owner.setTag(tag);
                        owner.setText(options[item]);

                    }
                });

                final AlertDialog alert = builder.create();

                alert.show();
            }
            catch (Exception ex)
            {
                Dialogs.showError(AppState.player.format(ex));
            }
        }

        @Override
        public void bindTag(FileItem2 tag)
        {
            showValue(tag.path);
        }
    }

    /**
     * Builds a `ToggleTextView` with the given text, sized to `width` by `height`, with the click
     * listener attached.
     */
    public ToggleTextView createButton(int width, int height, int padding, int size, String txtColor, String text, View.OnClickListener clickListener)
    {
        ToggleTextView t = new ToggleTextView(AppState.appContext,text,-1,null);

        t.setSize(width, height);

        t.setOnClickListener(clickListener);

        return t;
    }

    /**
     * Makes an empty, white, black-text field; `width` and `height` are scaled from dp before
     * layout.
     */
    public EditField createInputField(int width, int height, int padding, int size)
    {
        EditField editField = new EditField();

        editField.setText2("",Boolean.FALSE);

        editField.setLayoutSize(ViewUtils.scaleWidth(width), ViewUtils.scaleHeight(height), padding);

        editField.setBackgroundColor(Color.WHITE);
        editField.setTextColor(Color.BLACK);
        editField.setPadding(ViewUtils.scaleWidth(3), 0, 0, 0);
        editField.setGravity(Gravity.CENTER_VERTICAL);

        return editField;
    }

    /**
     * Packs the form state into "="-separated strings whose first part is a "1"/"0" active flag.
     * Examples: size "1=5=1=MB" means 5 MB at least, name "1=abc=0" means case-insensitive "abc",
     * extension "1=jpg", and date "flag=Y=M=D=Y=M=D" with "-" for unset parts.
     */
    public StatusData buildQuery()
    {
        String hint= ui.searchHint.getText().toString();

        // 1 = files only, 2 = folders only, 3 = both
        int type;
        // Type code taken from the two Target checkboxes: 0 for neither, 1 for File only, 2 for
        // Folder only, 3 for both.
        if(!ui.titleRow.isChecked() && !ui.subtitleRow.isChecked())
        {
            type = 0;
        }
        else if(!ui.titleRow.isChecked() && ui.subtitleRow.isChecked())
        {
            type = 1;
        }
        else if(ui.titleRow.isChecked() && !ui.subtitleRow.isChecked())
        {
            type = 2;
        }
        else if(ui.titleRow.isChecked() && ui.subtitleRow.isChecked())
        {
            type = 3;
        }
        else
        {
            type = 0;
        }

        String
        bool =
            ui.sizeCompareButton.getText().toString().equals(">=")
                ?"1":"0";

        String size = ui.secondInput.getText().toString() + "=" + bool + "=" +ui.sizeUnitButton.getText().toString();

        // The size flag is "1" only when `hasSizeFilter` holds; the number, compare and unit are
        // recorded either way.
        bool = hasSizeFilter()
            ?(ui.spacerRow.isChecked()?"1":"0")
        : "0";

        size = bool + "="+size;
        
        String ext = ui.extensionInput.getText().toString();

        // An empty extension always gives flag "0"; otherwise the flag follows the extension
        // toggle and the dots are stripped.
        if(!ext.equals(""))
        {
            ext = ext.replace(".", "");
            bool =
                    ui.rightColumn.isChecked()
                        ?"1":"0";
        }
        else
        {
            bool = "0";
        }

        ext = bool+"="+ext;

        String name = ui.firstInput.getText().toString();
        bool =
            (!name.equals("") && ui.fileNameRow.isChecked())
                ?"1":"0";

        name = bool+"="+name+"="+(ui.caseRow.isChecked()?"1":"0");

        String date1 = ui.fromYear.getText().toString()+"="+ui.fromMonth.getText().toString()+"="+ui.fromDay.getText().toString();
        String date2 = ui.toYear.getText().toString()+"="+ui.toMonth.getText().toString()+"="+ui.toDay.getText().toString();
        // The date flag needs the Date condition checked and at least one complete bound.
        bool =
            (hasDateFrom()||hasDateTo())
				&& ui.labelRow.isChecked()
					?"1":"0";

        String date = bool+"="+date1+"="+date2;

		StatusData sd = new StatusData(hint,type,name,size,ext,date);

        return sd;
    }

    /**
     * Adds a black full-width line of height 2 to `contentBox` and returns it so a condition
     * toggle can hide it.
     */
    public MyLayout addDivider()
    {
        MyLayout divider = MyLayout.newVerticalLayout(-1, 2);

        divider.setBackgroundColor(Color.BLACK);
		
		ui.contentBox.addViewSafe(divider);
		return divider;
	}

    /**
     * Creates a black, vertically centred label; it is not added to any layout, so the caller must
     * attach it.
     */
    public Label createLabel(int width, int height, int padding, int size, String text)
    {
        Label tv = new Label(AppState.activity, "");

        tv.setSizeLayout(width, height, padding);
        tv.setTextSizeValue(size);

        tv.setTextColor("000000");
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPaddingDp(3, 1, 5, 0);
        tv.setText(text);
        tv.applyTextSize();
        return tv;
    }

    /**
     * Adds a title label of `width`, an optional second label (left blank when `optionTitle`
     * starts with "("), and, when options exist and `optionDir` is non-empty, an `OptionPicker`.
     * It returns that picker, or null when none was made.
     */
    public PressButton createPicker(String title, int width, String optionTitle, boolean showPanel, String initialFolder, int width2, String[] options, String optionDir,final OptionPicker optionDropdown, MyLayout boxFrom)
    {
        try
        {
            OptionPicker optPicker = null;

            Label tv = new Label(AppState.activity, title);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(8, 2, 2, 2);
            tv.setBackgroundColor(Color.argb(0, 255, 0, 0));
            tv.setLayoutSize(width, -1);
            tv.setTextSizeValue(textSize);
            boxFrom.addViewSafe(tv);


            if (showPanel)
            {
                tv = new Label(AppState.activity, optionTitle.startsWith("(") ? "" : optionTitle);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setPaddingDp(3, 0, 3, 0);
                tv.setBackgroundColor(Color.TRANSPARENT);

                tv.setLayoutSize(-2, -1);
                tv.setTextSizeValue(textSize);
                boxFrom.addViewSafe(tv);
            }

            // A given `optionDropdown` is reused instead of a new picker; it starts by showing
            // `optionDir`, and its tag keeps `initialFolder` and `optionDir`.
            if (options != null && !optionDir.equals(""))
            {
                OptionPicker opt;
                if (optionDropdown == null)
                {
                    opt = new OptionPicker();
                }
                else
                {
                    opt = optionDropdown;
                }

                opt.setTextOnly(optionDir);

                optPicker = opt;

                // A `width2` of -2 is passed as is, as wrap-content; any other value is used as
                // the picker width.
                if (width2 == -2)
                {
                    opt.setSizeDp(-2, -1);
                    opt.setSizeDp(-2, -1);
                }
                else
                {
                    opt.setSizeDp(width2, -1);
                }
                // Picker text colour comes from the saved preference, with "00BFFF" when none is
                // stored.
                opt.setTextColorHex(AppState.appContext.prefs.getString("Color_for_Button_Border_in_Setting", "00BFFF"));

                opt.setTag(new FileItem2(FileItem2.Flags.SINGLE, initialFolder, optionDir, false, optionDir));

                opt.setOptions(optionTitle, options);

                boxFrom.addViewSafe(opt);
            }

            return optPicker;
        }
        catch (Exception e)
        {
            AppState.player.report(e);
            throw null;
        }
    }
	
    /**
     * Turns a range spec "min-max" or "min-max,step" into picker options with "-" first. Example:
     * "1-12" gives "-", "1" … "12" (13 entries), and "0-30,10" gives "-", "0", "10", "20", "30".
     */
    public PressButton createDateRow(String title,int width, String optionTitle, boolean showPanel, String initialFolder, int width2, String options, String optionDir,final OptionPicker optionDropdown, MyLayout boxFrom)
    {
        try
        {
            String[] arrTableColumn;
            int op = 1;
            if (options.indexOf(",") >= 0)
            {
                arrTableColumn = options.split(",");
                options = arrTableColumn[0];
                op = Integer.parseInt(arrTableColumn[1]);
            }

            arrTableColumn = options.split("-");

            int minDate = Integer.parseInt(arrTableColumn[0]);
            int maxDate = Integer.parseInt(arrTableColumn[1]);
            List<String> dates = new ArrayList<>();

            for (int i = minDate; i <= maxDate; i += op)
            {
                dates.add(String.valueOf(i));
            }

            // The leading "-" is the unset value that `hasDateFrom` and `hasDateTo` check for.
            dates.add(0, "-");

            String[] arrOp = dates.toArray(new String[dates.size()]);

            return createPicker(title, width, optionTitle, showPanel, initialFolder, width2, arrOp, optionDir,optionDropdown, boxFrom);
        }
        catch (Exception e)
        {
            AppState.player.report(e);
            throw null;
        }
    }

    /**
     * Adds a full-width label row to `contentBox` and stores its height, text size, padding,
     * colour and bold flag as the style for later `addSectionLabel` calls.
     */
    public Label addLabelRow(int heightDp, String txt,int sizeDp, int paddingDp, int bgColor, boolean blamb)
    {
        Label mb = null;

        mb= new Label(AppState.activity, txt);

        mb.setLayoutSize(-1,-2);
        mb.setTextSizeDp(txt,sizeDp,paddingDp);

        if(blamb)
            mb.setBold();

        mb.setBackgroundColor(bgColor);

        mb.setTextGravity(16);

        mb.setPaddingDp(4,1,1,4);

        labelBold = blamb;

        labelHeight = heightDp;
        labelTextSize = sizeDp;
        labelPadding = paddingDp;
        labelColor = bgColor;

        ui.contentBox.addViewSafe(mb);

        return mb;
    }

    /**
     * Reuses the stored style. Because `addLabelRow` writes the same values back, the style lasts
     * until a field is changed directly, as `labelColor` is in the search form.
     */
    public Label addSectionLabel(String text)
    {
        return addLabelRow(labelHeight, text, labelTextSize, labelPadding, labelColor, labelBold);
    }

}
