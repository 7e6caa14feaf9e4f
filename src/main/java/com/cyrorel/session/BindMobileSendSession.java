/*
 * Builds the request that asks for a verification code for binding a phone. It posts to the
 * mobileAuth path with type "1", and BindMobileSession uses the same path with type "2" plus
 * validateCode. The short constructor gathers the session id, uuid, aid and game id from shared
 * state. init adds everything as billing pairs before buildParamPair.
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
 * 发送验证码<br/>
 * 绑定新手机、解绑手机账号-发送账号新绑定的手机验证码<br/>
 * 绑定手机账号-发送验证码 请求的session
 * 
 */
public class BindMobileSendSession extends
		BillingArrayHttpSession {

	/**
	 * 默认绑定手机 发送验证码的session
	 * 
	 * @param mobile
	 *            手机号
	 */
	public BindMobileSendSession(String mobile) {
		// The static sessionId is copied here at construction, so the value current at that time
		// is the one sent.
		String sessionId = BillingSessionHttpApp.sessionId;
		String uuid = BillingUtil.getUUID();
		String aid = AccountManager.getCurrentAccount().getAid();
		String gameId = DataCache.getInstance().gameId;
		init(sessionId, uuid, aid, gameId, mobile);
	}

	/**
	 * 绑定手机发送的session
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
	 *            	绑定手机
	 */
	public BindMobileSendSession(String sessionId, String uuid, String aid, String gameId, String mobile) {
		init(sessionId, uuid, aid, gameId, mobile);
	}

	private void init(String sessionId, String uuid, String aid, String gameId, String mobile) {
		String host = DataCache.getInstance().hostParams.hostBusiness;
		String address = String.format("http://%s/passport/login/mobileAuth.do", host);
		setAddress(address);
		// Only sessionId and uuid are GBK-encoded; aid, gameId and mobile go as given.
		addBillingPair("sessionId", BillingEncode.enCode(sessionId, "GBK"));
		addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
		addBillingPair("aid", aid);
		addBillingPair("gameId", gameId);
		// Type "1" marks the send step on this shared path.
		addBillingPair("type", "1");
		addBillingPair("mobile", mobile);
		buildParamPair();
	}

	@Override
	public BillingSecurity getSecurity() {
		BillingSecurity security = DataCache.getInstance().isSandbox ? BillingSecurity.securitySandbox2
				: BillingSecurity.security;
		return security;
	}
}
