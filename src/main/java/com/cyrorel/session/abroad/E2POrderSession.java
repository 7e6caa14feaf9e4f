/*
 * Creates an order for one point card through the abroad host for the current account and server.
 * It uses payment method id 118, takes the card code from the imported product id, fixes the
 * quantity at 1 and sends the client IP. Response reuses MolOrderSession.Response parsing with
 * nothing added.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingAbroadHttpSession;
import com.cyrorel.session.abroad.payment.MolOrderSession;
import com.cyrorel.util.BillingUtil;

/**
 * E2P类型订单
 */
public class E2POrderSession extends BillingAbroadHttpSession {
    /**
     * 构造函数
     */
    public E2POrderSession() {

        super();

        //构建服务器地址
        DataCache dataCache = DataCache.getInstance();
        String host = dataCache.hostParams.hostAbroad;
        String address = String.format("http://%s/json/payment/points/order/card/create.post", host);
        setAddress(address);

        //构建请求参数
        //aid 账户id
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        //serverId 游戏分区id
        addBillingPair("serverId", dataCache.serverId);
        //paymentId 支付方式id
        addBillingPair("paymentId", "118");
        //cardCode 支付点卡ID
        addBillingPair("cardCode", dataCache.importParams.productId);
        //number	数量
        addBillingPair("number", "1");
        //clientIp 客户端IP
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        // Called last, after all six pairs are added.
        buildParamPair();
    }

    /**
     * 返回数据结果
     */
    public static class Response extends MolOrderSession.Response {
        /**
         * 构造函数
         */
        public Response(String responseJSON) {
            super(responseJSON);

        }
    }
}
