/*
 * Stand-in for the Google Play Store's purchase screen (see BillingStore). It shows nothing and
 * finishes at once with the purchase's activity result.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Records the purchase through BillingStore.buy only when BillingStore.paid is set and both a
 * package name and a non-empty SKU arrive; otherwise it answers user-cancelled.
 */
public class BuyActivity extends Activity {
    static final String EXTRA_PACKAGE_NAME = "packageName";
    static final String EXTRA_SKU = "sku";
    static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String packageName = request.getStringExtra(EXTRA_PACKAGE_NAME);
        String sku = request.getStringExtra(EXTRA_SKU);
        Log.d("BuyActivity", "buy(" + packageName + ", " + sku + ") paid=" + BillingStore.paid);
        if (BillingStore.paid && packageName != null && sku != null && sku.length() > 0) {
            String purchase = BillingStore.buy(packageName, sku, request.getStringExtra(EXTRA_DEVELOPER_PAYLOAD));
            setResult(RESULT_OK, new Intent()
                    .putExtra(BillingStore.RESPONSE_CODE, BillingStore.RESPONSE_OK)
                    .putExtra(BillingStore.INAPP_PURCHASE_DATA, purchase));
        } else {
            setResult(RESULT_CANCELED, new Intent()
                    .putExtra(BillingStore.RESPONSE_CODE, BillingStore.RESPONSE_USER_CANCELED));
        }
        finish();
    }
}
