/*
 * Builds the request that binds an email using the code received there. It posts to the same
 * emailAuth path as BindEmailSendSession, but with type "2" and an extra validateCode pair. The
 * short constructor collects the session id, uuid, aid, game id and account from the shared login
 * state, current account and DataCache, and both constructors then go through init. getSecurity
 * picks the sandbox or normal security set.
 */
package com.cyrorel.session;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingArrayHttpSession;
import com.cyrorel.net.BillingEncode;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.net.BillingSessionHttpApp;
import com.cyrorel.util.BillingUtil;

public class BindEmailSession extends BillingArrayHttpSession {

	/**
	 * 默认绑定邮箱的session
	 * 
	 * @param email
	 *            邮箱
	 * @param code
	 *            邮箱验证码
	 */
	public BindEmailSession(String email, String code) {
		// The static sessionId is read at construction, so a session built before it holds a value
		// sends that earlier value.
		String sessionId = BillingSessionHttpApp.sessionId;
		String uuid = BillingUtil.getUUID();
		String aid = AccountManager.getCurrentAccount().getAid();
		String gameId = DataCache.getInstance().gameId;
		String account = AccountManager.getCurrentAccount().getAccount();
		init(sessionId, uuid, aid, gameId, email, account, code);
	}

	/**
	 * 
	 * @param sessionId
	 *            登录成功后获得的sessionid
	 * @param uuid
	 *            游戏uuid
	 * @param aid
	 *            登录返回的用户aid
	 * @param gameId
	 *            游戏的gameid
	 * @param email
	 *            邮箱
	 * @param account
	 *            账号
	 * @param code
	 *            邮箱的验证码
	 */
	public BindEmailSession(String sessionId, String uuid, String aid,
			String gameId, String email, String account, String code) {

		init(sessionId, uuid, aid, gameId, email, account, code);
	}

	private void init(String sessionId, String uuid, String aid, String gameId,
			String email, String account, String code) {
		String host = DataCache.getInstance().hostParams.hostBusiness;
		String address = String.format(
				"http://%s/passport/login/emailAuth.do", host);
		setAddress(address);
		// Encoding matches the send request: sessionId, uuid and loginName in GBK, while the other
		// fields are sent as given.
		addBillingPair("sessionId", BillingEncode.enCode(sessionId, "GBK"));
		addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
		addBillingPair("aid", aid);
		addBillingPair("gameId", gameId);
		// Type "2" marks this as the binding step; the send step uses "1".
		addBillingPair("type", "2");
		addBillingPair("email", email);
		addBillingPair("loginName", BillingEncode.enCode(account, "GBK"));
		// The code is added after the shared pairs and before buildParamPair, so it is part of the
		// pairs that call receives.
		addBillingPair("validateCode", code);
		buildParamPair();
	}

	@Override
	public BillingSecurity getSecurity() {
		BillingSecurity security = DataCache.getInstance().isSandbox ? BillingSecurity.securitySandbox2
				: BillingSecurity.security;
		return security;
	}

}
