/**
 * Stand-in for the JNI face of the native game engine (a prebuilt library, not rebuilt here).
 * It logs every call Java makes into the engine, under the tag "GL2JNILib", and when the engine
 * starts it sends the game's first requests the way the engine does: PLATFORM_FUNC_INIT, then
 * PLATFORM_FUNC_LOGIN, each as a Message to PlatFromDefine's handler.
 */
package com.android.gl2jni;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.sdk.define.AndroidToCProject;
import com.sdk.define.CProjectToAndroid;
import com.sdk.define.PlatFromDefine;
import com.sdk.handle.CProjectHandle;
import com.sdk.utils.CVarList;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class GL2JNILib {
	private static final String TAG = "GL2JNILib";

	/**
	 * A callback to the engine. The list travels as CVarList bytes, as it would through JNI, and is
	 * logged as the engine reads it.
	 */
	public static void CallCProject(AndroidToCProject id, CVarList params) {
		byte[] bytes = null;
		try {
			bytes = CVarList.encodeByteArray(params);
		} catch (Exception e) {
			Log.e(TAG, "CallCProject " + id + ": list not encoded", e);
		}
		Log.i(TAG, "CallCProject " + id + " " + readList(bytes));
	}

	public static void axis(int deviceId, int axisId, float value) {
		Log.i(TAG, "axis device=" + deviceId + " axis=" + axisId + " value=" + value);
	}

	public static void javatrace(int level, String msg) {
		Log.i(TAG, "javatrace " + level + " " + msg);
	}

	/**
	 * Starts the engine with its render size and writable directory. The engine then asks to
	 * initialise the platform and to log in.
	 */
	public static void init(int width, int height, String setUpPath) {
		Log.i(TAG, "init " + width + "x" + height + " " + setUpPath);
		sendToJava(CProjectToAndroid.PLATFORM_FUNC_INIT, new CVarList());
		CVarList login = new CVarList();
		// No account remembered yet.
		login.addString("");
		sendToJava(CProjectToAndroid.PLATFORM_FUNC_LOGIN, login);
	}

	public static void resize(int width, int height) {
		Log.i(TAG, "resize " + width + "x" + height);
	}

	/**
	 * Called once per frame; the stand-in draws nothing and logs nothing.
	 */
	public static void step() {
	}

	/**
	 * Posts a request the way the engine does: message what ANDROID_MESSAGE_JNI, the request's
	 * ordinal and the list's bytes (at least the 4-byte count, even for an empty list).
	 */
	private static void sendToJava(CProjectToAndroid id, CVarList params) {
		CProjectHandle handler = PlatFromDefine.getmCProjectHandler();
		byte[] bytes = null;
		try {
			bytes = CVarList.encodeByteArray(params);
		} catch (Exception e) {
			Log.e(TAG, "request " + id + ": list not encoded", e);
		}
		if (bytes == null) {
			bytes = new byte[4];
		}
		Bundle data = new Bundle();
		data.putInt(PlatFromDefine.ANDROID_MESSAGE_ID_KEY, id.ordinal());
		data.putByteArray(PlatFromDefine.ANDROID_MESSAGE_PARAMS_KEY, bytes);
		Message msg = Message.obtain(handler, PlatFromDefine.ANDROID_MESSAGE_JNI);
		msg.setData(data);
		handler.sendMessage(msg);
		Log.i(TAG, "request " + id + " " + readList(bytes));
	}

	/**
	 * Reads CVarList bytes (little-endian count, then tagged items) into text such as
	 * [int 2, string "abc"]. Null stands for no list at all.
	 */
	private static String readList(byte[] bytes) {
		if (bytes == null) {
			return "null";
		}
		ByteBuffer in = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		StringBuilder text = new StringBuilder("[");
		int count = in.getInt();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				text.append(", ");
			}
			int tag = in.get();
			switch (tag) {
			case 1:
				text.append("int ").append(in.getInt());
				break;
			case 2:
				text.append("long ").append(in.getLong());
				break;
			case 3:
				text.append("float ").append(in.getFloat());
				break;
			case 4:
				text.append("double ").append(in.getDouble());
				break;
			case 5:
				byte[] chars = new byte[in.getInt()];
				in.get(chars);
				text.append("string \"").append(new String(chars, Charset.forName("UTF-8"))).append('"');
				break;
			default:
				text.append("tag ").append(tag);
				break;
			}
		}
		return text.append(']').toString();
	}
}
