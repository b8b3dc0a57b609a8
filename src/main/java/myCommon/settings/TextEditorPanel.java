package myCommon.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import myCom.Explorer999.ExplorerActivity;
import myCom.Explorer999.R;

import myCommon.AppState;
import myCommon.ChoiceDialog;
import myCommon.ConfirmDialog;
import myCommon.TextUtil;
import myCommon.Dialogs;
import myCommon.FileUtil;
import myCommon.MainActivity;
import myCommon.OptionDialog;
import myCommon.SortField;
import myCommon.StringUtil;
import myCommon.ThemeColors;
import myCommon.ViewUtils;
import myCommon.widget.Button2;
import myCommon.widget.EditField;
import myCommon.widget.Label;
import myCommon.widget.PressButton;
import myCommon.widget.SyncScrollView;
import myCommon.widget.ToggleTextView;

public class TextEditorPanel extends MyLayout {
    /**
     * The live edit widget. createEditText replaces it with a new EditField on each loadFile, so a
     * reference kept elsewhere goes stale after the next load; every handler here reads this field
     * afresh when it runs.
     */
    public EditField editText;
    /**
     * Path of the file last passed to loadFile, set even when that load fails; the save, reload
     * and title code all derive names and the parent directory from it.
     */
    public String filePath;
    public EditField searchInput;
    /**
     * Shows "current/total" for the search, such as "2/5", and "0/0" after any reset or failed
     * search.
     */
    public Label searchCount;
    /**
     * The search button itself; besides running searches it carries two flags: "UnderResult_f",
     * true while a match list is being stepped through, and "IgnoreCase_f", the case mode chosen
     * by long press.
     */
    public Button2 searchToggles;

    /**
     * Column remembered for up/down moves, counted as the cursor offset minus the offset of the
     * preceding newline, so the first column is 1. It stays -1 until an up or down touch captures
     * it, and the left and right buttons set it back to -1.
     */
    public int columnWidth = -1;
    /**
     * Start offsets of every match of the last search, in text order, stored as decimal strings
     * and parsed back with StringUtil.toInt when a match is selected.
     */
    List<String> searchMatches = new ArrayList<String>();
    /**
     * Position in searchMatches of the selected match; stepping wraps from the last entry back to
     * 0.
     */
    public int matchIndex = -1;
    /**
     * When true the pane takes the whole layout and the keyboard hooks may shrink or hide its
     * bars; the title bar's b1 button flips it.
     */
    public boolean expanded = false;

    /**
     * Direct parent of editText once a file is loaded; horizontalScroll sits between it and
     * scrollArea only while wrapping is turned off.
     */
    public ScrollView verticalScroll = null;
    public HorizontalScrollView horizontalScroll = null;

    /**
     * Background of an encoding button that shows UTF-8; alertColor marks any other charset.
     */
    public int defaultColor = ViewUtils.parseColorString("deb887");
    public int alertColor = Color.CYAN;

    /**
     * Set by a successful loadFile and cleared again in onAfterRefresh.
     */
    public boolean fileLoaded = false;
    /**
     * Set by the edit field's text watcher on any change, which includes the setText calls made by
     * load, paste, cut and backspace; cleared by a successful save and by onAfterRefresh. Drives
     * the "*" in the title and the close confirmation.
     */
    public boolean modified = false;

    /**
     * Charset name the current text was read with; loadFile sets it, and the Enc_IN button
     * switches it between UTF-8 and defaultEncode.
     */
    public String inputEncoding;
    /**
     * Charset name used by every save; chosen with the Enc_OUT button, or taken from defaultEncode
     * when loadFile applies the default.
     */
    public String outputEncoding;

    /**
     * Read from "Editor_Optional_Encode_Set_Default"; when true, loadFile with an empty encoding
     * uses defaultEncode for both reading and writing.
     */
    public boolean useDefaultEncode;
    /**
     * Extra charset name from "Editor_Optional_Encode"; while it is empty, updateDisplay disables
     * both encoding buttons.
     */
    public String defaultEncode;
    /**
     * When true, saving skips the confirmation dialog; the save button re-reads it from prefs on
     * each press.
     */
    public boolean noWarnOnSave;

    public MyLayout searchBar;
    public MainActivity host3;
    public MyLayout rootPanel;
    MyLayout titleBar;
    MyLayout operationBar;
    public Label titleView;
    /**
     * Shift toggle of the operation bar; while it is checked the arrow buttons extend the
     * selection from its start instead of moving a bare cursor.
     */
    public ToggleTextView shiftKey;
    MyLayout currentPathBar;
    /**
     * Handed to ScrollBarLayout and emptied by closeEditor.
     */
    public SyncScrollView scrollContainer;

    PressButton encodeInButton;
    PressButton encodeOutButton;
    PressButton fontButton;
    PressButton saveButton;
    PressButton closeButton;

    public MyLayout scrollArea;
    public ScrollBarLayout scrollHelper;
    public MyLayout buttonBar;

    /**
     * Builds the view tree in order. The search bar comes first because createEditText, called
     * further down, configures searchInput; editText is not placed into verticalScroll here but
     * only by loadFile.
     */
    public TextEditorPanel(Context context) {
        super(context);

        // Both charsets start as UTF-8; the saved default charset is applied later, by loadFile,
        // only when it is called with an empty encoding.
        inputEncoding = "UTF-8";
        outputEncoding = "UTF-8";
        int buttonBarSmallHeight = ViewUtils.scaleHeight(33);
        ExplorerActivity activity = (ExplorerActivity) AppState.appContext;

        useDefaultEncode = false;
        defaultEncode = "";
        noWarnOnSave = false;

        // Search bar height comes from "Editor_Search_Bar_Height" (default 48) scaled to the
        // screen; createSearchBar leaves the bar hidden.
        searchBar = MyLayout.newVerticalLayout(-1,
                ViewUtils.scaleHeight(getIntSetting("Editor_Search_Bar_Height", 48)));
        createSearchBar();

        this.setFullParams(1, 1, 0, 3.0);

        // The context passed in must be a MainActivity; it owns the option and encoding dialogs
        // shown below.
        host3 = (MainActivity) context;

        MyLayout panel = new MyLayout(AppState.appContext) {
            // Detects the soft keyboard opening or closing from the change in measured height
            @Override
            public int onMeasureHook(int widthMeasureSpec, int heightMeasureSpec) {
                if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST) ;
                // Compares the size offered by the parent with the current size: a change in
                // height alone, larger than scaleHeight(200) but under three quarters of the
                // screen height, is read as the soft keyboard. Example: on a 2000-pixel screen
                // with scaleHeight(200) at 300, a height going from 1800 to 1000 gives _DeltaY
                // -800, inside the range, so onKeyboardOpened runs; growing back gives +800 and
                // onKeyboardClosed.
                int _DeltaX = View.MeasureSpec.getSize(widthMeasureSpec) - this.getWidth();
                int _DeltaY = View.MeasureSpec.getSize(heightMeasureSpec) - this.getHeight();

                int _Delta = _DeltaY;
                _Delta = ViewUtils.unscaleHeight(_Delta);
                // The screen size is refreshed first so the three-quarter limit follows the
                // current orientation.
                AppState.activity.updateScreenSize();
                int screenHeight = AppState.activity.getScreenHeight();

                if (_DeltaX == 0 && Math.abs(_DeltaY) < (screenHeight * 3 / 4) && Math.abs(_DeltaY) > ViewUtils.scaleHeight(200)) {
                    if (_DeltaY > 0) {
                        Log.e("*****************", "Editor_Pane_s =KeyBoard_Closing()");
                        onKeyboardClosed();
                    } else {
                        Log.e("*****************", "Editor_Pane_s =KeyBoard_Opening()");
                        onKeyboardOpened();
                    }
                }

                return ViewUtils.scaleHeight(100);
            }
        };

        panel.setVerticalParams(1, -1, -1);
        this.rootPanel = panel;

        // The assignment inside the condition stores the pref in useDefaultEncode; when it is
        // false the encodings stay UTF-8.
        if (!(useDefaultEncode = AppState.activity.prefs.getBoolean("Editor_Optional_Encode_Set_Default", false))) {
            inputEncoding = "UTF-8";
            outputEncoding = "UTF-8";
        }
        defaultEncode = AppState.activity.prefs.getString("Editor_Optional_Encode", "");
        noWarnOnSave = AppState.activity.prefs.getBoolean("No_Warn_Dialog_On_Save", false);
        // The title bar is colored from the "_R" keys here; updateDisplay later repaints it from
        // the "_E" keys.
        titleBar = MyLayout.newVerticalLayout(-1, ViewUtils.scaleHeight(
                AppState.activity.prefs.getInt("Editor_Title_Bar_Height", AppState.activity.menuHeight)));
        operationBar = MyLayout.newVerticalLayout(-1,
                ViewUtils.scaleHeight(AppState.activity.prefs.getInt("Editor_Op_Bar_Height_Big", 35)));
        titleView = new Label(AppState.appContext, "");
        titleView.setSingleLine(false);
        titleView.setSizeLayout(10, -1, 1);
        titleView.setFontSize(AppState.activity.prefs.getInt("Editor_Title_Bar_FontSize", AppState.activity.titleFontSize));
        titleView.setGravity(Gravity.CENTER);

