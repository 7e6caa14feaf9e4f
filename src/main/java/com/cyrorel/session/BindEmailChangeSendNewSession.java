/*
 * Builds the request that asks for a verification code to be sent to the new email during an email
 * change. init forms the address on the security host from the accessId and accessType of the
 * security set chosen by the sandbox flag, adds the account and the new address, then calls
 * buildParamPair.
 */
package com.cyrorel.session;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.net.BillingTreeArrayHttpSession;

/**
 * 修改绑定邮箱 发送新邮箱
 */
public class BindEmailChangeSendNewSession extends
		BillingTreeArrayHttpSession {

	/**
	 * 默认修改绑定邮箱 发送新邮箱验证码的session
	 * 
	 * @param newEmail
	 *            新邮箱
	 */
	public BindEmailChangeSendNewSession(String newEmail) {
		// The one-argument form sends the current account's name.
		String account = AccountManager.getCurrentAccount().getAccount();
		init(account, newEmail);
	}

	/**
	 * 修改绑定邮箱 发送新邮箱验证码的session
	 * 
	 * @param account
	 *            用户账号
	 * @param newEmail
	 *            新邮箱
	 */
	public BindEmailChangeSendNewSession(String account, String newEmail) {
		init(account, newEmail);
	}

	private void init(String account, String newEmail) {
		String host = DataCache.getInstance().hostParams.hostSecurity;
		BillingSecurity security = getSecurity();
		String address = String.format(
				"http://%s/api/%s/%s/sendnewemailtoken", host,
				security.accessId, security.accessType);
		setAddress(address);
		addBillingPair("account", account);
		// The new address is sent unencoded under the name "email".
		addBillingPair("email", newEmail);
		buildParamPair();
	}

	@Override
	public BillingSecurity getSecurity() {
		BillingSecurity security = DataCache.getInstance().isSandbox ? BillingSecurity.securitySandbox2
				: BillingSecurity.security;
		return security;
	}
}
