/*
 * Builds a verify-and-consume request that forwards the caller's txId, orderId and signdata to the
 * abroad billing host, along with the account id and client IP; it declares no Response type.
 */
package com.cyrorel.session.abroad.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

public class OneStoreConsumeSession extends BillingAbroadHttpSession {

	public OneStoreConsumeSession(String txId, String orderId, String signdata) {
		super();

		DataCache dataCache = DataCache.getInstance();
		String host = dataCache.hostParams.hostAbroad;
		String address = String.format("https://%s/json/payment/onestore/verifyandconsume.post", host);
		setAddress(address);

		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("orderId", orderId);
		// The key is lowercase "txid" although the parameter is txId, and all three arguments are
		// passed on as given, with no null checks.
		addBillingPair("txid", txId);
		addBillingPair("signdata", signdata);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