        titleView.setTextColor(ViewUtils.parseColorString(
                AppState.activity.prefs.getString("Editor_Title_ForeColor_R", ThemeColors.foreColor)));
        titleView.setBackgroundColor(ViewUtils.parseColorString(
                AppState.activity.prefs.getString("Editor_Title_BackColor_R", ThemeColors.barBackColor)));
        titleBar.addView(titleView);

        // MENU+ button: a tap opens the settings menu, and the hold action in runAction, enabled
        // below by enableHold, toggles the operation bar and stores its visibility in
        // "Editor_Ope_Bar", the same key the menu's Operation Bar entry uses.
        PressButton b0 = new PressButton() {
            @Override
            public void onAction() {
                try {
                    String wcl, acl, pcl;

                    // Each label names what choosing it will do, so a stored true reads "OFF":
                    // with "Editor_Wrap_Contents" true the entry says "Wrap Contents : OFF", and
                    // choosing it turns wrapping off.
                    wcl = ((AppState.activity.prefs.getBoolean("Editor_Wrap_Contents", true)) ? "Wrap Contents : OFF" : "Wrap Contents : ON");
                    acl = ((AppState.activity.prefs.getBoolean("Editor_Context_Menu", true)) ? "Android Menu for Copy etc " + ": OFF" : "Android Menu for Copy etc " + ": ON");
                    pcl = ((AppState.activity.prefs.getInt("Editor_Position", 0)) == 0) ? "Position: To Bottom" : "Position: To Top";
                    ToolbarCommandHandler dlg = new ToolbarCommandHandler();
                    // Entries are label and command pairs, each pair ended by ",,";
                    // ToolbarCommandHandler.onItemChosen receives the command part.
                    String setup =
                            "Operation Bar,ID_Operation_Bar,,"
                            + "Search,ID_Search,,"
                            + wcl + ",ID_Wrap_Contents,,"
                            + acl + ",ID_Context_Menu,,"
                            + pcl + ", Editor_Position";

                    dlg.setup("<menu>", setup);
                    dlg.show3();

                } catch (Exception e0) {
                    Dialogs.showError(AppState.player.describe(e0));
                }
            }

            @Override
            public void runAction() {
                if (AppState.activity.prefs.getBoolean("Editor_Ope_Bar", false)) {
                    operationBar.setVisibility(GONE);
                    AppState.activity.prefs.putBoolean("Editor_Ope_Bar", false);
                } else {
                    operationBar.setVisibility(VISIBLE);
                    AppState.activity.prefs.putBoolean("Editor_Ope_Bar", true);
                }
            }
        };
        b0.setTextOnly("MENU+");
        b0.setSizeDefault(90, -1);
        b0.enableHold();
        b0.removeCellPadding();
        b0.self();
        b0.setBackgroundHex("d2b48c");

        // Expand button: flips expanded and lays the pane out again through applyExpandedState.
        Button2 b1 = new Button2() {
            @Override
            public void onPress(Button2 button) {
                try {
                    expanded = ((expanded) ? false : true);
                    applyExpandedState();
                } catch (Exception e0) {
                    Dialogs.showError(AppState.player.describe(e0));
                }
            }
        };
        b1.setLabel("---");
        b1.setSize(50, -1);
        b1.setLabelColor(ViewUtils.parseColorString(ThemeColors.iconColor));
        b1.setImage("d2b48c", R.drawable.checkbox_false_2, ImageView.ScaleType.CENTER_INSIDE);

