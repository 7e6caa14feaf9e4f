package com.cyrorel.net;

/**
 * The outcome of one request. Success means the server answered with a 2xx status; the JSON code
 * inside the reply is not looked at here.
 */
public class HttpResult {

	public enum HttpError {
		/** The user cancelled the loading dialog. */
		CANCEL,
		/** The connection or the reply timed out. */
		TIMEOUT,
		/** The server could not be reached or the connection broke. */
		NETWORK,
		/** The server answered with a status other than 2xx. */
		SERVER
	}

	private HttpSession httpSession;
	private HttpError httpError;

	/**
	 * @param httpError null for a successful request
	 */
	public HttpResult(HttpSession httpSession, HttpError httpError) {
		this.httpSession = httpSession;
		this.httpError = httpError;
	}

	public boolean isSuccess() {
		return httpError == null;
	}

	public HttpSession getHttpSession() {
		return httpSession;
	}

	/**
	 * @return null when the request succeeded
	 */
	public HttpError getHttpError() {
		return httpError;
	}

	@Override
	public String toString() {
		return "HttpResult [success=" + isSuccess() + ", error=" + httpError + ", address="
				+ (httpSession == null ? null : httpSession.getAddress()) + "]";
	}
}
