/*
 * Application subclass that keeps a static Context for the whole process and passes trim-memory
 * levels to one static listener. The constructor stores the Context, so it exists as soon as the
 * application object does. It also hands out a per-process identifier that is created on first
 * request.
 */
package com.snail;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.snail.util.LogUtil;
import com.snail.util.MyExceptionListener;
import com.snail.util.UnityExceptionHandler;

import java.util.UUID;

public class SnailApp extends Application {

	private static Context mContext;
	private static final String TAG = "SnailSDK";
	public static String lifeCycleId = "";

	public SnailApp() {
		mContext = this;
	}

	@Deprecated
	public void setExceptionListener(MyExceptionListener.UncaughtExceptionListener ueListener) {
		new UnityExceptionHandler(ueListener);
		Log.d(TAG, "setExceptionListener == " + ueListener);
	}

	/**
	 * Only one listener is held, so each setCallListener call replaces the last one, and passing
	 * null stops forwarding.
	 */
	private static OnMemoryCallbacks callListener = null;

	public interface OnMemoryCallbacks {
		public void componentCallbacks(int level);
	}

	public void setCallListener(OnMemoryCallbacks Listener) {
		callListener = Listener;
		Log.d(TAG, "setCallListener" + "  Listener == " + Listener);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		Log.d(TAG, "SnailApp onTrimMemory " + level + " callListener is  " + callListener);
		if (callListener != null) {
			callListener.componentCallbacks(level);
		}
	}

	public static Context getContext() {
		return mContext;
	}

	public static void setContext(Context context) {
		if (context != null) {
			mContext = context;
		} else {
			LogUtil.e(TAG, "context is null");
		}
	}

	public static void setDebugLogLevel() {
		LogUtil.LEVEL = LogUtil.VERBOSE;
	}

	/**
	 * The id is generated only while the field is empty: a random UUID with its four hyphens
	 * removed, giving 32 hex characters. Later calls return that same value.
	 */
	public static String getLifeCycleID() {
		if ("".equals(lifeCycleId)) {
			lifeCycleId = UUID.randomUUID().toString().replace("-", "");
		}
		LogUtil.i("TAG", "lifeCycleId is " + lifeCycleId);
		return lifeCycleId;
	}

	/**
	 * @return 返回Application
	 */
	public Application getSnailApplication() {
		return this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
