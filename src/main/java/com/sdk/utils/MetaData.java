package com.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sdk.define.MetaDefine;

/**
 * Reads the application's &lt;meta-data&gt; entries, named after the MetaDefine constants.
 */
public class MetaData {

	/**
	 * Returns the value as text, or null when the entry is missing. Numbers and booleans in the
	 * manifest are stored as such, so they are turned into text here ("600", "true").
	 */
	public static String getMeta(Context context, MetaDefine key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData == null || info.metaData.get(key.name()) == null) {
				return null;
			}
			return String.valueOf(info.metaData.get(key.name()));
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("MetaData", "no meta-data " + key.name(), e);
			return null;
		}
	}
}
