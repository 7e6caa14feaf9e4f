/*
 * Builds a pre-purchase request for a different endpoint from the card orders and reads back a
 * "payload" string. The request sends the app's package name from the engine context and the
 * product id. As in the other sessions, every pair is added before buildParamPair runs.
 */
package com.cyrorel.session.abroad.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.os.MyEngine;
import com.cyrorel.session.response.AbstractBaseResponse;
import com.cyrorel.util.BillingUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayOrderSession extends BillingAbroadHttpSession {

	public GooglePlayOrderSession() {
		super();

		DataCache dataCache = DataCache.getInstance();
		String host = dataCache.hostParams.hostAbroad;
		String address = String.format("https://%s/json/payment/googleplay/prepurchase.post", host);
		setAddress(address);

		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("packageName", MyEngine.getEngine().getContext().getPackageName());
		addBillingPair("productId", dataCache.importParams.productId);
		// The cached serverId is sent under the key teamId, not serverId.
		addBillingPair("teamId", dataCache.serverId);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}

	public static class Response extends AbstractBaseResponse {
		private String order;

		public Response(String responseJson) {
			super();
			setResponseJson(responseJson);

			try {
				// order is set from "payload" only when the code is 1 and the key exists;
				// otherwise, or after a printed JSONException, getOrder() returns null.
				if (getCode() == 1) {
					JSONObject jObject = new JSONObject(responseJson);
					if (jObject.has("payload"))
						order = jObject.getString("payload");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public String getOrder() {
			return order;
		}
	}

}
