/*
 * Asks queryUserEps.do on the business host about the current account, sending only its
 * GBK-encoded user name. The Response class then reads the code and the top-level eps field of the
 * reply.
 */
package com.cyrorel.session;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingDataInfoHttpSession;
import com.cyrorel.net.BillingEncode;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.session.response.AbstractBaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class EpsQuerySession extends BillingDataInfoHttpSession {

	public EpsQuerySession(){
		DataCache dc = DataCache.getInstance();
		String host =  dc.hostParams.hostBusiness;
		String address = String.format("http://%s/fbi/passport/queryUserEps.do", host);
		setAddress(address);
		
		addBillingPair("userName", BillingEncode.enCode(AccountManager.getCurrentAccount().getAccount(), "GBK"));
		
		buildParamPair();
	}

	@Override
	public BillingSecurity getSecurity() {
		DataCache dc = DataCache.getInstance();
		return dc.isSandbox?  BillingSecurity.securitySandbox2 :BillingSecurity.security;
	}

	public static class Response extends AbstractBaseResponse {
		
		private boolean isEps;

		public Response(String responseJson) {
			super();
			setResponseJson(responseJson);
			try {
				int code = getCode();
				// Only a code of 1 is parsed. isEps becomes true only when the field's string
				// value is exactly "1", so "0", a missing field or a caught JSONException all
				// leave it false.
				if (code==1) {
					JSONObject json = new JSONObject(responseJson);
					if (json.has("eps")) {
						isEps = json.getString("eps").equals("1");
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public boolean isEps() {
			return isEps;
		}
	}
}
