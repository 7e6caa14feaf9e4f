/*
 * Fetches a sequence from the randompassport/queryRandomSquence endpoint on the hostRegister host.
 * It adds no billing pairs of its own, so buildParamPair runs with none, and credentials follow
 * DataCache's sandbox flag.
 */
package com.cyrorel.session;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingDataInfoHttpSession;
import com.cyrorel.net.BillingSecurity;

/**
 * 获取序列号，用于提交随机用户名时
 */
public class RegisterSquenceSession extends BillingDataInfoHttpSession {

	/**
	 * 构造函数
	 */
	public RegisterSquenceSession() {
		init();
	}

	/**
	 * 初始化相关数据
	 */
	private void init() {
		DataCache dataCache = DataCache.getInstance();
		String hostRegister = dataCache.hostParams.hostRegister;
		String address = String.format("http://%s/fbi/ws/randompassport/queryRandomSquence.do", hostRegister);
		setAddress(address);

		buildParamPair();
	}

	@Override
	public BillingSecurity getSecurity() {
		return DataCache.getInstance().isSandbox ? BillingSecurity.securitySandbox2 : BillingSecurity.security;
	}
}
