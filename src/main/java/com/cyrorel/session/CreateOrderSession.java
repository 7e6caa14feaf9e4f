/*
 * Builds a signed request to the order-number creation endpoint on the imprest host and reads the
 * order number from its reply. The constructor sets the address and fixed platform and server
 * pairs. The overriding buildParamPair then adds the access pairs, copies every billing pair into
 * the request parameters and adds a signature over that same list. Response checks the code and
 * reads the order number from the nested data object.
 */
package com.cyrorel.session;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.net.BillingTreeArrayHttpSession;
import com.cyrorel.net.HttpPair;
import com.cyrorel.session.response.AbstractBaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderSession extends BillingTreeArrayHttpSession {

	public CreateOrderSession(){
		DataCache dc = DataCache.getInstance();
		String host =  dc.hostParams.hostImprest;
		String address = String.format("http://%s/api/payment/orderno/create", host);
		setAddress(address);
		
		addBillingPair("platformid", "007");
		addBillingPair("serverid", dc.serverId);
		
		// Must run after every addBillingPair call, because buildParamPair copies and signs the
		// billing pair list as it stands at that moment.
		buildParamPair();
	}

	@Override
	public void buildParamPair() {
		BillingSecurity security = getSecurity();
		// The access pairs are added before the copy loop, so they are both sent as parameters and
		// covered by the sign built from the same list.
		addBillingPair("accessid", security.accessId);
		addBillingPair("accesstype", security.accessType);
		
		for (HttpPair pair : getBillingPairList()) {
			addParam(pair.getName(), pair.getValue());
		}
		addParam("sign", buildSign(security, getBillingPairList()));
	}

	@Override
	public BillingSecurity getSecurity() {
		DataCache dc = DataCache.getInstance();
		return dc.isSandbox?  BillingSecurity.securitySandbox3 :BillingSecurity.security;
	}
	
	
	public static class Response extends AbstractBaseResponse{
		
		private String orderNo;
		
		public Response(String responseJson) {
			super();
			setResponseJson(responseJson);
			try {
				// Only a code of 1 leads to parsing; any other code, a missing data or orderno
				// key, or a caught JSONException leaves orderNo null.
				if (getCode() == 1) {
					JSONObject json = new JSONObject(responseJson);
					if (json.has("data")) {
						JSONObject jsonData = new JSONObject(json.getString("data"));
						if (jsonData.has("orderno")) {
							orderNo = jsonData.getString("orderno");
						}
					}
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
