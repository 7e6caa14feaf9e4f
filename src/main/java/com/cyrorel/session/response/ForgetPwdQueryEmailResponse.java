package com.cyrorel.session.response;

import com.cyrorel.BillingVersion;
import com.cyrorel.data.DataCache;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdQueryEmailResponse extends AbstractBaseResponse {
	private boolean isBind;
	private String email;

	public ForgetPwdQueryEmailResponse(String responseString) {
		setResponseJson(responseString);

		try {
			if (getCode() == 1) {
				JSONObject json = new JSONObject(responseString);

				// SNAIL replies flag the binding with isBind, others with emailAuth, as in their
				// user info. Only the exact string "1" counts as bound.
				if (DataCache.getInstance().billingVersion == BillingVersion.SNAIL) {
					if (json.has("isBind"))
						isBind = json.getString("isBind").equals("1");
				} else {
					if (json.has("emailAuth"))
						isBind = json.getString("emailAuth").equals("1");
				}
				if (json.has("email"))
					email = json.getString("email");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public boolean isBind() {
		return isBind;
	}

	public String getEmail() {
		return email;
	}
}
