/*
 * Answers whether the foreground task's top activity belongs to a home screen app. It does this by
 * matching that activity's package against a list of packages that resolve the MAIN/HOME intent,
 * built on first use. isHomeRunning reads the list through getHomePackages, and clearHomePackages
 * empties it so the next call asks the package manager again. Both list methods lock on the class,
 * so a rebuild and a clear cannot interleave.
 */
package com.solvonex.widgets.digipet;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells whether a home screen app is in front. The home apps are read once and kept until
 * InstallReceiver drops them.
 */
public class DetectHomeScreen {

	private static List<String> mHomePackages = null;

	public static boolean isHomeRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		// Only the most recent task is asked for; with no task, or a task with no top activity,
		// the answer is false rather than an exception.
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return false;
		}
		return getHomePackages(context).contains(tasks.get(0).topActivity.getPackageName());
	}

	private static synchronized List<String> getHomePackages(Context context) {
		if (mHomePackages == null) {
			List<String> names = new ArrayList<String>();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo info : infos) {
				names.add(info.activityInfo.packageName);
			}
			mHomePackages = names;
		}
		return mHomePackages;
	}

	public static synchronized void clearHomePackages() {
		mHomePackages = null;
	}
}
