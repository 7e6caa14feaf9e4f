/*
 * Reads the account name from a registration reply when the base response reports code 1. It comes
 * from "userName" under the SNAIL billing version and from "account" otherwise. A missing key or a
 * JSON error leaves it null.
 */
package com.cyrorel.session.response;

import com.cyrorel.BillingVersion;
import com.cyrorel.data.DataCache;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSquenceResponse extends AbstractBaseResponse {

	private String account;
	
	public RegisterSquenceResponse(String responseString) {
		setResponseJson(responseString);
		
		try {
			if(getCode()==1){
				JSONObject json = new JSONObject(responseString);
				if(DataCache.getInstance().billingVersion == BillingVersion.SNAIL){
					if(json.has("userName"))account = json.getString("userName");
				}else{
					if(json.has("account"))account = json.getString("account");
				}				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getAccount() {
		return account;
	}

}
