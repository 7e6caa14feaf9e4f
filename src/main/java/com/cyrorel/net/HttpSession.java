package com.cyrorel.net;

import java.util.ArrayList;
import java.util.List;

/**
 * One request: the address, its params in the order they were added, and the reply body once
 * HttpApp has sent it. Sessions are told apart by identity (equals is not overridden).
 */
public class HttpSession {
	private String address;
	private List<HttpPair> paramList = new ArrayList<HttpPair>();
	private Object responseData;

	public HttpSession() {
	}

	/**
	 * A full http or https URL. A query already in it stays in the URL; the params go in the body.
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Adds a param sent as it is, not signed. A null value is sent as an empty value.
	 */
	public void addParam(String name, String value) {
		paramList.add(new HttpPair(name, value));
	}

	public List<HttpPair> getParamList() {
		return paramList;
	}

	/**
	 * The reply body as a String, or null while no reply has arrived.
	 */
	public Object getResponseData() {
		return responseData;
	}

	public void setResponseData(Object responseData) {
		this.responseData = responseData;
	}
}
