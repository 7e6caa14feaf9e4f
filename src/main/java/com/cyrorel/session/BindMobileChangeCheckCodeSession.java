/*
 * Builds the request that checks the code sent to the old phone number during a phone change. Only
 * the number and the code are sent, under "mobileNo" and "smscode", to a fixed path on the
 * business host. No account or aid is included, and getSecurity follows the sandbox flag.
 */
package com.cyrorel.session;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingArrayHttpSession;
import com.cyrorel.net.BillingSecurity;

/**
 * 
 * 验证原手机的修改手机验证码
 * 
 */
public class BindMobileChangeCheckCodeSession extends
		BillingArrayHttpSession {

	/**
	 * 
	 * @param oldMobile
	 *            原手机号
	 * @param oldCode
	 *            修改手机 原手机验证码
	 */
	public BindMobileChangeCheckCodeSession(String oldMobile, String oldCode) {
		// There is no default form here; the caller must supply the old number and its code.
		init(oldMobile, oldCode);
	}

	private void init(String oldMobile, String oldCode) {
		String host = DataCache.getInstance().hostParams.hostBusiness;
		String address = String.format(
				"http://%s/passport/update/validOldMobile.do",
				host);
		setAddress(address);
		addBillingPair("mobileNo", oldMobile);
		addBillingPair("smscode", oldCode);
		buildParamPair();
	}

	@Override
	public BillingSecurity getSecurity() {
		BillingSecurity security = DataCache.getInstance().isSandbox ? BillingSecurity.securitySandbox2
				: BillingSecurity.security;
		return security;
	}
}
