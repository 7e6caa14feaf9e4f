/*
 * Sends the current account's aid and an empty recommended value to the recommend/query endpoint
 * on the hostBusiness host. The nested JsonData turns the reply into a list of ReceiveData plus
 * two counters. Credentials come from getSecurity, which follows DataCache's sandbox flag.
 */
package com.cyrorel.session;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingDataInfoHttpSession;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.session.data.ReceiveData;
import com.cyrorel.session.response.AbstractBaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话，推荐好友取回手机号码列表
 */
public class RecommendFriendsGetPhoneSession extends BillingDataInfoHttpSession {
	public RecommendFriendsGetPhoneSession() {

		DataCache dataCache = DataCache.getInstance();

		// 初始化API地址
		String hostBusiness = dataCache.hostParams.hostBusiness;
		String address = String.format("http://%s/fbi/ws/passport/recommend/query.do", hostBusiness);
		setAddress(address);

		// AccountManager.getCurrentAccount() must return an account here, because the aid is read
		// once when the session is constructed.
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());

		addBillingPair("recommended", "");

		buildParamPair();
	}

	@Override
	public BillingSecurity getSecurity() {
		return DataCache.getInstance().isSandbox ? BillingSecurity.securitySandbox2 : BillingSecurity.security;
	}


	public static class JsonData extends AbstractBaseResponse {

		private List<ReceiveData> friends;
		private int current_total;
		private int current_number;

		public JsonData(String responseString) {
			this.setResponseJson(responseString);
			try {
				// Parsing happens only when getCode() is 1; otherwise friends stays null and both
				// counters stay 0.
				if (getCode() == 1) {
					friends = new ArrayList<>();
					JSONArray jsonArray = new JSONObject(responseString).getJSONArray("recommentedMobile");
					// current_total arrives as a string and goes through Integer.parseInt, so a
					// non-numeric value raises NumberFormatException, which is not a JSONException
					// and so leaves this constructor; current_number is read as a JSON int.
					current_total =  Integer.parseInt(new JSONObject(responseString).getString("current_total"));
					current_number = new JSONObject(responseString).getInt("current_number");
					int size = jsonArray.length();
					for(int i = 0;i<size;i++) {
						// Each array element is passed to ReceiveData as a string; a JSONException
						// partway through leaves friends holding the entries added so far.
						ReceiveData friend = new ReceiveData(jsonArray.getString(i));
						friends.add(friend);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// 获取list
		public List<ReceiveData> getFriends() {
			return this.friends;
		}
		// 获取current_total
		public int getCurrent_total() {
			return this.current_total;
		}

		// 获取current_number
		public int getCurrent_number() {
			return this.current_number;
		}

	}




}
