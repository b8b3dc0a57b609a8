/*
 * Holds a list of FilePair-based items for an Android adapter and can fill that list from a
 * delimited UTF-8 text file. init stores a prototype item in selected, and that prototype's
 * fromArray turns each line's split fields into a new item. After a successful load, indexItems
 * maps each item's title to the item in itemMap. getCount and getItem read straight from the list,
 * and getItemId uses the position as the id.
 */
package myCommon.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myCommon.AppState;
import myCommon.FilePair;
import myCommon.MainActivity;
import myCommon.StringUtil;

public class ItemAdapter<T_Item extends FilePair> extends BaseAdapter {
    protected MainActivity host;
    public List<T_Item> items;
    public int headerIndex, footerIndex;

    /**
     * Keys are item titles. A later item with the same title replaces the earlier one in the map,
     * but both stay in items.
     */
    public Map itemMap = new HashMap();  //キーから項目オブジェクトを返す

    public ItemAdapter(T_Item item, MainActivity host, List<T_Item> original, int initialIndex, int headerIndex, int footerIndex) {
        init(item, host, original, initialIndex, headerIndex, footerIndex);
        LayoutInflater inflater = (LayoutInflater) host.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * This is the prototype whose fromArray builds each loaded row. It is set by init and is not
     * itself added to items.
     */
    T_Item selected = null;
    /**
     * itemMap is never cleared first, so entries from earlier calls remain unless an item with the
     * same title overwrites them.
     */
    public void indexItems() {//項目から項目オブジェクトをキーに返すマップ
        for (T_Item item : items) {
            itemMap.put(item.title, item);
        }
    }
    public void loadCsv(String file) {
        loadCsvWithSeparator(file, ",");
    }
    public void loadCsvWithSeparator(String file, String delim) {
        //CSVファイル読み取り
        BufferedReader reader = null;
        try {
            FileInputStream in = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8")); //UTF-8
            String line;
            // A line is kept when it splits into two or more fields or its single field is
            // non-empty. For example, "a" adds a row and a blank line adds nothing.
            while ((line = reader.readLine()) != null) {
                //行読み取り
                String[] values = StringUtil.splitTrimmed(line, delim);  //値を取得
                //空行以外
                if (values.length >= 2 || (values[0] != null && values[0].equals("") == false) ) {
                    this.items.add((T_Item) selected.fromArray(values));	//行を追加
                }
            }
            // The index is built once, after all rows are read, and only when reading succeeds.
            // Any read or parse error goes to the player's handler and skips indexing.
            indexItems();
        } catch (Exception ex) {
            AppState.player.handleError(ex);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
    public void init(T_Item t, MainActivity host, List<T_Item> original, int initialIndex, int headerIndex, int footerIndex) {
        selected = t;
        this.host = host;
        // original is copied into a new list, so rows added by loadCsv never change the caller's
        // list. A null original gives an empty list.
        this.items = original == null ? new ArrayList<T_Item>() : new ArrayList<T_Item>(original);
        this.headerIndex = headerIndex; this.footerIndex = footerIndex;
    }
    public ItemAdapter(T_Item x_) {
        init(x_, null, null, -1, -1, -1);
    }
    public int getCount() {
        return items.size();
    }
    public Object getItem(int position) {
        return items.get(position);
    }
    public long getItemId(int position) {
        // The list position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
