/*
 * Builds a card-order request on the plain create endpoint with payment id "112", the same id that
 * MolOrderSession sends to its validate/create endpoint. Unlike that session, it sends no currency
 * or amount pairs, and it parses replies with MolOrderSession.Response.
 */
package com.cyrorel.session.abroad.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

public class MolOrderPinSession extends BillingAbroadHttpSession {

	public MolOrderPinSession() {
		super();

		DataCache dataCache = DataCache.getInstance();
		String host = dataCache.hostParams.hostAbroad;
		String address = String.format("https://%s/json/payment/points/order/card/create.post", host);
		setAddress(address);

		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("serverId", dataCache.serverId);
		addBillingPair("paymentId", "112");
		addBillingPair("cardCode", dataCache.importParams.productId);
		// number is fixed at "1"; no constructor argument can change it.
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
