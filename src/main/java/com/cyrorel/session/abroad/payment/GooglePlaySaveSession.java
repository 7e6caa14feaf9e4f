package com.cyrorel.session.abroad.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.google.util.Purchase;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * Reports a Google Play purchase to the billing server before it is consumed. Code 1, or 7003 for
 * a purchase already saved, lets the page consume it.
 */
public class GooglePlaySaveSession extends BillingAbroadHttpSession {

	public GooglePlaySaveSession(Purchase purchase) {
		super();

		DataCache dataCache = DataCache.getInstance();
		String host = dataCache.hostParams.hostAbroad;
		String address = String.format("https://%s/json/payment/googleplay/save.post", host);
		setAddress(address);

		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("orderId", purchase.getOrderId());
		addBillingPair("purchaseToken", purchase.getToken());
		addBillingPair("developerPayload", purchase.getDeveloperPayload());
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
