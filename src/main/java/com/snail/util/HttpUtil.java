package com.snail.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.sdk.utils.DeviceInfo;
import com.snail.SnailApp;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Posts the performance reports: a network-state report and log or dump files. Requests are POST
 * forms (UTF-8); replies are JSON {"code":..,"message":..}, code 1 meaning success.
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";
	private static final int TIMEOUT = 15 * 1000;

	public interface HttpCallbackListener {
		void onSuccess(String s);

		void onFailure(String s, Throwable e);
	}

	public interface HttpUpLoadListener {
		void onSuccess(String s);

		void onFailure(String s);
	}

	/**
	 * Reports the device's network state on a worker thread. The listener is called on the main
	 * thread: onSuccess with the report "id" the server gives back, which names the upload that
	 * follows.
	 */
	public static void upUpdateNetWorkState(final Context context, final String url, String packageName,
			String appVersion, String type, String params, final HttpCallbackListener listener) {
		final Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("packageName", packageName);
		form.put("appVersion", appVersion);
		form.put("type", type);
		form.put("netType", DeviceInfo.getNetWorkType(context).name());
		form.put("ip", PhoneUtil.getIpAddress(context));
		form.put("deviceType", PhoneUtil.getDeviceType());
		form.put("osVersion", PhoneUtil.getDeviceVersion());
		form.put("lifeCycleId", SnailApp.getLifeCycleID());
		form.put("params", params);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final JSONObject reply = new JSONObject(post(url, form));
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (reply.optInt("code") == 1) {
								listener.onSuccess(reply.optString("id"));
							} else {
								listener.onFailure(reply.optString("message"), null);
							}
						}
					});
				} catch (final Exception e) {
					LogUtil.e(TAG, "network state report failed", e);
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(e.getMessage(), e);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Uploads a file on the calling thread (so never call it on the main thread). Files longer than
	 * maxSize bytes are cut to their last maxSize bytes. The listener is called on the same thread.
	 */
	public static void sendFileToServer(String path, String id, int maxSize, String url, HttpUpLoadListener listener) {
		File file = new File(path);
		if (!file.isFile()) {
			listener.onFailure("file not found: " + path);
			return;
		}
		try {
			RandomAccessFile in = new RandomAccessFile(file, "r");
			byte[] data;
			try {
				long length = in.length();
				int size = (int) Math.min(length, maxSize);
				in.seek(length - size);
				data = new byte[size];
				in.readFully(data);
			} finally {
				in.close();
			}
			Map<String, String> form = new LinkedHashMap<String, String>();
			form.put("id", id);
			form.put("fileName", file.getName());
			form.put("file", Base64.encodeToString(data, Base64.NO_WRAP));
			JSONObject reply = new JSONObject(post(url, form));
			if (reply.optInt("code") == 1) {
				listener.onSuccess(reply.toString());
			} else {
				listener.onFailure(reply.optString("message"));
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "upload failed: " + path, e);
			listener.onFailure(String.valueOf(e.getMessage()));
		}
	}

	/**
	 * POSTs the pairs as a UTF-8 form and returns the reply body. Null values are sent empty.
	 */
	static String post(String url, Map<String, String> form) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> pair : form.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(pair.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
