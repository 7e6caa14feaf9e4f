package com.cyrorel.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cyrorel.data.DataCache;

import java.lang.reflect.Method;

/**
 * Reads the device's advertising id into DataCache.getInstance().importParams.adId, off the main
 * thread, then calls the listener on the main thread, whether or not an id was found. Google Play
 * services' AdvertisingIdClient is looked up at run time; when the app is built without it, or it
 * gives no id, adId keeps its value.
 */
public class GoogleAdId {
	
	private static final String TAG = "@CyroRel." + GoogleAdId.class.getSimpleName();
	
	private static final String CLIENT_CLASS = "com.google.android.gms.ads.identifier.AdvertisingIdClient";
	
	public interface OnCompleteListener {
		void onComplete();
	}
	
	/**
	 * Starts the lookup at once.
	 */
	public GoogleAdId(final Context context, final OnCompleteListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					Class<?> clientClass = Class.forName(CLIENT_CLASS);
					Method getInfo = clientClass.getMethod("getAdvertisingIdInfo", Context.class);
					Object info = getInfo.invoke(null, context);
					String id = info == null ? null : (String) info.getClass().getMethod("getId").invoke(info);
					if (id != null) {
						DataCache.getInstance().importParams.adId = id;
					}
					Log.d(TAG, "adId=" + id);
				} catch (ClassNotFoundException e) {
					Log.d(TAG, "advertising id client not available");
				} catch (Exception e) {
					Log.e(TAG, "advertising id lookup failed", e);
				} finally {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							listener.onComplete();
						}
					});
				}
			}
		}.start();
	}
}
