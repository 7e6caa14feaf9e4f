package com.cyrorel.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/**
 * Runtime permission calls of API 23 on Activity. Below API 23 permissions are granted at
 * install, so the check reads the install-time grant, no rationale is shown and nothing is
 * requested.
 */
public class PermissionUtil {

	public static int checkSelfPermission(Activity activity, String permission) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return activity.checkSelfPermission(permission);
		}
		return activity.checkPermission(permission, Process.myPid(), Process.myUid());
	}
	
	public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return activity.shouldShowRequestPermissionRationale(permission);
		}
		return false;
	}
	
	/**
	 * The result comes back through the activity's onRequestPermissionsResult.
	 */
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			activity.requestPermissions(permissions, requestCode);
		}
	}
}
