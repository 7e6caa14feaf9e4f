/*
 * Stand-in for the Alipay client payment SDK (PayTask), which this build cannot have.
 * No Alipay app or server is reached. pay() answers on the main thread through the
 * OnPayListener given to the constructor: onPayFailed with status "6001" (cancelled),
 * or "4001" when there is no order, unless a test has set PayTask.paid; then onPaySuccess
 * with status "9000".
 * Test flag: PayTask.paid (public static; set only by tests).
 */
package com.alipay.android.app.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PayTask {
    private static final String TAG = "PayTask";

    /** Set only by tests: payments of an order succeed. */
    public static volatile boolean paid;

    private final Activity activity;
    private final OnPayListener listener;

    public PayTask(Activity activity, OnPayListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void pay(final String orderInfo) {
        Log.d(TAG, "pay(" + orderInfo + ")");
        final boolean hasOrder = orderInfo != null && orderInfo.length() > 0;
        final boolean success = hasOrder && paid;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (success) {
                listener.onPaySuccess(activity, "9000", "payment succeeded", orderInfo);
            } else if (hasOrder) {
                listener.onPayFailed(activity, "6001", "payment cancelled", orderInfo);
            } else {
                listener.onPayFailed(activity, "4001", "order information missing", orderInfo);
            }
        });
    }

    public interface OnPayListener {
        void onPaySuccess(Context context, String resultStatus, String memo, String result);

        void onPayFailed(Context context, String resultStatus, String memo, String result);
    }
}
