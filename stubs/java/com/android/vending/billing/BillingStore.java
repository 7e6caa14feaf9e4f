/*
 * Stand-in for the Google Play Store's in-app billing service, which this build cannot have.
 * An in-process store: no Play Store app or server is reached. Billing is supported for every
 * package. getBuyIntent opens BuyActivity (a stand-in purchase screen that closes at once); its
 * activity result is RESULT_CANCELED with RESPONSE_CODE 1 (the user cancelled) unless a test has
 * set BillingStore.paid; then RESULT_OK with RESPONSE_CODE 0 and INAPP_PURCHASE_DATA, the
 * purchase as JSON (orderId, packageName, productId, purchaseTime, purchaseState,
 * developerPayload, purchaseToken). A bought item stays owned (getPurchases) until
 * consumePurchase.
 * Test flag: BillingStore.paid (public static; set only by tests).
 * Manifest: BuyActivity must be declared.
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BillingStore {
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_USER_CANCELED = 1;
    public static final int RESPONSE_ITEM_NOT_OWNED = 8;

    /** Set only by tests: purchases succeed. */
    public static volatile boolean paid;

    private static final Map<String, JSONObject> owned = new LinkedHashMap<>();
    private static int orderCount;

    private BillingStore() {
    }

    public static int isBillingSupported(String packageName) {
        return RESPONSE_OK;
    }

    public static Intent getBuyIntent(Context context, String sku, String developerPayload) {
        return new Intent(context, BuyActivity.class)
                .putExtra(BuyActivity.EXTRA_PACKAGE_NAME, context.getPackageName())
                .putExtra(BuyActivity.EXTRA_SKU, sku)
                .putExtra(BuyActivity.EXTRA_DEVELOPER_PAYLOAD, developerPayload);
    }

    /** The purchases the package owns and has not consumed, as JSON. */
    public static synchronized List<String> getPurchases(String packageName) {
        List<String> purchases = new ArrayList<>();
        for (JSONObject purchase : owned.values()) {
            if (packageName.equals(purchase.optString("packageName"))) {
                purchases.add(purchase.toString());
            }
        }
        return purchases;
    }

    public static synchronized int consumePurchase(String packageName, String purchaseToken) {
        JSONObject purchase = owned.get(purchaseToken);
        if (purchase == null || !packageName.equals(purchase.optString("packageName"))) {
            return RESPONSE_ITEM_NOT_OWNED;
        }
        owned.remove(purchaseToken);
        return RESPONSE_OK;
    }

    /** Records a paid purchase; called by BuyActivity. */
    static synchronized String buy(String packageName, String sku, String developerPayload) {
        String orderId = "STANDIN." + (++orderCount) + "." + System.currentTimeMillis();
        try {
            JSONObject purchase = new JSONObject()
                    .put("orderId", orderId)
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", developerPayload == null ? "" : developerPayload)
                    .put("purchaseToken", "token." + orderId);
            owned.put(purchase.getString("purchaseToken"), purchase);
            return purchase.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
