/*
 * Builds the signed payment request for the imprest host from the order, product and account data
 * already held in DataCache. The constructor adds order, game, account, platform, fixed imprest
 * mode, money, client IP and product pairs, plus the optional extra URLs and ext. The overriding
 * buildParamPair then adds the access pairs, copies every billing pair into the parameters and
 * signs that list.
 */
package com.cyrorel.session;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.net.BillingTreeArrayHttpSession;
import com.cyrorel.net.HttpPair;
import com.cyrorel.util.BillingUtil;

public class PaymentSession extends BillingTreeArrayHttpSession {

	public PaymentSession(){
		DataCache dc = DataCache.getInstance();
		String host =  dc.hostParams.hostImprest;
		String address = String.format("http://%s/api/payment/json", host);
		// In sandbox mode the address is replaced by a fixed one instead of being formatted from
		// hostImprest.
		if(dc.isSandbox){
			address = "http://10.17.0.21:91/api/payment/json";
		}
		setAddress(address);
		
		addBillingPair("orderno", dc.importParams.order);
		addBillingPair("gameid", dc.gameId);
		addBillingPair("account", AccountManager.getCurrentAccount().getAccount());
		addBillingPair("platformid", String.valueOf(dc.paymentParams.platformId));
		addBillingPair("imprestmode", "1");
		addBillingPair("money", dc.importParams.productPrice);
		addBillingPair("clientip", BillingUtil.getLocalIp());
		addBillingPair("productname", dc.importParams.productName);
		// When extra is null, the back-end URL, front-end URL and ext pairs are all left out of
		// both the parameters and the sign.
		if (dc.importParams.extra != null) {
			addBillingPair("backendurl", dc.importParams.extra.getString("backUrl"));
			addBillingPair("fontendurl", dc.importParams.extra.getString("fontUrl"));
		}
		if (dc.importParams.extra != null) {
			addBillingPair("ext", dc.importParams.extra.getString("ext"));
		}
		// Must follow every addBillingPair call, because the copy and the sign use the list as it
		// stands at that moment.
		buildParamPair();
	}
	
	@Override
	public void buildParamPair() {
		BillingSecurity security = getSecurity();
		// The access pairs are added before the copy loop, so they are sent and also included in
		// the sign.
		addBillingPair("accessid", security.accessId);
		addBillingPair("accesstype", security.accessType);
		
		for (HttpPair pair : getBillingPairList()) {
			addParam(pair.getName(), pair.getValue());
		}
		addParam("sign", buildSign(security, getBillingPairList()));
	}

	@Override
	public BillingSecurity getSecurity() {
		DataCache dc = DataCache.getInstance();
		return dc.isSandbox?  BillingSecurity.securitySandbox3 : BillingSecurity.security;
	}

}
