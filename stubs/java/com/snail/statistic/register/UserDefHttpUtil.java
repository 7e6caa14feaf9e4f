/**
 * Stand-in for the maker's ad-channel attribution library (not available here). It sends nothing;
 * it logs each report it is given, under the tag "UserDefHttpUtil".
 */
package com.snail.statistic.register;

import android.app.Activity;
import android.util.Log;

public class UserDefHttpUtil {
	private static final String TAG = "UserDefHttpUtil";

	public static void pause(Activity activity, String mediaChannelId, String account, String gameId, String resolution) {
		Log.i(TAG, "pause media=" + mediaChannelId + " account=" + account + " game=" + gameId + " resolution=" + resolution);
	}

	public static void resume(Activity activity, String mediaChannelId, String account, String gameId, String resolution) {
		Log.i(TAG, "resume media=" + mediaChannelId + " account=" + account + " game=" + gameId + " resolution=" + resolution);
	}

	public static void event(Activity activity, String eventId, String mediaChannelId, String account, String gameId,
			String resolution, String type) {
		Log.i(TAG, "event " + eventId + " media=" + mediaChannelId + " account=" + account + " game=" + gameId
				+ " resolution=" + resolution + " type=" + type);
	}
}
