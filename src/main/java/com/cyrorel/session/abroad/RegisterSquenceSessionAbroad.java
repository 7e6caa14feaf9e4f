/*
 * Builds a request with no caller input that asks the abroad host for an account name not yet
 * registered. It sends only the fixed issuer pair and the local IP.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 获取一个未被注册的账号，用于注册时填入用户名
 */
public class RegisterSquenceSessionAbroad extends BillingAbroadHttpSession {
    /**
     * 构造函数
     */
    public RegisterSquenceSessionAbroad() {
        super();
        //构建服务器地址
        DataCache dataCache = DataCache.getInstance();
        String host = dataCache.hostParams.hostAbroad;
        String address = String.format("http://%s/json/passport/register/sequence.post", host);
        setAddress(address);

        //构建请求数据
        //issuerId 发卡机构ID
        addBillingPair("issuerId", "1");
        //clientIp 客户端IP
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
