/*
 * Builds the request that sets a new password for a named account using a code received by mail.
 * It is posted over https to the abroad host with the account name, the code, the MD5 digest of
 * the new password and the local IP, so the plain password is never added as a pair.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.net.BillingEncode;
import com.cyrorel.util.BillingUtil;

/**
 * 忘记密码，使用邮件验证码重置密码
 */
public class ForgetPwdResetEmailSessionAbroad extends BillingAbroadHttpSession {
    /**
     * 构造函数
     */
    public ForgetPwdResetEmailSessionAbroad(String account, String code, String newPwd) {
        super();
        //构建服务器地址
        DataCache dataCache = DataCache.getInstance();
        String host = dataCache.hostParams.hostAbroad;
        String address = String.format("https://%s/json/passport/password/forget/email/reset.post", host);
        setAddress(address);

        //构建请求数据
        //account 账号
        addBillingPair("account", account);
        //code 邮件验证码
        addBillingPair("code", code);
        //password 新密码(MD5加密)
        addBillingPair("password", BillingEncode.MD5(newPwd));
        //clientIp 客户端IP
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
