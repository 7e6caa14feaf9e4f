/*
 * Sends an account, an email token and a new password to resetpwdbyemail on the security host,
 * with the access id and type in the path. Only the password passes through BillingEncode, using
 * UTF-8; the account and token go in unchanged.
 */
package com.cyrorel.session;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingEncode;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.net.BillingTreeArrayHttpSession;

public class ForgetPwdResetEmailSession extends BillingTreeArrayHttpSession {

	public ForgetPwdResetEmailSession(String account, String emailToken, String newPassword) {
		super();
		init(account, emailToken, newPassword);
	}
	
	private void init(String account, String emailToken, String newPassword){
		DataCache dc = DataCache.getInstance();
		String host = dc.hostParams.hostSecurity;
		BillingSecurity security = getSecurity();
		// Unlike the query and send calls on this host, this address uses https.
		String address = String.format("https://%s/api/%s/%s/resetpwdbyemail", 
				host, security.accessId, security.accessType);
		setAddress(address);
		
		addBillingPair("account", account);
		addBillingPair("emailtoken", emailToken);
		addBillingPair("newPassword", BillingEncode.enCode(newPassword, "UTF-8"));
		
		buildParamPair();
	}

	@Override
	public BillingSecurity getSecurity() {
		DataCache dc = DataCache.getInstance();
		return dc.isSandbox?  BillingSecurity.securitySandbox2 :BillingSecurity.security;
	}

}
