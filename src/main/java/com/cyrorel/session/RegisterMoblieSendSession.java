/*
 * Requests a verification code for a phone number from the smsCodeSend method on the hostRegister
 * host. The number is its only billing pair, and credentials follow DataCache's sandbox flag.
 */
package com.cyrorel.session;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingDataInfoHttpSession;
import com.cyrorel.net.BillingSecurity;

/**
 * 发送注册游戏通行证验证码
 */
public class RegisterMoblieSendSession extends BillingDataInfoHttpSession {

	/**
	 * 构造函数
	 *
	 * @param phone    手机号码
	 */
	public RegisterMoblieSendSession(String phone) {
		init(phone);
	}

	/**
	 * 初始化相关数据
	 *
	 * @param phone    手机号码
	 */
	private void init(String phone) {
		DataCache dataCache = DataCache.getInstance();
		String hostRegister = dataCache.hostParams.hostRegister;
		String address = String.format("http://%s/ws/register.do?method=smsCodeSend", hostRegister);
		setAddress(address);

		// 手机号码
		addBillingPair("mobileNo", phone);

		// Runs after mobileNo is added, so the pair is in place when parameters are built.
		buildParamPair();
	}

	@Override
	public BillingSecurity getSecurity() {
		return DataCache.getInstance().isSandbox ? BillingSecurity.securitySandbox2 : BillingSecurity.security;
	}
}
