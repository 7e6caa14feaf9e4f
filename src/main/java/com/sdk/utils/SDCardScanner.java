package com.sdk.utils;

import android.content.Context;
import android.os.Environment;

import com.snail.SnailApp;

import java.io.File;

/**
 * Finds the directory the game writes its files to: the app's folder on external storage when it
 * is mounted, otherwise the app's internal files folder.
 */
public class SDCardScanner {

	/**
	 * Always ends in "/", so callers append file names directly.
	 */
	public static String getDiskDir() {
		Context context = SnailApp.getContext();
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalFilesDir(null);
		}
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
