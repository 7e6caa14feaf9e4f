package com.cyrorel.net;

import com.cyrorel.data.DataCache;

import java.util.ArrayList;
import java.util.List;

/**
 * For the abroad billing server: every pair becomes a param, followed by sign = MD5 over the
 * values of the signed pairs, in order, with the seed appended. Pairs added with sign false are
 * sent but not signed.
 */
public abstract class BillingAbroadHttpSession extends BillingArrayHttpSession {
	private List<HttpPair> signPairList = new ArrayList<HttpPair>();

	@Override
	public void addBillingPair(String name, String value) {
		addBillingPair(name, value, true);
	}

	public void addBillingPair(String name, String value, boolean sign) {
		super.addBillingPair(name, value);
		if (sign) {
			List<HttpPair> pairList = getBillingPairList();
			signPairList.add(pairList.get(pairList.size() - 1));
		}
	}

	@Override
	public void buildParamPair() {
		StringBuilder sb = new StringBuilder();
		for (HttpPair pair : getBillingPairList()) {
			addParam(pair.getName(), pair.getValue());
		}
		for (HttpPair pair : signPairList) {
			if (pair.getValue() != null) {
				sb.append(pair.getValue());
			}
		}
		sb.append(getSecurity().seed);
		addParam("sign", BillingEncode.MD5(sb.toString()));
	}

	@Override
	public BillingSecurity getSecurity() {
		return DataCache.getInstance().isSandbox ? BillingSecurity.securitySandbox2 : BillingSecurity.security;
	}
}
