/*
 * Changes the current account's password through updatePwd.do on the business host over https. One
 * constructor reads the session id, uuid, aid and game id from shared state; the other takes them
 * as arguments. Both pass them to init, which turns each password into an MD5 digest, encodes it
 * and builds the parameters.
 */
package com.cyrorel.session;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingArrayHttpSession;
import com.cyrorel.net.BillingEncode;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.net.BillingSessionHttpApp;
import com.cyrorel.util.BillingUtil;

public class ModifyPwdSession extends BillingArrayHttpSession {

	public ModifyPwdSession(String oldPwd, String newPwd) {
		super();
		// Reads BillingSessionHttpApp.sessionId and the current account at construction time, so
		// both must already be set when this session is created.
		String sessionId = BillingSessionHttpApp.sessionId;
		String uuid =  BillingUtil.getUUID();
		String aid = AccountManager.getCurrentAccount().getAid();
		String gameId = DataCache.getInstance().gameId;
		init(sessionId, uuid, aid, gameId, oldPwd, newPwd);
	}
	
	public ModifyPwdSession(String sessionId, String uuid, String aid, String gameId, String oldPwd, String newPwd) {
		super();
		init(sessionId, uuid, aid, gameId, oldPwd, newPwd);
	}
	
	private void init(String sessionId, String uuid, String aid, String gameId, String oldPwd, String newPwd){
		DataCache dc = DataCache.getInstance();
		String host =  dc.hostParams.hostBusiness;
		String address = String.format("https://%s/passport/login/updatePwd.do", host);
		setAddress(address);
		
		addBillingPair("sessionId", BillingEncode.enCode(sessionId, "GBK"));
		addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
		addBillingPair("aid", aid);
		addBillingPair("gameId", gameId);
		// Passwords are sent only as MD5 digests, each then passed through BillingEncode with GBK
		// like the session id and uuid; aid and gameId go in unencoded.
		addBillingPair("oldpwd", BillingEncode.enCode(BillingEncode.MD5(oldPwd), "GBK"));
		addBillingPair("newpwd", BillingEncode.enCode(BillingEncode.MD5(newPwd), "GBK"));
		
		buildParamPair();
	}
	
	@Override
	public BillingSecurity getSecurity() {
		DataCache dc = DataCache.getInstance();
		return dc.isSandbox?  BillingSecurity.securitySandbox2 :BillingSecurity.security;
	}
	
}
