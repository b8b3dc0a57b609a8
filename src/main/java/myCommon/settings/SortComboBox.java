/*
 * A drop-down selector: a row with an arrow icon and a title label, plus a FileListView of
 * FilePair items that opens under the box when the label is tapped. init (reached through
 * setItems, setItemsFromText or their aliases) must run first, because it creates the list, label
 * and arrow that the other methods use. The dropdown registers with the activity's backHandler,
 * and closeAll on that handler is how an open list is closed. Arrow images follow the label
 * colour, using white variants on dark backgrounds.
 */
package myCommon.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import myCom.Explorer999.R;

import myCommon.AppState;
import myCommon.Dialogs;
import myCommon.FilePair;
import myCommon.MainActivity;
import myCommon.StringUtil;
import myCommon.ThemeColors;
import myCommon.ViewUtils;
import myCommon.data.ItemAdapter;
import myCommon.widget.FileListView;
import myCommon.widget.Label;

public class SortComboBox  extends MyLayout {
    public  Label labelView;
    public  ImageView arrowIcon;
    /**
     * The row holding the arrow and the label, built in buildLabel.
     */
    MyLayout linLeftToRight;
    /**
     * The drop-down list, created in init; methods that touch it fail before init has run.
     */
    public FileListView lisKouho;
    public String title2;
    public SortComboBox setVisibleRows(int rows) {
        this.visibleRows = rows;
        return this;
    }
    /**
     * Caps how many rows the open list shows; more items scroll inside it.
     */
    public int visibleRows = 5 ;//DropDown時に見える行数。
    /**
     * Both hold -99 until set; width keeps the DIP value last passed to setWidth, and reset
     * reapplies it.
     */
    public int dropdownWidth = - 99;//ドロップダウンの横幅。
    public int width= - 99;//コンボボックス自身の横幅。
    /**
     * Height in DIP of one list row and of the label.
     */
    public int itemHeight;
    public boolean opened=false;
    public MainActivity activity;

