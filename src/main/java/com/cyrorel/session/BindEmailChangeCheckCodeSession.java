/*
 * Builds the request that checks the code sent to the currently bound email during an email
 * change. init forms the address on the security host from the sandbox-dependent accessId and
 * accessType, adds the account and the code, then calls buildParamPair.
 */
package com.cyrorel.session;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.net.BillingTreeArrayHttpSession;

/**
 * 
 * 验证原邮箱的修改邮箱验证码
 * 
 */
public class BindEmailChangeCheckCodeSession extends
		BillingTreeArrayHttpSession {

	/**
	 * 
	 * @param oldCode
	 *            修改邮箱 原邮箱验证码
	 */
	public BindEmailChangeCheckCodeSession(String oldCode) {
		// The one-argument form sends the current account's name.
		String account = AccountManager.getCurrentAccount().getAccount();
		init(account, oldCode);
	}

	/**
	 * 
	 * @param account
	 *            用户账号
	 * @param oldCode
	 *            原邮箱验证码
	 */
	public BindEmailChangeCheckCodeSession(String account, String oldCode) {
		init(account, oldCode);
	}

	private void init(String account, String oldCode) {
		String host = DataCache.getInstance().hostParams.hostSecurity;
		BillingSecurity security = getSecurity();
		String address = String.format(
				"http://%s/api/%s/%s/validoldemailtoken", host,
				security.accessId, security.accessType);
		setAddress(address);
		addBillingPair("account", account);
		// The server receives the code under the name "emailtoken", not "oldCode".
		addBillingPair("emailtoken", oldCode);
		buildParamPair();
	}

	@Override
	public BillingSecurity getSecurity() {
		BillingSecurity security = DataCache.getInstance().isSandbox ? BillingSecurity.securitySandbox2
				: BillingSecurity.security;
		return security;
	}
}
