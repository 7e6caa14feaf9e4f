/*
 * Stand-in for the QQ wallet open API (mobile QQ payment SDK), which this build cannot have.
 * It plays an installed mobile QQ that supports "pay"; no QQ app or server is reached.
 * execApi answers on the main thread through the listener last given to handleIntent, the
 * listener a real QQ answer would reach: a PayResponse with retCode -1 (cancelled by the user)
 * unless a test has set OpenApiFactory.paid; then retCode 0.
 * Test flag: OpenApiFactory.paid (public static; set only by tests).
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class OpenApiFactory {
    /** Set only by tests: payments succeed. */
    public static volatile boolean paid;

    public static IOpenApi getInstance(Context context, String appId) {
        return new StandinOpenApi(appId);
    }

    private static class StandinOpenApi implements IOpenApi {
        private static final String TAG = "OpenApi";
        private final String appId;
        private IOpenApiListener listener;

        StandinOpenApi(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean handleIntent(Intent intent, IOpenApiListener listener) {
            // Answers come straight to this listener, never inside an intent.
            this.listener = listener;
            return false;
        }

        @Override
        public boolean isMobileQQInstalled() {
            return true;
        }

        @Override
        public boolean isMobileQQSupportApi(String apiName) {
            return "pay".equals(apiName);
        }

        @Override
        public boolean execApi(PayApi api) {
            Log.d(TAG, "execApi(appId=" + appId + ", serialNumber=" + api.serialNumber + ")");
            if (!api.checkParams()) {
                return false;
            }
            final PayResponse response = new PayResponse();
            response.apiName = "pay";
            response.serialNumber = api.serialNumber;
            response.retCode = paid ? 0 : -1;
            response.retMsg = paid ? "" : "payment cancelled";
            final IOpenApiListener target = listener;
            if (target == null) {
                Log.w(TAG, "no listener from handleIntent; the answer is dropped");
                return true;
            }
            new Handler(Looper.getMainLooper()).post(() -> target.onOpenResponse(response));
            return true;
        }
    }
}
