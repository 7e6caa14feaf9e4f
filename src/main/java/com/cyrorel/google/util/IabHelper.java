/*
 * Puts BillingStore calls behind the listener interfaces of a billing helper. Each store call runs
 * at once on the caller's thread, and only its result is posted through a main-looper Handler.
 * startSetup must report success before queryInventoryAsync, launchPurchaseFlow or consumeAsync,
 * which otherwise throw IllegalStateException. Because setupDone is set inside the posted
 * runnable, calling them right after startSetup, before its listener has run, also throws. A
 * purchase is tracked as one pending request code and listener, set by launchPurchaseFlow and
 * cleared by handleActivityResult.
 */
package com.cyrorel.google.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.BillingStore;

import org.json.JSONException;

/**
 * Google Play in-app billing for GooglePlayPage: setup, the owned purchases, the purchase flow
 * through the store's purchase screen and its activity result, and consumption. Every listener
 * is called on the main thread. The purchase itself is checked by the billing server
 * (GooglePlaySaveSession), not here.
 */
public class IabHelper {
    private static final String TAG = "@CyroRel." + IabHelper.class.getSimpleName();

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_USER_CANCELLED = -1005;
    private static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    private Context context;
    /**
     * Handler through which the setup, inventory and consume results reach the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    /**
     * Set only on the main thread when setup succeeds, and never reset.
     */
    private boolean setupDone;
    /**
     * These two fields hold the single pending purchase; a second launchPurchaseFlow replaces the
     * first one's request code and listener.
     */
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    /**
     * @param base64PublicKey the app's licence key; the billing server checks the purchases, so it
     *                        is not used on the device
     */
    public IabHelper(Context context, String base64PublicKey) {
        // The application context is kept, so the helper does not hold on to the activity that
        // created it.
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Runs on the caller's thread; only the listener call is deferred.
        final int response = BillingStore.isBillingSupported(context.getPackageName());
        logDebug("Billing supported: " + response);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    setupDone = true;
                    listener.onIabSetupFinished(new IabResult(response, "Setup successful."));
                } else {
                    listener.onIabSetupFinished(new IabResult(response, "Billing unavailable."));
                }
            }
        });
    }

    /**
     * Reads the owned purchases. No sku details are fetched (querySkuDetails), since no caller
     * asks for them.
     */
    public void queryInventoryAsync(boolean querySkuDetails, final QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        final Inventory inventory = new Inventory();
        IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        // A purchase that fails to parse stops the loop: the inventory keeps the purchases read
        // before it, and the result becomes -1002.
        for (String purchaseData : BillingStore.getPurchases(context.getPackageName())) {
            try {
                inventory.addPurchase(new Purchase(purchaseData));
            } catch (JSONException e) {
                Log.e(TAG, "Bad purchase data: " + purchaseData, e);
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing purchase data.");
                break;
            }
        }
        // Copied into a final variable so the posted runnable can read it.
        final IabResult queryResult = result;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(queryResult, inventory);
            }
        });
    }

    /**
     * Opens the store's purchase screen; its result must be passed to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        logDebug("Launching purchase flow for " + sku);
        // Stored before the screen opens so handleActivityResult can match the result; the
        // activity's onActivityResult must pass the same requestCode on.
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        activity.startActivityForResult(BillingStore.getBuyIntent(context, sku, extraData), requestCode);
    }

    /**
     * @return true when the result was that of the purchase flow and went to its listener
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or arriving when no purchase is pending, are left for
        // the caller to handle.
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before the listener runs, so a repeated result with the same code returns false
        // and the listener is called at most once per launch.
        purchaseListener = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            logDebug("Purchase canceled.");
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result."), null);
            return true;
        }
        // A missing response code extra is read as 0 (success), so the outcome then rests on
        // resultCode and the purchase data.
        int response = data.getIntExtra(BillingStore.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra(BillingStore.INAPP_PURCHASE_DATA);
        // For example resultCode RESULT_OK (-1) with response 7 gives -1006 and the message
        // "Unknown purchase response: -1/7".
        if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Unknown purchase response: " + resultCode + "/" + response), null);
            return true;
        }
        Purchase purchase = null;
        // Missing and unparseable purchase data both end as -1002 with a null purchase, even
        // though the store reported success.
        if (purchaseData != null) {
            try {
                purchase = new Purchase(purchaseData);
            } catch (JSONException e) {
                Log.e(TAG, "Bad purchase data: " + purchaseData, e);
            }
        }
        if (purchase == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
        } else {
            logDebug("Purchase successful: " + purchase);
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        // Consumes by the purchase token on the caller's thread; the listener gets the store's
        // code unchanged, and any nonzero code makes isFailure true.
        final int response = BillingStore.consumePurchase(context.getPackageName(), purchase.getToken());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    listener.onConsumeFinished(purchase, new IabResult(response, "Successful consume of sku " + purchase.getSku()));
                } else {
                    listener.onConsumeFinished(purchase, new IabResult(response, "Error consuming sku " + purchase.getSku()));
                }
            }
        });
    }

    private void checkSetupDone(String operation) {
        // Thrown straight to the caller, not reported through a listener.
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void logDebug(String msg) {
        if (debugLogging) {
            Log.d(TAG, msg);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
