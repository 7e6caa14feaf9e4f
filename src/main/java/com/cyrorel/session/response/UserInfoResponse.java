/*
 * Extracts the account and mobile/email binding state from a user-info reply whose base code is 1.
 * Where the mobile and email data sit depends on the billing version in DataCache. A flag is true
 * only when its value is the string "1". Any absent key leaves the field at its default of null or
 * false.
 */
package com.cyrorel.session.response;

import com.cyrorel.BillingVersion;
import com.cyrorel.data.DataCache;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoResponse extends AbstractBaseResponse {
	private String account;

	private boolean isMobileAuthed;
	private String mobile;

	private boolean isEmailAuthed;
	private String email;

	public UserInfoResponse(String jsonString) {
		setResponseJson(jsonString);

		try {
			if (getCode() == 1) {
				JSONObject json = new JSONObject(jsonString);

				if (json.has("account"))
					account = json.getString("account");
				
				if(DataCache.getInstance().billingVersion == BillingVersion.SNAIL){
					if (json.has("info")) {
						// The "info" value is fetched as a string and parsed a second time. If
						// that text is not valid JSON, the catch below runs and the remaining
						// fields keep their defaults.
						JSONObject info = new JSONObject(json.getString("info"));

						if (info.has("isMobileAuthed"))
							isMobileAuthed = info.getString("isMobileAuthed")
									.equals("1");
						if (info.has("mobile"))
							mobile = info.getString("mobile");

						if (info.has("isEmailAuthed"))
							isEmailAuthed = info.getString("isEmailAuthed")
									.equals("1");
						if (info.has("email"))
							email = info.getString("email");
					}
				}else{
					// Outside SNAIL no mobile data is read, so isMobileBound stays false and
					// getMobile returns null.
					if (json.has("emailAuth"))
						isEmailAuthed = json.getString("emailAuth").equals("1");
					if (json.has("email"))
						email = json.getString("email");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getAccount() {
		return account;
	}

	public boolean isMobileBound() {
		return isMobileAuthed;
	}

	public String getMobile() {
		return mobile;
	}

	public boolean isEmailBound() {
		return isEmailAuthed;
	}

	public String getEmail() {
		return email;
	}
}
