/*
 * Calls querypassportemail on the security host for one account. The sandbox or live access id and
 * type are placed in the URL path, and the account is the only billing pair.
 */
package com.cyrorel.session;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.net.BillingTreeArrayHttpSession;

public class ForgetPwdQueryEmailSession extends BillingTreeArrayHttpSession {

	public ForgetPwdQueryEmailSession(String account) {
		super();
		init(account);
	}
	
	private void init(String account){
		DataCache dc = DataCache.getInstance();
		String host = dc.hostParams.hostSecurity;
		// Security is read before the address is formatted because its accessId and accessType
		// become segments of the URL path.
		BillingSecurity security = getSecurity();
		String address = String.format("http://%s/api/%s/%s/querypassportemail", host, security.accessId, security.accessType);
		setAddress(address);
		
		addBillingPair("account", account);
		
		buildParamPair();
	}

	@Override
	public BillingSecurity getSecurity() {
		DataCache dc = DataCache.getInstance();
		return dc.isSandbox?  BillingSecurity.securitySandbox2 :BillingSecurity.security;
	}
	
}