    public SortComboBox() {
        super(AppState.appContext);
        setVerticalParams(1, -2, -2);
        setPadding(2, 2, 2, 2);
        setBackgroundColor(Color.BLACK);
    }
    @Override
    public MyLayout setLayoutSizeDp(int widthDIP, int heightDIP) {
        try {
            throw new Exception ("");
        } catch (Exception e) {
            Dialogs.showError ((AppState.player.formatError (e )));
        }
        return null;
    }
    public SortComboBox clearItems(){
        lisKouho.adapter.items.clear();
        return this;
    }
    /**
     * Restores the closed look: down arrow, list scrolled to the top, stored width with
     * wrap-content height, onPrepared hook, opened false, then redraws the media list.
     */
    public void reset() {
        updateArrow(false);
        lisKouho.resetScroll();
        setWidth(this.width,-2);
        onPrepared();
        opened = false;
        AppState.mediaList .invalidate();
    }
    /**
     * Parses the CSV into FilePair items and builds the box through init, with align passed as the
     * dropdown width. An empty string gives an empty list.
     */
    public SortComboBox setItemsFromText(String csv,int align, int height,int textSizeDIP, String title,boolean selectable, String color) {
        try {
            if (align == -2) {
                // Only reports the error; init still runs with the -2 width.
                Dialogs.showError("Kouho_lis_wid_DIP in Lay_ComboBox cannot be WC");
            }
            ItemAdapter<FilePair> adapter = new ItemAdapter<FilePair>(new FilePair());
            if (! csv.equals(""))adapter.loadCsv(csv);
            init(AppState.appContext, adapter.items, align, height, textSizeDIP, title, selectable, color);
        }catch (Exception e) {
            AppState.player.rethrow(e );
        }
        return this;
    }
    public SortComboBox setItems(List<FilePair> items,int align, int height,int textSizeDIP, String title,boolean selectable, String color) {
        init(AppState.appContext, items, align, height, textSizeDIP, title, selectable, color);
        return this;
    }
    // Other names callers use: setup and setupWithItems fill the box like setItems, setDisplayCount
    // is setVisibleRows, setButtonSize is setSize.
    public SortComboBox setup(List<FilePair> items,int align, int height,int textSizeDIP, String title,boolean selectable, String color) {return setItems(items, align, height, textSizeDIP, title, selectable, color);}
    public SortComboBox setupWithItems(List<FilePair> items,int align, int height,int textSizeDIP, String title,boolean selectable, String color) {return setItems(items, align, height, textSizeDIP, title, selectable, color);}
    public SortComboBox setDisplayCount(int rows) {return setVisibleRows(rows);}
    public SortComboBox setButtonSize(int heightDp, int widthDp) {return setSize(heightDp, widthDp);}
    public void onLabelLongClick(){}
    public void onItemSelected(FilePair pair) {}
    /**
     * When closed: closes other registered dropdowns, stops if disabled, shows the up arrow, and
     * sizes and places the list. When open: closeAll on the backHandler closes it.
     */
    public void toggleDropdown() {
        try {
            if (lisKouho.selecting == false) {//ドロップダウンが閉じている状態。
                activity.backHandler.closeAll();
                if (!isDropdownEnabled()) return;
                updateArrow(true);
                int len = lisKouho.adapter.items.size();
                // Caps the visible rows; for example, 12 items with visibleRows 5 give 5 rows and
                // a height of itemHeight × 5.
                int len2 = len > visibleRows ? visibleRows : len;
                Rect relative = ViewUtils.getRelativeRect(this);
                // Places the list 2 units right of and below the box's left and bottom edges,
                // converted back to unscaled units.
                AppState.thumbCache. setSizedMargins(lisKouho,
                        ViewUtils.unscaleWidth(relative.left)+2,
                        ViewUtils.unscaleHeight(relative.bottom)+2, dropdownWidth ,
                        itemHeight  * len2);//ラベル直下に出る。
                lisKouho.setSelectionFromTop(0, 0);//先頭に戻す。
                lisKouho.selecting = true;
                activity.backHandler.active = true;
                opened = true;
            } else {
                activity.backHandler.closeAll();
            }
            AppState.mediaList .invalidate();
        }
        catch(Exception e){
            Dialogs.showError(AppState.player.formatError(e));
        }
    }
    /**
     * Appends one FilePair per CSV field to the existing items without clearing them.
     */
    public SortComboBox addItemsFromText(String csv) {
        String[] files =StringUtil.splitCsv(csv);
        for (int i = 0; i<files.length;i++){
            lisKouho.adapter.items.add (new FilePair(files[i]));
        }
        return this;
    }
    public void onItemsSet() {
    }
    /**
     * Stores sizes and title, creates the list with a text size one below the label's (14 gives
     * 13), registers with the backHandler, builds the label row and adds the list to the
     * thumbCache layer.
     */
    public SortComboBox init(final Context context, List<FilePair> pairs, int width, int height, final int size, String title, final boolean selectable, String color) {
        activity = (MainActivity)context;
        itemHeight = height;
        title2 = title;
        lisKouho = new FileListView(context, this, pairs, width,height, size-1,"", selectable, "A9A9A9",color);
        dropdownWidth = width;
        // The list starts with zero height; toggleDropdown gives it its real height when it opens.
        lisKouho.setLayoutParams(ViewUtils.createDefaultLayoutParams(dropdownWidth, 0.0));
        lisKouho.setVerticalFadingEdgeEnabled(false);
        activity.backHandler.addItem(this);
        buildLabel(title, size, color);
        arrowIcon.setBackgroundColor(ViewUtils.parseColorString(color));
        // The row gets the scaled item height, filling the width.
        addView(linLeftToRight,-1, ViewUtils.scaleHeight(height) );
        AppState.thumbCache .addSizedView(0, 0, lisKouho, dropdownWidth,0);
        onItemsSet();
        return this;
    }

