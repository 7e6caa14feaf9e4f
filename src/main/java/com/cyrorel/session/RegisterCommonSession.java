/*
 * Registers a passport from a user name and password through the sdoRegisterPassport method on the
 * hostRegister host over HTTPS. init records every value as a billing pair in a fixed order.
 * buildParamPair then turns these into request parameters: first the access credentials, then each
 * billing pair, then an MD5 signature over the same values. Without an explicit gameId,
 * DataCache's is used.
 */
package com.cyrorel.session;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingEncode;
import com.cyrorel.net.BillingRegisterArrayHttpSession;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.net.HttpPair;
import com.cyrorel.util.BillingUtil;

import java.util.List;

/**
 * 注册游戏通行证
 */
public class RegisterCommonSession extends BillingRegisterArrayHttpSession {

	/**
	 * 构造函数
	 *
	 * @param userName       用户名
	 * @param pwd            密码
	 */
	public RegisterCommonSession(String userName, String pwd) {
		String gameId = DataCache.getInstance().gameId;
		init(userName, pwd, gameId);
	}

	/**
	 * 构造函数
	 *
	 * @param userName       用户名
	 * @param pwd            密码
	 * @param gameId         游戏ID
	 */
	public RegisterCommonSession(String userName, String pwd, String gameId) {
		init(userName, pwd, gameId);
	}

	/**
	 * 初始化相关数据
	 *
	 * @param userName       用户名
	 * @param pwd            密码
	 * @param gameId         游戏ID
	 */
	private void init(String userName, String pwd, String gameId) {
		String hostRegister = DataCache.getInstance().hostParams.hostRegister;
		String address = String.format("https://%s/ws/register.do?method=sdoRegisterPassport", hostRegister);
		setAddress(address);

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

		// This call must stay after the last addBillingPair, because the override below copies and
		// signs only the pairs present when it runs.
		buildParamPair();
	}

	/**
	 * 构造扩展参数
	 *
	 * @return 返回扩展参数
	 */
	private String buildExtra() {

		StringBuilder sb = new StringBuilder();

		// With no channel, the result is JSON:{"returnType":"json","regFromType":"SJ"}; the
		// closing brace is appended at the end.
		sb.append("JSON:{\"returnType\":\"json\",\"regFromType\":\"SJ\"");

		DataCache dataCache = DataCache.getInstance();

		// The channel segment is added only when extra exists and has a channelId key; its four
		// values are joined by |, e.g. channel c, version v, device d and carrier p give
		// "regFromTypeValue":"c|v|d|p".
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
	public void buildParamPair() {

		// getSecurity is read once, so the parameters and the signature use the same credentials.
		BillingSecurity billingSecurity = getSecurity();

		addParam("accessId", billingSecurity.accessId);
		addParam("accessPasswd", billingSecurity.accessPasswd);
		addParam("accessType", billingSecurity.accessType);

		for (HttpPair httpPair : getBillingPairList()) {
			addParam(httpPair.getName(), httpPair.getValue());
		}

		// 添加校验
		addParam("sVerifyStr", buildVerifyStr(billingSecurity, getBillingPairList()));
	}

	@Override
	protected String buildVerifyStr(BillingSecurity billingSecurity, List<HttpPair> billingPairList) {
		// The signed text is accessId, accessPasswd and accessType, then each pair value in
		// insertion order, then seed, with no separators. Names are not included, so reordering
		// the addBillingPair calls in init changes the hash.
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(billingSecurity.accessId);
		strBuilder.append(billingSecurity.accessPasswd);
		strBuilder.append(billingSecurity.accessType);

		for (HttpPair billingHttpPair : billingPairList) {
			strBuilder.append(billingHttpPair.getValue());
		}

		strBuilder.append(billingSecurity.seed);

		// The MD5 result from BillingEncode becomes the sVerifyStr parameter in buildParamPair.
		return BillingEncode.MD5(strBuilder.toString());
	}

	@Override
	public BillingSecurity getSecurity() {
		DataCache dataCache = DataCache.getInstance();
		return dataCache.isSandbox ? BillingSecurity.securitySandbox2 : BillingSecurity.security;
	}
}
