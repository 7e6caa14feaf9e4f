/**
 * Stand-in for the maker's player-behaviour statistics library (not available here). It sends
 * nothing; it logs each event it is given, under the tag "SnailLog".
 */
package com.snail.statistic.log;

import android.content.Context;
import android.util.Log;

public class SnailLog {
	private static final String TAG = "SnailLog";

	public static void dataCollectionInit(int gameId, int serverId, String serverIp, String account,
			String roleName, String channelId, String url, String resolution) {
		Log.i(TAG, "dataCollectionInit game=" + gameId + " server=" + serverId + " " + serverIp + " account=" + account
				+ " role=" + roleName + " channel=" + channelId + " url=" + url + " resolution=" + resolution);
	}

	public static void collectLogin(Context context, boolean isSuccess, int actTime) {
		Log.i(TAG, "collectLogin " + isSuccess + " actTime=" + actTime);
	}

	public static void collectLoginAgain(Context context, boolean isSuccess) {
		Log.i(TAG, "collectLoginAgain " + isSuccess);
	}

	public static void collectCreateRole(Context context, int actTime) {
		Log.i(TAG, "collectCreateRole actTime=" + actTime);
	}

	public static void collectActivation(Context context) {
		Log.i(TAG, "collectActivation");
	}

	public static void collectLoadResource(Context context, boolean isSuccess) {
		Log.i(TAG, "collectLoadResource " + isSuccess);
	}

	public static void collectStart(Context context) {
		Log.i(TAG, "collectStart");
	}

	public static void collectOffLine(Context context, int actTime, int putTime) {
		Log.i(TAG, "collectOffLine actTime=" + actTime + " putTime=" + putTime);
	}

	public static void collectLogout(Context context, int actTime, int putTime) {
		Log.i(TAG, "collectLogout actTime=" + actTime + " putTime=" + putTime);
	}

	public static void collectCustomEvent(Context context, int eventId, int actTime, String content) {
		Log.i(TAG, "collectCustomEvent " + eventId + " actTime=" + actTime + " content=" + content);
	}
}
