/*
 * Asks the randompassport/register endpoint on the hostRegister host for generated passports for
 * one game. It sends the game ID, fixed ip and pid values, a maxnum of 3 and an ext string.
 * Without an explicit gameId, DataCache's is used.
 */
package com.cyrorel.session;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingDataInfoHttpSession;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.util.BillingUtil;

/**
 * 随机获取数个游戏通行证
 */
public class RegisterRandomSession extends BillingDataInfoHttpSession {

	/**
	 * 构造函数
	 */
	public RegisterRandomSession() {
		String gameId = DataCache.getInstance().gameId;
		init(gameId);
	}

	/**
	 * 构造函数
	 *
	 * @param gameId         游戏ID
	 */
	public RegisterRandomSession(String gameId) {
		init(gameId);
	}

	/**
	 * 初始化相关数据
	 *
	 * @param gameId         游戏ID
	 */
	private void init(String gameId) {
		DataCache dataCache = DataCache.getInstance();
		String hostRegister = dataCache.hostParams.hostRegister;
		String address = String.format("https://%s/fbi/ws/randompassport/register.do", hostRegister);
		setAddress(address);

		// 游戏ID
		addBillingPair("gid", gameId);
		// IP
		addBillingPair("ip", "0.0.0.0");
		// 平台
		addBillingPair("pid", "7");
		// 最大个数
		addBillingPair("maxnum", "3");
		// 扩展信息
		addBillingPair("ext", buildExtra());

		buildParamPair();
	}

	/**
	 * 构造扩展参数
	 *
	 * @return 返回扩展参数
	 */
	private String buildExtra() {

		StringBuilder sb = new StringBuilder();

		// There is no JSON: prefix here, and each quote is written with a backslash before it;
		// with no channel the value is the text {\"regFromType\":\"SJ\"}.
		sb.append("{\\\"regFromType\\\":\\\"SJ\\\"");

		DataCache dataCache = DataCache.getInstance();

		// The optional channel segment uses the same backslash-quoted form, joining channelId, app
		// version, device ID and carrier with |.
		if (dataCache.importParams.extra != null && dataCache.importParams.extra.containsKey("channelId")) {
			String channelId = dataCache.importParams.extra.getString("channelId");
			String appVersion = BillingUtil.getAppVersion();
			String udid = BillingUtil.getDeviceID();
			String carrier = BillingUtil.getProviderName();

			sb.append(",\\\"regFromTypeValue\\\":\\\"");
			sb.append(channelId).append("|");
			sb.append(appVersion).append("|");
			sb.append(udid).append("|");
			sb.append(carrier);
			sb.append("\\\"");
		}

		// The closing brace is appended whether or not the channel segment was added.
		sb.append("}");

		return sb.toString();
	}

	@Override
	public BillingSecurity getSecurity() {
		return DataCache.getInstance().isSandbox ? BillingSecurity.securitySandbox2 : BillingSecurity.security;
	}
}
