/*
 * Shows a list of FilePair entries for a SortComboBox owner and reports the chosen entry back to
 * it. setup builds a FileListAdapter and installs the click listeners. In mode 0 the list holds
 * the given files and a tap picks one directly. In mode 1 the list is collapsed to a single title
 * row, and a tap either closes the open boxes or, while selecting is true, keeps only the tapped
 * entry. Either pick ends in onItemSelected, which updates the owner, scrolls back to the top and
 * refreshes AppState.mediaList.
 */
package myCommon.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import myCom.Explorer999.R;

import myCommon.AppState;
import myCommon.Dialogs;
import myCommon.FilePair;
import myCommon.MainActivity;
import myCommon.ViewUtils;
import myCommon.data.ItemAdapter;
import myCommon.settings.SortComboBox;

public class FileListView extends BaseListView {

    public MainActivity activity;
    /**
     * 0 shows the whole list; 1 shows a title row and only picks while selecting is true. Both
     * listeners and getView read it on every event or row.
     */
    public int mode;
    /**
     * Cleared by resetScroll and after each mode-1 pick; while false, a mode-1 tap closes the
     * boxes instead of picking.
     */
    public boolean selecting;
    public int itemWidth;
    public int textSize;
    public String headerColor;
    public String itemColor;
    public String title;
    public FilePair selectedItem;
    public FileListAdapter adapter;
	public String filter = "";
    public String hintColor = "000000";
	boolean showText=false;
    /**
     * getView reassigns it for every row it builds or binds, so it holds the mark label of the
     * last row handled, not of any given row.
     */
    Label markView;
    SortComboBox owner;

    /**
     * Passes mode 0 to setup, so the whole fileList is shown; owner and showText are stored
     * afterwards and are first read at click time.
     */
    public FileListView(Context c, SortComboBox owner, List<FilePair> fileList, int selectedIndex, int w, int size, String t, boolean show, String color, String color2) {
        setup(c,0,fileList,selectedIndex,w,size,t,color,color2);
        this.owner=owner;
        this.showText=show;
    }

    public String labelOf(FilePair item) {
        return item.title;
    }

    /**
     * Hands the owner's dropdownWidth to thumbCache.setSizedMargins for this view, then jumps to
     * the first row with no offset.
     */
    public void resetScroll() {
        AppState.thumbCache.setSizedMargins(this,0,0,owner.dropdownWidth,0);
        setSelectionFromTop(0, 0);
        selecting = false;
    }

    /**
     * Runs the owner's callbacks in a fixed sequence: lisKouho leaves selecting state and the
     * arrow is reset before owner.onItemSelected sees the pick, and opened is cleared after the
     * list refresh but before onPrepared runs. A failure is shown through Dialogs.showError and is
     * not thrown to the listener.
     */
    public void onItemSelected(FilePair fp) {
        try {
            owner.lisKouho.selecting =false;
            if (showText) owner.labelView.setText(fp.title);
            owner.updateArrow(false);
            owner.onItemSelected(fp);
            resetScroll();
            AppState.mediaList.refresh();owner.opened=false;
            owner.onPrepared();
            AppState.mediaList.invalidate();
        } catch (Exception e) {
            Dialogs.showError(AppState.player.describe(e));;
        }
    }

    /**
     * Hook for subclasses; the long-click listener calls it in modes 0 and 1, and it does nothing
     * here.
     */
    public void onItemLongSelected(FilePair fp) {}

