package com.cyrorel.session.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The payment platform list, a script such as
 * var platforms = {"indexs":["a","b"],"a":{"platformId":600,"name":"..."},"b":{...}};
 * read from its first '{' to its last '}'. indexs gives the display order; each name in it keys a
 * platform. When the text cannot be read, getPlatforms() returns null.
 */
public class PaymentStateResponse {
	private String[] indexs;
	private Map<String, Platform> platforms;

	public PaymentStateResponse(String responseString) {
		if (responseString == null) {
			return;
		}
		int start = responseString.indexOf('{');
		int end = responseString.lastIndexOf('}');
		if (start < 0 || end < start) {
			return;
		}

		try {
			JSONObject json = new JSONObject(responseString.substring(start, end + 1));
			JSONArray array = json.getJSONArray("indexs");
			String[] indexs = new String[array.length()];
			Map<String, Platform> platforms = new HashMap<String, Platform>();
			for (int i = 0; i < array.length(); i++) {
				indexs[i] = array.getString(i);
				JSONObject jsonPlatform = json.getJSONObject(indexs[i]);
				platforms.put(indexs[i], new Platform(jsonPlatform.getInt("platformId"), jsonPlatform.getString("name")));
			}
			this.indexs = indexs;
			this.platforms = platforms;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String[] getIndexs() {
		return indexs;
	}

	public Map<String, Platform> getPlatforms() {
		return platforms;
	}

	public static class Platform {
		private int platformId;
		private String name;

		public Platform(int platformId, String name) {
			this.platformId = platformId;
			this.name = name;
		}

		public int getPlatformId() {
			return platformId;
		}

		public String getName() {
			return name;
		}
	}
}
