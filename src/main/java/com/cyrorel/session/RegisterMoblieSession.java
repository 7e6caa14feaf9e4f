/*
 * Registers a passport from an SMS code, user name and password through the
 * sdoMobileRegisterPassport method on the hostRegister host over HTTPS. init adds the SMS code as
 * a plain parameter and every other field as a billing pair. It then calls the buildParamPair
 * inherited from BillingRegisterArrayHttpSession, which this class does not override. Without an
 * explicit gameId, DataCache's value is used.
 */
package com.cyrorel.session;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingEncode;
import com.cyrorel.net.BillingRegisterArrayHttpSession;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.util.BillingUtil;

/**
 * 注册游戏通行证
 */
public class RegisterMoblieSession extends BillingRegisterArrayHttpSession {

	/**
	 * 构造函数
	 *
	 * @param smsCode        短信验证码
	 * @param userName       用户名
	 * @param pwd            密码
	 */
	public RegisterMoblieSession(String smsCode, String userName, String pwd) {
		String gameId = DataCache.getInstance().gameId;
		init(smsCode, userName, pwd, gameId);
	}

	/**
	 * 构造函数
	 *
	 * @param smsCode        短信验证码
	 * @param userName       用户名
	 * @param pwd            密码
	 * @param gameId         游戏ID
	 */
	public RegisterMoblieSession(String smsCode, String userName, String pwd, String gameId) {
		init(smsCode, userName, pwd, gameId);
	}

	/**
	 * 初始化相关数据
	 *
	 * @param smsCode        短信验证码
	 * @param userName       用户名
	 * @param pwd            密码
	 * @param gameId         游戏ID
	 */
	private void init(String smsCode, String userName, String pwd, String gameId) {
		String hostRegister = DataCache.getInstance().hostParams.hostRegister;
		String address = String.format("https://%s/ws/register.do?method=sdoMobileRegisterPassport", hostRegister);
		setAddress(address);

		// 短信验证码
		addParam("smsCode", smsCode);
		// 用户名
		addBillingPair("userName", BillingEncode.enCode(userName, "GBK"));
		// 密码
		addBillingPair("pwd", pwd);
		// email
		addBillingPair("email", "noreply@mail.example");
		// 游戏ID
		addBillingPair("gid", gameId);
		// 区ID
		addBillingPair("rid", "0");
		// 服务器ID
		addBillingPair("sid", "0");
		// IP
		addBillingPair("ip", "0.0.0.0");
		// 平台ID
		addBillingPair("pid", "7");
		// 推广网站ID
		addBillingPair("spreaderId", "0");
		// 扩展参数
		addBillingPair("extParams", buildExtra());

		// Called only after the last billing pair, extParams, has been added.
		buildParamPair();
	}

	/**
	 * 构造扩展参数
	 *
	 * @return 返回扩展参数
	 */
	private String buildExtra() {

		StringBuilder sb = new StringBuilder();

		// Uses the JSON: prefix and the fixed returnType and regFromType keys; the closing brace
		// is appended after the optional channel segment.
		sb.append("JSON:{\"returnType\":\"json\",\"regFromType\":\"SJ\"");

		DataCache dataCache = DataCache.getInstance();

		// Appends channelId|appVersion|deviceId|carrier only when extra is present and holds
		// channelId; otherwise the string carries only the two fixed keys.
		if (dataCache.importParams.extra != null && dataCache.importParams.extra.containsKey("channelId")) {
			String channelId = dataCache.importParams.extra.getString("channelId");
			String appVersion = BillingUtil.getAppVersion();
			String udid = BillingUtil.getDeviceID();
			String carrier = BillingUtil.getProviderName();

			sb.append(",\"regFromTypeValue\":\"");
			sb.append(channelId).append("|");
			sb.append(appVersion).append("|");
			sb.append(udid).append("|");
			sb.append(carrier);
			sb.append("\"");
		}

		sb.append("}");

		return sb.toString();
	}

	@Override
	public BillingSecurity getSecurity() {
		DataCache dataCache = DataCache.getInstance();
		return dataCache.isSandbox ? BillingSecurity.securitySandbox2 : BillingSecurity.security;
	}
}
