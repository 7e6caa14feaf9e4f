/*
 * Sends the current account's aid and a mobile number to sendMobileSmsCode.do on the business
 * host. The sandbox flag picks the authType value.
 */
package com.cyrorel.session;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingDataInfoHttpSession;
import com.cyrorel.net.BillingSecurity;

/**
 * 发送短信验证码
 */
public class PaymentRabbitSendSession extends BillingDataInfoHttpSession {

    public PaymentRabbitSendSession(String mobile) {
        DataCache dc = DataCache.getInstance();
        String host = dc.hostParams.hostBusiness;
        String address = String.format("http://%s/fbi/passport/sendMobileSmsCode.do", host);
        setAddress(address);

        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("mobile", mobile);
        // The same isSandbox flag also selects securitySandbox2 in getSecurity, so authType and
        // the signing security always switch together.
        if (dc.isSandbox) {
            addBillingPair("authType", "TESTING");
        } else {
            addBillingPair("authType", "TTBCHARGE");
        }

        buildParamPair();
    }

    @Override
    public BillingSecurity getSecurity() {
        DataCache dc = DataCache.getInstance();
        return dc.isSandbox ? BillingSecurity.securitySandbox2 : BillingSecurity.security;
    }
}
