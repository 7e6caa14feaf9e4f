/*
 * Stand-in for the Naver App Store in-app purchase SDK, which this build cannot have. No file of
 * the project names that SDK, so this package and its API are the stand-in's own, written for
 * its only caller, com.cyrorel.payment.NaverStorePage. No store app or server is reached.
 * requestPayment answers on the main thread through its PaymentListener: onCancel (the user left
 * the payment), or onError for an empty product code, unless a test has set NaverIap.paid; then
 * onSuccess with a new payment number and its receipt (JSON: paymentSeq, productCode,
 * developerPayload, paymentTime).
 * Test flag: NaverIap.paid (public static; set only by tests).
 */
package com.naver.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class NaverIap {
    private static final String TAG = "NaverIap";

    /** Set only by tests: payments succeed. */
    public static volatile boolean paid;

    private static int paymentCount;

    public NaverIap(Context context) {
    }

    public void requestPayment(String productCode, String developerPayload, final PaymentListener listener) {
        Log.d(TAG, "requestPayment(" + productCode + ", " + developerPayload + ") paid=" + paid);
        Handler handler = new Handler(Looper.getMainLooper());
        if (productCode == null || productCode.length() == 0) {
            handler.post(() -> listener.onError("INVALID_PRODUCT", "product code is empty"));
            return;
        }
        if (!paid) {
            handler.post(listener::onCancel);
            return;
        }
        final String paymentSeq;
        synchronized (NaverIap.class) {
            paymentSeq = "NP" + System.currentTimeMillis() + "-" + (++paymentCount);
        }
        final String receipt;
        try {
            receipt = new JSONObject().put("paymentSeq", paymentSeq).put("productCode", productCode)
                    .put("developerPayload", developerPayload).put("paymentTime", System.currentTimeMillis()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(() -> listener.onSuccess(paymentSeq, receipt));
    }

    public interface PaymentListener {
        void onSuccess(String paymentSeq, String receipt);

        void onCancel();

        void onError(String code, String message);
    }
}
