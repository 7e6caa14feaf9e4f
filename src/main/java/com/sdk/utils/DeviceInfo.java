package com.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.view.View;

import com.sdk.define.PlatFromDefine;
import com.snail.SnailApp;
import com.snail.util.PhoneUtil;
import com.snail.util.SnailUtil;

/**
 * Device facts the game asks for. Methods without a Context argument use the application context,
 * or the game activity where a window is needed.
 */
public class DeviceInfo {
	/**
	 * Network kinds; native code receives the ordinal, so the order must stay as it is.
	 */
	public enum NetWorkType {
		NETWORK_NONE,
		NETWORK_WIFI,
		NETWORK_MOBILE,
		NETWORK_OTHER,
	}

	/**
	 * The system brightness saved by setScreenBrightness, restored through getScreenBrightness.
	 */
	private static int mScreenBrightness = 255;

	/**
	 * The app's versionName, or "" when it cannot be read.
	 */
	public static String getVersion() {
		Context context = SnailApp.getContext();
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return version == null ? "" : version;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Battery charge from 0 to 1, or -1 when unknown.
	 */
	public static float getBattery() {
		Intent battery = SnailApp.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null) {
			return -1f;
		}
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		if (level < 0 || scale <= 0) {
			return -1f;
		}
		return level / (float) scale;
	}

	/**
	 * The API level.
	 */
	public static int getSystemVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Saves the current system brightness so it can be put back later, and returns it.
	 */
	public static int setScreenBrightness() {
		mScreenBrightness = Settings.System.getInt(SnailApp.getContext().getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, mScreenBrightness);
		return mScreenBrightness;
	}

	/**
	 * The brightness saved by setScreenBrightness.
	 */
	public static int getScreenBrightness() {
		return mScreenBrightness;
	}

	/**
	 * Hides the navigation and status bars of the game activity (immersive mode).
	 */
	public static void hideNavbar() {
		final Activity activity = PlatFromDefine.getmGameActivity();
		if (activity == null) {
			return;
		}
		activity.getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	/**
	 * The screen size as data collection writes it, for example "1280*720".
	 */
	public static String getDeviceResolution(int w, int h) {
		return w + "*" + h;
	}

	public static String getDeviceVersion() {
		return PhoneUtil.getDeviceVersion();
	}

	public static String getDeviceType() {
		return PhoneUtil.getDeviceType();
	}

	public static String PhoneNumber() {
		return SnailUtil.getPhoneNumber();
	}

	public static String getIME() {
		return SnailUtil.getIMEICode();
	}

	public static String getMacAddr() {
		return SnailUtil.getMacAddress();
	}

	public static NetWorkType getNetWorkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetWorkType.NETWORK_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetWorkType.NETWORK_WIFI;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return NetWorkType.NETWORK_MOBILE;
		}
		return NetWorkType.NETWORK_OTHER;
	}

	/**
	 * Total RAM in KB.
	 */
	public static long getRAMTotalMemoryInfo() {
		return getMemoryInfo(SnailApp.getContext()).totalMem / 1024;
	}

	/**
	 * Free RAM in KB.
	 */
	public static long getRAMAvailMemory(Context context) {
		return getMemoryInfo(context).availMem / 1024;
	}

	private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info;
	}

	/**
	 * Size of the internal data storage, in bytes shifted down by unit steps of 1024
	 * (0 bytes, 1 KB, 2 MB).
	 */
	public static long getTotalInternalStorgeSize(int unit) {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return (stat.getBlockCountLong() * stat.getBlockSizeLong()) >> (10 * unit);
	}

	/**
	 * Free internal data storage, in the same units as getTotalInternalStorgeSize.
	 */
	public static long getAvailableInternalStorgeSize(int unit) {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return (stat.getAvailableBlocksLong() * stat.getBlockSizeLong()) >> (10 * unit);
	}

	public static int getCPUCores() {
		return Runtime.getRuntime().availableProcessors();
	}
}
