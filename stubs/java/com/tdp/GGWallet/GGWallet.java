/*
 * Stand-in for the GoodGames wallet SDK (GG coin payments), which this build cannot have.
 * No wallet app or server is reached. payByGoodGamesCoin answers on the main thread through the
 * listener: FailurePaybyGoodGamesCoin (cancelled by the user, or no GGPaymentSession made, or no
 * positive amount) unless a test has set GGWallet.paid; then SuccessPaybyGoodGamesCoin with
 * {"data":{"transaction_id":...,"merchant_ref":...,"amount":...}}.
 * Test flag: GGWallet.paid (public static; set only by tests).
 */
package com.tdp.GGWallet;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tdp.callbackGG.CallbackGGCoinListener;
import com.tdp.session.GGPaymentSession;

import org.json.JSONException;
import org.json.JSONObject;

public class GGWallet {
    private static final String TAG = "GGWallet";

    /** Set only by tests: payments succeed. */
    public static volatile boolean paid;

    private static int transactionCount;
    private CallbackGGCoinListener listener;

    public GGWallet(Context context) {
    }

    public void setCallBackGoodGamesCoin(CallbackGGCoinListener listener) {
        this.listener = listener;
    }

    public void payByGoodGamesCoin(String title, double amount, String customerId, String merchantRef, String conf) {
        Log.d(TAG, "payByGoodGamesCoin(" + title + ", " + amount + ", " + customerId + ", " + merchantRef + ")");
        final CallbackGGCoinListener target = listener;
        if (target == null) {
            return;
        }
        final String failure;
        String success = null;
        if (GGPaymentSession.getAppId() == null) {
            failure = "wallet not configured";
        } else if (amount <= 0) {
            failure = "invalid amount";
        } else if (!paid) {
            failure = "payment cancelled";
        } else {
            failure = null;
            try {
                JSONObject data = new JSONObject();
                data.put("transaction_id", "GG" + System.currentTimeMillis() + "-" + (++transactionCount));
                data.put("merchant_ref", merchantRef);
                data.put("amount", amount);
                success = new JSONObject().put("data", data).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        final String json = success;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure != null) {
                target.FailurePaybyGoodGamesCoin(failure);
            } else {
                target.SuccessPaybyGoodGamesCoin(json);
            }
        });
    }
}
