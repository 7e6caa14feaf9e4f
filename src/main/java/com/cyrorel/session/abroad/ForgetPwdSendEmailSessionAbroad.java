/*
 * Builds the request asking the abroad host to mail a password-reset code to the email bound to
 * the named account. No aid is sent; only the account name and the local IP are.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 忘记密码，向绑定的邮箱发送验证码
 */
public class ForgetPwdSendEmailSessionAbroad extends BillingAbroadHttpSession {
    /**
     * 构造函数
     */
    public ForgetPwdSendEmailSessionAbroad(String account) {
        super();
        //构建服务器地址
        DataCache dataCache = DataCache.getInstance();
        String host = dataCache.hostParams.hostAbroad;
        String address = String.format("http://%s/json/passport/password/forget/email/send.post", host);
        setAddress(address);

        //构建请求数据
        //account 账号
        addBillingPair("account", account);
        //clientIp 客户端IP
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
