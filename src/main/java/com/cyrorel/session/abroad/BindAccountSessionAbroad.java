/*
 * Builds the request that binds the current account to a new account name and password on the
 * abroad host. It sends the account's aid, the new name, only the MD5 digest of the password, and
 * the local IP.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.net.BillingEncode;
import com.cyrorel.util.BillingUtil;

/**
 * 当前账号(如随机账号)绑定为新的账号和密码
 */
public class BindAccountSessionAbroad extends BillingAbroadHttpSession {
    /**
     * 构造函数
     */
    public BindAccountSessionAbroad(String account, String pwd) {
        super();
        //构建服务器地址
        DataCache dataCache = DataCache.getInstance();
        // The host and the aid are read when the session is built, so a later host change or
        // account switch does not alter this request.
        String host = dataCache.hostParams.hostAbroad;
        String address = String.format("http://%s/json/passport/bind/account.post", host);
        setAddress(address);

        //构建请求数据
        //aid 账户id
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        //account 新账号
        addBillingPair("account", account);
        //password 新密码(MD5加密)
        addBillingPair("password", BillingEncode.MD5(pwd));
        //clientIp 客户端IP
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
