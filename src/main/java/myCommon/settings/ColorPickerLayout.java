/*
 * Builds a vertical panel with a title, a table of color buttons three to a row that scrolls both
 * ways, and a cancel button. The entries from ThemeColors have the form "name:value" and are
 * sorted by their value part; each button shows the name on that color. Picking a color writes it
 * into the button held in AppState.cursorState (background, text, contrast text color and
 * FileItem2 tag), then collapses this panel and refreshes that ApplyAction's target. Cancel does
 * only the collapse and refresh. The panel depends on an ApplyAction having set the cursor state
 * first.
 */
package myCommon.settings;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import myCom.Explorer999.R;

import myCommon.AppState;
import myCommon.FileItem2;
import myCommon.TextUtil;
import myCommon.ThemeColors;
import myCommon.ViewUtils;
import myCommon.widget.Label;
import myCommon.widget.ToggleTextView;

public class ColorPickerLayout extends MyLayout
{

    public ColorPickerLayout(Context context)
    {
        super(context);

        // Orientation value 1 (VERTICAL) makes later refreshes and collapses act on height. A size
        // of -1 leaves both dimensions MATCH_PARENT.
        setOrientationParams(LinearLayout.VERTICAL, 1, -1);
        Label title = new Label(context, "Select Color999");
        title.setSizeDp(-1, 45);
        title.setGravity(Gravity.CENTER);
        title.setTextSizeDp(15);

        //表
        final TableLayout table = new TableLayout(context);
        ScrollView scroll = new ScrollView(context);
        HorizontalScrollView cScroll = new HorizontalScrollView(context);
        cScroll.setHorizontalScrollBarEnabled(true);
        cScroll.setScrollbarFadingEnabled(false);
        cScroll.setScrollBarSize(30);

        Label label = new Label(context, "test");

        // The vertical scroll view wraps the horizontal one, so the table can scroll in both
        // directions.
        scroll.addView(cScroll);

        cScroll.addView(table, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                TableLayout.LayoutParams.FILL_PARENT));
        ToggleTextView cancel = new ToggleTextView(AppState.activity, context.getString(R.string.Cancel_upper), Color.LTGRAY,
                new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        try
                        {
                            ColorPickerLayout.this.toggleOrientation();
                            ((ApplyAction) AppState.cursorState).target.refresh();
                        } catch (Exception e)
                        {

                        }
                    }
                });
        cancel.setPaddingDp(2, 2, 2, 2);
        cancel.setSizeDp(-1, 50);
        addView(title);
        addView(scroll, ViewUtils.createWeightedLayoutParams(-1.0, 100.0, 1));
        addView(cancel);

        List<String> colorKeyValues = ThemeColors.getColorList();
        {
            // Entries are compared only by the text after the first colon, so "Red:#FF0000" is
            // placed by colorOrder("#FF0000"). An entry with no colon is compared as a whole.
            Collections.sort(colorKeyValues, new Comparator<String>()
            {
                public int compare(String o1, String o2)
                {
                    String v1 = o1.substring(o1.indexOf(":") + 1);
                    String v2 = o2.substring(o2.indexOf(":") + 1);
                    return ThemeColors.colorOrder(v1) - ThemeColors.colorOrder(v2);
                }
            });
        }

        // i walks the whole list across all rows, and done ends the outer loop once the list is
        // used up.
        int i = 0;
        boolean done = false;

        // The do-while always adds at least one row. With 6 colors the rows hold 3, 3 and then 0
        // buttons, because the third row stops at j=0 and is still added. An empty list gives one
        // empty row.
        do
        {
            // New row of up to 3 buttons
            TableRow row = new TableRow(context);
            for (int j = 0; j < 3; ++j)
            {
                if (i >= colorKeyValues.size())
                {
                    done = true;
                    break;
                }

                // Each entry must contain a colon. The name is the text before it, and the value
                // is the text after it up to any further colon.
                String[] keyValue = colorKeyValues.get(i).split(":");
                final String name = keyValue[0];
                final String value = keyValue[1];

                Button button = new Button(context);
                button.setText(name);
                // On the palette, contrast comes from isLight. The picked button itself uses a hex
                // digit sum threshold instead.
                button.setTextColor(ThemeColors.isLight(value) ? Color.BLACK : Color.WHITE);
                // The color value is kept as the tag so the click handler can tell which color was
                // pressed.
                button.setTag(value);
                button.setBackgroundColor(ViewUtils.parseColorString(value));
                button.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            String c = (String) v.getTag();

                            // The cursor state must be a button whose tag is a FileItem2 and which
                            // is an ApplyAction. Otherwise the exception is swallowed and the
                            // steps after it are skipped.
                            FileItem2 item = (FileItem2) AppState.cursorState.getTag();

                            AppState.cursorState.setBackgroundColorValue(ViewUtils.parseColorString(c));
                            AppState.cursorState.setText(c);
                            AppState.cursorState.setTextColor(TextUtil.sumHexDigits(c) > 45  ? Color.BLACK : Color.WHITE);

                            item.path = c;
                            item.directory = true;
                            AppState.cursorState.setTag(item);
                            // The picker is collapsed first. Refreshing the target then recomputes
                            // its size through updateSize.
                            ColorPickerLayout.this.toggleOrientation();
                            ((ApplyAction) AppState.cursorState).target.refresh();
                        } catch (Exception e)
                        {
                        }
                    }
                });

                row.addView(button);
                ++i;
            }

            table.addView(row);
        } while (!done);

        // All 3 columns are stretchable
        table.setColumnStretchable(0, true);
        table.setColumnStretchable(1, true);
        table.setColumnStretchable(2, true);

        ViewUtils.setStatusBarVisible(false);
    }

    @Override
    public void onShow()
    {
        // toggleOrientation calls onShow after collapsing, so every collapse of this picker sets
        // the media list active.
        AppState.mediaList.setActive(true);
    }

    @Override
    public void onAfterRefresh(String message, Object args)
    {
        try
        {
            // refreshWith calls this after resizing, so each refresh of the picker sets the media
            // list inactive. Errors go to the player's handler.
            AppState.mediaList.setActive(false);
        }
        catch (Exception ex) { AppState.player.handleError(ex); return; }
    }
}
