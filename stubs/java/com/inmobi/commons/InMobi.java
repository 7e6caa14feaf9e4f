/**
 * Stand-in for the InMobi ad SDK (old 4.x API; not available here). It logs the call under the tag
 * "InMobi".
 */
package com.inmobi.commons;

import android.content.Context;
import android.util.Log;

public class InMobi {
	private static final String TAG = "InMobi";

	public static void initialize(Context context, String propertyId) {
		Log.i(TAG, "initialize " + propertyId);
	}
}
