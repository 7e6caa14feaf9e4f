/*
 * Fetches all currency configurations from queryAllCurrencyConf.do on the business host, using
 * fixed type and game id pairs. Response walks the data array and hands each element's string form
 * to Data. Data reads a currency id, an sms flag and a comma-separated games set.
 */
package com.cyrorel.session;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingDataInfoHttpSession;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.session.response.AbstractBaseResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRabbitQueryAllSession extends BillingDataInfoHttpSession {

	public PaymentRabbitQueryAllSession(){
		DataCache dc = DataCache.getInstance();
		String host =  dc.hostParams.hostBusiness;
		String address = String.format("http://%s/fbi/passport/queryAllCurrencyConf.do", host);
		setAddress(address);

		addBillingPair("type", "5");
		addBillingPair("gameId", "36");

		buildParamPair();
	}

	@Override
	public BillingSecurity getSecurity() {
		DataCache dc = DataCache.getInstance();
		return dc.isSandbox?  BillingSecurity.securitySandbox2 :BillingSecurity.security;
	}

	public static class Response extends AbstractBaseResponse {

		/**
		 * Starts empty and getList returns it directly. A code other than 1 or a missing data
		 * array yields an empty list, and a JSONException partway through keeps the entries
		 * already added.
		 */
		private List<Data> list = new ArrayList<Data>();

		public Response(String responseJson) {
			super();
			setResponseJson(responseJson);
			try {
				if (getCode() == 1) {
					JSONObject json = new JSONObject(responseJson);
					JSONArray data = json.getJSONArray("data");
					list.clear();
					for (int i=0; i<data.length(); i++) {
						// data.getString(i) gives each element as text, which Data parses again as
						// a JSON object.
						list.add(new Data(data.getString(i)));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public List<Data> getList() {
			return list;
		}

		public static class Data {
			private String currencyId;
			private boolean sms;
			private Set<String> games = new HashSet<String>();

			/**
			 * Each key is optional. A missing currencyId stays null, a missing sms stays false and
			 * a missing games key keeps the empty set. A JSONException stops reading any later
			 * keys.
			 */
			public Data(String strJson) {
				try {
					JSONObject json = new JSONObject(strJson);
					if (json.has("currencyId")) {
						currencyId = json.getString("currencyId");
					}
					if (json.has("sms")) {
						// sms is true only for the exact string "1".
						sms = json.getString("sms").equals("1");
					}
					if (json.has("games")) {
						games = new HashSet<String>();
						// The split does not trim, so "36, 41" yields the ids "36" and " 41", and
						// an empty string yields a set holding one empty id.
						String[] array = json.getString("games").split(",");
						for (String gameId : array) {
							games.add(gameId);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public String getCurrencyId() {
				return currencyId;
			}

			public boolean isSms() {
				return sms;
			}

			public Set<String> getGames() {
				return games;
			}
		}

	}
}
