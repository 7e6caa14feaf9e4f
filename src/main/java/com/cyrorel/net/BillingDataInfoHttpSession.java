package com.cyrorel.net;

/**
 * Sends the pairs as one param, dataInfo = {"name":"value",...}, plus sign = MD5(dataInfo + seed).
 * Values are written as they are: a value holding quotes must come escaped (\") from the session.
 * A null value is written as "".
 */
public abstract class BillingDataInfoHttpSession extends BillingArrayHttpSession {

	@Override
	public void buildParamPair() {
		StringBuilder sb = new StringBuilder();
		sb.append('{');
		for (HttpPair pair : getBillingPairList()) {
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append('"').append(pair.getName()).append("\":\"");
			if (pair.getValue() != null) {
				sb.append(pair.getValue());
			}
			sb.append('"');
		}
		sb.append('}');
		String dataInfo = sb.toString();

		addParam("dataInfo", dataInfo);
		addParam("sign", BillingEncode.MD5(dataInfo + getSecurity().seed));
	}
}
