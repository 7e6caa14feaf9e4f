/*
 * Builds the request that sends a change code to the phone currently bound to the account. Its
 * path and its single "mobileNo" pair are the same as in the new-number request; the only
 * difference is which number the caller passes. getSecurity follows DataCache's sandbox flag.
 */
package com.cyrorel.session;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingArrayHttpSession;
import com.cyrorel.net.BillingSecurity;

public class BindMobileChangeSendOldSession extends
		BillingArrayHttpSession {

	/**
	 * 
	 * 修改绑定手机 发送原手机验证码的session
	 * 
	 * @param oldMobile
	 *            原手机号
	 */
	public BindMobileChangeSendOldSession(String oldMobile) {
		init(oldMobile);
	}

	private void init(String mobile) {
		String host = DataCache.getInstance().hostParams.hostBusiness;
		String address = String.format(
				"http://%s/passport/update/sendUpdateMobileCode.do",
				host);
		setAddress(address);
		addBillingPair("mobileNo", mobile);
		buildParamPair();
	}

	@Override
	public BillingSecurity getSecurity() {
		BillingSecurity security = DataCache.getInstance().isSandbox ? BillingSecurity.securitySandbox2
				: BillingSecurity.security;
		return security;
	}
}
