/*
 * Builds the account activation request and reads its reply. Both constructors end in init, which
 * points the session at the activation path on the business host and adds the key, the GBK-encoded
 * account, the server id and the game id as billing pairs before calling buildParamPair.
 * getSecurity picks the sandbox or normal security set from DataCache's isSandbox flag. The nested
 * Response parses the JSON body and reports whether the "eps" field was "1".
 */
package com.cyrorel.session;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingDataInfoHttpSession;
import com.cyrorel.net.BillingEncode;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.session.response.AbstractBaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 账号激活信息 请求session
 * 
 */
public class ActivateSession extends BillingDataInfoHttpSession {

	/**
	 * 默认账号信息 请求的session
	 * 
	 * @param key
	 *            激活 key
	 */
	public ActivateSession(String key) {
		// The one-argument form takes the account from the current account and both ids from the
		// shared DataCache, so all of these must be set before it is built.
		String account = AccountManager.getCurrentAccount().getAccount();
		String serverId = DataCache.getInstance().serverId;
		String gameId = DataCache.getInstance().gameId;
		init(key, account, serverId, gameId);
	}

	/**
	 * 
	 * @param key
	 *            激活 key
	 * @param account
	 *            账号
	 * @param serverId
	 *            服务器 id
	 * @param gameId
	 *            游戏 id
	 */
	public ActivateSession(String key, String account, String serverId,
			String gameId) {
		init(key, account, serverId, gameId);
	}

	private void init(String key, String account, String serverId,
			String gameId) {
		String host = DataCache.getInstance().hostParams.hostBusiness;
		String address = String.format(
				"http://%s/fbi/passport/activePassport.do", host);
		setAddress(address);
		addBillingPair("key", key);
		// Only the account is GBK-encoded; key, serverId and gameId are sent exactly as passed.
		addBillingPair("account", BillingEncode.enCode(account, "GBK"));
		addBillingPair("serverId", serverId);
		addBillingPair("gameId", gameId);
		// buildParamPair is called only after all four billing pairs have been added.
		buildParamPair();
	}

	@Override
	public BillingSecurity getSecurity() {
		// The flag is read on each call, so the security set follows isSandbox as it stands at
		// that moment.
		BillingSecurity security = DataCache.getInstance().isSandbox ? BillingSecurity.securitySandbox2
				: BillingSecurity.security;
		return security;
	}

	public static class Response extends AbstractBaseResponse {

		private boolean isEps;

		public Response(String responseString) {
			super();
			this.setResponseJson(responseString);
			try {
				// eps is read only when the code is 1. For example, {"eps":"1"} gives true, "0"
				// gives false, and a missing key leaves the default false.
				if (getCode() == 1) {
					JSONObject json = new JSONObject(responseString);
					if (json.has("eps")) {
						isEps = json.getString("eps").equals("1");
					}
				}
			} catch (JSONException e) {
				// A body that fails to parse is only logged, and isEps stays false.
				e.printStackTrace();
			}
		}

		public boolean isEps() {
			return isEps;
		}
	}
}
