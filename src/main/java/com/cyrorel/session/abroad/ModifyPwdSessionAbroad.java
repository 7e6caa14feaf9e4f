/*
 * Builds the request that changes the current account's password over https on the abroad host.
 * Both the old and the new password are added only as MD5 digests, alongside the aid and the local
 * IP.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.net.BillingEncode;
import com.cyrorel.util.BillingUtil;

/**
 * 修改当前账号的密码
 */
public class ModifyPwdSessionAbroad extends BillingAbroadHttpSession {
    /**
     * 构造函数
     */
    public ModifyPwdSessionAbroad(String oldPwd, String newPwd) {
        super();
        //构建服务器地址
        DataCache dataCache = DataCache.getInstance();
        // The host and the aid are captured when the session is built, so a later account switch
        // does not change which account this request targets.
        String host = dataCache.hostParams.hostAbroad;
        String address = String.format("https://%s/json/passport/password/modify.post", host);
        setAddress(address);

        //构建请求数据
        //aid 账户id
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        //oldPassword 旧密码(MD5加密)
        addBillingPair("oldPassword", BillingEncode.MD5(oldPwd));
        //newPassword 新密码(MD5加密)
        addBillingPair("newPassword", BillingEncode.MD5(newPwd));
        //clientIp 客户端IP
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
