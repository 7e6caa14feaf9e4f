/*
 * Runs a Naver App Store purchase for the cached product, with the cached order as payload, then
 * reports the payment to the billing server through NaverConsumeSession on one shared HttpApp.
 * onCreate starts the purchase: a success hands the payment sequence and receipt to consume, while
 * a cancel or store error closes the activity. consume retries after network failures other than a
 * cancel. It ends the activity on every outcome and calls the billing callback only when the
 * server answers code 1.
 */
package com.cyrorel.payment;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.HttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.net.HttpSession;
import com.cyrorel.net.OnHttpResultListener;
import com.cyrorel.os.EmptyDialogPage;
import com.cyrorel.session.abroad.payment.NaverConsumeSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.ResUtil;
import com.naver.iap.NaverIap;

/**
 * Naver App Store payment: buys importParams.productId with the order as payload, then has the
 * billing server verify the payment and credit the order.
 */
public class NaverStorePage extends EmptyDialogPage {
    private static final String TAG = "@CyroRel." + NaverStorePage.class.getSimpleName();
    /**
     * This is the number of retries after the first consume attempt. times counts down 3, 2, 1, 0,
     * so up to four requests are sent before the customer-service alert.
     */
    private static final int MAX_RETRY = 3;
    private HttpApp httpApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One HttpApp serves every consume attempt, and each attempt replaces the previous result
        // listener with its own.
        httpApp = new HttpApp(getContext());
        DataCache dataCache = DataCache.getInstance();
        NaverIap iap = new NaverIap(getActivity());
        iap.requestPayment(dataCache.importParams.productId, dataCache.importParams.order,
                new NaverIap.PaymentListener() {
                    @Override
                    public void onSuccess(String paymentSeq, String receipt) {
                        Log.d(TAG, "paid:" + paymentSeq);
                        consume(paymentSeq, receipt, MAX_RETRY);
                    }

                    @Override
                    public void onCancel() {
                        getActivity().finish();
                    }

                    @Override
                    public void onError(String code, String message) {
                        Log.d(TAG, "payment error:" + code + ";" + message);
                        Toast.makeText(getContext(), ResUtil.getString("cyrorel_error"),
                                Toast.LENGTH_LONG).show();
                        getActivity().finish();
                    }
                });
    }

    private void consume(final String paymentSeq, final String receipt, final int times) {
        Log.d(TAG, "consume:" + times);
        NaverConsumeSession session = new NaverConsumeSession(paymentSeq, receipt);
        // The listener is installed before request so that this attempt's result is handled with
        // this attempt's remaining count.
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    HttpSession httpSession = httpResult.getHttpSession();
                    String responseString = (String) httpSession.getResponseData();
                    BaseJsonResponse response = new BaseJsonResponse(responseString);
                    Log.d(TAG, "naverConsume:" + response.getCode() + ";" + response.getMessage());
                    // Code 1 means the server credited the order, and the game learns of it
                    // through billingCallback with code 1, the action name and the order number as
                    // the only element.
                    if (response.getCode() == 1) {
                        Toast.makeText(getContext(), ResUtil.getString("cyrorel_payment_ok"),
                                Toast.LENGTH_LONG).show();
                        getActivity().finish();
                        String action = "action.payment";
                        DataCache.getInstance().importParams.billingCallback
                                .onCallback(1, action, new String[]{DataCache.getInstance().importParams.order});
                    } else {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                } else if (httpResult.getHttpError() != HttpResult.HttpError.CANCEL && times > 0) {
                    consume(paymentSeq, receipt, times - 1);
                } else {
                    // Paid but not credited: the user is sent to customer service.
                    Toast.makeText(getContext(), ResUtil.getString("cyrorel_payment_alert_service_text"),
                            Toast.LENGTH_LONG).show();
                    getActivity().finish();
                }
            }
        });
        httpApp.request(session);
    }
}
