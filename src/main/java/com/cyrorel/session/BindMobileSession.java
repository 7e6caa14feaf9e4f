/*
 * Builds the request that binds a phone number using the code sent to it. It shares the mobileAuth
 * path with BindMobileSendSession, but sends type "2" and adds the code as validateCode. The short
 * constructor takes the session id, uuid, aid and game id from login state, the current account
 * and DataCache. Both constructors go through init, and getSecurity follows the sandbox flag.
 */
package com.cyrorel.session;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingArrayHttpSession;
import com.cyrorel.net.BillingEncode;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.net.BillingSessionHttpApp;
import com.cyrorel.util.BillingUtil;

/**
 * 
 * 绑定手机、解绑手机账号-保存绑定手机
 * 
 */
public class BindMobileSession extends
		BillingArrayHttpSession {

	/**
	 * 默认绑定手机信息的session
	 * 
	 * @param mobile
	 *            绑定手机
	 * @param code
	 *            绑定手机验证码
	 */
	public BindMobileSession(String mobile, String code) {
		// sessionId is read from a static field at construction, so the value it holds then is
		// what is sent.
		String sessionId = BillingSessionHttpApp.sessionId;
		String uuid = BillingUtil.getUUID();
		String aid = AccountManager.getCurrentAccount().getAid();
		String gameId = DataCache.getInstance().gameId;
		init(sessionId, uuid, aid, gameId, mobile, code);
	}

	/**
	 * 绑定手机的session
	 * 
	 * @param sessionId
	 *            登录成功后获得的sessionid
	 * @param uuid
	 *            游戏uuid
	 * @param aid
	 *            登录返回的用户aid
	 * @param gameId
	 *            游戏的gameid
	 * @param mobile
	 *            绑定手机
	 * @param code
	 *            绑定手机验证码
	 */
	public BindMobileSession(String sessionId, String uuid, String aid, String gameId, String mobile, String code) {
		init(sessionId, uuid, aid, gameId, mobile, code);
	}

	private void init(String sessionId, String uuid, String aid, String gameId, String mobile, String code) {
		String host = DataCache.getInstance().hostParams.hostBusiness;
		String address = String.format("http://%s/passport/login/mobileAuth.do", host);
		setAddress(address);
		// sessionId and uuid are GBK-encoded, while aid, gameId, mobile and code are passed
		// unchanged.
		addBillingPair("sessionId", BillingEncode.enCode(sessionId, "GBK"));
		addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
		addBillingPair("aid", aid);
		addBillingPair("gameId", gameId);
		// Type "2" selects the binding step; "1" is the send step.
		addBillingPair("type", "2");
		addBillingPair("mobile", mobile);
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
