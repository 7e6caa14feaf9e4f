/*
 * Submits a recommended phone value to the recommend/put endpoint on the hostBusiness host. It
 * sends it together with the current account's aid and account name and DataCache's serverId and
 * gameRoleName. The nested JsonData keeps the server's failPutIn array as text.
 */
package com.cyrorel.session;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingDataInfoHttpSession;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.session.response.AbstractBaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话，推荐好友添加手机号码
 */
public class RecommendFriendsSendPhoneSession extends BillingDataInfoHttpSession {
	public RecommendFriendsSendPhoneSession(String recommenede) {

		DataCache dataCache = DataCache.getInstance();

		// 初始化API地址
		String hostBusiness = dataCache.hostParams.hostBusiness;
		String address = String.format("http://%s/fbi/ws/passport/recommend/put.do", hostBusiness);
		setAddress(address);

		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("account", AccountManager.getCurrentAccount().getAccount());
		// The constructor argument is passed through unchanged as the recommended value.
		addBillingPair("recommended", recommenede);
		addBillingPair("serverid", dataCache.serverId);
		addBillingPair("gamerole", dataCache.gameRoleName);
		addBillingPair("ext", "");

		buildParamPair();
	}

	@Override
	public BillingSecurity getSecurity() {
		return DataCache.getInstance().isSandbox ? BillingSecurity.securitySandbox2 : BillingSecurity.security;
	}


	public static class JsonData extends AbstractBaseResponse {

		private String failPutIn;

		public JsonData(String responseString) {
			setResponseJson(responseString);
			System.out.println("jsonString---"+responseString);
			try {
				// 解析json数据
				JSONObject object = new JSONObject(responseString);
				// The array is kept as its JSON text, e.g. ["a","b"]; if the key is missing or is
				// not an array, failPutIn stays null.
				failPutIn =  object.getJSONArray("failPutIn").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// JSON获取
		public String getFailPutIn() {

			return failPutIn;

		}


	}


}
