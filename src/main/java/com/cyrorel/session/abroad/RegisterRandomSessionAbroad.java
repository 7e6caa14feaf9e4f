/*
 * Asks the abroad host over HTTPS to create a random account and register it, with a password
 * length of 8. The request carries the client IP and gameId, a regionId picked by billing version,
 * and adId and note passed with an extra false argument. buildNote returns null without a channel
 * id and otherwise joins it with device details. buildParamPair runs last, after every pair is in
 * place.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.BillingVersion;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 随机创建一个账号
 */
public class RegisterRandomSessionAbroad extends BillingAbroadHttpSession {
    /**
     * 构造函数
     */
    public RegisterRandomSessionAbroad() {
        super();

        //构建服务器地址
        DataCache dataCache =  DataCache.getInstance();
        String host =  dataCache.hostParams.hostAbroad;
        String address = String.format("https://%s/v2/json/passport/register/random.post",host);
        setAddress(address);

        //构建请求数据
        //issuerId 发卡机构ID
        addBillingPair("issuerId","1");
        //isreg 	是否使用注册账号 数字 1为注册
        addBillingPair("isreg","1");
        //passwdLength	密码长度
        addBillingPair("passwdLength","8");
        //clientIp 客户端IP
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        //gameId 游戏ID
        addBillingPair("gameId", dataCache.gameId);
        //regionId 区域ID(1 google发卡 2-Google日本)
        if(dataCache.billingVersion == BillingVersion.BUTTERFLY_GOOGLE ||
                dataCache.billingVersion == BillingVersion.BUTTERFLY_MORE_PAYMENT){
            // Google and more-payment versions send 1 and Google Japan sends 2; any other version
            // sends no regionId.
            addBillingPair("regionId","1");
        }
        else if(dataCache.billingVersion == BillingVersion.BUTTERFLY_GOOGLE_JAPAN){
            addBillingPair("regionId","2");
        }
        //adId	媒体渠道ID
        addBillingPair("adId", dataCache.importParams.adId,false);
        //note	渠道及设备信息
        addBillingPair("note", buildNote(),false);
        buildParamPair();
    }

    /**
     * 构建note参数，无渠道ID时为null
     */
    private String buildNote() {
        DataCache dataCache =  DataCache.getInstance();
        String channelId = null;
        if (dataCache.importParams.extra != null) {
            // channelId stays null when there are no extra import parameters.
            channelId = dataCache.importParams.extra.getString("channelId");
        }
        String note;
        if (null == channelId) {
            note = null;
        } else {
            String appVer = BillingUtil.getAppVersion();
            String deviceID = BillingUtil.getDeviceID();
            String providerName = BillingUtil.getProviderName();
            // Four fields joined by "|", giving channel|appVersion|deviceId|provider.
            note = channelId + "|" + appVer + "|" + deviceID+"|"+providerName;
        }
        return note;
    }
}
