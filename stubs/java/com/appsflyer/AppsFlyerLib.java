/**
 * Stand-in for the AppsFlyer install-tracking SDK (old static API; not available here). It sends
 * nothing; it logs each call under the tag "AppsFlyerLib".
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
	private static final String TAG = "AppsFlyerLib";

	public static void setAppsFlyerKey(String key) {
		Log.i(TAG, "setAppsFlyerKey " + key);
	}

	public static void setCurrencyCode(String currencyCode) {
		Log.i(TAG, "setCurrencyCode " + currencyCode);
	}

	public static void sendTracking(Context context) {
		Log.i(TAG, "sendTracking");
	}
}
