/*
 * Builds the request that creates a card order on the abroad billing host and reads the order
 * number back from the reply. The constructor takes the host, server and product from the
 * DataCache singleton and the account id from the current account. It adds each billing pair and
 * calls buildParamPair only after the last one.
 */
package com.cyrorel.session.abroad.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.session.response.AbstractBaseResponse;
import com.cyrorel.util.BillingUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AmazonOrderSession extends BillingAbroadHttpSession {
	public AmazonOrderSession() {
		super();

		DataCache dataCache = DataCache.getInstance();
		String host = dataCache.hostParams.hostAbroad;
		String address = String.format("https://%s/json/payment/points/order/card/create.post", host);
		setAddress(address);
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("serverId", dataCache.serverId);
		addBillingPair("paymentId", "602");
		addBillingPair("cardCode", dataCache.importParams.productId);
		addBillingPair("number", "1");
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}

	public static class Response extends AbstractBaseResponse {
		private String orderNo;

		public Response(String responseJson) {
			super();
			setResponseJson(responseJson);

			try {
				// orderNo stays null when the code is not 1, when the "snailOrderNo" key is
				// absent, or when the text is not valid JSON, so callers must check getOrderNo()
				// for null.
				if (getCode() == 1) {
					JSONObject jObject = new JSONObject(responseJson);
					if (jObject.has("snailOrderNo"))
						orderNo = jObject.getString("snailOrderNo");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public String getOrderNo() {
			return orderNo;
		}
	}
}
