package myCom.Explorer999;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingStandIn;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import myCommon.FileItem;
import myCommon.PreferenceStore;

/**
 * The host's part of a start, as a device and its user give it: the storage permission granted,
 * the billing bind answered by the stand-in (unpaid), the folder put on the device's storage and
 * named in the app's own settings file as the drive's last folder, then the launcher's start.
 */
public final class AppHost {
    public static ActivityController<ExplorerActivity> controller;

    public static ExplorerActivity start(File folder) throws Exception {
        new File("/storage").mkdirs(); // a device always has this mount point; loadDrives lists it
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
                new BillingStandIn());
        if (folder != null) {
            File files = app.getExternalFilesDir(null);
            String root = files.getPath().split("/Android")[0];
            File mounted = new File(root, folder.getName());
            if (!mounted.exists()) Files.createSymbolicLink(mounted.toPath(), folder.getAbsoluteFile().toPath());
            PreferenceStore ini = new PreferenceStore(files.getPath() + "/ini.txt");
            FileItem drive = new FileItem(root, root, mounted.getPath(), mounted.getPath(), true);
            drive.resolvedPath = mounted.getPath();
            ini.items.add(drive);
            ini.save();
        }
        controller = Robolectric.buildActivity(ExplorerActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        idle();
        return controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
