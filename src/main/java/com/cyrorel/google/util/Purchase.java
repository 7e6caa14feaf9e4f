/*
 * Reads one purchase data JSON object in the constructor and then exposes its fields through
 * getters only; the raw text is kept for toString.
 */
package com.cyrorel.google.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase, read from the purchase data JSON the store returns.
 */
public class Purchase {
    private String orderId;
    private String packageName;
    private String sku;
    private long purchaseTime;
    private String developerPayload;
    private String token;
    private String originalJson;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        originalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // Missing keys become "" for the strings and 0 for purchaseTime, so only malformed JSON
        // throws.
        orderId = o.optString("orderId");
        packageName = o.optString("packageName");
        // The store's productId key is exposed as the sku, which Inventory uses as its map key.
        sku = o.optString("productId");
        purchaseTime = o.optLong("purchaseTime");
        developerPayload = o.optString("developerPayload");
        token = o.optString("purchaseToken");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + originalJson;
    }
}
