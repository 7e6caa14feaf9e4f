/**
 * Stand-in for the AdWords conversion-tracking library (not available here). It reports nothing;
 * it logs the call under the tag "AdWordsConversion".
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {
	private static final String TAG = "AdWordsConversion";

	public static void reportWithConversionId(Context context, String conversionId, String label, String value,
			boolean repeatable) {
		Log.i(TAG, "report " + conversionId + " label=" + label + " value=" + value + " repeatable=" + repeatable);
	}
}
