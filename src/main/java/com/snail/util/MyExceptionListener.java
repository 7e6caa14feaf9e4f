package com.snail.util;

/**
 * Holder of the listener type told about uncaught exceptions (see UnityExceptionHandler).
 */
public class MyExceptionListener {

	public interface UncaughtExceptionListener {
		/**
		 * Called on the crashing thread before the previous handler ends the process.
		 */
		void uncaughtException(Thread thread, Throwable ex);
	}
}
