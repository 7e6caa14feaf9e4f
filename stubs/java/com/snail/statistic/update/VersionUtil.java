/**
 * Stand-in for the maker's app-update library (not available here). It checks nothing: it logs
 * the request under the tag "VersionUtil" and reports the check as finished with no update.
 */
package com.snail.statistic.update;

import android.app.Activity;
import android.util.Log;

public class VersionUtil {
	private static final String TAG = "VersionUtil";

	public static void checkUpdate(Activity activity, String url, CheckUpdateListener listener) {
		Log.i(TAG, "checkUpdate " + url + ": no update");
		listener.onCheckFinished();
	}
}
