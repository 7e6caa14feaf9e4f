package com.cyrorel.net;

/**
 * One name/value pair of a request. The value may be null; it is then sent as an empty value.
 */
public class HttpPair {
	private String name;
	private String value;

	public HttpPair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
