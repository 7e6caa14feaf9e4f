/*
 * Gathers the results of two separate queries, one for a bound email and one for a bound mobile,
 * into one object. Each setter copies the bind flag and value from its response and overwrites
 * only its own pair. A query that was never set leaves its flag false and its value null.
 */
package com.cyrorel.session.data;

import com.cyrorel.session.response.ForgetPwdQueryEmailResponse;
import com.cyrorel.session.response.ForgetPwdQueryMobileResponse;

public class ForgetPwdQueryData {
	private boolean isBindEmail;
	private String email;
	private boolean isBindMoblie;
	private String mobile;

	public void setEmailResponse(ForgetPwdQueryEmailResponse response) {
		isBindEmail = response.isBind();
		email = response.getEmail();
	}

	public void setMobileResponse(ForgetPwdQueryMobileResponse response) {
		isBindMoblie = response.isBind();
		mobile = response.getMobile();
	}

	public boolean isBindEmail() {
		return isBindEmail;
	}

	public String getEmail() {
		return email;
	}

	public boolean isBindMoblie() {
		return isBindMoblie;
	}

	public String getMobile() {
		return mobile;
	}
}
