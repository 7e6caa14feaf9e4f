package com.snail.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.sdk.utils.DeviceInfo;
import com.snail.SnailApp;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Crash catching and the phone's identifiers. The identifier getters return "" when the value
 * cannot be read (no SIM, no permission, or not given to apps on this Android version).
 */
public class SnailUtil {
	private static final String TAG = "SnailUtil";
	/**
	 * How long a crashing thread waits for its report to be sent.
	 */
	private static final int REPORT_WAIT = 5 * 1000;

	private static String mSceneID = "";
	private static boolean mCatcherInstalled = false;

	/**
	 * Installs the Java crash catcher once: an uncaught exception is posted to the info's error URL
	 * with the game, channel, role and current scene, then the previous handler runs.
	 */
	public static synchronized void initExceptionCatcher(final CatcherInfo info) {
		if (mCatcherInstalled) {
			return;
		}
		mCatcherInstalled = true;
		new UnityExceptionHandler(new MyExceptionListener.UncaughtExceptionListener() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				sendCrashReport(info, thread, ex);
			}
		});
	}

	private static void sendCrashReport(final CatcherInfo info, Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		final Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("gameId", info.getGameId());
		form.put("channelName", info.getChannelName());
		form.put("roleName", info.getRoleName());
		form.put("sceneId", mSceneID);
		form.put("thread", thread.getName());
		form.put("deviceType", PhoneUtil.getDeviceType());
		form.put("osVersion", PhoneUtil.getDeviceVersion());
		form.put("appVersion", DeviceInfo.getVersion());
		form.put("lifeCycleId", SnailApp.getLifeCycleID());
		form.put("log", trace.toString());
		// Sent from its own thread, since the crash may be on the main thread, where network
		// calls are refused.
		Thread sender = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpUtil.post(info.getErrorUrl(), form);
				} catch (Exception e) {
					LogUtil.e(TAG, "crash report not sent", e);
				}
			}
		});
		sender.start();
		try {
			sender.join(REPORT_WAIT);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * The scene the game is in, sent with crash reports.
	 */
	public static void setSceneID(String sceneID) {
		mSceneID = sceneID == null ? "" : sceneID;
	}

	public static String getSimSerial() {
		try {
			return emptyIfNull(getTelephonyManager().getSimSerialNumber());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPhoneNumber() {
		try {
			return emptyIfNull(getTelephonyManager().getLine1Number());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIMEICode() {
		try {
			return emptyIfNull(getTelephonyManager().getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMacAddress() {
		try {
			return emptyIfNull(PhoneUtil.getMacAddress(SnailApp.getContext()));
		} catch (Exception e) {
			return "";
		}
	}

	private static TelephonyManager getTelephonyManager() {
		return (TelephonyManager) SnailApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String emptyIfNull(String value) {
		return value == null ? "" : value;
	}
}
