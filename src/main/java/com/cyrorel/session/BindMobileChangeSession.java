/*
 * Builds the final phone-change request, which sends the user's aid, the new number and the code
 * received on it to the update path on the business host. Both constructors go through init, which
 * calls buildParamPair after the three pairs are added. getSecurity chooses the sandbox or normal
 * security set.
 */
package com.cyrorel.session;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingArrayHttpSession;
import com.cyrorel.net.BillingSecurity;

/**
 * 
 * 修改绑定手机请求
 * 
 */
public class BindMobileChangeSession extends
		BillingArrayHttpSession {

	/**
	 * 
	 * @param newMobile
	 *            新手机号
	 * @param newCode
	 *            新手机验证码
	 */
	public BindMobileChangeSession(String newMobile, String newCode) {
		// The two-argument form identifies the user by the current account's aid, not by the
		// account name.
		String aid = AccountManager.getCurrentAccount().getAid();
		init(aid, newMobile, newCode);
	}

	/**
	 * 
	 * @param aid
	 *            用户aid
	 * @param newMobile
	 *            新手机号
	 * @param newCode
	 *            新手机验证码
	 */
	public BindMobileChangeSession(String aid, String newMobile,
			String newCode) {
		init(aid, newMobile, newCode);
	}

	private void init(String aid, String newMobile, String newCode) {
		String host = DataCache.getInstance().hostParams.hostBusiness;
		String address = String.format(
				"http://%s/passport/update/updateMobile.do",
				host);
		setAddress(address);
		addBillingPair("aid", aid);
		addBillingPair("newMobile", newMobile);
		addBillingPair("newMobileCode", newCode);
		buildParamPair();
	}

	@Override
	public BillingSecurity getSecurity() {
		BillingSecurity security = DataCache.getInstance().isSandbox ? BillingSecurity.securitySandbox2
				: BillingSecurity.security;
		return security;
	}
}
