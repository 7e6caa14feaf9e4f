package com.cyrorel.session.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the envelope every reply shares: {"code":1,"message":"..."}. A reply that is not JSON, or
 * has no code, gives code -1; code 1 means success.
 */
public abstract class AbstractBaseResponse {
	private int code = -1;
	private String message = "";

	public AbstractBaseResponse() {
	}

	protected void setResponseJson(String responseJson) {
		code = -1;
		message = "";
		if (responseJson == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(responseJson);
			code = json.optInt("code", -1);
			if (json.has("message"))
				message = json.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
