/*
 * Sends the current account's user name, a supplied real name and an identity value to
 * updateEps.do on the business host. User name and real name pass through BillingEncode with GBK,
 * while the identity value is sent as given.
 */
package com.cyrorel.session;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingArrayHttpSession;
import com.cyrorel.net.BillingEncode;
import com.cyrorel.net.BillingSecurity;

public class EpsAuthSession extends BillingArrayHttpSession {

	public EpsAuthSession(String name, String id){
		DataCache dc = DataCache.getInstance();
		String host =  dc.hostParams.hostBusiness;
		String address = String.format("http://%s/passport/updateEps.do", host);
		setAddress(address);
		
		addBillingPair("userName", BillingEncode.enCode(AccountManager.getCurrentAccount().getAccount(), "GBK"));
		addBillingPair("realname", BillingEncode.enCode(name, "GBK"));;
		addBillingPair("identity", id);
		
		// Runs last so that all three billing pairs are in place when the parameters are built.
		buildParamPair();
	}
	
	@Override
	public BillingSecurity getSecurity() {
		DataCache dc = DataCache.getInstance();
		return dc.isSandbox?  BillingSecurity.securitySandbox2 :BillingSecurity.security;
	}
	
}
