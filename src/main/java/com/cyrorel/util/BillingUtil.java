package com.cyrorel.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cyrorel.os.MyEngine;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

/**
 * Device and app details sent with billing requests. The engine's context must already be set.
 * None of these returns null.
 */
public class BillingUtil {
	
	private static Context getContext() {
		return MyEngine.getEngine().getContext();
	}
	
	/**
	 * Empty, not null, when the device has no network interface.
	 */
	private static List<NetworkInterface> getNetworkInterfaces() throws SocketException {
		Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
		if (interfaces == null) {
			return Collections.emptyList();
		}
		return Collections.list(interfaces);
	}
	
	/**
	 * A random id made on first use and kept in the billing configuration, so it stays the same
	 * until the app's data is cleared.
	 */
	public static String getUUID() {
		BillingConfiguration conf = new BillingConfiguration();
		String uuid = conf.getUUID();
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			conf.setUUID(uuid);
		}
		return uuid;
	}
	
	/**
	 * The first IPv4 address that is not a loopback address, or "0.0.0.0" when there is none.
	 */
	public static String getLocalIp() {
		try {
			for (NetworkInterface intf : getNetworkInterfaces()) {
				for (InetAddress address : Collections.list(intf.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "0.0.0.0";
	}
	
	/**
	 * The hardware address of the first interface that reports one, as "aa:bb:cc:dd:ee:ff", or ""
	 * when none does (newer Android versions hide it from apps).
	 */
	public static String getLocalMac() {
		try {
			for (NetworkInterface intf : getNetworkInterfaces()) {
				byte[] mac = intf.getHardwareAddress();
				if (mac == null || mac.length == 0) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					sb.append(String.format("%02x", b & 0xff));
				}
				return sb.toString();
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * The app's versionName, or "" when it has none.
	 */
	public static String getAppVersion() {
		Context context = getContext();
		try {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return versionName == null ? "" : versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
	
	/**
	 * The device's ANDROID_ID; when the system gives none, the id of getUUID.
	 */
	public static String getDeviceID() {
		String id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			id = getUUID();
		}
		return id;
	}
	
	/**
	 * The SIM's carrier name, or "" without a SIM.
	 */
	public static String getProviderName() {
		TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
		String name = tm == null ? null : tm.getSimOperatorName();
		return name == null ? "" : name;
	}
}
