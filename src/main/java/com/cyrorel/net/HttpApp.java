package com.cyrorel.net;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cyrorel.util.DialogUtil;
import com.cyrorel.util.ResUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends sessions asynchronously: POST on a worker thread, the result delivered to the listener on
 * the main thread. While a request runs a loading dialog is shown (when there is a context and the
 * dialog is useful); cancelling it ends every running request with HttpError.CANCEL and drops
 * their late replies. A transport failure also shows an error toast unless turned off. A null
 * context shows neither.
 */
public class HttpApp {
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	Context context;
	private Handler handler;
	OnHttpResultListener onHttpResultListener;

	private boolean dialogUseful = true;
	boolean showErrorToast = true;
	boolean dialogAutoDismiss = true;
	private Dialog dialog;

	/**
	 * Running requests and the listener each one reports to, in the order they were sent.
	 */
	private Map<HttpSession, OnHttpResultListener> pendingMap = new LinkedHashMap<HttpSession, OnHttpResultListener>();

	/**
	 * @param context may be null: no dialog and no toast then
	 */
	public HttpApp(Context context) {
		this.context = context;
		this.handler = new Handler(Looper.getMainLooper());
	}

	public void setOnHttpResultListener(OnHttpResultListener onHttpResultListener) {
		this.onHttpResultListener = onHttpResultListener;
	}

	/**
	 * Whether a loading dialog is shown while requests run (default true).
	 */
	public void setDialogUseful(boolean dialogUseful) {
		this.dialogUseful = dialogUseful;
	}

	/**
	 * Whether a transport failure shows a toast (default true).
	 */
	public void setShowErrorToast(boolean showErrorToast) {
		this.showErrorToast = showErrorToast;
	}

	/**
	 * false keeps the dialog up after the next request succeeds, so a request chained from its
	 * result shares it. It applies to the next request only; a failed request always closes the
	 * dialog.
	 */
	public void setDialogAutoDismiss(boolean dialogAutoDismiss) {
		this.dialogAutoDismiss = dialogAutoDismiss;
	}

	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Sends the session; the listener set now gets its result.
	 */
	public void request(HttpSession httpSession) {
		request(httpSession, onHttpResultListener);
	}

	void request(final HttpSession httpSession, OnHttpResultListener listener) {
		final boolean autoDismiss = dialogAutoDismiss;
		dialogAutoDismiss = true;

		pendingMap.put(httpSession, listener);
		showDialog();

		new Thread(new Runnable() {
			@Override
			public void run() {
				final HttpResult httpResult = new HttpResult(httpSession, post(httpSession));
				handler.post(new Runnable() {
					@Override
					public void run() {
						finish(httpResult, autoDismiss);
					}
				});
			}
		}).start();
	}

	private void showDialog() {
		if (!dialogUseful || context == null) {
			return;
		}
		if (dialog == null) {
			dialog = DialogUtil.createLoadDialog(context);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					cancel();
				}
			});
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * The dialog was cancelled: every running request ends now with CANCEL.
	 */
	private void cancel() {
		List<Map.Entry<HttpSession, OnHttpResultListener>> entries = new ArrayList<Map.Entry<HttpSession, OnHttpResultListener>>(pendingMap.entrySet());
		pendingMap.clear();
		for (Map.Entry<HttpSession, OnHttpResultListener> entry : entries) {
			if (entry.getValue() != null) {
				entry.getValue().onHttpResult(new HttpResult(entry.getKey(), HttpResult.HttpError.CANCEL));
			}
		}
	}

	private void finish(HttpResult httpResult, boolean autoDismiss) {
		HttpSession httpSession = httpResult.getHttpSession();
		// Not pending any more: the request was cancelled, and its result was delivered then.
		if (!pendingMap.containsKey(httpSession)) {
			return;
		}
		OnHttpResultListener listener = pendingMap.remove(httpSession);

		if (pendingMap.isEmpty() && (autoDismiss || !httpResult.isSuccess())) {
			dialogDismiss();
		}
		if (!httpResult.isSuccess() && showErrorToast && context != null) {
			Toast.makeText(context, ResUtil.getString("cyrorel_error"), Toast.LENGTH_SHORT).show();
		}
		if (listener != null) {
			listener.onHttpResult(httpResult);
		}
	}

	/**
	 * Runs on the worker thread: POSTs the params form-urlencoded and stores the reply body in the
	 * session.
	 *
	 * @return null on success, otherwise the kind of failure
	 */
	private static HttpResult.HttpError post(HttpSession httpSession) {
		HttpURLConnection conn = null;
		try {
			byte[] body = buildBody(httpSession.getParamList()).getBytes("UTF-8");

			conn = (HttpURLConnection) new URL(httpSession.getAddress()).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				return HttpResult.HttpError.SERVER;
			}
			httpSession.setResponseData(read(conn.getInputStream()));
			return null;
		} catch (SocketTimeoutException e) {
			return HttpResult.HttpError.TIMEOUT;
		} catch (Exception e) {
			// IOException, and a malformed address
			e.printStackTrace();
			return HttpResult.HttpError.NETWORK;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String buildBody(List<HttpPair> paramList) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (HttpPair pair : paramList) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			sb.append('=');
			if (pair.getValue() != null) {
				sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
