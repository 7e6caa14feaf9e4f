/*
 * Builds the general login request. Both constructors go through init, which sends the account,
 * the MD5 of the password, the GBK-encoded uuid and the game id as billing pairs to the login path
 * on the business host. It then adds two fixed parameters, and getSecurity follows DataCache's
 * sandbox flag.
 */
package com.cyrorel.session;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingArrayHttpSession;
import com.cyrorel.net.BillingEncode;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.util.BillingUtil;

/**
 * 
 * 游戏登录请求
 * 
 */
public class BillingLoginSession extends BillingArrayHttpSession {

	/**
	 * 默认 UUID 登录的session
	 * 
	 * @param account
	 *            账号
	 * @param pwd
	 *            账号密码
	 */
	public BillingLoginSession(String account, String pwd) {
		// The default form uses the uuid from BillingUtil and the game id from DataCache.
		String uuid = BillingUtil.getUUID();
		String gameId = DataCache.getInstance().gameId;
		init(account, pwd, uuid, gameId);
	}

	/**
	 * 自定义 uuid 登录的session
	 * 
	 * @param account
	 *            账号
	 * @param pwd
	 *            账号密码
	 * @param uuid
	 *            游戏uuid
	 * @param gameId
	 *            游戏的gameid
	 */
	public BillingLoginSession(String account, String pwd, String uuid,
			String gameId) {
		init(account, pwd, uuid, gameId);
	}

	private void init(String account, String pwd, String uuid, String gameId) {
		String host = DataCache.getInstance().hostParams.hostBusiness;
		String address = String.format("http://%s/passport/generalLogin.do",
				host);
		setAddress(address);
		addBillingPair("account", account);
		// The password itself is never sent; only its MD5 digest is.
		addBillingPair("pwd", BillingEncode.MD5(pwd));
		addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
		addBillingPair("gameId", gameId);
		buildParamPair();
		// These two fixed values are added with addParam after buildParamPair rather than as
		// billing pairs, so they must stay after that call.
		addParam("extendValue", "AN");
		addParam("version", "2");
	}

	@Override
	public BillingSecurity getSecurity() {
		BillingSecurity security = DataCache.getInstance().isSandbox ? BillingSecurity.securitySandbox2
				: BillingSecurity.security;
		return security;
	}

}
