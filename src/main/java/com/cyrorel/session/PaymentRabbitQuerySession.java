/*
 * Fetches one currency configuration from queryCurrencyConf.do on the business host, using fixed
 * currency and game id pairs. Response parses the nested data object for an sms flag and a
 * comma-separated games list, which it stores as a set. containGame checks whether a given id is
 * in that set.
 */
package com.cyrorel.session;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingDataInfoHttpSession;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.session.response.AbstractBaseResponse;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRabbitQuerySession extends BillingDataInfoHttpSession {

    public PaymentRabbitQuerySession() {
        DataCache dc = DataCache.getInstance();
        String host = dc.hostParams.hostBusiness;
        String address = String.format("http://%s/fbi/passport/queryCurrencyConf.do", host);
        setAddress(address);

        addBillingPair("currency", "o");
        addBillingPair("gameId", "36");

        buildParamPair();
    }

    @Override
    public BillingSecurity getSecurity() {
        DataCache dc = DataCache.getInstance();
        return dc.isSandbox ? BillingSecurity.securitySandbox2 : BillingSecurity.security;
    }

    public static class Response extends AbstractBaseResponse {
        private boolean sms;
        /**
         * Starts as an empty set, so containGame returns false for every id when the code is not
         * 1, the games key is absent or parsing fails first.
         */
        private Set<String> games = new HashSet<String>();

        public Response(String responseJson) {
            super();
            setResponseJson(responseJson);
            try {
                if (getCode() == 1) {
                    JSONObject json = new JSONObject(responseJson);
                    // The data value is parsed again from its string form. A missing or unparsable
                    // value throws, and the catch leaves sms false and games empty.
                    JSONObject data = new JSONObject(json.getString("data"));
                    if (data.has("sms")) {
                        sms = data.getString("sms").equals("1");
                    }
                    if (data.has("games")) {
                        games = new HashSet<String>();
                        // No trimming is done after the split. With "36,41", containGame("41") is
                        // true, but with "36, 41" it is false, because the stored id is " 41".
                        String[] array = data.getString("games").split(",");
                        for (String gameId : array) {
                            games.add(gameId);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public boolean isSms() {
            return sms;
        }

        /**
         * Exact string match against the stored ids, with no trimming or case folding.
         */
        public boolean containGame(String gameId) {
            return games.contains(gameId);
        }
    }
}
