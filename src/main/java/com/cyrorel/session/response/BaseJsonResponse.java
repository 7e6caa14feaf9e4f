package com.cyrorel.session.response;

/**
 * A reply read only for its code and message.
 */
public class BaseJsonResponse extends AbstractBaseResponse {

	public BaseJsonResponse(String responseString) {
		setResponseJson(responseString);
	}
}
