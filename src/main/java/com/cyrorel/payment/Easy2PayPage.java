/*
 * Starts an Easy2Pay charge for the cached order as soon as the page is created. The SDK is
 * configured with the partner ID and key from resources and the carrier codes read from the
 * telephony service. The page registers itself as the SDK listener. Error callbacks for the six
 * known codes post a toast and then finish, event callbacks are only logged, and a purchase result
 * posts the success toast, the billing callback and finish. Pause and resume are forwarded to the
 * SDK. UI work is posted through a Handler created in onCreate, so it runs on that thread's looper
 * whichever thread the SDK calls back on.
 */
package com.cyrorel.payment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.android.easy2pay.Easy2Pay;
import com.android.easy2pay.Easy2PayListener;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.EmptyDialogPage;
import com.cyrorel.util.ResUtil;

public class Easy2PayPage extends EmptyDialogPage implements Easy2PayListener {
    private static final String TAG = "@CyroRel."
            + Easy2PayPage.class.getSimpleName();
    /**
     * Decimal strings of the carrier's country and network codes, with leading zeros dropped by
     * the integer parse; they are only used to build the SDK.
     */
    private String mcc, mnc;
    /**
     * Stays null when the operator code is too short, which is why the lifecycle callbacks check
     * it before forwarding.
     */
    private Easy2Pay e2p;
    /**
     * Bound to the looper of the thread running onCreate; listener callbacks post their toasts and
     * finish calls here.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String PtnID = ResUtil.getString("new_e2p_partner_id");
        String PtnKey = ResUtil.getString("new_e2p_secret_key");
        int MaxWaitTime = 60;
        boolean IsFullScreen = true;
        handler = new Handler();
        TelephonyManager tel = (TelephonyManager) getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = tel.getNetworkOperator();

        // operator code is MCC (3 digits) followed by MNC
        if (networkOperator != null && networkOperator.length() > 3) {
            // The length check guarantees a non-empty MNC part. Parsing strips leading zeros, so
            // "52001" gives mcc "520" and mnc "1".
            mcc = new StringBuilder(String.valueOf(Integer
                    .parseInt(networkOperator.substring(0, 3)))).toString();
            mnc = new StringBuilder(String.valueOf(Integer
                    .parseInt(networkOperator.substring(3)))).toString();
            Log.d(TAG, "mcc=" + mcc + ";mnc=" + mnc);
            e2p = new Easy2Pay(getContext(), PtnID, PtnKey, MaxWaitTime,
                    IsFullScreen, mcc, mnc,Easy2Pay.Language.EN);
            // The listener is registered before purchase() so that callbacks for this charge reach
            // this page.
            e2p.setEasy2PayListener(this);
            purchase();
        } else {
            // Without a usable operator code no charge is attempted and the host activity closes
            // without a message.
            getActivity().finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (e2p != null) {
            e2p.onActivityPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (e2p != null) {
            e2p.onActivityResume();
        }
    }

    /**
     * Reads the order id, price id and current account id from shared state, so it must only run
     * after e2p is built, as onCreate does.
     */
    public void purchase() {
        DataCache dataCache = DataCache.getInstance();
        String ptxid = dataCache.importParams.order;
        String userid = AccountManager.getCurrentAccount().getAid();
        String priceid = dataCache.importParams.productPrice;
        Log.d(TAG, "Easy2Pay.purchase(ptxid=" + ptxid + ",userId=" + userid + ",priceId=" + priceid + ")");
        e2p.purchase(ptxid, userid, priceid);
    }

    @Override
    public void onError(String ptxid, String userid, String transID,
                        int errorCode, String msg) {
        // Only the six listed codes close the page, each through a toast naming the code plus the
        // SDK message; any other code is ignored and the page stays open.
        switch (errorCode) {
            case 301:
                handler.post(new ErrorRunnable("ERROR_CANNOT_GET_PRICE_LIST\ndescription=" + msg));
                break;
            case 302:
                handler.post(new ErrorRunnable("ERROR_CANNOT_GET_PINCODE\ndescription=" + msg));
                break;
            case 303:
                handler.post(new ErrorRunnable("ERROR_SIMCARD_NOTFOUND\ndescription=" + msg));
                break;
            case 304:
                handler.post(new ErrorRunnable("ERROR_PRICE_IS_INVALID\ndescription=" + msg));
                break;
            case 305:
                handler.post(new ErrorRunnable("ERROR_CANNOT_SEND_SMS\ndescription=" + msg));
                break;
            case 306:
                handler.post(new ErrorRunnable("ERROR_CANNOT_CHARGING\ndescription=" + msg));
                break;
            default:
                break;
        }
    }

    @Override
    public void onEvent(String ptxid, String userid, String transID,
                        int eventCode, String msg) {
        // Events never change the page; the three known codes are logged and the rest are dropped.
        switch (eventCode) {
            case 201:
                Log.d(TAG, "EVENT_USER_CANCEL_CHARGE\ndescription=" + msg);
                break;
            case 202:
                Log.d(TAG, "EVENT_EASY2PAY_IS_CHARGING\ndescription=" + msg);
                break;
            case 203:
                Log.d(TAG,"EVENT_EASY2PAY_IS_CHARGING_IN_BACKGROUND\ndescription=" + msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPurchaseResult(String ptxid, String userid, String transID,
                                 String priceid, int purchaseCode, String message) {
        Log.d(TAG, "purchaseCode=" + purchaseCode + "\ndescription="
                + message);
        // The posted runnable shows the success toast, reports action.payment with status 1 and
        // the order id to the caller's billing callback, then closes the activity.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), ResUtil.getString("cyrorel_payment_ok"),
                        Toast.LENGTH_LONG).show();
                String action = "action.payment";
                DataCache.getInstance().importParams.billingCallback
                        .onCallback(1, action, new String[]{DataCache.getInstance().importParams.order});
                getActivity().finish();
            }
        });
    }

    /**
     * Deferred error handler, run on the handler's thread: shows its message as a long toast and
     * finishes the host activity.
     */
    private class ErrorRunnable implements Runnable {
        private String message;

        private ErrorRunnable(String message) {
            this.message = message;
        }

        @Override
        public void run() {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            getActivity().finish();
        }
    }
}
