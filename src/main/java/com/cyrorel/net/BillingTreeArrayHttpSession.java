package com.cyrorel.net;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every pair becomes a param, followed by sign = MD5 over the pairs sorted by name, written as
 * name=value joined by &, with the seed appended.
 */
public abstract class BillingTreeArrayHttpSession extends BillingArrayHttpSession {

	@Override
	public void buildParamPair() {
		for (HttpPair pair : getBillingPairList()) {
			addParam(pair.getName(), pair.getValue());
		}
		addParam("sign", buildSign(getSecurity(), getBillingPairList()));
	}

	protected String buildSign(BillingSecurity security, List<HttpPair> billingPairList) {
		TreeMap<String, String> tree = new TreeMap<String, String>();
		for (HttpPair pair : billingPairList) {
			tree.put(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : tree.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		sb.append(security.seed);
		return BillingEncode.MD5(sb.toString());
	}
}
