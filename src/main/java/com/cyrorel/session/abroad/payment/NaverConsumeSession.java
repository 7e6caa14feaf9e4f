package com.cyrorel.session.abroad.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * After the Naver App Store reports a payment, asks the billing server to verify it with the
 * store and credit the current order.
 */
public class NaverConsumeSession extends BillingAbroadHttpSession {

	public NaverConsumeSession(String paymentSeq, String receipt) {
		super();

		DataCache dataCache = DataCache.getInstance();
		String host = dataCache.hostParams.hostAbroad;
		String address = String.format("https://%s/json/payment/naver/verifyandconsume.post", host);
		setAddress(address);

		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("orderId", dataCache.importParams.order);
		addBillingPair("paymentSeq", paymentSeq);
		addBillingPair("receipt", receipt);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
