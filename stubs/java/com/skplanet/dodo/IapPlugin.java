/*
 * Stand-in for the ONE store (T store) in-app purchase plugin, which this build cannot have.
 * No store app or server is reached. A request gets a "req.id" in the returned Bundle and its
 * answer later, on the main thread, through the RequestCallback:
 * - sendPaymentRequest: onResponse with {"method":"purchase","result":{"code","message","txid",
 *   "receipt"}}, code "9100" (cancelled by the user) unless a test has set IapPlugin.paid; then
 *   "0000" with a new txid and receipt. A request that is not JSON with appid and product_id
 *   gets onError instead.
 * - sendCommandRequest: onResponse with code "0000" and the product ids paid for through this
 *   process ("product"), or onError for a request that is not JSON.
 * After exit() requests are refused (null Bundle).
 * Test flag: IapPlugin.paid (public static; set only by tests).
 */
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class IapPlugin {
    private static final String TAG = "IapPlugin";

    /** Set only by tests: payments succeed. */
    public static volatile boolean paid;

    private static final List<String> paidProducts = new ArrayList<>();
    private static int requestCount;

    private final String mode;
    private boolean exited;

    private IapPlugin(String mode) {
        this.mode = mode;
    }

    public static IapPlugin getPlugin(Context context, String mode) {
        return new IapPlugin(mode);
    }

    public void exit() {
        exited = true;
    }

    public Bundle sendPaymentRequest(String json, RequestCallback callback) {
        if (exited) {
            return null;
        }
        final String requestId = nextRequestId();
        Log.d(TAG, "sendPaymentRequest(" + mode + ", " + requestId + "): " + json);
        String reply = null;
        try {
            JSONObject request = new JSONObject(json);
            String appId = request.optString("appid");
            String productId = request.optString("product_id");
            if (appId.length() > 0 && productId.length() > 0) {
                JSONObject result = new JSONObject();
                if (paid) {
                    String txid = "TX" + requestId;
                    result.put("code", "0000").put("message", "purchased").put("txid", txid)
                            .put("receipt", "standin-receipt:" + appId + ":" + productId + ":" + txid);
                    synchronized (paidProducts) {
                        paidProducts.add(productId);
                    }
                } else {
                    result.put("code", "9100").put("message", "purchase cancelled").put("txid", "").put("receipt", "");
                }
                reply = new JSONObject().put("method", "purchase").put("result", result).toString();
            }
        } catch (JSONException e) {
            Log.w(TAG, "not a payment request: " + e.getMessage());
        }
        answer(callback, requestId, reply);
        return requestIdBundle(requestId);
    }

    public Bundle sendCommandRequest(String json, RequestCallback callback) {
        if (exited) {
            return null;
        }
        final String requestId = nextRequestId();
        Log.d(TAG, "sendCommandRequest(" + mode + ", " + requestId + "): " + json);
        String reply = null;
        try {
            String method = new JSONObject(json).optString("method");
            JSONArray products;
            synchronized (paidProducts) {
                products = new JSONArray(paidProducts);
            }
            JSONObject result = new JSONObject().put("code", "0000").put("message", "").put("txid", "")
                    .put("receipt", "").put("product", products);
            reply = new JSONObject().put("method", method).put("result", result).toString();
        } catch (JSONException e) {
            Log.w(TAG, "not a command request: " + e.getMessage());
        }
        answer(callback, requestId, reply);
        return requestIdBundle(requestId);
    }

    private static synchronized String nextRequestId() {
        return "standin-" + (++requestCount);
    }

    private static Bundle requestIdBundle(String requestId) {
        Bundle bundle = new Bundle();
        bundle.putString("req.id", requestId);
        return bundle;
    }

    private static void answer(final RequestCallback callback, final String requestId, final String reply) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (reply == null) {
                callback.onError(requestId, "-1", "invalid request");
            } else {
                callback.onResponse(new IapResponse(reply));
            }
        });
    }

    public interface RequestCallback {
        void onResponse(IapResponse data);

        void onError(String identifier, String errorCode, String errorMessage);
    }
}
