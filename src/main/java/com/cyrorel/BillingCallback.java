/*
 * Keeps one result handler per action string. When a result arrives for a registered action, its
 * handler runs on the main thread; results for actions with no handler are dropped.
 */
package com.cyrorel;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BillingCallback {
	
	public static final String ACTION_LOGIN  = "action.login";
	public static final String ACTION_ACTIVATE  = "action.activate";
	public static final String ACTION_MODIFY_PWD  = "action.modify.pwd";
	public static final String ACTION_BIND_ACCOUNT  = "action.bind.account";
	public static final String ACTION_BIND_EPS  = "action.bind.eps";
	public static final String ACTION_BIND_MOBILE  = "action.bind.mobile";
	public static final String ACTION_BIND_EMAIL  = "action.bind.email";
	public static final String ACTION_CREATE_ORDER  = "action.create.order";
	public static final String ACTION_PAYMENT  = "action.payment";
	public static final String ACTION_SELECT_PAYMENT_STATE  = "action.select.payment";
	
	private static final String TAG = "@CyroRel." + BillingCallback.class.getSimpleName();
	
	private Map<String, BillingCallbackResult> map = new HashMap<String, BillingCallbackResult>();
	
	public void addAction(String action, BillingCallbackResult callback) {
		// Registering the same action a second time replaces the earlier handler.
		map.put(action, callback);
	}
	
	public Set<String> getActions() {
		// Returns the map's live key view, so later additions show up in it.
		return map.keySet();
	}
	
	public void onCallback(final int resultCode, final String action, final String[] param) {
		if(map.containsKey(action)) {
			// Posting to the main looper lets callers invoke this from any thread. The handler is
			// looked up when the runnable runs, and any exception it throws is logged and does not
			// reach the caller.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					try {
						map.get(action).onResult(resultCode, action, param);
					} catch (Exception e) {
						Log.e(TAG, "", e);
					}
				}
			});
		}
	}

}
