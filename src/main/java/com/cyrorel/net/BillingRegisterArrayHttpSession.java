/*
 * Builds the params of a register-service request from getSecurity() and getBillingPairList(): the
 * three credentials first, then each pair in list order, then a signature made by buildVerifyStr
 * from the same values in the same order, so both lists must stay in step.
 */
package com.cyrorel.net;

import java.util.List;

/**
 * For the register service: accessId, accessPasswd and accessType, then every pair, then
 * sVerifyStr = MD5(accessId + accessPasswd + accessType + value1 + ... + valueN + seed).
 */
public abstract class BillingRegisterArrayHttpSession extends BillingArrayHttpSession {

	@Override
	public void buildParamPair() {
		BillingSecurity security = getSecurity();

		addParam("accessId", security.accessId);
		addParam("accessPasswd", security.accessPasswd);
		addParam("accessType", security.accessType);

		for (HttpPair pair : getBillingPairList()) {
			addParam(pair.getName(), pair.getValue());
		}

		addParam("sVerifyStr", buildVerifyStr(security, getBillingPairList()));
	}

	protected String buildVerifyStr(BillingSecurity security, List<HttpPair> billingPairList) {
		StringBuilder sb = new StringBuilder();
		sb.append(security.accessId);
		sb.append(security.accessPasswd);
		sb.append(security.accessType);
		for (HttpPair pair : billingPairList) {
			// A null value is skipped because StringBuilder.append would add the text "null"; the
			// param itself is still sent, as an empty value.
			if (pair.getValue() != null) {
				sb.append(pair.getValue());
			}
		}
		sb.append(security.seed);
		return BillingEncode.MD5(sb.toString());
	}
}
