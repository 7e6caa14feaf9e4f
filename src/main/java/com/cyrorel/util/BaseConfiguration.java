package com.cyrorel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to one SharedPreferences file, chosen by the subclass. The put methods write at
 * once with commit when their last argument is true, otherwise in the background with apply.
 */
public abstract class BaseConfiguration {

	private final SharedPreferences preferences;
	
	public BaseConfiguration(Context context) {
		preferences = getSharedPreferences(context);
	}
	
	/**
	 * Called from the constructor, before the subclass's own fields are set.
	 */
	protected abstract SharedPreferences getSharedPreferences(Context context);
	
	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}
	
	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}
	
	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}
	
	public void putString(String key, String value, boolean commit) {
		save(preferences.edit().putString(key, value), commit);
	}
	
	public void putInt(String key, int value, boolean commit) {
		save(preferences.edit().putInt(key, value), commit);
	}
	
	public void putBoolean(String key, boolean value, boolean commit) {
		save(preferences.edit().putBoolean(key, value), commit);
	}
	
	private void save(SharedPreferences.Editor editor, boolean commit) {
		if (commit) {
			editor.commit();
		} else {
			editor.apply();
		}
	}
}
