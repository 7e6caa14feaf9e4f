package com.cyrorel.util;

import android.content.Context;

import com.cyrorel.os.MyEngine;

/**
 * Looks resources up by name in the package of the context MyEngine holds. A name that does not
 * exist, or no context yet, gives id 0 and the empty string.
 */
public class ResUtil {
	
	private static int getId(String name, String type) {
		Context context = MyEngine.getEngine().getContext();
		if (context == null) {
			return 0;
		}
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
	
	public static int getLayoutId(String name) {
		return getId(name, "layout");
	}
	
	public static int getViewId(String name) {
		return getId(name, "id");
	}
	
	public static int getStringId(String name) {
		return getId(name, "string");
	}
	
	public static int getDrawableId(String name) {
		return getId(name, "drawable");
	}
	
	public static String getString(String name) {
		int id = getStringId(name);
		if (id == 0) {
			return "";
		}
		return MyEngine.getEngine().getContext().getString(id);
	}
}
