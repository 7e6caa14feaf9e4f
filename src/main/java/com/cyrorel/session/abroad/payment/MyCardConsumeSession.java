package com.cyrorel.session.abroad.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * After MyCard reports the payment done, asks the billing server to confirm it with MyCard and
 * credit the current order.
 */
public class MyCardConsumeSession extends BillingAbroadHttpSession {

	public MyCardConsumeSession() {
		super();

		DataCache dataCache = DataCache.getInstance();
		String host = dataCache.hostParams.hostAbroad;
		String address = String.format("https://%s/json/payment/mycard/consume.post", host);
		setAddress(address);

		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("orderId", dataCache.importParams.order);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
