package com.cyrorel.net;

import java.util.ArrayList;
import java.util.List;

/**
 * A billing session: its pairs are kept in the order added and put on the wire by
 * buildParamPair(), signed with the security of getSecurity(). Here every pair becomes a param,
 * followed by sign = MD5(value1 + ... + valueN + seed).
 */
public abstract class BillingArrayHttpSession extends HttpSession {
	private List<HttpPair> billingPairList = new ArrayList<HttpPair>();

	public void addBillingPair(String name, String value) {
		billingPairList.add(new HttpPair(name, value));
	}

	public List<HttpPair> getBillingPairList() {
		return billingPairList;
	}

	public void buildParamPair() {
		StringBuilder sb = new StringBuilder();
		for (HttpPair pair : getBillingPairList()) {
			addParam(pair.getName(), pair.getValue());
			if (pair.getValue() != null) {
				sb.append(pair.getValue());
			}
		}
		sb.append(getSecurity().seed);
		addParam("sign", BillingEncode.MD5(sb.toString()));
	}

	public abstract BillingSecurity getSecurity();
}
