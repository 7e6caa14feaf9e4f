/*
 * Runs a MyCard payment for the cached order in three steps. A pre-purchase request to the server
 * returns an auth code, and the MyCard SDK's payment activity is started with it. A paid SDK
 * result then triggers a consume request that reports success to the billing callback. Both
 * requests share one HttpApp whose listener is set just before each request. Network errors,
 * server codes other than 1, a non-OK activity result and an unpaid SDK result all close the host
 * activity; no request is retried.
 */
package com.cyrorel.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.HttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.net.HttpSession;
import com.cyrorel.net.OnHttpResultListener;
import com.cyrorel.os.EmptyDialogPage;
import com.cyrorel.session.abroad.payment.MyCardConsumeSession;
import com.cyrorel.session.abroad.payment.MyCardPrePurchaseSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.ResUtil;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.baseLib.Config;

public class MyCardPage extends EmptyDialogPage {
    private static final String TAG = "@CyroRel." + MyCardPage.class.getSimpleName();
    private HttpApp httpApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before prePurchase because both requests reuse it.
        httpApp = new HttpApp(getContext());
        prePurchase();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "requestCode=" + requestCode + ";resultCode=" + resultCode);
        // Only request code 9999 is acted on here; other results pass through untouched.
        if(requestCode ==9999){
            if (Activity.RESULT_OK == resultCode) {
                try {
                    // The SDK result is a JSON string; optString gives an empty string for absent
                    // keys, so a missing field counts as not paid and the page finishes.
                    JSONObject js = new JSONObject(data.getStringExtra(Config.PaySDK_Result));
                    // Both returnCode "1" and payResult "3" are required before consuming; any
                    // other pair closes the page without calling the server.
                    if (js.optString("returnCode").equals("1") && js.optString("payResult").equals("3")) {
                        consume();
                    } else {
                        getActivity().finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                getActivity().finish();
            }
        }

    }

    /**
     * Asks the server for a MyCard auth code; the flow continues in onActivityResult after the SDK
     * activity returns.
     */
    public void prePurchase() {
        Log.d(TAG, "prePurchase()");
        MyCardPrePurchaseSession session = new MyCardPrePurchaseSession();
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    HttpSession httpSession = httpResult.getHttpSession();
                    String responseString = (String) httpSession.getResponseData();
                    MyCardPrePurchaseSession.Response response = new MyCardPrePurchaseSession.Response(responseString);
                    if (response.getCode() == 1) {
                        String authCode = response.getAuthCode();
                        Log.d(TAG, "authCode=" + authCode);
                        MyCardSDK sdk = new MyCardSDK(getActivity());
                        // The sandbox flag from DataCache is passed through to the SDK, with the
                        // auth code wrapped in a one-element array.
                        sdk.StartPayActivityForResult( DataCache.getInstance().isSandbox,new String[]{authCode});
                    } else {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                } else {
                    getActivity().finish();
                }
            }
        });
        httpApp.request(session);
    }

    /**
     * Confirms the paid order with the server. Only code 1 counts as success: it shows a toast,
     * calls the billing callback with status 1, action.payment and the order id, then finishes.
     */
    public void consume() {
        Log.d(TAG, "consume()");
        MyCardConsumeSession session = new MyCardConsumeSession();
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    HttpSession httpSession = httpResult.getHttpSession();
                    String responseString = (String) httpSession.getResponseData();
                    BaseJsonResponse response = new BaseJsonResponse(responseString);
                    if (response.getCode() == 1) {
                        Toast.makeText(getContext(), ResUtil.getString("cyrorel_payment_ok"),
                                Toast.LENGTH_LONG).show();
                        String action = "action.payment";
                        DataCache.getInstance().importParams.billingCallback
                                .onCallback(1, action, new String[]{DataCache.getInstance().importParams.order});
                        getActivity().finish();
                    } else {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                } else {
                    getActivity().finish();
                }
            }
        });
        httpApp.request(session);
    }
}
