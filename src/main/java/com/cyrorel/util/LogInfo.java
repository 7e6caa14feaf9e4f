/*
 * Writes a debug log line and also sends it as an HTTP request built with HttpSession and HttpApp,
 * with dialog and error toast disabled. The request carries game and server ids from DataCache,
 * the current account's aid, and the local IP and MAC. An account must be current when this is
 * called.
 */
package com.cyrorel.util;

import android.util.Log;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.HttpApp;
import com.cyrorel.net.HttpSession;

public class LogInfo {

	public static void d(String tag, String log) {
		Log.d(tag, log);
		uploadLog(tag, log);
	}
	
	private static void uploadLog(String tag, String log) {
		final String urlTem = "https://%s/actionimp.json?";

		HttpSession httpSession = new HttpSession();
		httpSession.setAddress(String.format(urlTem,
				DataCache.getInstance().hostParams.hostAbroadLog));

		// 游戏ID补足三位
		String gameId = DataCache.getInstance().gameId;
		// Left-pads with zeros, so "7" becomes "007". Ids of three or more characters are
		// unchanged.
		while (gameId.length() < 3) {
			gameId = "0" + gameId;
		}
		httpSession.addParam("game_id", gameId);
		httpSession.addParam("server_id", DataCache.getInstance().serverId);

		httpSession.addParam("acount", AccountManager.getCurrentAccount().getAid());

		httpSession.addParam("c_ip", BillingUtil.getLocalIp());
		httpSession.addParam("mac_addr", BillingUtil.getLocalMac());

		httpSession.addParam("act_id", "074001");
		httpSession.addParam("c_type", "19");

		httpSession.addParam("extend_data", log);

		HttpApp httpApp = new HttpApp(null);
		httpApp.setDialogUseful(false);
		httpApp.setShowErrorToast(false);
		httpApp.request(httpSession);
	}
}
