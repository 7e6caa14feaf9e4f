/*
 * Builds the request that creates a recharge order and reads back the order number. The
 * constructor adds the aid, partner id, server id and local IP as billing pairs on the business
 * host, plus two values from DataCache's import extra when that is present, then calls
 * buildParamPair. Response parses the JSON body and keeps orderNo when the code is 1.
 */
package com.cyrorel.session;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingArrayHttpSession;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.session.response.AbstractBaseResponse;
import com.cyrorel.util.BillingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 创建充值订单
 * 
 */
public class CreateImprestOrderSession extends BillingArrayHttpSession {

	/**
	 * 
	 * @param aid
	 *            用户aid
	 * @param partnerId
	 *            渠道合作商编号
	 * @param serverId
	 *            游戏服务器编号
	 */
	public CreateImprestOrderSession(String aid, String partnerId,
			String serverId) {
		DataCache cache = DataCache.getInstance();
		String host = cache.hostParams.hostBusiness;
		String address = String.format(
				"http://%s/passport/login/createImprestOrder.do",
				host);
		setAddress(address);
		addBillingPair("aid", aid);
		addBillingPair("nPartnerId", partnerId);
		addBillingPair("gserverId", serverId);
		// The client IP comes from BillingUtil at construction time, not from the caller.
		addBillingPair("sClientIp", BillingUtil.getLocalIp());
		// When extra is null, neither extendInfo nor paymentId is sent; when it is set, both are
		// read from it and added.
		if(cache.importParams.extra != null){
			addBillingPair("extendInfo", cache.importParams.extra.getString("extendInfo"));
			addBillingPair("paymentId", cache.importParams.extra.getString("paymentId"));
		}
		
		buildParamPair();
	}

	@Override
	public BillingSecurity getSecurity() {
		BillingSecurity security = DataCache.getInstance().isSandbox ? BillingSecurity.securitySandbox2
				: BillingSecurity.security;
		return security;
	}

	public static class Response extends AbstractBaseResponse {

		private String orderNo;

		public Response(String responseString) {
			super();
			this.setResponseJson(responseString);
			try {
				// orderNo is read only when the code is 1; otherwise, or when the key is missing,
				// getOrderNo returns null.
				if (getCode() == 1) {
					JSONObject json = new JSONObject(responseString);
					if (json.has("orderNo")) {
						orderNo = json.getString("orderNo");
					}
				}
			} catch (JSONException e) {
				// A body that fails to parse is only logged, so orderNo stays null.
				e.printStackTrace();
			}
		}

		public String getOrderNo() {
			return orderNo;
		}

	}
}
