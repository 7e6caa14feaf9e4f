package com.cyrorel.net;

/**
 * Receives the result of a request sent by HttpApp, on the main thread.
 */
public interface OnHttpResultListener {
	void onHttpResult(HttpResult httpResult);
}
