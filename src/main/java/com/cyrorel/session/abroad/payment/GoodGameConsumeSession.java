package com.cyrorel.session.abroad.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.session.response.AbstractBaseResponse;
import com.cyrorel.util.BillingUtil;

/**
 * Reports a GoodGame wallet payment to the billing server: the order created before and the
 * wallet's transaction id.
 */
public class GoodGameConsumeSession extends BillingAbroadHttpSession {

	public GoodGameConsumeSession(String paymentOrderNo) {
		super();

		DataCache dataCache = DataCache.getInstance();
		String host = dataCache.hostParams.hostAbroad;
		String address = String.format("https://%s/json/payment/goodgame/consume.post", host);
		setAddress(address);

		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("orderId", dataCache.importParams.order);
		addBillingPair("paymentOrderNo", paymentOrderNo);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}

	/**
	 * Only the code and message are read.
	 */
	public static class Response extends AbstractBaseResponse {

		public Response(String responseJson) {
			super();
			setResponseJson(responseJson);
		}
	}
}
