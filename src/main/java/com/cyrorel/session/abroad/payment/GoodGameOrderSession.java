/*
 * Builds a card-order request for the same create endpoint as the other order sessions, but with
 * payment id "113" and an extra paymentType pair of "GGCOIN". Its Response reuses
 * MolOrderSession.Response, so the order number comes from "snailOrderNo" through getOrder().
 */
package com.cyrorel.session.abroad.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

public class GoodGameOrderSession extends BillingAbroadHttpSession {

	public GoodGameOrderSession() {
		super();

		DataCache dataCache = DataCache.getInstance();
		String host = dataCache.hostParams.hostAbroad;
		String address = String.format("https://%s/json/payment/points/order/card/create.post", host);
		setAddress(address);

		// A null current account makes getAid throw NullPointerException here, before any request
		// is built.
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("serverId", dataCache.serverId);
		addBillingPair("paymentId", "113");
		addBillingPair("paymentType", "GGCOIN");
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