    /**
     * Stores every display value that getView reads later. A selMode other than 0 or 1 creates no
     * adapter and leaves adapter unset.
     */
    public void setup(Context c, int selMode, List<FilePair> fileList, int selectedIndex, int w, int size, String t, String color, String color2) {
        Drawable d= getResources().getDrawable(R.drawable.filelist_divider_1);
        setDivider(d);
        setVerticalFadingEdgeEnabled(false);
        this.activity = (MainActivity) c; this.mode = selMode; this.textSize = size; this.title = t;this.headerColor = color;this.itemColor = color2;this.itemWidth =w;
        if (selMode == 0) {
            adapter = new FileListAdapter(activity, this, fileList, 1, w, size);
            setAdapter(adapter);
        } else if (selMode == 1){
            adapter = new FileListAdapter(activity, this, new ArrayList<FilePair>(), 1, w, size);
            setAdapter(adapter);
            collapseTo(selectedIndex, w);
            // Leaves one row, a FilePair of title and an empty string, which getView styles as the
            // header at position 0.
            adapter.items.clear();adapter.items.add(new FilePair(title, ""));
            selecting=false;
        }

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (mode == 0) {
                        FilePair fp = (FilePair) getAdapter().getItem(position);
                        onItemSelected(fp);
                    } else if (mode == 1) {
                        // Outside selecting, a tap on the collapsed row closes every open box
                        // through the activity's backHandler.
                        if (!selecting) activity.backHandler.closeAll();
                        else if (selecting) {
                            FilePair fp = (FilePair) getAdapter().getItem(position);
                            // Rebuilds the layout params from the current width and itemWidth,
                            // then replaces the items with the picked entry, so the list shows
                            // just that row at position 0.
                            setLayoutParams(ViewUtils.createDefaultLayoutParams(getWidth(), itemWidth));
                            adapter.items.clear();adapter.items.add(fp);
                            selectedItem = fp; onItemSelected(fp);
                            selecting = false;
                        }
                    }
                } catch (Exception e) {
                    Dialogs.showError(AppState.player.describe(e));;
                }
            }
        });

        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View fileView, int position, long id){
                if (mode==0 || mode==1) {
                    FilePair fp = (FilePair) getAdapter().getItem(position);
                    onItemLongSelected(fp);
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    /**
     * Builds each row as a horizontal LinearLayout of three Labels: a mark, a colored strip and
     * the text.
     */
    public class FileListAdapter extends ItemAdapter {
        FileListView listView;
        public FileListAdapter(MainActivity a,FileListView listView, List<FilePair> files, int viewMode, int w, int fontSize) {
            super(null, a, files, viewMode, w, fontSize);
            this.listView = listView;
        }

        @Override
        public View getView(int pos, View v, ViewGroup parent) {
            LinearLayout l=null; Label lb1=null,lb2=null;
            // A new row gets its labels as children 0, 1 and 2. The reuse branch casts getChildAt
            // results in that same order.
            if (v==null) {
                l = new LinearLayout(host);
                l.setOrientation(LinearLayout.HORIZONTAL);
                markView = new Label(host,""); markView.setLayoutParams(ViewUtils.createDefaultLayoutParams(-2,-1)); l.addView(markView,0);
                lb1 = new Label(host,""); lb1.setLayoutParams(ViewUtils.createDefaultLayoutParams(40,-1)); l.addView(lb1,1);
                lb2 = new Label(host,""); lb2.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL); lb2.setLayoutParams(ViewUtils.createDefaultLayoutParams(-1,-1)); lb2.setFontSize(footerIndex); l.addView(lb2,2);
            }
            else{
                l = (LinearLayout) v;
                markView =  (Label) l.getChildAt(0);
                lb1 =  (Label) l.getChildAt(1);
                lb2 =  (Label) l.getChildAt(2);
            }
            lb2.setGravity(Gravity.CENTER_VERTICAL);
            FilePair item = (FilePair) getItem(pos);

            // Position 0 is styled with headerColor. Later rows get itemColor and a font one step
            // smaller, e.g. textSize 16 gives 15.
            if (mode == 1) {
                lb2.setText(" "+item.title);
                if (pos==0) {//header
                    lb1.setSizeDp(10, -1);
                    lb1.setBackgroundHex(headerColor); lb2.setColors(hintColor, headerColor);lb2.setFontSize(textSize);
                }
                else {
                    lb1.setSizeDp(25,-1);
                    lb1.setBackgroundHex(hintColor); lb2.setColors(hintColor, itemColor); lb2.setFontSize(textSize - 1);
                    markView.setText("");
                }
            }
            // rows of mode 1 also get the common formatting below
            if (mode==0 || mode==1) {
                // Runs after the mode-1 branch, so the labelOf text, the strip layout of width 10,
                // its itemColor background and the lb2 colors set here are what each row ends
                // with. The font sizes and the mark text from above stay.
                lb2.setText(listView.labelOf(item));
                lb1.setLayoutParams(ViewUtils.createDefaultLayoutParams(10,-1));
                lb1.setBackgroundHex(itemColor);lb2.setColors(hintColor,itemColor); lb2.setHeight(ViewUtils.scaleHeight(headerIndex)); lb2.setMinimumHeight(ViewUtils.scaleHeight(headerIndex));
            }
            else {
                // Other modes only set the text row's height.
                lb2.setHeight(ViewUtils.scaleHeight(headerIndex)); lb2.setMinimumHeight(ViewUtils.scaleHeight(headerIndex));
            }
            return l;
        }

    }

}
