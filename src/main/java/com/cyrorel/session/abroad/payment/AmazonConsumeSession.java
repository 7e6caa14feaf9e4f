package com.cyrorel.session.abroad.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * After an Amazon Appstore purchase, asks the billing server to verify the receipt with Amazon
 * and credit the current order.
 */
public class AmazonConsumeSession extends BillingAbroadHttpSession {

	public AmazonConsumeSession(String receiptId, String amazonUserId) {
		super();

		DataCache dataCache = DataCache.getInstance();
		String host = dataCache.hostParams.hostAbroad;
		String address = String.format("https://%s/json/payment/amazon/verifyandconsume.post", host);
		setAddress(address);

		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("orderId", dataCache.importParams.order);
		addBillingPair("receiptId", receiptId);
		addBillingPair("amazonUserId", amazonUserId);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
