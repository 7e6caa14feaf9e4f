package com.tortetro.joinutil;

import android.util.Log;

/**
 * Calls a method by class and method name, so the SDK join (SnailAnySDKMain) is only loaded when
 * used.
 */
public class Util {
	private static final String TAG = "SnailAnySDK";

	/**
	 * Makes a new instance of the class with its no-argument constructor and calls the public
	 * method with these parameter types on it. Returns the method's result (primitives boxed), or
	 * null when the method returns nothing or the call fails; failures are logged, not thrown.
	 */
	public static Object callAnyMethod(String className, String methodName, Class<?>[] parTypes, Object[] args) {
		try {
			Class<?> cls = Class.forName(className);
			Object instance = cls.getDeclaredConstructor().newInstance();
			return cls.getMethod(methodName, parTypes).invoke(instance, args);
		} catch (Exception e) {
			Log.e(TAG, "call " + className + "." + methodName + " failed", e);
			return null;
		}
	}
}
