/*
 * Gathers device and network identifiers. getDeviceUUID builds an ID through a chain of fallbacks:
 * getCardUUID tries the SIM serial, then the phone number. If that gives null, getDeviceUUID tries
 * the IMEI and finally the MAC address, all taken from SnailUtil. The remaining methods read
 * single values from system services or Build.
 */
package com.snail.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class PhoneUtil {
	
	/**
	 * 获取内网地址
	 */
	public static String getIpAddress(Context context)
	{
		try
		{
			// Returns the first non-loopback IPv4 address in interface order. If none is found, or
			// a SocketException occurs, the result is 0.0.0.0.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
			{
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() &&
							InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())){
						String addr = inetAddress.getHostAddress();
						if(TextUtils.isEmpty(addr)){
							addr = "0.0.0.0";
						}
						return addr;
					}
				}
			}
		}
		catch (SocketException e)
		{
			e.printStackTrace();
		}
		return "0.0.0.0";
	}

	public static String getMacAddress(Context context)
	{
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// With no connection info, the MAC address is returned as an empty string.
		if(info != null){
			return info.getMacAddress();
		}else{
			return "";
		}
	}
	
	/**
	 * 判断网络是否连接
	 */
	public static boolean isNetWorkAvailable(Context context)
	{
		ConnectivityManager conManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		// Returns false both when there is no active network and when the active one is not
		// available.
		return (networkInfo != null && networkInfo.isAvailable());
	}
	
	
	/**
	 * 获取设备唯一ID(依据SIM卡信息或手机号)
	 */
	public static String getCardUUID() {
		String imsi = null;
		if (SnailUtil.getSimSerial() == "") {
			imsi = "";
		} else {
			imsi = SnailUtil.getSimSerial();
		}
		// A serial of three characters or fewer counts as missing. A phone number needs at least
		// five characters, so "1234" gives null.
		if (TextUtils.isEmpty(imsi) || imsi.length() <= 3) {
			String phone = null;
			if (SnailUtil.getPhoneNumber() == "") {
				phone = "";
			} else {
				phone = SnailUtil.getPhoneNumber();
			}
			if (TextUtils.isEmpty(phone) || phone.length() < 5) {
				return null;
			} else {
				return phone;
			}
		} else {
			// A serial of 4 to 10 characters falls through to the IMEI; one of 11 or more
			// characters is returned unchanged.
			if (imsi.length() > 10) {
				return imsi;
			} else {
				// 序列号较短时改用IMEI
				imsi = (imsi + SnailUtil.getIMEICode()) == "" ? "" : SnailUtil.getIMEICode();
				return imsi;
			}
		}
	}

	/**
	 * 获取设备唯一ID(无SIM卡信息时使用IMEI或MAC地址)
	 */
	public static String getDeviceUUID() {

		String uuid = getCardUUID();

		if (uuid == null)// 无SIM卡信息
		{
			if (SnailUtil.getIMEICode() == "") {
				uuid = "";
			} else {
				uuid = SnailUtil.getIMEICode();
			}
			// An IMEI of six characters or fewer is rejected. The MAC address is then used only if
			// it is longer than six characters; otherwise the result is null.
			if (TextUtils.isEmpty(uuid) || uuid.length() <= 6)// IMEI为空或过短
			{
				uuid = null;
				String new_mac = SnailUtil.getMacAddress();
				if(new_mac != null){
					if(TextUtils.isEmpty(new_mac) || new_mac.length() <= 6)
					uuid =null;
					else
					uuid = new_mac;
				}
			}
		}
		return uuid;
	}
	
	public static String getDeviceType() {
		return Build.MODEL;
	}
	
	public static String getDeviceVersion(){
		return Build.VERSION.RELEASE;
	}
	
	public static String getImsi(Context context) {	
	    String imsi="";
	    try{
	        TelephonyManager mTelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	        // If an exception is thrown, the result stays the empty string.
	        imsi = mTelephonyMgr.getSubscriberId(); 
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return imsi;

	}
}
