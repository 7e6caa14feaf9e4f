/**
 * Stand-in for the maker's Google Play Games wrapper (not available here). It logs each request
 * under the tag "PlayGame" and shows nothing.
 */
package com.snail.google.gameservice;

import android.app.Activity;
import android.util.Log;

public class PlayGame {
	private static final String TAG = "PlayGame";

	public static class Achievements {
		public static void unlock(String achievementId) {
			Log.i(TAG, "unlock achievement " + achievementId);
		}

		public static void showAllAchievements(Activity activity) {
			Log.i(TAG, "showAllAchievements");
		}
	}
}
