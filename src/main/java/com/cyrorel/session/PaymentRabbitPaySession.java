/*
 * Builds the request that pays the current order from the account balance on the business host. It
 * adds identity, game, server and order pairs, the optional SMS mobile and captcha, and the pay
 * list as escaped JSON text, then builds the parameters. getSecurity picks the sandbox or live
 * security set from the cached sandbox flag.
 */
package com.cyrorel.session;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingDataInfoHttpSession;
import com.cyrorel.net.BillingEncode;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.net.BillingSessionHttpApp;
import com.cyrorel.util.BillingUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 使用账户余额支付订单
 */
public class PaymentRabbitPaySession extends BillingDataInfoHttpSession {

    /**
     * @param mobile  绑定的手机号，无需短信验证时为null
     * @param captcha 短信验证码，无需短信验证时为null
     * @param list    每项含payTypeId与amount；payTypeId为"o"的一项是用兔币支付的余额
     */
    public PaymentRabbitPaySession(String mobile, String captcha, List<Map<String, String>> list) {
        DataCache dc = DataCache.getInstance();
        String host = dc.hostParams.hostBusiness;
        String address = String.format("http://%s/fbi/passport/accountBalancePay.do", host);
        setAddress(address);

        // uuid and sessionId are encoded with the GBK charset before being added, while the other
        // values are added as they are.
        addBillingPair("uuid", BillingEncode.enCode(BillingUtil.getUUID(), "GBK"));
        addBillingPair("sessionId", BillingEncode.enCode(BillingSessionHttpApp.sessionId, "GBK"));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("gameId", dc.gameId);
        addBillingPair("serverId", dc.serverId);
        addBillingPair("orderNo", dc.importParams.order);
        addBillingPair("mobile", mobile);
        addBillingPair("captcha", captcha);
        addBillingPair("payList", buildPayList(list));

        buildParamPair();
    }

    /**
     * 构建支付列表 [{"payTypeId":"o","amount":"1.00"},...]，引号转义后放入dataInfo
     */
    private String buildPayList(List<Map<String, String>> list) {
        // Each map becomes one JSON object with string values, and an empty list gives [].
        JSONArray array = new JSONArray();
        for (Map<String, String> map : list) {
            array.put(new JSONObject(map));
        }
        // Backslashes are doubled before quotes are escaped, since the reverse order would double
        // the backslashes just added: {"amount":"1.00"} becomes {\"amount\":\"1.00\"}.
        return array.toString().replace("\\", "\\\\").replace("\"", "\\\"");
    }

    @Override
    public BillingSecurity getSecurity() {
        DataCache dc = DataCache.getInstance();
        return dc.isSandbox ? BillingSecurity.securitySandbox2 : BillingSecurity.security;
    }
}
