/*
 * Reads app and device details through Android system services: the package name of the top
 * activity in the most recent running task, and this app's own version code and version name from
 * the PackageManager. Every lookup starts from an AppState context field, so those fields must be
 * set before any call. When a lookup fails, the result falls back to an empty string or zero.
 */
package myCommon;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class AppInfoHelper extends ViewUtils
{
	public static String getForegroundPackageName()
	{
		String foregroundApp = "";
		try
		{
			ActivityManager activityManager = (ActivityManager) AppState.appContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = activityManager
					.getRunningTasks(3);
			// The first entry is the most recent task; an empty list throws here and lands in the
			// catch below.
			ActivityManager.RunningTaskInfo taskInfo = tasks.get(0);
			ComponentName componentName = taskInfo.topActivity;
			foregroundApp = componentName.getPackageName();
		}
		catch (Exception e)
		{
			// If the handler returns, the method returns the empty string set above.
			AppState.player.logAndRethrow(e);
		}
		return foregroundApp;
	}


	public static int getVersionCode()
	{
		Context context = AppState.activity;
		PackageManager packageManager = context.getPackageManager();
		int versionCode = 0;
		try
		{
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			// An unknown package leaves the 0 set above as the result.
			versionCode = packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return versionCode;
	}


	public static String getVersionName()
	{
		Context context = AppState.activity;
		PackageManager packageManager = context.getPackageManager();
		String versionName = "";
		try
		{
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			// An unknown package leaves the empty string set above as the result.
			versionName = packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return versionName;
	}

}
