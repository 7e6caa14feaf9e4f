/*
 * Builds the request that sends a change code to a new phone number. It uses the same path and the
 * single "mobileNo" pair as BindMobileChangeSendOldSession, so only the number passed in tells the
 * two apart. The session is on the business host, and its security set follows the sandbox flag.
 */
package com.cyrorel.session;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingArrayHttpSession;
import com.cyrorel.net.BillingSecurity;

/**
 * 
 * 修改绑定手机 发送新手机验证码
 * 
 */
public class BindMobileChangeSendNewSession extends
		BillingArrayHttpSession {

	/**
	 * 默认修改绑定手机 发送新手机验证码的session
	 * 
	 * @param newMobile
	 *            新手机号
	 */
	public BindMobileChangeSendNewSession(String newMobile) {
		init(newMobile);
	}

	private void init(String mobile) {
		String host = DataCache.getInstance().hostParams.hostBusiness;
		String address = String.format(
				"http://%s/passport/update/sendUpdateMobileCode.do",
				host);
		setAddress(address);
		// The number is sent unencoded.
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
