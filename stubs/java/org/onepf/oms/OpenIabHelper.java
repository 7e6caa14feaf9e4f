/*
 * Stand-in for OpenIAB (the open in-app billing library for Google Play, Yandex.Store and other
 * stores), which this build cannot have. Behind it is an in-process store; no store app or
 * server is reached, and it opens no purchase screen. The store taken at setup is Yandex when
 * the options hold a Yandex key, else Google; skus go through SkuManager to that store's skus.
 * Every answer comes on the main thread through the listener of the call (none after dispose):
 * - launchPurchaseFlow: onIabPurchaseFinished with response -1005 (the user cancelled) and no
 *   purchase, unless a test has set OpenIabHelper.paid; then response 0 and a new purchase that
 *   stays owned (in queryInventoryAsync) until consumed.
 * - consumeAsync: 0 for an owned purchase, 8 (not owned) otherwise.
 * handleActivityResult takes no result, since no screen is opened.
 * Test flag: OpenIabHelper.paid (public static; set only by tests).
 */
package org.onepf.oms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class OpenIabHelper {
    private static final String TAG = "OpenIabHelper";
    public static final String NAME_GOOGLE = "com.google.play";
    public static final String NAME_YANDEX = "com.yandex.store";

    /** Set only by tests: purchases succeed. */
    public static volatile boolean paid;

    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean debugLogging;
    private static int orderCount;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final Options options;
    private String storeName;
    private boolean disposed;

    public OpenIabHelper(Context context, Options options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public static void enableDebugLogging(boolean enabled) {
        debugLogging = enabled;
    }

    public void startSetup(final IabHelper.OnIabSetupFinishedListener listener) {
        storeName = options.storeKeys.containsKey(NAME_YANDEX) ? NAME_YANDEX : NAME_GOOGLE;
        log("setup with store " + storeName);
        answer(() -> listener.onIabSetupFinished(new IabResult(0, "Setup successful with " + storeName)));
    }

    public void queryInventoryAsync(final IabHelper.QueryInventoryFinishedListener listener) {
        checkSetup();
        final Inventory inventory = new Inventory();
        synchronized (owned) {
            for (Purchase purchase : owned.values()) {
                inventory.addPurchase(purchase);
            }
        }
        answer(() -> listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful"), inventory));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final IabHelper.OnIabPurchaseFinishedListener listener, String payload) {
        checkSetup();
        log("buying " + SkuManager.getInstance().getStoreSku(storeName, sku) + " from " + storeName + ", payload " + payload);
        if (!paid) {
            answer(() -> listener.onIabPurchaseFinished(new IabResult(-1005, "User canceled"), null));
            return;
        }
        final Purchase purchase;
        synchronized (owned) {
            String orderId = "standin-order-" + (++orderCount) + "-" + System.currentTimeMillis();
            purchase = new Purchase(storeName, orderId, context.getPackageName(), sku, System.currentTimeMillis(),
                    payload, "token-" + orderId);
            owned.put(purchase.getToken(), purchase);
        }
        answer(() -> listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase));
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final IabHelper.OnConsumeFinishedListener listener) {
        checkSetup();
        final boolean consumed;
        synchronized (owned) {
            consumed = owned.remove(purchase.getToken()) != null;
        }
        final IabResult result = consumed ? new IabResult(0, "Successful consume of sku " + purchase.getSku())
                : new IabResult(8, "Item not owned: " + purchase.getSku());
        answer(() -> listener.onConsumeFinished(purchase, result));
    }

    public void dispose() {
        disposed = true;
    }

    private void checkSetup() {
        if (storeName == null) {
            throw new IllegalStateException("OpenIabHelper is not set up");
        }
    }

    private void answer(final Runnable call) {
        handler.post(() -> {
            if (!disposed) {
                call.run();
            }
        });
    }

    private static void log(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }

    public static class Options {
        public final Map<String, String> storeKeys;
        public final int storeSearchStrategy;
        public final int verifyMode;

        private Options(Builder builder) {
            storeKeys = new HashMap<>(builder.storeKeys);
            storeSearchStrategy = builder.storeSearchStrategy;
            verifyMode = builder.verifyMode;
        }

        public static class Builder {
            private final Map<String, String> storeKeys = new HashMap<>();
            private int storeSearchStrategy;
            private int verifyMode;

            public Builder setStoreSearchStrategy(int storeSearchStrategy) {
                this.storeSearchStrategy = storeSearchStrategy;
                return this;
            }

            public Builder setVerifyMode(int verifyMode) {
                this.verifyMode = verifyMode;
                return this;
            }

            public Builder addStoreKeys(Map<String, String> keys) {
                storeKeys.putAll(keys);
                return this;
            }

            public Options build() {
                return new Options(this);
            }
        }
    }
}
