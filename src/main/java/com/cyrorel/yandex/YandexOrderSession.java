/*
 * Builds an order-creation request on a fixed host, sending the account, the server id, the cached
 * product id as card code, a number field of 1 and the client IP. Its Response reuses the
 * MolOrderSession.Response parsing.
 */
package com.cyrorel.yandex;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.session.abroad.payment.MolOrderSession;
import com.cyrorel.util.BillingUtil;

public class YandexOrderSession extends BillingAbroadHttpSession {
	
	
	public YandexOrderSession() {
		DataCache cache = DataCache.getInstance();
		String host = "10.202.20.10:92";
		String address = String.format("http://%s/json/payment/points/order/card/create.post", host);
		
		this.setAddress(address);
		this.addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		this.addBillingPair("serverId", cache.serverId);
		this.addBillingPair("paymentId", "40");
		this.addBillingPair("cardCode", cache.importParams.productId);
		this.addBillingPair("number", "1");
		this.addBillingPair("clientIp", BillingUtil.getLocalIp());
		this.buildParamPair();
	}

	/**
	 * Adds no behaviour: parsing of the response string is left entirely to the
	 * MolOrderSession.Response constructor.
	 */
	public static class Response extends MolOrderSession.Response {

		public Response(String response) {
			super(response);
		}
	}
}
