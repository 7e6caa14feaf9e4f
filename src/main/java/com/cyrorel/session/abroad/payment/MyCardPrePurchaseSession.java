package com.cyrorel.session.abroad.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.session.response.AbstractBaseResponse;
import com.cyrorel.util.BillingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the billing server for the MyCard auth code of the current order, which starts the MyCard
 * payment.
 */
public class MyCardPrePurchaseSession extends BillingAbroadHttpSession {

	public MyCardPrePurchaseSession() {
		super();

		DataCache dataCache = DataCache.getInstance();
		String host = dataCache.hostParams.hostAbroad;
		String address = String.format("https://%s/json/payment/mycard/prepurchase.post", host);
		setAddress(address);

		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("orderId", dataCache.importParams.order);
		addBillingPair("serverId", dataCache.serverId);
		addBillingPair("productId", dataCache.importParams.productId);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}

	public static class Response extends AbstractBaseResponse {
		private String authCode;

		public Response(String responseJson) {
			super();
			setResponseJson(responseJson);

			try {
				// authCode stays null unless the code is 1 and the reply holds it.
				if (getCode() == 1) {
					JSONObject jObject = new JSONObject(responseJson);
					if (jObject.has("authCode"))
						authCode = jObject.getString("authCode");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public String getAuthCode() {
			return authCode;
		}
	}
}
