/*
 * Stand-in for the Easy2Pay carrier-billing (SMS) SDK, which this build cannot have.
 * No SMS is sent and no server is reached. purchase() answers on the main thread through the
 * Easy2PayListener: onError 306 (the charge was not made; the user cancelled), or 304 for an
 * empty price id, unless a test has set Easy2Pay.paid; then onPurchaseResult. While the activity
 * is paused the answer waits for onActivityResume.
 * Test flag: Easy2Pay.paid (public static; set only by tests).
 */
package com.android.easy2pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Easy2Pay {
    private static final String TAG = "Easy2Pay";

    /** Set only by tests: charges succeed. */
    public static volatile boolean paid;

    public enum Language {
        EN
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String partnerId;
    private Easy2PayListener listener;
    private boolean paused;
    private Runnable pendingAnswer;
    private int transactionCount;

    public Easy2Pay(Context context, String partnerId, String secretKey, int maxWaitSec, boolean fullScreen,
                    String mcc, String mnc, Language language) {
        this.partnerId = partnerId;
        Log.d(TAG, "Easy2Pay(partnerId=" + partnerId + ", mcc=" + mcc + ", mnc=" + mnc + ", " + language + ")");
    }

    public void setEasy2PayListener(Easy2PayListener listener) {
        this.listener = listener;
    }

    public void purchase(final String ptxid, final String userId, final String priceId) {
        final String transId = partnerId + "-" + (++transactionCount);
        final boolean success = paid;
        answer(() -> {
            if (listener == null) {
                return;
            }
            if (priceId == null || priceId.length() == 0) {
                listener.onError(ptxid, userId, transId, 304, "price id is empty");
            } else if (success) {
                listener.onPurchaseResult(ptxid, userId, transId, priceId, 100, "charged");
            } else {
                listener.onError(ptxid, userId, transId, 306, "charge cancelled by the user");
            }
        });
    }

    public void onActivityPause() {
        paused = true;
    }

    public void onActivityResume() {
        paused = false;
        if (pendingAnswer != null) {
            Runnable answer = pendingAnswer;
            pendingAnswer = null;
            answer(answer);
        }
    }

    private void answer(final Runnable call) {
        handler.post(() -> {
            if (paused) {
                pendingAnswer = call;
            } else {
                call.run();
            }
        });
    }
}
