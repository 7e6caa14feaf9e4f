/*
 * Builds a card-order request on the shared create endpoint with payment id "114", taking the
 * server, product and account from DataCache and AccountManager. Replies are parsed by
 * MolOrderSession.Response, whose getOrder() is null unless the code is 1 and "snailOrderNo" is
 * present.
 */
package com.cyrorel.session.abroad.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

public class MyCardOrderSession extends BillingAbroadHttpSession {

	public MyCardOrderSession() {
		super();

		DataCache dataCache = DataCache.getInstance();
		String host = dataCache.hostParams.hostAbroad;
		String address = String.format("https://%s/json/payment/points/order/card/create.post", host);
		setAddress(address);

		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("serverId", dataCache.serverId);
		addBillingPair("paymentId", "114");
		addBillingPair("cardCode", dataCache.importParams.productId);
		addBillingPair("number", "1");
		// clientIp is read once, when the session is constructed, not when it is sent.
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}

	public static class Response extends MolOrderSession.Response {

		public Response(String responseJson) {
			super(responseJson);
		}
	}

}
