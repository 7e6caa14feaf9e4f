/*
 * Points a plain HttpSession at a script file on the abroad host that is picked by the billing
 * version. BUTTERFLY_GOOGLE and BUTTERFLY_MORE_PAYMENT each get their own file; any other version
 * leaves the address as the empty string.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.BillingVersion;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.HttpSession;

/**
 * 支付方式状态会话
 */
public class PaymentStateSessionAbroad extends HttpSession {
    /**
     * 构造函数
     */
    public PaymentStateSessionAbroad(){
        super();
        //构建地址
        DataCache dataCache =  DataCache.getInstance();
        String host = dataCache.hostParams.hostAbroad;
        String address = "";
        if (dataCache.billingVersion == BillingVersion.BUTTERFLY_GOOGLE){
            address = String.format("http://%s/dny-google-payment-android-1.0.js",host);
        }
        else if(dataCache.billingVersion == BillingVersion.BUTTERFLY_MORE_PAYMENT){
            address = String.format("http://%s/dny-mol-payment-android-1.0.js",host);
        }
        setAddress(address);
    }
}
