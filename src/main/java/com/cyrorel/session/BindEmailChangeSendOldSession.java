/*
 * Builds the request that asks for a change-confirmation code to be sent to the email already
 * bound to an account. init places the sandbox-dependent accessId and accessType in a path on the
 * security host and sends only the account as a billing pair before calling buildParamPair.
 */
package com.cyrorel.session;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.net.BillingTreeArrayHttpSession;

/**
 * 
 * 修改绑定邮箱-发送原邮箱验证码 session
 * 
 */
public class BindEmailChangeSendOldSession extends BillingTreeArrayHttpSession {

	/**
	 * 修改绑定邮箱 发送原邮箱验证码的session
	 */
	public BindEmailChangeSendOldSession() {
		// With no argument, the current account's name is used.
		String account = AccountManager.getCurrentAccount().getAccount();
		init(account);
	}
	
	/**
	 * 修改绑定邮箱 发送原邮箱验证码的session
	 * @param account 玩家账号
	 */
	public BindEmailChangeSendOldSession(String account) {
		init(account);
	}
	
	private void init(String account) {
		String host = DataCache.getInstance().hostParams.hostSecurity;
		BillingSecurity security = getSecurity();
		String address = String.format("http://%s/api/%s/%s/change/sendemailtoken", host,
				security.accessId, security.accessType);
		setAddress(address);
		addBillingPair("account", account);
		buildParamPair();
	}

	@Override
	public BillingSecurity getSecurity() {
		BillingSecurity security = DataCache.getInstance().isSandbox ? BillingSecurity.securitySandbox2 : BillingSecurity.security;
		return security;
	}
	
}
