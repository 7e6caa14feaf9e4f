package com.cyrorel.net;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyrorel.BillingVersion;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.BillingLoginSession;
import com.cyrorel.session.response.BaseJsonResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a session that needs a logged-in passport session. For the SNAIL version, when no
 * sessionId is held yet (or it was got for another account), the current account logs in first
 * (generalLogin.do) and the sessionId is kept; only then is the listener asked for the session,
 * whose constructor reads sessionId. The result listener gets only that session's result, or the
 * login's result when the login fails. Other versions send the session at once.
 */
public class BillingSessionHttpApp extends HttpApp {

	public static interface RequestHttpSesssionListener {
		/**
		 * Builds the session to send; called once the passport session is ready.
		 */
		HttpSession getRequestHttpSesssion();
	}

	/** The passport session of the current account, or null before the first login. */
	public static String sessionId;

	/** The account sessionId belongs to. */
	private static String sessionAccount;

	private RequestHttpSesssionListener requestHttpSesssionListener;

	public BillingSessionHttpApp(Context context, RequestHttpSesssionListener requestHttpSesssionListener) {
		super(context);
		this.requestHttpSesssionListener = requestHttpSesssionListener;
	}

	public void request() {
		final Account account = AccountManager.getCurrentAccount();
		if (DataCache.getInstance().billingVersion != BillingVersion.SNAIL
				|| (sessionId != null && (sessionAccount == null || sessionAccount.equals(account.getAccount())))) {
			requestSession();
			return;
		}

		// The dialog stays up from the login to the session; the caller's setting applies to the
		// session.
		final boolean autoDismiss = dialogAutoDismiss;
		dialogAutoDismiss = false;
		final OnHttpResultListener listener = onHttpResultListener;
		request(new BillingLoginSession(account.getAccount(), account.getPwd()), new OnHttpResultListener() {
			@Override
			public void onHttpResult(HttpResult httpResult) {
				if (httpResult.isSuccess()) {
					String responseString = (String) httpResult.getHttpSession().getResponseData();
					BaseJsonResponse response = new BaseJsonResponse(responseString);
					if (response.getCode() == 1 && readLogin(account, responseString)) {
						dialogAutoDismiss = autoDismiss;
						requestSession();
						return;
					}
					dialogDismiss();
					if (showErrorToast && context != null && !TextUtils.isEmpty(response.getMessage())) {
						Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				if (listener != null) {
					listener.onHttpResult(httpResult);
				}
			}
		});
	}

	/**
	 * Keeps the sessionId of a successful login and fills a missing aid of the account.
	 *
	 * @return false when the reply holds no sessionId
	 */
	private static boolean readLogin(Account account, String responseString) {
		try {
			JSONObject json = new JSONObject(responseString);
			if (!json.has("sessionId")) {
				return false;
			}
			sessionId = json.getString("sessionId");
			sessionAccount = account.getAccount();
			if (TextUtils.isEmpty(account.getAid()) && json.has("aid")) {
				account.setAid(json.getString("aid"));
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void requestSession() {
		request(requestHttpSesssionListener.getRequestHttpSesssion());
	}
}
