/*
 * Builds a card-order request on the shared create endpoint with payment id "119" and parses
 * replies with MolOrderSession.Response.
 */
package com.cyrorel.session.abroad.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

public class OneStoreOrderSession extends BillingAbroadHttpSession {

	public OneStoreOrderSession() {
		super();

		DataCache dataCache = DataCache.getInstance();
		String host = dataCache.hostParams.hostAbroad;
		String address = String.format("https://%s/json/payment/points/order/card/create.post", host);
		setAddress(address);

		// Pairs are added in a fixed order, and buildParamPair is called last, as in the other
		// sessions here.
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("serverId", dataCache.serverId);
		addBillingPair("paymentId", "119");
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
