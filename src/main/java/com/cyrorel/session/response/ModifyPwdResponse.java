package com.cyrorel.session.response;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdResponse extends AbstractBaseResponse {
	private String errorMsg;

	public ModifyPwdResponse(String responseString) {
		setResponseJson(responseString);

		try {
			// errorMsg is read whatever the code, since it explains a failure; it stays null when
			// absent.
			if (responseString != null) {
				JSONObject json = new JSONObject(responseString);
				if (json.has("errorMsg"))
					errorMsg = json.getString("errorMsg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
