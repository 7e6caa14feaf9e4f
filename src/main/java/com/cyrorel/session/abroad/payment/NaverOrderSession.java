/*
 * Builds a card-order request on the shared create endpoint with payment id "120" and a fixed
 * number of "1". The constructor reads DataCache and the current account immediately, so both must
 * be ready before it runs. Replies go through MolOrderSession.Response.
 */
package com.cyrorel.session.abroad.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

public class NaverOrderSession extends BillingAbroadHttpSession {

	public NaverOrderSession() {
		super();

		DataCache dataCache = DataCache.getInstance();
		String host = dataCache.hostParams.hostAbroad;
		String address = String.format("https://%s/json/payment/points/order/card/create.post", host);
		setAddress(address);

		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("serverId", dataCache.serverId);
		addBillingPair("paymentId", "120");
		addBillingPair("cardCode", dataCache.importParams.productId);
		addBillingPair("number", "1");
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}

	public static class Response extends MolOrderSession.Response {

		public Response(String responseJson) {
			super(responseJson);
		}
	}
}