    /**
     * Creates the arrow and label; tapping the label toggles the dropdown, and a long press calls
     * the onLabelLongClick hook.
     */
    public void buildLabel(String titleText,final int szfont,String color){
        linLeftToRight  = MyLayout.newVerticalLayout(-2,-2);
        linLeftToRight .setGravity(Gravity.RIGHT);
        View.OnClickListener listener = new View.OnClickListener(){
            public void onClick(View view2)
            {
                try {
                    toggleDropdown();
                }catch (Exception e) {
                    Dialogs.showError(AppState.player.formatError(e ));
                }
            }
        };
        arrowIcon = new ImageView(activity);
        // Starts with the down arrow, choosing plain or white from the label colour.
        setArrowIcon(false,ViewUtils.parseColorString(color) );
        labelView = new Label(AppState.appContext, titleText);
        labelView.setBackColor(color);
        labelView.setPadding(10, 0, 0, 0);
        labelView.setTextColor(Color.BLACK);
        labelView.setGravity(Gravity.CENTER);
        labelView.setTextSizeDip(szfont);
        labelView.setSingleLine(true);
        labelView.setSizeDip(-1,itemHeight);
        labelView.setOnClickListener(listener);
        labelView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View view) {
                    onLabelLongClick();
                    return true;
                }
            }
        );
        linLeftToRight.addView(arrowIcon,   ViewUtils.createLayoutParams(ViewUtils.scaleWidth(15), ViewUtils.scaleHeight(itemHeight))  );
        linLeftToRight.addControl(labelView);
    }
    public void refresh2() {
        reset();
        labelView.setText(title2);
        onRefreshed();
    }
    public void onRefreshed() {
    }
    public void setLabelColor(String color) {
        labelView.setBackColor(color);
        arrowIcon.setBackgroundColor(ViewUtils.parseColorString(color));
    }
    /**
     * Reads the arrow's background colour to choose plain icons on light colours and white icons
     * on dark ones. With no background, it uses the plain icons.
     */
    public void updateArrow(boolean opened) {
        ColorDrawable drawable = (ColorDrawable)arrowIcon.getBackground();
        if (drawable == null) {
            if (opened) {//UpMark
                arrowIcon.setImageResource(R.drawable.up_trans);
            } else {//Down, OPened前の状態
                arrowIcon.setImageResource(R.drawable.down_trans);
            }
        } else {
            int colorValue = drawable.getColor();
            if (opened) {//UpMark
                arrowIcon.setImageResource(ThemeColors.isLightColor(colorValue) ? R.drawable.up_trans : R.drawable.up_trans_white);
            } else {//Down, OPened前の状態
                arrowIcon.setImageResource(ThemeColors.isLightColor(colorValue) ? R.drawable.down_trans : R.drawable.down_trans_white);
            }
        }
    }
    public void setArrowIcon(boolean opened, int colorValue) {
        if (opened) {//UpMark
            arrowIcon.setImageResource(ThemeColors.isLightColor(colorValue) ? R.drawable.up_trans : R.drawable.up_trans_white);
        } else {//Down, OPened前の状態
            arrowIcon.setImageResource(ThemeColors.isLightColor(colorValue) ? R.drawable.down_trans : R.drawable.down_trans_white);
        }
    }
    /**
     * Stores align as the DIP width for reset, then applies the scaled width and height. It
     * returns null if scaling or layout throws.
     */
    public
    MyLayout setWidth(int align, int height) {
        try {
            int alignPt = ViewUtils .scaleWidth (align);
            int heightPt = ViewUtils .scaleHeight (height);
            width =align;
            setLayoutParams (ViewUtils .createLayoutParams (alignPt, heightPt));
            return this;
        } catch (Exception e) {
        }
        return null;
    }
    public void setDropdownTextSize(int textSizeDIP) {
        // Stores the text size in the adapter's footerIndex, and re-setting the same adapter
        // forces the rows to redraw.
        lisKouho.adapter. footerIndex=textSizeDIP;
        lisKouho.setAdapter(lisKouho.getAdapter());//To redraw
        labelView.  setTextSizeDip(textSizeDIP);
    }
    /**
     * Gives the arrow and label the new height and lets the row wrap its content.
     */
    public void setHeight(int heightDIP) {
        try {
            arrowIcon.setLayoutParams(ViewUtils.createLayoutParams(ViewUtils.scaleWidth(15), ViewUtils.scaleHeight(heightDIP)));
            labelView.setSizeDip(-1,heightDIP);
            linLeftToRight.setVerticalParams(0, -2, -2);
        }
        catch(Exception e){
            Dialogs.logError("", AppState.player.formatError(e));
        }
    }
    /**
     * Going by the code, widthDp sets the height of the arrow and label, and heightDp, scaled as a
     * width, sets the row's width.
     */
    public SortComboBox setSize(int heightDp, int widthDp) {
        try {
            arrowIcon.setLayoutParams(ViewUtils.createLayoutParams(ViewUtils. scaleWidth(15),
                    ViewUtils.scaleHeight(widthDp)));
            labelView.setSizeDip(-1,widthDp);
            linLeftToRight.setVerticalParams(0, ViewUtils.scaleWidth(heightDp), -2);
            return this;
        }
            catch(Exception e){
            Dialogs.logError("",AppState.player.formatError(e));
        }
        return null;
    }
    /**
     * Returns true here; a subclass can return false to keep toggleDropdown from opening the list.
     */
    public boolean isDropdownEnabled() {
        return true;
    }
    public void onPrepared() {
    }

}
