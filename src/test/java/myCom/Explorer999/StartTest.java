package myCom.Explorer999;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import myCommon.AppState;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsTheFolderInTreeAndList() throws Exception {
        File folder = Files.createTempDirectory("start").toFile();
        new File(folder, "notes.txt").createNewFile();
        new File(folder, "song.mp3").createNewFile();
        new File(folder, "Photos").mkdir();
        ExplorerActivity app = AppHost.start(folder);
        String list = StartExample.rows(app.fileList), tree = StartExample.rows(app.treeView);
        assertTrue(list, list.contains("notes.txt") && list.contains("song.mp3") && list.contains("Photos"));
        assertTrue(tree, tree.contains("Photos"));
        assertTrue(app.nameView.getText().toString(), app.nameView.getText().toString().endsWith(folder.getName()));
        File files = new File(AppState.lastError);
        for (String made : new String[] { "ini.txt", "temp", "history", "Shortcut.txt" })
            assertTrue(made, new File(files, made).exists());
    }
}
