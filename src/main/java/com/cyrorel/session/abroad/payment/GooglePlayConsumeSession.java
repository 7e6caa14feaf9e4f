/*
 * Builds the request that reports a consumed Google Play purchase to the abroad host over https.
 * It combines values from the Purchase (its order id, package name, token and payload) with the
 * product id cached in DataCache and the current account's aid.
 */
package com.cyrorel.session.abroad.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.google.util.Purchase;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * Reports a consumed Google Play purchase to the billing server, which then credits the order.
 */
public class GooglePlayConsumeSession extends BillingAbroadHttpSession {

	public GooglePlayConsumeSession(Purchase purchase) {
		super();

		DataCache dataCache = DataCache.getInstance();
		String host = dataCache.hostParams.hostAbroad;
		String address = String.format("https://%s/json/payment/googleplay/consume.post", host);
		setAddress(address);

		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		// orderId and the other purchase fields come from the Purchase, while productId comes from
		// importParams, so the two must describe the same purchase.
		addBillingPair("orderId", purchase.getOrderId());
		addBillingPair("packageName", purchase.getPackageName());
		addBillingPair("productId", dataCache.importParams.productId);
		addBillingPair("purchaseToken", purchase.getToken());
		addBillingPair("developerPayload", purchase.getDeveloperPayload());
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
