/*
 * Builds the request asking the abroad host to mail a binding code to the given email address for
 * the current account. It sends the account's aid, the address and the local IP, with the host and
 * aid fixed at construction.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 发送绑定邮箱的验证码
 */
public class BindEmailSendSessionAbroad extends BillingAbroadHttpSession {
    /**
     * 构造函数
     */
    public BindEmailSendSessionAbroad(String email) {
        super();
        //构建服务器地址
        DataCache dataCache = DataCache.getInstance();
        String host = dataCache.hostParams.hostAbroad;
        String address = String.format("http://%s/json/passport/bind/email/send.post", host);
        setAddress(address);

        //构建请求数据
        //aid 账户id
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        //email 要绑定的邮箱
        addBillingPair("email", email);
        //clientIp 客户端IP
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
