/*
 * Builds the request that asks the abroad host for the current account's details. It sends only
 * the account's aid and the local IP, both read when the session is built.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 查询当前账号的信息(账号、邮箱绑定)
 */
public class UserInfoSessionAbroad extends BillingAbroadHttpSession {
    /**
     * 构造函数
     */
    public UserInfoSessionAbroad() {
        super();
        //构建服务器地址
        DataCache dataCache = DataCache.getInstance();
        String host = dataCache.hostParams.hostAbroad;
        String address = String.format("http://%s/json/passport/userinfo.post", host);
        setAddress(address);

        //构建请求数据
        //aid 账户id
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        //clientIp 客户端IP
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
