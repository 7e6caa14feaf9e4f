/*
 * Parses a registration reply into account, password and aid strings. These are read only when the
 * base response reports code 1, and otherwise stay null. The JSON key names depend on the billing
 * version held in the DataCache singleton, so that must be set before construction. A JSON error
 * only prints a stack trace and keeps whatever fields were already read.
 */
package com.cyrorel.session.response;

import com.cyrorel.BillingVersion;
import com.cyrorel.data.DataCache;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRandomResponse extends AbstractBaseResponse {
	private String account;
	private String pwd;
	private String aid;
	
	public RegisterRandomResponse(String responseString) {
		setResponseJson(responseString);
		
		try {
			if(getCode()==1){
				JSONObject json = new JSONObject(responseString);
				
				if(DataCache.getInstance().billingVersion == BillingVersion.SNAIL){
					if(json.has("passport"))account = json.getString("passport");
					if(json.has("passwd"))pwd = json.getString("passwd");
					if(json.has("aid"))aid = json.getString("aid");
				}else{
					if(json.has("account"))account = json.getString("account");
					if(json.has("password"))pwd = json.getString("password");
					if(json.has("aid"))aid = json.getString("aid");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getAccount() {
		return account;
	}

	public String getPwd() {
		return pwd;
	}
	
	public String getAid() {
		return aid;
	}

}
