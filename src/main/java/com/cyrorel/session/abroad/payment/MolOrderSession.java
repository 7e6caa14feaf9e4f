/*
 * Builds a card-order request for the validate/create endpoint, and it is the only order session
 * here that also sends the product's currency and price from DataCache.importParams. Its Response
 * fills order from "snailOrderNo" when the code is 1. GoodGameOrderSession, MolOrderPinSession,
 * MyCardOrderSession, NaverOrderSession and OneStoreOrderSession reuse that Response as their own.
 */
package com.cyrorel.session.abroad.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.session.response.AbstractBaseResponse;
import com.cyrorel.util.BillingUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MolOrderSession extends BillingAbroadHttpSession {
	public MolOrderSession() {
		super();

		DataCache dataCache = DataCache.getInstance();
		String host = dataCache.hostParams.hostAbroad;
		String address = String.format("https://%s/json/payment/points/order/card/validate/create.post", host);
		setAddress(address);
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("serverId", dataCache.serverId);
		addBillingPair("paymentId", "112");
		addBillingPair("cardCode", dataCache.importParams.productId);
		addBillingPair("currency", dataCache.importParams.productCurrency);
		addBillingPair("amount", dataCache.importParams.productPrice);
		addBillingPair("number", "1");
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}

	/**
	 * setResponseJson runs before getCode() is read, and the same text is then parsed again as a
	 * JSONObject; a parse failure is printed and leaves order null.
	 */
	public static class Response extends AbstractBaseResponse {
		private String order;

		public Response(String responseJson) {
			super();
			setResponseJson(responseJson);

			try {
				if (getCode() == 1) {
					JSONObject jObject = new JSONObject(responseJson);
					if (jObject.has("snailOrderNo"))
						order = jObject.getString("snailOrderNo");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public String getOrder() {
			return order;
		}
	}
}
