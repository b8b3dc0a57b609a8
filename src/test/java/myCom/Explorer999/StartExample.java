package myCom.Explorer999;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program on a folder of this machine and prints what the screen shows: the path label,
 * the folder tree and the file list. Run: mvn -B test -Dtest=StartExample -Dfolder=/some/folder
 * (add -Drobolectric.graphicsMode=NATIVE on linux x86-64 to also save target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        File folder = new File(System.getProperty("folder", ".")).getCanonicalFile();
        ExplorerActivity app = AppHost.start(folder);
        View root = app.getWindow().getDecorView();
        Bitmap shot = draw(root);
        System.out.println("=== Started on " + folder);
        System.out.println("Path label: " + app.nameView.getText());
        System.out.println("Folder tree:\n" + rows(app.treeView));
        System.out.println("File list:\n" + rows(app.fileList));
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            new File("target").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/start.png");
        }
    }

    /** Lays the window out on a 1080x1920 screen and draws it, as a device does each frame. */
    public static Bitmap draw(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        return shot;
    }

    /** One line per row of a list, as its adapter draws it. */
    public static String rows(AdapterView<?> list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            s.append("  ").append(text(list.getAdapter().getView(i, null, list)).trim()).append('\n');
        return s.toString();
    }

    static String text(View v) {
        if (v.getVisibility() == View.GONE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        String s = "";
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += text(((ViewGroup) v).getChildAt(i));
        return s;
    }
}
