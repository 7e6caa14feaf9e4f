/*
 * Process-wide holder for one Context, created lazily by getEngine. setContext must be called
 * first: getApplicationContext fails on a null context, and getActivity throws ClassCastException
 * unless the stored context is an Activity.
 */
package com.cyrorel.os;

import android.app.Activity;
import android.content.Context;

/**
 * className: MyEngine
 */
public class MyEngine {

	protected static MyEngine engine;

	public static MyEngine getEngine() {	
		if (engine == null) {
			engine = new MyEngine();
		}
		return engine;
	}
	
	private MyEngine() {}
	
	private Context context;
	
	public final void setContext(Context context) {
		this.context = context;
	}
	
	public final Context getContext() {
		return context;
	}
	
	public final Activity getActivity() {
		return (Activity)context;
	}
	
	public final Context getApplicationContext() {
		return context.getApplicationContext();
	}
}
