package com.snail.util;

/**
 * Registers itself as the default uncaught-exception handler when built. Each uncaught exception
 * goes to the listener first, then to the handler that was in place before.
 */
public class UnityExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "UnityExceptionHandler";

	private final MyExceptionListener.UncaughtExceptionListener mListener;
	private final Thread.UncaughtExceptionHandler mDefaultHandler;

	public UnityExceptionHandler(MyExceptionListener.UncaughtExceptionListener listener) {
		mListener = listener;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			if (mListener != null) {
				mListener.uncaughtException(thread, ex);
			}
		} catch (Throwable e) {
			LogUtil.e(TAG, "exception listener failed", e);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
