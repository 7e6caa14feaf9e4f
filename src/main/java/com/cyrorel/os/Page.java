package com.cyrorel.os;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

/**
 * className: Page
 * Base of every page. The hosting activity is the page's context and its page manager; the
 * activity forwards its lifecycle here, so every step has an empty default body.
 */
public abstract class Page {
	
	private Activity activity;
	private Bundle pageArgs;
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public Activity getActivity() {
		return activity;
	}
	
	public Context getContext() {
		return activity;
	}
	
	/**
	 * The hosting activity, which implements IPageManager.
	 */
	public IPageManager getPageManager() {
		return (IPageManager)activity;
	}
	
	/**
	 * May be null when the page was started without arguments.
	 */
	public void setPageArgs(Bundle pageArgs) {
		this.pageArgs = pageArgs;
	}
	
	public Bundle getPageArgs() {
		return pageArgs;
	}
	
	public int createLayoutId() {
		return 0;
	}
	
	public View findViewById(int id) {
		return activity.findViewById(id);
	}
	
	public void onCreate(Bundle savedInstanceState) {}
	
	public void onRestart() {}
	
	public void onStart() {}
	
	public void onResume() {}
	
	public void onPause() {}
	
	public void onStop() {}
	
	public void onDestroy() {}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	
	public void onConfigurationChanged(Configuration newConfig) {}
	
	public void onSaveInstanceState(Bundle outState) {}
	
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
	
	/**
	 * The activity passes the back key only to the page: by default it goes back one page, and
	 * from the first page it closes the activity.
	 */
	public void onBackPressed() {
		getPageManager().backward();
	}
}
