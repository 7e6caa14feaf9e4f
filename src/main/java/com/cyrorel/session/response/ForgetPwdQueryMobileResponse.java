/*
 * Reads a mobile-binding query reply. On code 1 it reads isBind and mobile when they are present;
 * otherwise isBind stays false and mobile stays null.
 */
package com.cyrorel.session.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the SNAIL version queries the mobile.
 */
public class ForgetPwdQueryMobileResponse extends AbstractBaseResponse {
	private boolean isBind;
	private String mobile;

	public ForgetPwdQueryMobileResponse(String responseString) {
		setResponseJson(responseString);

		try {
			// A null reply gives code -1, so it is never parsed here. A JSONException keeps any
			// field already set before the exception.
			if (getCode() == 1) {
				JSONObject json = new JSONObject(responseString);

				// Only the exact string "1" counts as bound.
				if (json.has("isBind"))
					isBind = json.getString("isBind").equals("1");
				if (json.has("mobile"))
					mobile = json.getString("mobile");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public boolean isBind() {
		return isBind;
	}

	public String getMobile() {
		return mobile;
	}
}
