package com.cyrorel.session;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingArrayHttpSession;
import com.cyrorel.net.BillingEncode;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.net.BillingSessionHttpApp;
import com.cyrorel.util.BillingUtil;

/**
 * 用户信息会话
 */
public class UserInfoSession extends BillingArrayHttpSession {

	/**
	 * 构造函数
	 */
	public UserInfoSession() {
		String sessionId = BillingSessionHttpApp.sessionId;
		String uuid = BillingUtil.getUUID();
		String aid = AccountManager.getCurrentAccount().getAid();
		String gameId = DataCache.getInstance().gameId;
		init(sessionId, uuid, aid, gameId);
	}

	/**
	 * 构造函数
	 *
	 * @param sessionId        会话ID
	 * @param uuid             手机设备号
	 * @param aid              账号ID
	 * @param gameId           游戏ID
	 */
	public UserInfoSession(String sessionId, String uuid, String aid, String gameId) {
		init(sessionId, uuid, aid, gameId);
	}

	/**
	 * 初始化相关数据
	 *
	 * @param sessionId        会话ID
	 * @param uuid             手机设备号
	 * @param aid              账号ID
	 * @param gameId           游戏ID
	 */
	private void init(String sessionId, String uuid, String aid, String gameId) {
		// 初始化API地址
		String hostBusiness = DataCache.getInstance().hostParams.hostBusiness;
		String address = String.format("http://%s/passport/login/getValidateInfo.do", hostBusiness);
		setAddress(address);
		// 会话ID
		addBillingPair("sessionId", BillingEncode.enCode(sessionId, "GBK"));
		// 设备UUID
		addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
		// 用户ID
		addBillingPair("aid", aid);
		// 游戏ID
		addBillingPair("gameId", gameId);
		// 生成参数
		buildParamPair();
	}

	@Override
	public BillingSecurity getSecurity() {
		DataCache dataCache = DataCache.getInstance();
		return dataCache.isSandbox ? BillingSecurity.securitySandbox2 : BillingSecurity.security;
	}
}
