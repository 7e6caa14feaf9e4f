package com.cyrorel.onestore.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the payment request for the store's IAP plugin as a JSON object, e.g.
 * {"appid":"...","product_id":"...","bpinfo":"...","product_name":""}. A null value leaves its
 * key out.
 */
public class ParamsBuilder {

    private final JSONObject params = new JSONObject();

    public ParamsBuilder put(String key, String value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            // Only thrown for a null key.
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public String build() {
        return params.toString();
    }
}
