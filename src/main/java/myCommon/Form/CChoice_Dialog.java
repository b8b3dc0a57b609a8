/*
 * Shows a list of recent paths handed in by the starting activity and reports the user's choice
 * back through the activity result. The launching intent must carry a Bundle under "000" whose
 * string list "recent" fills the list. Each result likewise wraps a Bundle under "000" tagged
 * DIALOG_ID "RECENT_SELECTED", holding either the picked path as "selected" or "history_clear" set
 * to "clear". Tapping a row, OK, DelAll and Cancel each close the activity.
 */
package myCommon.Form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import myCom.Explorer999.R;
import myCommon.ViewUtils;
import myCommon.FileItem3;
import myCommon.MainActivity;
import myCommon.data.FileListAdapter;
import myCommon.settings.MyLayout;
import myCommon.widget.PressButton;

public class CChoice_Dialog extends androidx.appcompat.app.AppCompatActivity {


    PressButton clearAllButton, cancelButton;

    ListView listView;
    FileListAdapter historyAdapter;
    /**
     * The last picked path; only the row click listener assigns it.
     */
    String selectedPath;


    @Override
    public void onCreate(Bundle savedInstance)
    {

        super.onCreate(savedInstance);
        listView = new ListView(this);

        try
        {
            FileListAdapter adapter =  new FileListAdapter();
            adapter.attach(listView, new ArrayList<FileItem3>(), 30, -1, 13);
            historyAdapter = adapter;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The button column ll is added to base ahead of listView, so the buttons come before the
        // list.
        MyLayout base = MyLayout.newHorizontalWeighted(1,-2);
        MyLayout ll = MyLayout.newVerticalLayout(-1,-2);

       class SendSelectionAction extends PressButton
        {
            @Override
            public void onAction()
            {

                    Bundle resultData = new Bundle();
                    resultData.putString("DIALOG_ID", "RECENT_SELECTED");
                    resultData.putString("selected", selectedPath);
                    Intent showIntent = new Intent();
                    showIntent.putExtra("000", resultData);
                    // Row clicks return at once, so OK without a pick closes as Cancel does.
                    if (selectedPath != null) setResult(RESULT_OK, showIntent);
                    finish();
            }
        }

        // setTextOnly hands back a PressButton here, so this button is built and labelled in one
        // expression, while the other two are kept in fields.
        PressButton okButton = new SendSelectionAction().setTextOnly("OK");

        class ClearHistoryAction extends PressButton
        {
            @Override
            public void onAction()
            {

                    Bundle resultData = new Bundle();
                    resultData.putString("DIALOG_ID", "RECENT_SELECTED");
                    resultData.putString("history_clear", "clear");
                    Intent showIntent = new Intent();
                    showIntent.putExtra("000", resultData);
                    // Reports RESULT_OK with "history_clear" in place of "selected", so this
                    // result carries no path.
                    setResult(RESULT_OK, showIntent);
                    finish();
            }
        }
        clearAllButton = new ClearHistoryAction();
        clearAllButton.setTextOnly("DelAll");

        class CancelAction extends PressButton
        {
            @Override
            public void onAction()
            {
                    // Finishes without setResult, so the caller gets Android's default
                    // RESULT_CANCELED with no data.
                    finish();
            }
        }
        cancelButton = new CancelAction();
        cancelButton.setTextOnly(getString(R.string.Cancel_upper));


        base.addViewSafe(ll);
        ll.addViewSafe(okButton);

        ll.addViewSafe(clearAllButton);
        clearAllButton.setLayoutParams(ViewUtils.createDefaultLayoutParams(-2.0,-2.0));
        ll.addViewSafe(cancelButton);
        cancelButton.setLayoutParams(ViewUtils.createDefaultLayoutParams(-2.0,-2.0));
        base.addViewSafe(listView);



        Intent intent = getIntent();
        Bundle args = intent.getBundleExtra("000");

        // Both the "000" bundle and its "recent" list must be present, because the loop reads them
        // without a null check.
        List<String> history_list = args.getStringArrayList("recent");
        for (int i = 0; i < history_list.size(); i++) {
            FileItem3 item = new FileItem3();
            item.path = history_list.get(i);
            // split drops trailing empty pieces, so "/a/b/" yields "b", while "/" yields no pieces
            // and the whole string becomes the name.
            String[] splits = history_list.get(i).split("/");
            item.fileName = splits.length > 0 ? splits[splits.length-1] : history_list.get(i);
            historyAdapter.items.add(item);

        }
        listView.setAdapter(historyAdapter);

        setContentView(base);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                // Reads the item back through the adapter at the clicked position and returns its
                // path at once, so no OK press is needed after a tap.
                FileItem3 item = (FileItem3)listView.getAdapter().getItem(position);
                selectedPath = item.path;
                Bundle resultData = new Bundle();
                resultData.putString("DIALOG_ID", "RECENT_SELECTED");
                resultData.putString("selected", selectedPath);
                Intent showIntent = new Intent();
                showIntent.putExtra("000", resultData);
                setResult(RESULT_OK, showIntent);
                finish();

            }
        });





    }
}
