package com.cyrorel.session;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingEncode;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.net.BillingTreeArrayHttpSession;

public class ForgetPwdResetMobileSession extends BillingTreeArrayHttpSession {

	public ForgetPwdResetMobileSession(String account, String smsCode, String newPassword) {
		super();
		init(account, smsCode, newPassword);
	}
	
	/**
	 * Reads security before formatting the https address, because its access id and type become
	 * path segments. Only the new password passes through BillingEncode, with UTF-8; the account
	 * and SMS code are sent as given. This method is public, unlike the private init of the email
	 * variant.
	 */
	public void init(String account, String smsCode, String newPassword){
		DataCache dc = DataCache.getInstance();
		String host = dc.hostParams.hostSecurity;
		BillingSecurity security = getSecurity();
		String address = String.format("https://%s/api/%s/%s/resetpassword", 
				host, security.accessId, security.accessType);
		setAddress(address);
		
		addBillingPair("account", account);
		addBillingPair("smscode", smsCode);
		addBillingPair("newPassword", BillingEncode.enCode(newPassword, "UTF-8"));
		
		buildParamPair();
	}

	@Override
	public BillingSecurity getSecurity() {
		DataCache dc = DataCache.getInstance();
		return dc.isSandbox?  BillingSecurity.securitySandbox2 :BillingSecurity.security;
	}
	
}
