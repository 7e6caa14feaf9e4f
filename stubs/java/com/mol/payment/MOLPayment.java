/*
 * Stand-in for the MOL payment SDK (MOL wallet and carrier billing), which this build cannot
 * have. No MOL app or server is reached. walletPay and carrierBilling answer on the main thread
 * through the PaymentListener with an out Bundle whose "result" is "A20000" (cancelled by the
 * user), or "A30000" for a request without referenceId or a positive amount, unless a test has
 * set MOLPayment.paid; then "A10000". The out Bundle also carries referenceId, amount and
 * currencyCode back.
 * Test flag: MOLPayment.paid (public static; set only by tests).
 */
package com.mol.payment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MOLPayment {
    private static final String TAG = "MOLPayment";
    public static final int ACTION_WALLET = 1;
    public static final int ACTION_CARRIER_BILLING = 2;

    /** Set only by tests: payments succeed. */
    public static volatile boolean paid;

    private static boolean testMode;

    private final String appCode;

    public static void setTestMode(boolean test) {
        testMode = test;
    }

    public MOLPayment(Context context, String secretKey, String appCode) {
        this.appCode = appCode;
    }

    public void walletPay(Context context, Bundle in, PaymentListener listener) {
        pay(ACTION_WALLET, in, listener);
    }

    public void carrierBilling(Context context, Bundle in, PaymentListener listener) {
        pay(ACTION_CARRIER_BILLING, in, listener);
    }

    private void pay(final int action, Bundle in, final PaymentListener listener) {
        Log.d(TAG, "pay(action=" + action + ", appCode=" + appCode + ", testMode=" + testMode + ")");
        final Bundle out = new Bundle();
        String referenceId = in.getString("referenceId");
        long amount = in.getLong("amount");
        out.putString("referenceId", referenceId);
        out.putLong("amount", amount);
        out.putString("currencyCode", in.getString("currencyCode"));
        if (referenceId == null || referenceId.length() == 0 || amount <= 0) {
            out.putString("result", "A30000");
        } else {
            out.putString("result", paid ? "A10000" : "A20000");
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onBack(action, out));
    }
}
