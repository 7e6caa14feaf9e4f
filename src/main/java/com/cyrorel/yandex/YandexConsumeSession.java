/*
 * Builds the HTTP request that tells the billing server a Yandex purchase has been consumed. The
 * constructor sets the endpoint on the configured abroad host, then adds the account, the purchase
 * fields and the client IP as billing pairs.
 */
package com.cyrorel.yandex;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

import org.onepf.oms.appstore.googleUtils.Purchase;

/**
 * Reports a consumed Yandex purchase to the billing server.
 */
public class YandexConsumeSession extends BillingAbroadHttpSession {
	
	public YandexConsumeSession(Purchase purchase) {
		DataCache cache = DataCache.getInstance();
		String hostAbroad = cache.hostParams.hostAbroad;
		// The host comes from the cached host parameters, so DataCache must be filled before this
		// session is created.
		String address = String.format("http://%s/json/payment/yandex/consume.post", hostAbroad);
		
		this.setAddress(address);
		this.addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		this.addBillingPair("orderId", purchase.getOrderId());
		this.addBillingPair("packageName", purchase.getPackageName());
		this.addBillingPair("productId", cache.importParams.productId);
		this.addBillingPair("purchaseToken", purchase.getToken());
		this.addBillingPair("developerPayload", purchase.getDeveloperPayload());
		this.addBillingPair("clientIp", BillingUtil.getLocalIp());
		this.buildParamPair();
	}
}
