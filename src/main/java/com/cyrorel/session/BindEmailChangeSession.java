/*
 * Builds the final email-change request, which sends the account, the new email and the code
 * received at that new address. init uses the security host with the accessId and accessType of
 * the security set selected by the sandbox flag, then calls buildParamPair once all three pairs
 * are in place.
 */
package com.cyrorel.session;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.net.BillingTreeArrayHttpSession;

/**
 * 
 * 修改绑定邮箱请求
 * 
 */
public class BindEmailChangeSession extends BillingTreeArrayHttpSession {

	/**
	 * 
	 * @param newEmail
	 *            新邮箱
	 * @param newCode
	 *            新邮箱验证码
	 */
	public BindEmailChangeSession(String newEmail, String newCode) {
		// The two-argument form fills in the account from the current account.
		String account = AccountManager.getCurrentAccount().getAccount();
		init(account, newEmail, newCode);
	}

	/**
	 * 
	 * @param account
	 *            用户账号
	 * @param newEmail
	 *            新邮箱
	 * @param newCode
	 *            新邮箱验证码
	 */
	public BindEmailChangeSession(String account, String newEmail,
			String newCode) {
		init(account, newEmail, newCode);
	}

	private void init(String account, String newEmail, String newCode) {
		String host = DataCache.getInstance().hostParams.hostSecurity;
		BillingSecurity security = getSecurity();
		String address = String.format("http://%s/api/%s/%s/changeemail", host,
				security.accessId, security.accessType);
		setAddress(address);
		addBillingPair("account", account);
		addBillingPair("email", newEmail);
		// The new-address code goes under "emailtoken", the same name the old-address check uses.
		addBillingPair("emailtoken", newCode);
		buildParamPair();
	}

	@Override
	public BillingSecurity getSecurity() {
		BillingSecurity security = DataCache.getInstance().isSandbox ? BillingSecurity.securitySandbox2
				: BillingSecurity.security;
		return security;
	}
}
