/*
 * After registration, sends the current account's aid with gameId, adId and a channel note to the
 * abroad host. All four pairs use the two-argument addBillingPair before buildParamPair. buildNote
 * returns null without a channel id and otherwise joins it with app version, device id and
 * provider name.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 注册后提交数据
 */
public class RegisterFromSessionAbroad extends BillingAbroadHttpSession {
    /**
     * 构造函数
     */
    public RegisterFromSessionAbroad() {
        super();
        //构建服务器地址
        DataCache dataCache =  DataCache.getInstance();
        String host = dataCache.hostParams.hostAbroad;
        String address = String.format("http://%s/json/passport/registerFrom.post",host);
        setAddress(address);

        //构建请求数据
        //aid 账户id
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        //gameId 游戏id
        addBillingPair("gameId", dataCache.gameId);
        //adId 媒体渠道id
        addBillingPair("adId", dataCache.importParams.adId);
        //note 渠道及设备信息
        addBillingPair("note",buildNote());
        buildParamPair();
    }

    /**
     * 构建note参数，无渠道ID时为null
     */
    private String buildNote() {
        DataCache dataCache =  DataCache.getInstance();
        String channelId = null;
        if (dataCache.importParams.extra != null) {
            channelId = dataCache.importParams.extra.getString("channelId");
        }
        String note;
        // With no channel id the note is null and is still passed to addBillingPair.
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
