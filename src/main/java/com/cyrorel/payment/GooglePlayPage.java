/*
 * Completes a Google Play in-app purchase for the cached product and order, then records it with
 * the backend in two steps. Control runs through chained async callbacks. Helper setup leads to an
 * inventory query, then either reuse of a still-owned purchase or a new purchase flow. Next come a
 * save request to the server, consumption of the purchase with Google, and finally a consume
 * request to the server that fires the success callback. Server requests share one HttpApp, whose
 * single result listener is replaced before each request. Network failures are retried up to
 * MAX_RETRY times before a dialog offers a manual retry or an email to support.
 */
package com.cyrorel.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.google.util.IabHelper;
import com.cyrorel.google.util.IabResult;
import com.cyrorel.google.util.Inventory;
import com.cyrorel.google.util.Purchase;
import com.cyrorel.net.HttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.net.HttpSession;
import com.cyrorel.net.OnHttpResultListener;
import com.cyrorel.os.EmptyDialogPage;
import com.cyrorel.page.view.MyTwoDialog;
import com.cyrorel.session.abroad.payment.GooglePlayConsumeSession;
import com.cyrorel.session.abroad.payment.GooglePlaySaveSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.LogInfo;
import com.cyrorel.util.ResUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GooglePlayPage extends EmptyDialogPage {
    private static final String TAG = "@CyroRel."
            + GooglePlayPage.class.getSimpleName();
    /**
     * Request code for the support email activity, distinct from the 10001 used for the purchase
     * flow, so onActivityResult can tell the two apart.
     */
    private static final int REQUEST_CODE = 888;
    /**
     * Extra attempts after the first request: a save or consume is sent up to four times before
     * the alert appears.
     */
    private static final int MAX_RETRY = 3;
    private IabHelper mHelper;
    private HttpApp httpApp;
    /**
     * The purchase and step (1 = save, 2 = consume) last passed to alertGooglePlay, kept so the
     * alert can be reopened after the email activity returns.
     */
    private Purchase purchase;
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before billing setup starts because every later save and consume call reuses it.
        httpApp = new HttpApp(getContext());
        paymentUseGooglePlay();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult()");
        // The helper gets the first look so the purchase flow result reaches its listener; only
        // results it does not handle fall through to the email check.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CODE) {
                // A confirmed send closes the page; cancelling the email reopens the retry/support
                // alert for the stored purchase and step.
                if (resultCode == Activity.RESULT_OK) {
                    getActivity().finish();
                } else {
                    alertGooglePlay(purchase, type);
                }
            }
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Builds the helper from the public key resource and starts async setup; the flow continues in
     * MyOnIabSetupFinishedListener.
     */
    public void paymentUseGooglePlay() {
        String base64EncodedPublicKey = ResUtil.getString("google_public_key");
        LogInfo.d(TAG, "google_public_key#");
        mHelper = new IabHelper(getContext(), base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);
        mHelper.startSetup(new MyOnIabSetupFinishedListener());
    }

    /**
     * Runs after consumption with Google; only a successful consume moves on to tell the server,
     * with a fresh retry budget.
     */
    private class MyOnConsumeFinishedListener implements IabHelper.OnConsumeFinishedListener {

        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            LogInfo.d(TAG, "Consumption finished. Purchase: " + purchase
                    + ", result: " + result);
            if (result.isFailure()) {
                Toast.makeText(getContext(), ResUtil.getString("cyrorel_error"),
                        Toast.LENGTH_LONG).show();
                getActivity().finish();
            } else {
                consume(purchase, MAX_RETRY);
            }
        }
    }

    private class MyOnIabPurchaseFinishedListener implements
            IabHelper.OnIabPurchaseFinishedListener {

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            LogInfo.d(TAG, "PurchaseFinished#" + result);
            // Both failure kinds close the page; the error toast is left out for the code noted
            // below.
            if (result.isFailure()) {
                if(result.getResponse() !=  -1005){ // -1005 is cancel
                    Toast.makeText(getContext(), ResUtil.getString("cyrorel_error"),
                            Toast.LENGTH_LONG).show();
                }
                getActivity().finish();
            } else {
                LogInfo.d(TAG, "Purchase#:" + purchase);
                // A new purchase takes the same save path as a still-owned one found in the
                // inventory.
                save(purchase, MAX_RETRY);
            }
        }
    }

    private class MyOnIabSetupFinishedListener implements
            IabHelper.OnIabSetupFinishedListener {

        @Override
        public void onIabSetupFinished(IabResult result) {
            LogInfo.d(TAG, "SetupFinished#" + result);
            // Any setup failure finishes the activity; response code 3 additionally shows the
            // no-account toast first.
            if (result.isFailure()) {
                if(result.getResponse() == 3){
                    Toast.makeText(getContext(), ResUtil.getString("cyrorel_payment_no_google_account"),
                            Toast.LENGTH_LONG).show();
                    getActivity().finish();
                } else {
                    getActivity().finish();
                }
            } else {
                // Passing false skips fetching product details, since only owned purchases are
                // needed here.
                mHelper.queryInventoryAsync(false,
                        new MyQueryInventoryFinishedListener());
            }
        }
    }

    private class MyQueryInventoryFinishedListener implements
            IabHelper.QueryInventoryFinishedListener {

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            LogInfo.d(TAG, "QueryFinished#" + result);
            if (result.isFailure()) {
                Toast.makeText(getContext(), ResUtil.getString("cyrorel_error"),
                        Toast.LENGTH_LONG).show();
                getActivity().finish();
            } else {
                // A purchase still owned for this product is resumed at the save step rather than
                // bought again.
                Purchase purchase = inv.getPurchase(DataCache.getInstance().importParams.productId);
                if (purchase != null) {
                    LogInfo.d(TAG, "Purchase#" + purchase);
                    save(purchase, MAX_RETRY);
                } else {
                    // The order id goes in as the developer payload, which later appears in the
                    // support email; 10001 is the request code the helper matches in
                    // handleActivityResult.
                    mHelper.launchPurchaseFlow(getActivity(),
                            DataCache.getInstance().importParams.productId,
                            10001,
                            new MyOnIabPurchaseFinishedListener(),
                            DataCache.getInstance().importParams.order);
                }
            }
        }
    }

    /**
     * Sends the purchase to the server; times is the remaining retry count, decremented on each
     * recursive call.
     */
    private void save(final Purchase purchase, final int times) {
        LogInfo.d(TAG, "save:" + times);
        GooglePlaySaveSession session = new GooglePlaySaveSession(purchase);
        // Set before request() so this attempt's result arrives here; it replaces any listener
        // left by an earlier call on the shared HttpApp.
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    HttpSession httpSession = httpResult.getHttpSession();
                    String responseString = (String) httpSession.getResponseData();
                    BaseJsonResponse response = new BaseJsonResponse(responseString);
                    LogInfo.d(TAG, "billingGooglePlaySave:" + response.getCode() + ";" + response.getMessage());
                    // Codes 1 and 7003 both lead to consuming the purchase with Google; any other
                    // code shows the server message and closes the page.
                    if (response.getCode() == 1){
                        mHelper.consumeAsync(purchase, new MyOnConsumeFinishedListener());
                    } else if (response.getCode() == 7003){
                        mHelper.consumeAsync(purchase, new MyOnConsumeFinishedListener());
                    } else {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                } else {
                    HttpResult.HttpError error = httpResult.getHttpError();
                    // A cancelled request skips retries and opens the alert at once; other errors
                    // retry until times reaches 0. Example: if save(p, 3) keeps failing, it calls
                    // save with 2, then 1, then 0, and the failure at 0 opens the alert with type
                    // 1.
                    if (error == HttpResult.HttpError.CANCEL){
                        alertGooglePlay(purchase, 1);
                    } else if (times > 0) {
                        save(purchase, times - 1);
                    } else {
                        alertGooglePlay(purchase, 1);
                    }
                }
            }
        });
        httpApp.request(session);
    }

    /**
     * Reports the consumed purchase to the server with the same retry scheme as save; exhausted or
     * cancelled requests open the alert with type 2.
     */
    private void consume(final Purchase purchase, final int times) {
        LogInfo.d(TAG, "consume:" + times);
        GooglePlayConsumeSession session = new GooglePlayConsumeSession(purchase);
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    HttpSession httpSession = httpResult.getHttpSession();
                    String responseString = (String) httpSession.getResponseData();
                    BaseJsonResponse response = new BaseJsonResponse(responseString);
                    LogInfo.d(TAG, "billingGooglePlayConsume:" + response.getCode() + ";" + response.getMessage());
                    // On success the activity is finished before the billing callback receives
                    // status 1, action.payment and the order id.
                    if (response.getCode() == 1){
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
                } else {
                    HttpResult.HttpError error = httpResult.getHttpError();
                    if (error == HttpResult.HttpError.CANCEL){
                        alertGooglePlay(purchase, 2);
                    } else if (times > 0) {
                        consume(purchase, times - 1);
                    } else {
                        alertGooglePlay(purchase, 2);
                    }
                }
            }
        });
        httpApp.request(session);
    }

    /**
     * Stores the purchase and step so onActivityResult can reopen this alert, then shows a
     * two-button dialog.
     */
    private void alertGooglePlay(final Purchase purchase, final int type) {
        this.purchase = purchase;
        this.type = type;
        MyTwoDialog dialog = new MyTwoDialog(getContext());
        dialog.setMessage(ResUtil.getString("cyrorel_payment_alert_message"));
        dialog.setButtonTextLeft(ResUtil.getString("cyrorel_payment_alert_try"));
        dialog.setButtonOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts the failed step with a fresh MAX_RETRY budget; type selects save
                // (1) or consume (2).
                if (type == 1) {
                    save(purchase, MAX_RETRY);
                } else if (type == 2) {
                    consume(purchase, MAX_RETRY);
                }
            }
        });
        dialog.setButtonTextRight(ResUtil.getString("cyrorel_payment_alert_service"));
        dialog.setButtonOnClickListenerRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the support message from the Google order id, the developer payload (the
                // order passed to the purchase flow), the account id, the server id and the
                // purchase time, each after its resource label.
                StringBuilder msg = new StringBuilder();
                msg.append(ResUtil.getString("cyrorel_payment_alert_service_text_google"));
                msg.append(purchase.getOrderId() + "\n");
                msg.append(ResUtil.getString("cyrorel_payment_alert_service_text_snail"));
                msg.append(purchase.getDeveloperPayload() + "\n");
                msg.append(ResUtil.getString("cyrorel_payment_alert_service_text_account"));
                msg.append(AccountManager.getCurrentAccount().getAid() + "\n");
                msg.append(ResUtil.getString("cyrorel_payment_alert_service_text_server"));
                msg.append(DataCache.getInstance().serverId + "\n");
                msg.append(ResUtil.getString("cyrorel_payment_alert_service_text_time"));
                // Purchase time is taken as epoch milliseconds and formatted in the device's
                // default locale and time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                String time = sdf.format(new Date(purchase.getPurchaseTime()));
                msg.append(time + "\n");
                String title = ResUtil.getString("cyrorel_payment_alert_service_title");
                msg.append(ResUtil.getString("cyrorel_payment_alert_service_text"));
                try {
                    Intent it = new Intent(Intent.ACTION_SEND);
                    it.putExtra(Intent.EXTRA_EMAIL,
                            new String[]{ResUtil.getString("cyrorel_config_service")});
                    it.putExtra(Intent.EXTRA_SUBJECT, title);
                    it.putExtra(Intent.EXTRA_TEXT, msg.toString());
                    it.setType("text/plain");
                    // Started for a result with REQUEST_CODE so the outcome returns to
                    // onActivityResult; if no app can handle the send, the exception is caught and
                    // only a toast is shown.
                    getActivity().startActivityForResult(it, REQUEST_CODE);
                    LogInfo.d(TAG, "alertGooglePlay:Mail:" + msg.toString());
                } catch (Exception e) {
                    Toast.makeText(getContext(), ResUtil.getString("cyrorel_service_text_email_error"),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
    }
}
