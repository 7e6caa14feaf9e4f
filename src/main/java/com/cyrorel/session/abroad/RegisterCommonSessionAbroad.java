/*
 * Registers an account from an entered name and password over HTTPS on the abroad host. The
 * password is sent as its MD5, the email is fixed, noverify is added only when isUsername is true
 * and regionId is picked by billing version. gameId, adId and note go through addBillingPair with
 * an extra false argument. buildNote joins a channel id with device details, or yields null when
 * there is no channel id.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.BillingVersion;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.net.BillingEncode;
import com.cyrorel.util.BillingUtil;

/**
 * 使用用户名注册
 */
public class RegisterCommonSessionAbroad extends BillingAbroadHttpSession {
    /**
     * 构造函数
     */
    public RegisterCommonSessionAbroad(String account,String pwd,boolean isUsername){
        super();
        //构建服务器地址
        DataCache dataCache =  DataCache.getInstance();
        String host =  dataCache.hostParams.hostAbroad;
        String address = String.format("https://%s/v2/json/passport/register.post",host);
        setAddress(address);

        //构建请求数据
        //issuerId 发卡机构ID
        addBillingPair("issuerId","1");
        //account 用户窗口输入的账号
        addBillingPair("account",account);
        //password 用户窗口输入密码(MD5加密)
        addBillingPair("password", BillingEncode.MD5(pwd));
        //clientIp 客户端IP
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        //email 邮箱
        addBillingPair("email","nobody@placeholder.example");
        //noverify 为1时不校验当前生成的账号
        if (isUsername){
            // Sent only for username registrations; otherwise the pair is left out.
            addBillingPair("noverify","1",false);
        }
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
        //gameId 游戏ID
        addBillingPair("gameId", dataCache.gameId,false);
        //adId	媒体渠道ID
        addBillingPair("adId", dataCache.importParams.adId,false);
        //note	渠道及设备信息
        addBillingPair("note", buildNote(),false);
        // Runs after every pair, including the conditional ones, has been added.
        buildParamPair();
    }

    /**
     * 构建note参数，无渠道ID时为null
     */
    private String buildNote() {
        DataCache dataCache =  DataCache.getInstance();
        String channelId = null;
        // channelId stays null when there are no extra import parameters.
        if (dataCache.importParams.extra != null) {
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
