/*
 * Queries the current account's balances from queryAccountBalanceFull.do on the business host and
 * parses them into a list of Data records. The constructor sends the GBK-encoded uuid and session
 * id, the aid, a fixed query game id, the cached game id and fixed pay type and area values.
 * Response walks the data array. Each Data reads a pay type name and id, an amount and an end time
 * cut at its first space.
 */
package com.cyrorel.session;

import android.text.TextUtils;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingDataInfoHttpSession;
import com.cyrorel.net.BillingEncode;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.net.BillingSessionHttpApp;
import com.cyrorel.session.response.AbstractBaseResponse;
import com.cyrorel.util.BillingUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRabbitQueryAmountSession extends BillingDataInfoHttpSession {

    public PaymentRabbitQueryAmountSession(){
        DataCache dc = DataCache.getInstance();
        String host =  dc.hostParams.hostBusiness;
        String address = String.format("http://%s/fbi/passport/queryAccountBalanceFull.do", host);
        setAddress(address);

        // uuid and sessionId are read at construction, so BillingSessionHttpApp.sessionId must
        // already hold the current session when this object is created.
        addBillingPair("uuid", BillingEncode.enCode(BillingUtil.getUUID(), "GBK"));
        addBillingPair("sessionId", BillingEncode.enCode(BillingSessionHttpApp.sessionId, "GBK"));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("queryGameId", "36");
        addBillingPair("gameId", dc.gameId);
        addBillingPair("payTypeId", "-1");
        addBillingPair("areaId", "0");

        buildParamPair();
    }

    @Override
    public BillingSecurity getSecurity() {
        DataCache dc = DataCache.getInstance();
        return dc.isSandbox?  BillingSecurity.securitySandbox2 :BillingSecurity.security;
    }

    public static class Response extends AbstractBaseResponse {

        /**
         * Stays empty unless the code is 1 and a data array is present. getList returns this same
         * list, and a JSONException partway through keeps the entries added before it.
         */
        private List<Data> list = new ArrayList<Data>();

        public Response(String responseJson) {
            super();
            setResponseJson(responseJson);
            try {
                if (getCode() == 1) {
                    JSONObject json = new JSONObject(responseJson);
                    // getJSONArray throws when data is missing or not an array; the catch below
                    // then leaves the list empty.
                    JSONArray data = json.getJSONArray("data");
                    list.clear();
                    for (int i=0; i<data.length(); i++) {
                        // Each element is fetched as text and parsed again inside Data.
                        list.add(new Data(data.getString(i)));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public List<Data> getList() {
            return list;
        }

        public static class Data {
            private String payTypeName;
            private String payTypeId;
            private String amount;
            private String endTime;

            /**
             * Every field is optional and stays null when its key is absent. Keys are read in the
             * order name, id, amount, end time, so a JSONException keeps only the fields read
             * before it.
             */
            public Data(String strJson) {
                try {
                    JSONObject json = new JSONObject(strJson);
                    if (json.has("payTypeName")) {
                        payTypeName = json.getString("payTypeName");
                    }
                    if (json.has("payTypeId")) {
                        payTypeId = json.getString("payTypeId");
                    }
                    if (json.has("amount")) {
                        amount = json.getString("amount");
                    }
                    if (json.has("endTime")) {
                        endTime = json.getString("endTime");
                        // Keeps the text before the first space, so a value like "X Y" becomes
                        // "X". A value with no space is unchanged, and an empty value skips the
                        // split and stays empty.
                        if (!TextUtils.isEmpty(endTime))
                            endTime = endTime.split(" ")[0];
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public String getPayTypeName() {
                return payTypeName;
            }

            public String getPayTypeId() {
                return payTypeId;
            }

            public String getAmount() {
                return amount;
            }

            public String getEndTime() {
                return endTime;
            }
        }
    }
}
