/*
 * Deletes a work form by sending the current account's aid and the given workformId to the
 * problem/deleteWorkForm endpoint on the hostBusiness host. Credentials are chosen by DataCache's
 * sandbox flag.
 */
package com.cyrorel.session;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingArrayHttpSession;
import com.cyrorel.net.BillingSecurity;

/**
 * 会话，删除工单
 */
public class WorkDeleteSession extends BillingArrayHttpSession {

	public WorkDeleteSession(String workformId) {
		DataCache dataCache = DataCache.getInstance();

		// 初始化API地址
		String hostBusiness = dataCache.hostParams.hostBusiness;
		String address = String.format("http://%s/problem/deleteWorkForm.do", hostBusiness);
		setAddress(address);

		// AID
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());

		// 工单ID
		addBillingPair("workformId", workformId);

		buildParamPair();
	}

	@Override
	public BillingSecurity getSecurity() {
		return DataCache.getInstance().isSandbox ? BillingSecurity.securitySandbox2 : BillingSecurity.security;
	}

}
