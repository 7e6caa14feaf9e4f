/*
 * Builds the request that binds a phone number or email alias to an account and sets a new
 * password. init takes the host from hostSecurity and the accessId and accessType path segments
 * from getSecurity. It adds the account, the old password's MD5, the alias and the UTF-8 encoded
 * new password, then calls buildParamPair.
 */
package com.cyrorel.session;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingEncode;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.net.BillingTreeArrayHttpSession;

/**
 * 
 * 绑定账号请求
 * 
 */
public class BindAccountSession extends BillingTreeArrayHttpSession {

	/**
	 * 
	 * @param aliase
	 *            用户手机号 或邮箱地址
	 * @param newPwd
	 *            新密码
	 */
	public BindAccountSession(String aliase, String newPwd) {
		// The default form reads both the account and the stored password of the current account;
		// that stored password is what gets hashed as oldPwd.
		String account = AccountManager.getCurrentAccount().getAccount();
		String oldPwd = AccountManager.getCurrentAccount().getPwd();
		init(account, oldPwd, aliase, newPwd);
	}

	/**
	 * 
	 * @param account
	 *            用户账号
	 * @param oldPwd
	 *            旧密码
	 * @param aliase
	 *            用户手机号 或邮箱地址
	 * @param newPwd
	 *            新密码
	 */
	public BindAccountSession(String account, String oldPwd, String aliase,
			String newPwd) {
		init(account, oldPwd, aliase, newPwd);
	}

	private void init(String account, String oldPwd, String aliase,
			String newPwd) {
		String host = DataCache.getInstance().hostParams.hostSecurity;
		// getSecurity runs here, inside the constructor, so the path segments follow the sandbox
		// flag as it stands when the session is built.
		BillingSecurity security = getSecurity();
		String address = String.format("http://%s/api/%s/%s/bindaliase", host,
				security.accessId, security.accessType);
		setAddress(address);
		addBillingPair("account", account);
		// The two passwords are treated differently: the old one is MD5-hashed and the new one
		// only UTF-8 encoded, while account and aliase go unchanged.
		addBillingPair("oldPwd", BillingEncode.MD5(oldPwd));
		addBillingPair("aliase", aliase);
		addBillingPair("newPwd", BillingEncode.enCode(newPwd, "UTF-8"));
		buildParamPair();
	}

	@Override
	public BillingSecurity getSecurity() {
		BillingSecurity security = DataCache.getInstance().isSandbox ? BillingSecurity.securitySandbox2
				: BillingSecurity.security;
		return security;
	}
}