        // Close button of the title bar: closes at once when nothing changed, otherwise asks
        // first; its logic matches closeButton below.
        Button2 b2 = new Button2() {
            @Override
            public void onPress(Button2 button) {
                try {
                    if (!modified) closeEditor();
                    else
                        Dialogs.showOptionDialog("Document Modified",
                                "Document Modified. \n" + "Close Editor ?",
                                host3, true, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                                        try {
                                            closeEditor();
                                        } catch (Exception e) {
                                            Dialogs.logError("", AppState.player.describe(e));
                                        }
                                    }
                                });
                } catch (Exception e0) {
                    Dialogs.showError(AppState.player.describe(e0));
                }
            }
        };
        b2.setLabel("---");
        b2.setSize(50, -1);
        b2.setLabelColor(ViewUtils.parseColorString(ThemeColors.iconColor));
        b2.setImage("d2b48c", R.drawable.ic_baseline_clear_24, ImageView.ScaleType.CENTER_INSIDE);

        int bc = ViewUtils.parseColorString(ThemeColors.buttonColor);

        // Up-arrow button. It finds the newline ending the previous line (nlp) and the one before
        // it (nlp2), then lands columnWidth past nlp2, or at the previous line's end when that
        // line is shorter. Example: in "abcdef\nxy" with the cursor at 9, the touch listener sets
        // columnWidth to 3, nlp is 6, nlp2 is -1, diff 7 is at least 3, so the cursor goes to 2,
        // between "b" and "c".
        Button2 b3 = new Button2() {
            @Override
            public void onPress(Button2 button) {
                try {
                    String text = editText.getText().toString();

                    int EditCursor = editText.getSelectionEnd();
                    int c1 = EditCursor;
                    int sp = editText.getSelectionStart();
                    int nlp = text.lastIndexOf("\n", c1 - 1);
                    // No newline before the cursor means it is already on the first line, so
                    // nothing moves.
                    if (nlp < 0) return;

                    int nlp2 = text.lastIndexOf("\n", nlp - 1);
                    if (nlp2 < 0) nlp2 = -1;
                    int diff = nlp - nlp2;
                    if ((diff) >= columnWidth) {
                        nlp = nlp2 + columnWidth;
                    }

                    // With Shift checked the selection keeps its start and only its end moves to
                    // the target, so repeated presses grow or shrink the selection.
                    if (shiftKey.isChecked("Shift"))
                        editText.setSelection(sp, nlp);
                    else
                        setCursor(nlp);
                } catch (Exception e0) {
                    Dialogs.showError(AppState.player.describe(e0));
                }
            }
        };
        b3.setLabel("---");
        b3.setWidthDp(50);

        // Down-arrow button, the mirror of the up move: nlp is the newline ending the current
        // line, nlp2 the end of the next line or the text length, and the target is columnWidth
        // past nlp unless the next line is shorter. Example: in "ab\ncdefg" with the cursor at 1,
        // columnWidth becomes 2, nlp is 2, nlp2 is 8, and since 6 is at least 2 the cursor goes to
        // 4, right after "c".
        Button2 b4 = new Button2() {
            @Override
            public void onPress(Button2 button) {
                try {
                    String text = editText.getText().toString();

                    int EditCursor = editText.getSelectionEnd();
                    int c1 = EditCursor;
                    int sp = editText.getSelectionStart();
                    int nlp = text.indexOf("\n", c1);

                    int nlp2;

                    // No newline at or after the cursor means the cursor is on the last line.
                    if (nlp < 0) return;

                    nlp2 = text.indexOf("\n", nlp + 1);
                    if (nlp2 < 0) nlp2 = text.length();
                    if ((nlp2 - nlp) >= columnWidth)
                        nlp2 = nlp + columnWidth;
                    if (shiftKey.isChecked("Shift"))
                        editText.setSelection(sp, nlp2);
                    else
                        setCursor(nlp2);
                } catch (Exception e0) {
                    Dialogs.showError(AppState.player.describe(e0));
                }
            }
        };
        b4.setLabel("---");
        b4.setWidthDp(50);
        // Runs on touch-down, before the button handles the touch, and captures the cursor's
        // column only while columnWidth is -1; successive up/down presses therefore keep the
        // column of the first one even across shorter lines. Returning false lets the button
        // process the touch as usual.
        b4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int EditCursor = editText.getSelectionEnd();
                    String text = editText.getText().toString();
                    int nlp2 = text.lastIndexOf("\n", EditCursor - 1);
                    if (nlp2 < 0) nlp2 = -1;
                    int cl = EditCursor - nlp2;

                    if (columnWidth == -1) {
                        columnWidth = cl;
                    }
                }
                return false;
            }
        });

        // Same column capture as on the down button, so either vertical direction can start a run
        // of moves.
        b3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int EditCursor = editText.getSelectionEnd();
                    String text = editText.getText().toString();
                    int nlp2 = text.lastIndexOf("\n", EditCursor - 1);
                    if (nlp2 < 0) nlp2 = -1;
                    int cl = EditCursor - nlp2;
                    if (columnWidth == -1) columnWidth = cl;
                }
                return false;
            }
        });

        // Left-arrow button: drops the remembered column, then moves the selection end one
        // character back unless it is at 0.
        Button2 b5 = new Button2() {
            @Override
            public void onPress(Button2 button) {
                try {
                    columnWidth = -1;
                    int EditCursor = editText.getSelectionEnd();
                    int c1 = EditCursor;
                    int sp = editText.getSelectionStart();
                    if (EditCursor <= 0) return;
                    c1--;

                    if (shiftKey.isChecked("Shift"))
                        editText.setSelection(sp, c1);
                    else
                        setCursor(c1);

                } catch (Exception e0) {
                    Dialogs.showError(AppState.player.describe(e0));
                }
            }
        };
        b5.setLabel("---");
        b5.setWidthDp(30);

        // Right-arrow button: drops the remembered column, then moves the selection end one
        // character forward unless it is already at the text length.
        Button2 b6 = new Button2() {
            @Override
            public void onPress(Button2 button) {
                try {
                    columnWidth = -1;
                    int EditCursor = editText.getSelectionEnd();
                    int c1 = EditCursor;
                    int sp = editText.getSelectionStart();
                    String text = editText.getText().toString();
                    int rs = text.length();

                    if (EditCursor < rs)
                        c1++;
                    else
                        return;
                    if (shiftKey.isChecked("Shift"))
                        editText.setSelection(sp, c1);
                    else
                        setCursor(c1);
                } catch (Exception e0) {
                    Dialogs.showError(AppState.player.describe(e0));
                }
            }
        };
        b6.setLabel("---");
        b6.setWidthDp(30);
        shiftKey = new ToggleTextView(AppState.activity, "Shift", -1, null);

        // "Shift" is the state key the arrow buttons check; it starts unchecked.
        shiftKey.bindState("Shift", false, Color.BLACK, Color.CYAN);

        // Op button: offers Copy, Paste and Cut on the current selection, whose bounds are taken
        // as the min and max of start and end, so a selection made backwards behaves the same.
        PressButton b7 = new PressButton() {
            @Override
            public void onAction() {
                try {
                    OptionDialog dlg = new OptionDialog() {
                        @Override
                        public void onItemChosen(String pusedKey, String key) {
                            String text = editText.getText().toString();

                            int SelStart = editText.getSelectionStart();
                            SelStart = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
                            int SelEnd = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
                            if (key.equals("Copy")) {
                                AppState.activity.clipboardManager.setText(text.substring(SelStart, SelEnd));
                            } else if (key.equals("Paste")) {
                                // Paste rebuilds the whole text as before-selection, clipboard
                                // text, after-selection, and puts the cursor after the pasted
                                // part: for "hello" with "ell" selected and "EY" on the clipboard
                                // the text becomes "hEYo" with the cursor at 3.
                                String h = text.substring(0, SelStart);
                                h = h + AppState.activity.clipboardManager.getText().toString();
                                int cp = h.length();
                                String t = text.substring(SelEnd);
                                h = h + t;
                                editText.setText(h);
                                editText.setSelection(cp, cp);
                            } else if (key.equals("Cut")) {
                                AppState.activity.clipboardManager.setText(text.substring(SelStart, SelEnd));
                                String s1 = text.substring(0, SelStart);
                                s1 = s1 + text.substring(SelEnd);
                                editText.setText(s1);
                                setCursor(SelStart);
                            } else return;

                            shiftKey.refreshState();
                        }
                    };
                    dlg.setup(("Operation"),
                            "Copy,Copy,,"
                            + "Paste,Paste,,"
                            + "Cut,Cut,,");

                    dlg.show3();

                } catch (Exception e0) {
                    Dialogs.showError(AppState.player.describe(e0));
                }
            }
        };

        b7.setTextOnly("Op");
        b7.removeCellPadding();
        b7.setSizeLayout(10, -1, 1);

        // BK button, repeating while held: with a selection it acts as Cut, so the removed range
        // also lands on the clipboard; with a bare cursor it deletes the one character before it.
        PressButton b8 = new PressButton() {
            @Override
            public void onAction() {
                try {
                    String text = editText.getText().toString();

                    int SelStart = editText.getSelectionStart();
                    SelStart = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
                    int SelEnd = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());

                    if (SelStart != SelEnd) {
                        AppState.activity.clipboardManager.setText(text.substring(SelStart, SelEnd));
                        String s1 = text.substring(0, SelStart);
                        s1 = s1 + text.substring(SelEnd);
                        editText.setText(s1);
                        setCursor(SelStart);
                    } else {
                        // For "abc" with the cursor at 2, c1 is 1, h becomes "a" plus "c" = "ac"
                        // and the cursor lands at 1; at cursor 1 the c1 <= 0 branch removes the
                        // first character; at cursor 0 the text stays unchanged.
                        int c1 = SelEnd - 1;
                        String h;
                        if (c1 <= 0) h = "";
                        else h = text.substring(0, c1);
                        int c1_ = h.length();
                        h = h + text.substring(SelEnd);

                        editText.setText(h);
                        setCursor(c1_);
                    }

                } catch (Exception e0) {
                    Dialogs.showError(AppState.player.describe(e0));
                }
            }
        };
        b8.setTextOnly("BK");
        b8.enableRepeat(80);
        b8.removeCellPadding();
        b8.setSizeLayout(10, -1, 1);

        // Top, Bottom and "---" buttons move the cursor: to the start, or for Bottom to the end of
        // a non-empty text.
        PressButton b9 = new PressButton() {
            @Override
            public void onAction() {
                try {
                    setCursor(0);
                } catch (Exception e0) {
                    Dialogs.showError(AppState.player.describe(e0));
                }
            }
        };
        b9.setTextOnly("Top");

        PressButton b10 = new PressButton() {
            @Override
            public void onAction() {
                try {
                    int lc = editText.getText().toString().length();
                    if (lc == 0) return;
                    editText.setSelection(lc, lc);
                } catch (Exception e0) {
                    Dialogs.showError(AppState.player.describe(e0));
                }
            }
        };
        b10.setTextOnly("Bottom");

        PressButton b11 = new PressButton() {
            @Override
            public void onAction() {
                try {
                    setCursor(0);
                } catch (Exception e0) {
                    Dialogs.showError(AppState.player.describe(e0));
                }
            }
        };
        b11.setTextOnly("---");
        b11.enableRepeat(30);

        // Title bar order after the title label: MENU+, expand, close, each preceded by a 2-unit
        // spacer.
        titleBar.addView(MyLayout.newColumn(2));
        titleBar.addAction(b0);
        titleBar.addView(MyLayout.newColumn(2));
        titleBar.addView(b1);
        titleBar.addView(MyLayout.newColumn(2));
        titleBar.addView(b2);
        titleBar.addView(MyLayout.newColumn(2));
        // Operation bar order: left, up, down, right, Shift, BK, Op, separated by 2-unit spacers.
        operationBar.addView(MyLayout.newColumn(2));
        operationBar.addView(b5);
        operationBar.addView(MyLayout.newColumn(2));
        operationBar.addView(b3);
        operationBar.addView(MyLayout.newColumn(2));
        operationBar.addView(b4);
        operationBar.addView(MyLayout.newColumn(2));
        operationBar.addView(b6);
        operationBar.addView(MyLayout.newColumn(2));
        operationBar.addView(shiftKey);
        operationBar.addView(MyLayout.newColumn(2));
        operationBar.addAction(b8);
        operationBar.addView(MyLayout.newColumn(2));
        operationBar.addAction(b7);

        b3.setImage(ThemeColors.buttonColor, R.drawable.test1_up_trans, ImageView.ScaleType.CENTER_INSIDE);
        b4.setImage(ThemeColors.buttonColor, R.drawable.test1_down_trans, ImageView.ScaleType.CENTER_INSIDE);
        b5.setImage(ThemeColors.buttonColor, R.drawable.test1_left_trans, ImageView.ScaleType.CENTER_INSIDE);
        b6.setImage(ThemeColors.buttonColor, R.drawable.test1_right_trans, ImageView.ScaleType.CENTER_INSIDE);
        b5.setSizeLayout(10, -1, 1);
        b6.setSizeLayout(10, -1, 1);
        b3.setSizeLayout(10, -1, 1);
        b4.setSizeLayout(10, -1, 1);

        shiftKey.setSizeDp3(10, -1, 1);
        b8.setSizeLayout(10, -1, 1);
        b7.setSizeLayout(10, -1, 1);

        b8.setSizeDefault(-1, -1);
        b7.setSizeDefault(-1, -1);

        b11.setSizeDp(10, -1, 1);

        // The colored path strip goes in first, so it sits above the title bar; its color comes
        // from "Current_Path_BackColor" and is re-read in onAfterRefresh. It is made visible here
        // only when "Editor_Position" is 1.
        this.currentPathBar = (MyLayout) this.rootPanel.addViewSafe(
                MyLayout.newRowWithColor(7, ViewUtils.parseColorString
                        (AppState.activity.prefs.getString("Current_Path_BackColor", "#228b22"))));

        if (AppState.activity.prefs.getInt("Editor_Position", 0) == 1)
            currentPathBar.setVisibility(VISIBLE);

        rootPanel.addView(titleBar);
        rootPanel.addViewSafe(MyLayout.newRow(2));
        rootPanel.addViewSafe(this.searchBar);

        rootPanel.addViewSafe(MyLayout.newRow(2));
        rootPanel.addView(operationBar);
        // Initial visibility follows "Editor_Ope_Bar", the key that the MENU+ hold and the menu
        // entry toggle.
        if (AppState.activity.prefs.getBoolean("Editor_Ope_Bar", false))
            operationBar.setVisibility(VISIBLE);
        else operationBar.setVisibility(GONE);

        rootPanel.addViewSafe(MyLayout.newRow(2));

        scrollContainer = new SyncScrollView(host3);
        scrollContainer.setVerticalScrollBarEnabled(false);

        // Enc_IN button: reloads the file from disk in the other of the two charsets, UTF-8 or
        // defaultEncode. The reload replaces editText, so edits not yet saved give way to the
        // file's saved contents.
        PressButton b = new PressButton() {
            @Override
            public void onAction() {
                boolean f3;
                try {
                    f3 = inputEncoding.equals(defaultEncode);
                } catch (Exception e) {
                    Dialogs.showError(AppState.player.describe(e));
                    return;
                }
                try {
                    // When already reading with defaultEncode it goes back to UTF-8; otherwise it
                    // tries defaultEncode, and if that load fails it reloads in UTF-8 and stops.
                    // Errors thrown by the reload are ignored, and the display is refreshed
                    // afterwards.
                    if (f3) {
                        loadFile(filePath, "UTF-8");
                        inputEncoding = "UTF-8";
                        onLoad();
                    } else {
                        if (!loadFile(filePath, defaultEncode)) {
                            loadFile(filePath, "UTF-8");
                            return;
                        }

                        onLoad();
                        inputEncoding = defaultEncode;
                    }
                } catch (Exception e) {
                }

                try {
                    updateDisplay();
                } catch (Exception e) {
                    Dialogs.showError(AppState.player.describe(e));
                }
            }
        };
        b.setTextOnly("Enc_IN");
        encodeInButton = b;

        // Enc_OUT button: re-reads the charset name from prefs, does nothing when it is empty, and
        // otherwise lets the user pick UTF-8 or that charset for outputEncoding. The text is not
        // converted; the choice only takes effect at the next save.
        b = new PressButton() {
            @Override
            public void onAction() {
                final String c;
                try {
                    c = AppState.activity.prefs.getString("Editor_Optional_Encode", "");
                    if (c.equals("")) return;
                } catch (Exception e) {
                    Dialogs.showError(AppState.player.describe(e));
                    return;
                }
                try {
                    final CharSequence[] choices = {"UTF-8", c};

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(host3);

                    alertDialog.setTitle("Output-Encode");

                    alertDialog.setItems(choices,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (choices[which].equals("UTF-8")) {
                                        try {
                                            outputEncoding = "UTF-8";
                                        } catch (Exception e) {
                                        }
                                    } else if (choices[which].equals(c)) {
                                        try {
                                            outputEncoding = c;
                                        } catch (Exception e) {
                                        }
                                    }

                                    // Refreshes the OUT label, its color and the title to show the
                                    // new output charset.
                                    updateDisplay();
                                }
                            });

                    AlertDialog alert = alertDialog.create();
                    alert.show();
                } catch (Exception e) {
                }
            }
        };
        b.setTextOnly("Enc_OUT");
        encodeOutButton = b;

        // Font button: a single-choice list of sizes 8 to 20 with the stored "Edit_Pane_Font_Size"
        // preselected; OK applies and saves AppState.activity.selectedFontSize, which the list's
        // click handler sets.
        b = new PressButton() {
            @Override
            public void onAction() {
                final String contentSize[] = {"8"
                        , "9"
                        , "10"
                        , "11"
                        , "12"
                        , "13"
                        , "14"
                        , "15"
                        , "16"
                        , "17"
                        , "18"
                        , "19"
                        , "20"};
                int ss = 12;
                ss = AppState.activity.prefs.getInt("Edit_Pane_Font_Size", 12);

                int currentSize = 0;
                // Linear lookup of the stored size: for 14 the loop stops at index 6; a size
                // outside the list leaves the index at 13.
                while (currentSize < 13 && Integer.valueOf(contentSize[currentSize]) != ss)
                    currentSize++;
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(AppState.appContext);
                builder.setTitle("Font Size");

                builder.setSingleChoiceItems(contentSize, currentSize, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        AppState.activity.selectedFontSize =
                                StringUtil.toInt(contentSize[item].toString());
                    }
                });

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            editText.setFontSize(AppState.activity.selectedFontSize);

                            AppState.activity.prefs.putInt("Edit_Pane_Font_Size", AppState.activity.selectedFontSize);
                            AppState.activity.prefs.save();

                        } catch (final Exception e) {
                            Dialogs.showError(AppState.player.describe(e));
                        }
                    }
                });

                builder.setNegativeButton("Cancel", null);
                AlertDialog alert = builder.create();
                alert.show();
            }
        };
        b.setTextOnly("Font");
        fontButton = b;

        // Save+ button. A tap saves over the loaded file in outputEncoding; the hold action saves
        // under a new name through saveAs. Both first check outputEncoding with canEncode and log
        // an error when it fails.
        b = new PressButton() {
            @Override
            public void onAction() {
                try {
                    String m = outputEncoding;
                    if (!canEncode(m)) {
                        Dialogs.logError("Encode Error",
                                "[" + m + "]\n\n" +
                                TextEditorPanel.this.getString(R.string.Cannot_Open_by_Editor_Memo));
                        return;
                    }

                    // Re-read on every press, so a change in settings applies without reopening
                    // the editor.
                    noWarnOnSave = AppState.activity.prefs.getBoolean("No_Warn_Dialog_On_Save", false);
                    if (!noWarnOnSave) {
                        Dialogs.showOptionDialog("", "Save ?" +
                                ((defaultEncode.equals("")) ? "" :
                                        "  encode=[" + outputEncoding
                                        + "]")
                                + "\n (For other file, Long-Click Save Button)",
                                host3, true, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialoginterface, int i) {
                                        boolean saved = false;
                                        try {
                                            // The backup name is the original path with the
                                            // formatted date text and "_bak" appended, in the same
                                            // folder, for example "/dir/a.txt" followed by the
                                            // date text and "_bak". If copying the original there
                                            // fails, nothing is written.
                                            String verNewFilePath = FileUtil.getParentDir(filePath)
                                                    + "/" + FileUtil.getFileName(filePath)
                                                    + TextUtil.formatDateWithStyle(4, false) + "_bak";
                                            if (!AppState.activity.copyFileAs(filePath, new File(filePath).getParent(),
                                                    FileUtil.getFileName(verNewFilePath), false, true)) return;
                                            int result = writeFile(new File(filePath).getParent(),
                                                    FileUtil.getFileName(filePath), editText,
                                                    outputEncoding,
                                                    true);

                                            // writeFile returns 0 on success, -1 after logging an
                                            // error, -2 when the storage check refused the path.
                                            // On -1 the backup stays on disk; on -2 it is removed
                                            // and the handler ends; on success it is removed, a
                                            // toast names the charset, and modified is cleared.
                                            if (result == -1) {

                                            } else if (result == -2) {
                                                AppState.activity.deleteFile(verNewFilePath);
                                                return;
                                            } else {
                                                Dialogs.showToastWithDuration("[" + FileUtil.getFileName(filePath)
                                                        + "] Saved in " + outputEncoding,
                                                        true);
                                                AppState.activity.deleteFile(verNewFilePath);
                                                modified = false;
                                                saved = true;
                                            }

                                        } catch (Exception e) {
                                            Dialogs.logError("", AppState.player.describe(e));
                                        }
                                        // After a successful write the parent folder's listing is
                                        // reopened sorted by name.
                                        if (saved) {
                                            try {
                                                AppState.activity.openFile(
                                                        new File(filePath).getParent()
                                                        , SortField.NAME
                                                        , false, true, true, true);
                                            } catch (Exception e) {
                                            }
                                        }

                                        updateTitle();

                                        try {
                                            AppState.activity.openFile(new File(filePath).getParent()
                                                    , SortField.NAME
                                                    , false, true, true, true);
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                        return;
                    } else {
                        // Same backup, write and cleanup sequence as the confirmed path, run
                        // directly; a -1 or -2 result returns before the listing reload below.
                        String verNewFilePath =
                                FileUtil.getParentDir(filePath)
                                + "/" + FileUtil.getFileName(filePath)
                                + TextUtil.formatDateWithStyle(4, false) + "_bak";
                        if (!AppState.activity.copyFileAs(filePath, new File(filePath).getParent(),
                                FileUtil.getFileName(verNewFilePath), false, true)) return;

                        int result = writeFile(new File(filePath).getParent(),
                                FileUtil.getFileName(filePath), editText,
                                outputEncoding,
                                true);
                        if (result == -1) {
                            return;
                        } else if (result == -2) {
                            AppState.activity.deleteFile(verNewFilePath);
                            return;
                        }

                        AppState.activity.deleteFile(verNewFilePath);
                        Dialogs.showToastWithDuration("[" + FileUtil.getFileName(filePath)
                                + "] Saved in " + outputEncoding,
                                true);
                        modified = false;

                        updateTitle();
                    }
                } catch (Exception e) {
                    Dialogs.showError(AppState.player.describe(e));
                    return;
                }

                // Reached only by the no-dialog path after a successful write; the dialog path
                // returned earlier and reloads the listing from its own click handler.
                try {
                    AppState.activity.openFile(
                            new File(filePath).getParent(), SortField.NAME, false, true, true, true);
                } catch (Exception e) {
                }
            }

            // Hold action: after the same charset check, asks for a new file name through saveAs,
            // offering a name derived from the current one.
            @Override
            public void runAction() {
                if (!canEncode(outputEncoding)) {
                    Dialogs.logError("Encode Error", "[" + outputEncoding + "]" +
                            TextEditorPanel.this.getString(R.string.Cannot_Open_by_Editor_Memo));
                    return;
                }

                try {
                    saveAs(new File(filePath).getParent(), FileUtil.getFileName(filePath), editText, outputEncoding,
                            "Input File Name");
                } catch (Exception e) {
                    Dialogs.showError(AppState.player.describe(e));
                }
            }
        };
        b.setTextOnly("Save+");
        b.enableHold();
        saveButton = b;

        // Close button with the same confirm-on-modified logic as the title bar's close button;
        // its font size follows setButtonFontSize.
        b = new PressButton() {
            @Override
            public void onAction() {
                try {
                    if (!modified) closeEditor();
                    else
                        Dialogs.showOptionDialog("Document Modified",
                                "Document Modified. \n" + "Close Editor ?",
                                host3, true, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                                        try {
                                            closeEditor();
                                        } catch (Exception e) {
                                            Dialogs.logError("", AppState.player.describe(e));
                                        }
                                    }
                                });
                } catch (Exception e) {
                    Dialogs.showError(AppState.player.describe(e));
                }
            }
        };
        b.setTextOnly("Close");

        closeButton = b;

        // The container whose child chain applyWrapMode rebuilds when the wrap setting changes.
        scrollArea = MyLayout.newVerticalLayout(-1, 100);
        this.scrollHelper = new ScrollBarLayout(scrollContainer);
        rootPanel.addView(scrollArea,
                ViewUtils.newWeightedLayout(-1.0, 100.0, 1));

        createEditText();

        verticalScroll = new ScrollView(AppState.activity);

        horizontalScroll = new HorizontalScrollView(AppState.activity);

        // With wrapping on, verticalScroll fills scrollArea; with it off, horizontalScroll goes
        // between them and the field scrolls sideways instead of wrapping. applyWrapMode repeats
        // this layout for later changes.
        if (AppState.activity.prefs.getBoolean("Editor_Wrap_Contents", true)) {
            scrollArea.addView(verticalScroll
                    , ViewUtils.createLayoutParams(-1.0, -1.0));
        } else {
            scrollArea.addView(horizontalScroll
                    , ViewUtils.createLayoutParams(-1.0, -1.0));
            horizontalScroll.addView(verticalScroll, ViewUtils.createLayoutParams(-1.0, -1.0));

            editText.setHorizontallyScrolling(true);
        }

        // Focuses the field and asks the input method to show the keyboard with SHOW_IMPLICIT.
        editText.requestFocus();
        AppState.appContext.inputManager.showSoftInput(editText,
                InputMethodManager.SHOW_IMPLICIT);

        // Bottom bar holding Font, Enc_IN, Enc_OUT and Save+ with identical layout parameters; its
        // height comes from "Editor_Button_Bar_Height".
        this.buttonBar =
                MyLayout.newVerticalLayout(-1,
                        ViewUtils.scaleHeight(AppState.activity.prefs.getInt("Editor_Button_Bar_Height", AppState.activity.iconHeight)));
        buttonBar.addViewWithParams(fontButton, ViewUtils.createWeightedLayoutParams(100, -1, 1));

        buttonBar.addViewWithParams(encodeInButton, ViewUtils.createWeightedLayoutParams(100, -1, 1));

        buttonBar.addViewWithParams(encodeOutButton, ViewUtils.createWeightedLayoutParams(100, -1, 1));

        buttonBar.addViewWithParams(saveButton,
                ViewUtils.createWeightedLayoutParams(100, -1, 1));

        setButtonFontSize(AppState.activity.prefs.getInt("Editor_Button_FontSize", AppState.activity.menuFontSize));

        rootPanel.addView(buttonBar);

        this.addView(rootPanel,
                ViewUtils.createLayoutParams(-1.0, -1.0));
    }

    /**
     * Applies one font size to the five text buttons, Close included.
     */
    public void setButtonFontSize(int px) {
        fontButton.setFontSize(px);
        encodeInButton.setFontSize(px);
        encodeOutButton.setFontSize(px);
        saveButton.setFontSize(px);
        closeButton.setFontSize(px);
    }

    /**
     * Syncs the controls with the encoding fields: labels read "[IN] <charset>" and "[OUT]
     * <charset>", painted defaultColor for UTF-8 and alertColor otherwise, and both buttons are
     * enabled only while defaultEncode is non-empty. The title and edit area are then repainted
     * from the "_E" color keys, replacing the "_R" colors set when they were created.
     */
    public void updateDisplay() {
        encodeInButton.setText("[IN] " + inputEncoding);
        encodeOutButton.setText("[OUT] " + outputEncoding);
        if (inputEncoding.equals("UTF-8"))
            encodeInButton.setBackgroundColorValue(defaultColor);
        else
            encodeInButton.setBackgroundColorValue(alertColor);

        if (outputEncoding.equals("UTF-8"))
            encodeOutButton.setBackgroundColorValue(defaultColor);
        else
            encodeOutButton.setBackgroundColorValue(alertColor);

        if (!defaultEncode.equals("")) {
            encodeInButton.setEnabledState(true);
            encodeOutButton.setEnabledState(true);
        } else {
            encodeInButton.setEnabledState(false);
            encodeOutButton.setEnabledState(false);
        }
        updateTitle();
        titleView.setTextColor(ViewUtils.parseColorString(AppState.activity.prefs.getString("Editor_Title_ForeColor_E", "000000")));

        titleView.setBackgroundColor(ViewUtils.parseColorString(
                AppState.activity.prefs.getString("Editor_Title_BackColor_E", StringUtil.normalizeColor(ThemeColors.accentColor))));

        editText.setTextColor(ViewUtils.parseColorString(AppState.activity.prefs.getString("Edit_Area_ForeColor_E", "000000")));

        editText.setBackgroundColor(ViewUtils.parseColorString(
                AppState.activity.prefs.getString("Edit_Area_BackColor_E", "f5deb3")));
    }

    /**
     * Tests a charset name by opening an OutputStreamWriter for it on a scratch file at
     * AppState.lastError + "/temp/0.tmp"; an unknown name makes the writer's constructor throw.
     * Any other failure, such as the scratch file not opening, also gives false, and the scratch
     * file is truncated on each call.
     */
    public boolean canEncode(String m) {
        String path = AppState.lastError + "/temp/0.tmp";
        try {
            FileOutputStream fos = new
                    FileOutputStream(path, false);
            try {
                OutputStreamWriter osw =
                        new OutputStreamWriter(fos, m);
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Creates a new edit field and styles it from prefs; loadFile calls it on every load, so each
     * load starts from a fresh field with its own listeners.
     */
    public void createEditText() {
        editText = new EditField();

        // Must follow the assignment above, since it installs its callback on the new field.
        setContextMenuEnabled(AppState.activity.prefs.getBoolean("Editor_Context_Menu", true));

        editText.setTextColor(ViewUtils.parseColorString(
                AppState.activity.prefs.getString("Edit_Area_ForeColor_R", "000000")));

        editText.setBackgroundColor(ViewUtils.parseColorString(
                AppState.activity.prefs.getString("Edit_Area_BackColor_R", "ffefd5")));

        editText.setHighlightColor(ViewUtils.parseColorString(
                AppState.activity.prefs.getString("Text_Selection_Color", StringUtil.normalizeColor("1e90ff"))));
        editText.setScrollBarSize(10);
        editText.setFontSize(AppState.activity.prefs.getInt("Edit_Pane_Font_Size", 14));
        editText.setGravity(Gravity.TOP);

        // Unless "IME_Fullscreen_In_Landscape" is set, the keyboard is kept from taking over the
        // screen in landscape; the search field gets these flags every time.
        if (!AppState.activity.prefs.getBoolean("IME_Fullscreen_In_Landscape", false))
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI |
                    EditorInfo.IME_FLAG_NO_FULLSCREEN);

        searchInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI |
                EditorInfo.IME_FLAG_NO_FULLSCREEN);

        // Android applies input filters to setText as well, so text beyond 10,000,000 characters,
        // typed or loaded, is cut off.
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(
                10000000);

        InputFilter[] filters = {filter};

        editText.setFilters(filters);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Any change, including text set by this class, marks the document modified, stops
                // stepping through old search offsets that may no longer match, and adds "*" to
                // the title.
                modified = true;
                searchToggles.setFlag("UnderResult_f", false);
                updateTitle();
            }
        });
    }

    /**
     * Hides the soft keyboard, empties scrollContainer, then calls toggleOrientation, inherited
     * from MyLayout; failures of the first two steps are ignored.
     */
    public void closeEditor() {
        try {
            ((InputMethodManager) AppState.appContext.getSystemService
                    (Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
        }

        try {
            scrollContainer.removeAllViews();
        } catch (Exception e) {
        }

        toggleOrientation();
    }

    /**
     * Loads with an empty encoding so loadFile picks the charset: defaultEncode when
     * useDefaultEncode is set and defaultEncode is non-empty, otherwise UTF-8.
     */
    public boolean openFile(String path) {
        return loadFile(path, "");
    }
    // Other names callers use: load opens a file, show brings the pane up, close closes the editor.
    public boolean load(String path) { return openFile(path); }
    public void show() { refresh(); }
    public void close() { closeEditor(); }

    /**
     * Reads the whole file character by character into a buffer, then shows it. Returns true on
     * success; on failure logs the charset and path and returns false. Either way filePath and the
     * activity's lastEditPath and lastEditEncoding record the attempt.
     */
    public boolean loadFile(String filePath1, String encode) {
        createEditText();
        editText.setHorizontallyScrolling(!AppState.activity.prefs.getBoolean("Editor_Wrap_Contents", true));

        this.filePath = filePath1;

        // Empty encoding means default. Example: useDefaultEncode true with defaultEncode
        // "ISO-8859-1" reads in ISO-8859-1 and also sets outputEncoding to it, so a later save
        // writes the same charset; otherwise UTF-8 is used and outputEncoding keeps its value.
        if (encode.equals("")) {
            if (useDefaultEncode && !defaultEncode.equals("")) {
                encode = defaultEncode;
                outputEncoding = encode;
            } else {
                encode = "UTF-8";
            }
        }
        this.inputEncoding = encode;

        try {
            FileInputStream fis = new FileInputStream(filePath1);
            StringBuffer sb = new StringBuffer();

            try {
                // An unknown charset name throws here; bytes that do not decode in a known charset
                // are replaced rather than raising an error, so a wrong but valid charset loads
                // garbled text instead of failing.
                InputStreamReader isr = new InputStreamReader(fis, encode);
                while (true) {
                    int ch = isr.read();
                    if (ch == -1) break;
                    sb.append((char) ch);
                }
            } finally {
                fis.close();
            }
            editText.setText(sb.toString());

            // The new field replaces whatever verticalScroll held, since a fresh one was created
            // above.
            verticalScroll.removeAllViews();
            verticalScroll.addView(editText, ViewUtils.createLayoutParams(-1.0, -1.0));

            editText.setEditable(true);
            fileLoaded = true;

            // Also refreshes the title with the new name and charsets.
            updateDisplay();

            AppState.activity.lastEditPath = filePath1;
            AppState.activity.lastEditEncoding = encode;
            return true;
        } catch (Exception e) {
            AppState.activity.lastEditPath = filePath1;
            AppState.activity.lastEditEncoding = encode;
            Dialogs.logError(
                    getString(R.string.Cannot_Open_by_Editor), "By Encode [" + encode + "]\n\n[" + filePath1 + "]\n\n"
                    + getString(
                    R.string.Cannot_Open_by_Editor_Memo));

            return false;
        }
    }

    /**
     * Compares display width and height; a square display counts as portrait.
     */
    public boolean isLandscape() {
        return
                getResources().getDisplayMetrics().widthPixels
                >
                getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Keyboard-closed hook, acting only while expanded: restores the operation bar to
     * "Editor_Op_Bar_Height_Big" (default 50) and shows the title and button bars again. Errors
     * are ignored.
     */
    public void onKeyboardClosed() {
        if (!expanded) return;
        try {
            int bar_height_big =
                    AppState.activity.prefs.getInt("Editor_Op_Bar_Height_Big", 50);
            int bar_height_small =
                    AppState.activity.prefs.getInt("Editor_Op_Bar_Height_Small", 33);

            if (this.isLandscape()) {
                operationBar.setLayoutSize(-1.0, ViewUtils.scaleHeight(bar_height_big));
                titleBar.setVisibility(VISIBLE);
            } else {
                operationBar.setLayoutSize(-1.0, ViewUtils.scaleHeight(bar_height_big));
                titleBar.setVisibility(VISIBLE);
            }
            buttonBar.setVisibility(VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Keyboard-opened hook, acting only while expanded: in landscape it shrinks the operation bar
     * to "Editor_Op_Bar_Height_Small" (default 33) and hides the title and button bars; in
     * portrait all stay at full size and visible.
     */
    public void onKeyboardOpened() {
        if (!expanded) return;
        try {
            int bar_height_big =
                    AppState.activity.prefs.getInt("Editor_Op_Bar_Height_Big", 50);
            int bar_height_small =
                    AppState.activity.prefs.getInt("Editor_Op_Bar_Height_Small", 33);

            int visibility;
            if (this.isLandscape()) {
                operationBar.setLayoutSize(-1.0, ViewUtils.scaleHeight(bar_height_small));
                visibility = GONE;
                titleBar.setVisibility(GONE);
            } else {
                operationBar.setLayoutSize(-1.0, ViewUtils.scaleHeight(bar_height_big));
                visibility = VISIBLE;
                titleBar.setVisibility(VISIBLE);
            }

            buttonBar.setVisibility(visibility);
        } catch (Exception e) {
        }
    }

    /**
     * Empty hook that Enc_IN calls after reloading the file.
     */
    public void onLoad() {
    }

    /**
     * Asks for a new name. The suggestion is the base name with spaces removed, then "_(cp)", then
     * what FileUtil.getExtension returns. The file is written into the activity's current
     * directory, not dir, and on success the editor reopens the new file.
     */
    public void saveAs(final String dir, final String fileName, final EditField editText,
                       final String encoding, String message) {
        // Spaces are dropped before the name is split, so "my note.txt" becomes "mynote.txt"
        // first. If building the suggestion throws, nsName stays null.
        final String escapedFileName0 = fileName.replaceAll(" ", "");
        String nsName = null;
        try {
            nsName = FileUtil.getBaseName(escapedFileName0) + "_(cp)" + FileUtil.getExtension
                    (escapedFileName0, true);
        } catch (Exception e) {
        }
        // Dialog handler for save-as: writes to the chosen name, asking before overwriting, and on
        // success closes the editor and reopens it on the new file.
        class DialogSave extends ConfirmDialog {
            @Override
            public void onPositive() {
                inputView.getText().toString().trim();
                try {
                    final String saveFilePath = AppState.activity.getCurrentPath() + "/" +
                            inputView.getText().toString().trim();
                    // An existing file gets a warning dialog; only its confirm button writes, with
                    // errCanceled true so the old file is replaced, then the editor reopens on the
                    // new file.
                    if (new File(saveFilePath).exists()) {
                        Dialogs.showWarningDialog(
                                AppState.activity.getString(R.string.Already_Exist),
                                "[" + saveFilePath + "]\n Overwrite ?", AppState.activity,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialogInterface,
                                                        final int p) {
                                        try {
                                            if (writeFile(
                                                    new File(saveFilePath).getParent(),
                                                    FileUtil.getFileName(saveFilePath),
                                                    TextEditorPanel.this.editText, outputEncoding, true) == 0) {
                                                closeEditor();

                                                if (!openFile(saveFilePath)) {
                                                    return;
                                                }

                                                TextEditorPanel.this.show();
                                            }
                                        } catch (Exception e) {
                                            Dialogs.logError("", AppState.player.describe(e));
                                        }
                                    }
                                });
                        return;
                    }
                    // No file of that name yet: write it, and on a 0 result reopen the editor on
                    // it.
                    if (writeFile(
                            new File(saveFilePath).getParent(),
                            FileUtil.getFileName(saveFilePath)
                            , TextEditorPanel.this.editText, outputEncoding,
                            true) == 0) {
                        closeEditor();

                        if (!openFile(saveFilePath)) {
                            return;
                        }

                        TextEditorPanel.this.show();
                    }
                    // The current folder's listing is reloaded with the activity's sort key and
                    // hidden-file setting, whether or not the write succeeded.
                    AppState.activity.openFile(
                            AppState.activity.getCurrentPath(), AppState.activity.sortKey,
                            AppState.activity.showHidden, true, true, true);
                } catch (Exception e) {
                    Dialogs.showError(AppState.player.describe(e));
                }
            }
        }

        // Info-style dialog with OK and CANCEL whose input field is prefilled with the suggested
        // name.
        ConfirmDialog df = new DialogSave();
        df.setup(ConfirmDialog.TYPE_INFO,
                getString(R.string.Editor_Save_As_Other_File),
                message, "OK", "CANCEL", "");
        df.withInput(nsName);
        df.show2();
    }

    /**
     * Writes the field's whole text to direTo/fileNameTo in the given charset. Returns 0 on
     * success, -1 after logging a failure or a refused overwrite, and -2 when ejectStorage returns
     * true for the target, in which case nothing is written. Paths the activity treats as document
     * paths go through DocumentFile and the content resolver; other paths use a plain
     * FileOutputStream.
     */
    public int writeFile(String direTo, String fileNameTo,
                         EditField editText, String encoding,
                         boolean errCanceled) throws Exception {
        if (AppState.activity.isDocumentPath(direTo)) {
            if (AppState.activity.ejectStorage(direTo + "/" + fileNameTo))
                return -2;

            OutputStream os = null;
            try {
                // errCanceled true deletes an existing target before creating it again; false
                // leaves it and returns -1.
                if (FileUtil.pathExists(direTo + "/" + fileNameTo))
                    if (errCanceled)
                        AppState.activity.getDocumentFor(direTo + "/" + fileNameTo).delete();
                    else {
                        Dialogs.logError("",
                                "[" + direTo + "/" + fileNameTo + "] already Exists");
                        return -1;
                    }

                DocumentFile pf = null;
                try {
                    pf = AppState.activity.getDocumentFor(direTo);
                } catch (Exception e) {
                }

                // Without a DocumentFile for the folder nothing can be created; a null file or
                // stream in the next steps throws and ends in -1 through the catches.
                if (pf == null) return -1;
                DocumentFile df = pf.createFile(null, fileNameTo);

                try {
                    os = AppState.activity.getContentResolver().
                            openOutputStream(df.getUri());
                } catch (Exception e) {
                }

                try {
                    OutputStreamWriter o
                            = new OutputStreamWriter(os, encoding);
                    BufferedWriter bw = new BufferedWriter(o);
                    bw.write(editText.getText().toString());
                    // Flushing pushes the buffered characters into os before the finally block
                    // closes it; closing only os would drop what the writers still hold.
                    bw.flush();
                } catch (Exception e) {
                    Dialogs.logError("", e.getMessage());
                    return -1;
                }
            } catch (Exception e) {
                Dialogs.logError("", e.getMessage());
                return -1;
            } finally {
                if (os != null)
                    try {
                        os.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
            }
            return 0;
        } else {
            // Plain-file path: the parent directory is created one level deep if missing, and
            // FileOutputStream with append false truncates an existing file, so this branch
            // overwrites whatever errCanceled says.
            File ff = new File(direTo + "/" + fileNameTo);
            ff.getParentFile().mkdir();

            try {
                FileOutputStream fos = new
                        FileOutputStream(ff, false);
                try {
                    OutputStreamWriter osw =
                            new OutputStreamWriter(fos, encoding);

                    BufferedWriter bw = new BufferedWriter(osw);
                    bw.write(editText.getText().toString());
                    bw.flush();
                    bw.close();
                    osw.close();
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                Dialogs.logError("", e.getMessage());
                return -1;
            }
            return 0;
        }
    }

    /**
     * Builds the hidden search bar: a one-line query field, the "current/total" label, the search
     * button and the CL+ button.
     */
    public void createSearchBar() {
        searchInput = new EditField(false);

        searchInput.setSingleLine();

        searchInput.setFontSize(getIntSetting("Editor_Search_Bar_FontSize", 14));

        // Any edit to the query ends stepping through the previous results and resets the count to
        // "0/0", so the next press searches afresh.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                searchToggles.setFlag("UnderResult_f", false);

                searchCount.setText("0/0");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        searchBar.addViewWeighted(searchInput, 10, -1, 1.0d);

        searchCount = new Label();
        searchCount.setWidthDp(20);

        searchBar.addViewAt(searchCount, -2, -1);

        // Search button. The first press, or one after any reset, collects every match offset and
        // selects the first; each later press selects the next match, wrapping to the first after
        // the last. Both strings are uppercased first while "IgnoreCase_f" is set.
        Button2 b = new Button2() {
            @Override
            public void onPress(Button2 button) {
                String toFind = searchInput.getText().toString();

                String alter = editText.getText().toString();
                if (searchToggles.getFlag("IgnoreCase_f")) {
                    toFind = toFind.toUpperCase();
                    alter = alter.toUpperCase();
                }

                int newstart = 0;
                boolean h = false;

                int pos = 0;

                // button is searchToggles itself, so this is the flag the text watchers and
                // clearSearch reset.
                if (!button.getFlag("UnderResult_f")) {
                    editText.requestFocus();
                    if (searchInput.getText().toString().equals("")) return;
                    searchMatches.clear();

                    // Collects non-overlapping matches, because the next search begins after the
                    // end of the last match: "aa" in "aaaa" yields offsets 0 and 2, and the count
                    // reads "1/2".
                    do {
                        pos = alter.indexOf(toFind, newstart);
                        if (pos >= 0) {
                            newstart = pos + toFind.length();
                            int sp = newstart - toFind.length();

                            searchMatches.add(StringUtil.toStr(sp));

                            h = true;
                        } else h = false;

                    } while (h);
                    searchCount.setText("1" + "/" +
                            StringUtil.toStr(
                                    searchMatches.size()));

                    // Found: select the first match. Not found: cursor to the top, count back to
                    // "0/0", a "Not Found" toast and the keyboard shown.
                    if (searchMatches.size() > 0) {
                        button.setFlag("UnderResult_f", true);
                        matchIndex = 0;
                        int sr = StringUtil.toInt(
                                searchMatches.get(0));
                        editText.setSelection(sr, sr + toFind.length());

                        editText.toggleKeyboard(false);
                    } else {
                        setCursor(0);
                        searchCount.setText("0/0");

                        Dialogs.showToast("Not Found");
                        editText.showKeyboard();
                    }
                } else {
                    // Step: with 3 matches the index goes 0, 1, 2, 0, and the label shows index
                    // plus 1, such as "3/3".
                    matchIndex++;
                    if (matchIndex > searchMatches.size() - 1)
                        matchIndex = 0;
                    searchCount.setText(StringUtil.toStr(matchIndex + 1) +
                            "/" +
                            StringUtil.toStr(searchMatches.size()));

                    int sr = StringUtil.toInt(
                            searchMatches.get(matchIndex));
                    editText.setSelection(
                            sr, sr + toFind.length());

                    editText.toggleKeyboard(false);
                }
            }

            // Long press picks the case mode: option 0 is "Ignore Case", option 1
            // "Case-Sensitive", with the current mode preselected. The query is kept but the
            // results are reset.
            @Override
            public void onLongPress(Button2 button) {
                new ChoiceDialog() {
                    @Override
                    public void onChosen(String choice) {
                        if (choice.equals("Ignore Case"))
                            searchToggles.setFlag("IgnoreCase_f", true);
                        else
                            searchToggles.setFlag("IgnoreCase_f", false);
                        clearSearch(false);
                    }
                }.show("Search Setting", new String[]{"Ignore Case", "Case-Sensitive"},
                        !searchToggles.getFlag("IgnoreCase_f") ? 1 : 0);
            }
        };
        b.setLabel("---");
        b.setSize(50, -1);

        b.enableLongPress();
        b.setImage(ThemeColors.accentColor
                , R.drawable.ic_zoom_in_black_24dp, ImageView.ScaleType.CENTER_INSIDE);

        searchToggles = b;

        searchBar.addView(MyLayout.newColumn(2));
        searchBar.addViewSafe(searchToggles);

        // Searches ignore case until the user picks otherwise.
        searchToggles.setFlag("IgnoreCase_f", true);

        // CL+ button: a tap clears the query and results and focuses the query field with the
        // keyboard; the hold action clears them, hides the keyboard and hides the search bar.
        PressButton ac = new PressButton() {
            @Override
            public void onAction() {
                resetSearch();

                searchInput.requestFocus();

                searchInput.showKeyboard();
            }

            @Override
            public void runAction() {
                resetSearch();
                searchInput.toggleKeyboard(false);

                searchBar.setVisibility(GONE);
            }
        };

        ac.setTextOnly("CL+");
        ac.enableHold();
        ac.self();
        ac.setBackgroundHex("d2b48c");
        searchBar.addViewAt(ac, ViewUtils.scaleWidth(50), -1);

        searchBar.setVisibility(GONE);
    }

    /**
     * Sets editorVisible to false, hides the seek handle and the search bar, gives explorerBase
     * full size, re-enables list scrolling and sets the status bar from "Show_Status_Bar". The
     * search reset here also moves the cursor to the top.
     */
    @Override
    public void onShow() {
        AppState.activity.editorSeekHandle.setShown(false);

        this.searchBar.setVisibility(GONE);

        AppState.activity.explorerBase.setLayoutSizeGravity(-1.0, 100.0, 1);

        this.resetSearch();
        shiftKey.refreshState();
        AppState.mediaList.setScrollEnabled(true);
        AppState.activity.editorVisible = false;

        ViewUtils.setStatusBarVisible(AppState.activity.prefs.getBoolean("Show_Status_Bar", false));
    }

    /**
     * Shows the seek handle, recolors the path strip, sets editorVisible true and reapplies the
     * layout. It then clears fileLoaded and modified, forces wrapping on for an empty text,
     * repaints through updateDisplay and always shows the status bar. Errors go to
     * AppState.player.report.
     */
    @Override
    public void onAfterRefresh(String notUse, Object notUse3) {
        try {
            AppState.activity.editorSeekHandle.setShown(true);
            this.currentPathBar.setBackgroundSafe(ViewUtils.parseColorString
                    (AppState.activity.prefs.getString("Current_Path_BackColor", "#228b22")));
            AppState.activity.editorVisible = true;

            applyExpandedState();
            fileLoaded = false;
            modified = false;
            boolean _status = AppState.activity.prefs.getBoolean("Show_Status_Bar", false);

            // An empty field is switched to wrapping and the choice is written to prefs, matching
            // the warning in applyWrapMode that no-wrap with no content makes the soft keyboard
            // hard to open.
            if (editText.getText().length() == 0) {
                AppState.activity.prefs.putBoolean("Editor_Wrap_Contents", true);
                applyWrapMode();
            }

            updateDisplay();
            ViewUtils.setStatusBarVisible(true);

        } catch (Exception e) {
            AppState.player.report(e);
        }
    }

    /**
     * Handles the MENU+ entries by their command part. Search only shows the bar; the wrap,
     * context-menu and operation-bar entries flip their pref and apply it at once; the position
     * entry flips "Editor_Position" and lays the pane out again.
     */
    class ToolbarCommandHandler extends OptionDialog {
        @Override
        public void onItemChosen(String pus, String command) {
            if (command.equals("ID_Search")) {
                if ((searchBar.getVisibility()) == View.GONE) {
                    searchBar.setVisibility(View.VISIBLE);
                }
            } else if (command.equals("ID_Wrap_Contents")) {
                boolean wc = AppState.activity.prefs.getBoolean(
                        "Editor_Wrap_Contents", true);

                AppState.activity.prefs.putBoolean("Editor_Wrap_Contents",
                        (!wc));
                applyWrapMode();

            } else if (command.equals("ID_Context_Menu")) {
                // The stored value is flipped and the flipped value applied: a stored true turns
                // the Android selection menu off.
                boolean wcm = AppState.activity.prefs.getBoolean(
                        "Editor_Context_Menu", true);

                boolean wcm2 = false;
                if (wcm) wcm2 = false;
                else wcm2 = true;

                AppState.activity.prefs.putBoolean("Editor_Context_Menu", (!wcm));
                setContextMenuEnabled((wcm2));

            } else if (command.equals("ID_Operation_Bar")) {
                if ((AppState.activity.prefs.getBoolean(
                        "Editor_Ope_Bar", false))) {

                    operationBar.setVisibility(GONE);
                    AppState.activity.prefs.putBoolean("Editor_Ope_Bar", false);

                } else {
                    operationBar.setVisibility(VISIBLE);
                    AppState.activity.prefs.putBoolean("Editor_Ope_Bar", true);
                }
            } else if (command.equals("Editor_Position")) {
                // Flips between 0 and 1; any other stored value becomes 0.
                if (!(AppState.activity.prefs.getInt("Editor_Position", 0) == 0))
                    AppState.activity.prefs.putInt("Editor_Position", 0);
                else
                    AppState.activity.prefs.putInt("Editor_Position", 1);

                applyExpandedState();
            }
        }
    }

    /**
     * Resolves string resources through the activity.
     */
    public String getString(int id) {
        return AppState.activity.getString(id);
    }

    public void resetSearch() {
        clearSearch(true);
    }

    /**
     * Clears the results, resets count and index, and moves the cursor to 0; the query text itself
     * is cleared only when isResetType is true.
     */
    public void clearSearch(boolean isResetType) {
        if (isResetType)
            searchInput.setText("");
        searchCount.setText("0/0");
        searchToggles.setFlag("UnderResult_f", false);
        matchIndex = 0;
        setCursor(0);
    }

    /**
     * Lays the pane out for the expanded flag. Expanded: full size, seek handle hidden, list
     * scrolling off. Otherwise the height is a percentage of the screen height stored per
     * orientation, and the list offset is clamped against the tree view's rectangle. The title and
     * button bars are shown either way, and editorVisible is set true.
     */
    public void applyExpandedState() {
        titleBar.setVisibility(VISIBLE);
        buttonBar.setVisibility(VISIBLE);
        if (expanded) {
            setLayoutSize(-1.0, -1.0);
            AppState.activity.editorSeekHandle.setShown(false);
            AppState.mediaList.setScrollEnabled(false);
        } else {
            AppState.activity.editorSeekHandle.setShown(true);
            AppState.mediaList.setScrollEnabled(true);
            int pos = AppState.activity.prefs.getInt(
                    "Editor_Position", 0);
            // The key ends in the orientation label, so each orientation keeps its own split; with
            // nothing stored, 50 is passed to ViewUtils.percentOfHeight.
            int p = AppState.activity.prefs.getIntChecked("Editor_Percent_" + ViewUtils.getOrientationLabel(), 50, "0-");

            int new_height = ViewUtils.percentOfHeight(p);
            Log.e("****Show_forDirec****", "percent=" + p + "  new_height= " + new_height);

            this.setLayoutSize(-1.0, new_height);
            if (pos == 0)
                AppState.activity.explorerBase.setLayoutSizeGravity(-1.0, 100.0, 1);

            AppState.activity.editorSeekHandle.setRatio(0.5d);

            Rect r = ViewUtils.getRelativeRect(AppState.activity.treeView);

            // Position 0 keeps the list offset at or below the tree view's bottom edge; position 1
            // keeps it at or above its top edge.
            if (pos == 0) {
                if (AppState.mediaList.offset < r.bottom)
                    AppState.mediaList.offset = r.bottom;
            } else {
                if (AppState.mediaList.offset > r.top)
                    AppState.mediaList.offset = r.top;
            }

            if (!expanded)
                AppState.mediaList.setScrollEnabled(true);
            else
                AppState.mediaList.setScrollEnabled(false);
        }
        // Redraws the list so the changed offset and scroll state take effect on screen.
        AppState.mediaList.invalidate();
        AppState.activity.editorVisible = true;
    }

    /**
     * The title reads the file name, a "*" when modified, then both charsets, for example "a.txt*
     * ( UTF-8 : UTF-8)".
     */
    public void updateTitle() {
        titleView.setTextSafe(FileUtil.getFileName(this.filePath)
                + (modified ? "*" : "") +
                " ( " +
                this.inputEncoding + " : " +
                this.outputEncoding +
                ")");
    }

    /**
     * Turning the menu on passes a null callback, leaving the platform's standard selection
     * toolbar. Turning it off installs a callback that still starts selection mode but clears its
     * menu, so no actions are offered.
     */
    public void setContextMenuEnabled(boolean switchOn) {
        editText.setCustomSelectionActionModeCallback(
                switchOn ? null
                        : new ActionMode.Callback() {
                            @Override
                            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                                return false;
                            }

                            @Override
                            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                                return true;
                            }

                            @Override
                            public void onDestroyActionMode(ActionMode mode) {
                            }

                            @Override
                            public boolean onPrepareActionMode(ActionMode mode,
                                                               Menu menu) {
                                menu.clear();
                                return false;
                            }
                        });
    }

    /**
     * Collapses any selection to a caret at pos.
     */
    void setCursor(int pos) {
        editText.setSelection(pos, pos);
    }

    /**
     * Integer pref read used while the search bar is built.
     */
    int getIntSetting(String key, int defaultValue) {
        return AppState.activity.prefs.getInt(key, defaultValue);
    }

    /**
     * Rebuilds the container chain for the "Editor_Wrap_Contents" setting. Both containers are
     * emptied first because Android refuses to add a view that still has a parent, and
     * verticalScroll may sit in either one.
     */
    public void applyWrapMode() {
        scrollArea.removeAllViews();
        horizontalScroll.removeAllViews();

        if (!AppState.activity.prefs.getBoolean("Editor_Wrap_Contents", true)) {
            if (editText.getText().length() == 0)
                Dialogs.logWarning("No Wrap Contents"
                        , "When No Contents, No-Wrap makes difficult to Open Soft Keyboard");

            scrollArea.addView(horizontalScroll
                    , ViewUtils.createLayoutParams(-1.0, -1.0));
            horizontalScroll.addView(verticalScroll, ViewUtils.createLayoutParams(-1.0, -1.0));

            editText.setHorizontallyScrolling(true);
        } else {
            scrollArea.addView(verticalScroll
                    , ViewUtils.createLayoutParams(-1.0, -1.0));
            editText.setHorizontallyScrolling(false);
        }
    }
}
