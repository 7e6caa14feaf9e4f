/*
 * Drives the SDK's account and billing flows. It routes login by the stored account type, reports
 * a registration once per account id, and shows or hides a shared floating view. It also creates
 * server orders for each payment channel and runs the wallet payments that need an SDK call on the
 * device. The methods share state through the DataCache singleton (importParams,
 * blackDialogAccount, isSandbox) and through AccountManager's current account. Results go back to
 * the host through importParams.billingCallback, with code 1 and the action "action.create.order"
 * or "action.payment". The payment methods read importParams.order, productPrice and
 * productCurrency, so those must be filled before they are called.
 */
package com.cyrorel;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.mol.payment.MOLPayment;
import com.mol.payment.PaymentListener;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.data.ImportParams;
import com.cyrorel.login.AmazonLogin;
import com.cyrorel.login.FacebookLogin;
import com.cyrorel.login.GoogleAutoLoginPage;
import com.cyrorel.login.VKLogin;
import com.cyrorel.net.HttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.net.HttpSession;
import com.cyrorel.net.OnHttpResultListener;
import com.cyrorel.os.MyEngine;
import com.cyrorel.page.BlackDialogPage;
import com.cyrorel.page.LoginMainPage;
import com.cyrorel.page.view.FloatData;
import com.cyrorel.page.view.FloatView;
import com.cyrorel.session.CreateImprestOrderSession;
import com.cyrorel.session.CreateOrderSession;
import com.cyrorel.session.abroad.E2POrderSession;
import com.cyrorel.session.abroad.RegisterFromSessionAbroad;
import com.cyrorel.session.abroad.payment.AmazonOrderSession;
import com.cyrorel.session.abroad.payment.GoodGameConsumeSession;
import com.cyrorel.session.abroad.payment.GoodGameOrderSession;
import com.cyrorel.session.abroad.payment.GooglePlayOrderSession;
import com.cyrorel.session.abroad.payment.MolOrderSession;
import com.cyrorel.session.abroad.payment.MyCardOrderSession;
import com.cyrorel.session.abroad.payment.NaverOrderSession;
import com.cyrorel.session.abroad.payment.OneStoreOrderSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.BillingConfiguration;
import com.cyrorel.util.GoogleAdId;
import com.cyrorel.util.ResUtil;
import com.cyrorel.yandex.YandexOrderSession;
import com.tdp.GGWallet.GGWallet;
import com.tdp.callbackGG.CallbackGGCoinListener;
import com.tdp.session.GGPaymentSession;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a Context used for HTTP requests, toasts and login helpers, so several instances can
 * exist; only the float view is held statically and shared across them.
 */
public class BillingLogic {
    
    /**
     * Log tag made of a fixed prefix plus the simple class name, so every line logged here carries
     * the same recognizable label.
     */
    private static final String TAG = "@CyroRel."+BillingLogic.class.getSimpleName();
    
    /**
     * Passed to every HttpApp, login helper, MOLPayment, GGWallet and Toast this class creates, so
     * its lifetime bounds all of those calls.
     */
    private Context context;
    /**
     * Static, so one FloatView is shared by every BillingLogic; showFloatView creates it lazily
     * and only destoryFloatView releases it.
     */
    private static FloatView floatView;

    public BillingLogic(Context context) {
        this.context = context;
    }
    
    private Context getContext() {
        return context;
    }
    
    /**
     * Chooses the next page from the stored account: no account opens LoginMainPage; "type.google"
     * opens GoogleAutoLoginPage; the facebook, amazon and vk types log in asynchronously first;
     * any other type goes straight to BlackDialogPage. Each async success fills
     * DataCache.blackDialogAccount before opening BlackDialogPage, and each failure falls back to
     * LoginMainPage.
     */
    public void login() {
        // Declared final so the anonymous login listeners below can capture the account they store
        // in the cache.
        final Account currentAccount = AccountManager.getCurrentAccount();
        if (currentAccount == null) {
            Log.d(TAG, "current account is null");
            BillingActivity.startPage(LoginMainPage.class);
            
        } else if (currentAccount.getType().equals("type.facebook")) {
            Log.d(TAG, "current account is facebook");
            FacebookLogin facebookLogin = new FacebookLogin(getContext());
            facebookLogin.autoLogin(new FacebookLogin.OnLoginListener() {
                
                @Override
                public void onLoginResult(boolean isSuccess, String userName, String userId, String token) {
                    Log.d(TAG, "isSuccess="+isSuccess);
                    Log.d(TAG, "userId="+userId);
                    if (isSuccess) {
                        // A fresh BlackDialogAccount replaces any earlier one, so userId, token or
                        // secret from a previous login cannot leak into this one.
                        DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
                        DataCache.getInstance().blackDialogAccount.account = currentAccount;
                        DataCache.getInstance().blackDialogAccount.userId = userId;
                        DataCache.getInstance().blackDialogAccount.token = token;
                        // The cache is filled before the page is started, so anything reading
                        // blackDialogAccount after the switch sees this login's values.
                        BillingActivity.startPage(BlackDialogPage.class);
                    } else {
                        // A failed automatic login does not retry; it sends the user to the manual
                        // login page.
                        BillingActivity.startPage(LoginMainPage.class);
                    }
                }
            });
            
        } else if (currentAccount.getType().equals("type.google")) {
            Log.d(TAG, "current account is google");
            // No login call or cache write happens here; the whole flow for this type is handed to
            // GoogleAutoLoginPage.
            BillingActivity.startPage(GoogleAutoLoginPage.class);
            
        } else if (AccountManager.getCurrentAccount().getType().equals("type.amazon")) {
            Log.d(TAG, "current account is amazon");
            // Unlike the facebook and vk branches, this uses AmazonLogin.login rather than an
            // autoLogin method, with the same success and failure handling.
            AmazonLogin amazonLogin = new AmazonLogin(getContext());
            amazonLogin.login(new AmazonLogin.OnLoginListener() {
                
                @Override
                public void onLoginResult(boolean isSuccess, String userName, String userId, String token) {
                    Log.d(TAG, "isSuccess="+isSuccess);
                    Log.d(TAG, "userId="+userId);
                    if (isSuccess) {
                        DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
                        DataCache.getInstance().blackDialogAccount.account = currentAccount;
                        DataCache.getInstance().blackDialogAccount.userId = userId;
                        DataCache.getInstance().blackDialogAccount.token = token;
                        BillingActivity.startPage(BlackDialogPage.class);
                    } else {
                        BillingActivity.startPage(LoginMainPage.class);
                    }
                }
            });
            
        
        } else if (currentAccount.getType().equals("type.vk")) {
            Log.d(TAG, "current account is vk");
            VKLogin vkLogin = new VKLogin(getContext());
            vkLogin.autoLogin(new VKLogin.OnLoginListener() {
                
                @Override
                public void onLoginResult(boolean isSuccess, String userName, String userId, String token, String secret) {
                    Log.d(TAG, "isSuccess="+isSuccess);
                    Log.d(TAG, "userId="+userId);
                    if (isSuccess) {
                        DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
                        DataCache.getInstance().blackDialogAccount.account = currentAccount;
                        DataCache.getInstance().blackDialogAccount.userId = userId;
                        DataCache.getInstance().blackDialogAccount.token = token;
                        // Only the vk branch stores a secret; for the other types the secret field
                        // stays at its default.
                        DataCache.getInstance().blackDialogAccount.secret = secret;
                        BillingActivity.startPage(BlackDialogPage.class);
                    } else {
                        BillingActivity.startPage(LoginMainPage.class);
                    }
                }
            });
            
        } else {
            // Account types outside the four handled above skip any network login, so only the
            // account is stored and userId and token are left unset.
            DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
            DataCache.getInstance().blackDialogAccount.account = currentAccount;
            BillingActivity.startPage(BlackDialogPage.class);
        }
    }
    
    /**
     * Sends one registration report per account id for the four third-party account types. The ids
     * already reported are kept as a JSON array string in BillingConfiguration. If the current aid
     * is in that array, nothing happens. Otherwise the request goes out after GoogleAdId
     * completes, and the aid is appended only when the server returns code 1. Example: stored
     * ["a1"] and current aid "a2" sends the request, and on code 1 ["a1","a2"] is saved.
     */
    public void sendAd() {
        final Account currentAccount = AccountManager.getCurrentAccount();
        if (currentAccount == null) {
            // With no current account there is no aid to report.
            return;
        }
        // Account types other than the four listed never trigger a report.
        if (!currentAccount.getType().equals("type.facebook")
            && !currentAccount.getType().equals("type.google")
            && !currentAccount.getType().equals("type.amazon")
            && !currentAccount.getType().equals("type.vk")) {
            return;
        }
        
        final BillingConfiguration billingConfiguration = new BillingConfiguration();
        // Starts as an empty array. If the stored string fails to parse, the assignment below
        // never happens and this empty array is what a successful report later saves, replacing
        // the unreadable value with just the current aid.
        JSONArray json = new JSONArray();
        boolean need = true;
        try {
            // The loop casts each element to String. A non-string element throws, and the catch
            // below ends the scan with need still true unless an earlier element already matched.
            json = new JSONArray(billingConfiguration.getSendAd());
            for (int i=0; i<json.length(); i++) {
                if (currentAccount.getAid().equals((String)json.get(i))) {
                    need = false;
                    break;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        // The aid is already recorded as reported, so no request is made.
        if (!need) {
            return;
        }
        
        
        // Final alias so the nested callbacks can append to the same array that was read.
        final JSONArray sentAids = json;
        // The registration request is only built inside onComplete, so it always runs after the
        // GoogleAdId helper reports completion.
        new GoogleAdId(getContext(), new GoogleAdId.OnCompleteListener() {
            
            @Override
            public void onComplete() {
                final HttpApp httpApp = new HttpApp(getContext());
                // Dialog use is switched off for this background report; the order-creation
                // requests below leave HttpApp's default.
                httpApp.setDialogUseful(false);
                httpApp.setOnHttpResultListener(new OnHttpResultListener() {
                    
                    @Override
                    public void onHttpResult(HttpResult httpResult) {
                        if (httpResult.isSuccess()) {
                            HttpSession httpSession = httpResult.getHttpSession();
                            String xml = (String) httpSession.getResponseData();
                            BaseJsonResponse response = new BaseJsonResponse(xml);
                            // A failed HTTP result or any code other than 1 leaves the stored list
                            // unchanged, so the next call tries again.
                            if (response.getCode() == 1) {
                                sentAids.put(currentAccount.getAid());
                                // The whole array, including earlier ids, is written back as one
                                // JSON string.
                                billingConfiguration.setSendAd(sentAids.toString());
                            }
                        }
                    }
                });
                httpApp.request(new RegisterFromSessionAbroad());
            }
        });
    }
    
    /**
     * Applies the stored float-hide flag. When hidden, an existing view is only set GONE and kept.
     * When shown, the view is created on first use from the engine's activity, not from this
     * object's context, and made VISIBLE.
     */
    public void showFloatView() {
        BillingConfiguration billingConfiguration = new BillingConfiguration();
        boolean hide = billingConfiguration.getFloatHide();
        if (hide) {
            // When the flag says hide and no view was ever created, nothing happens.
            if (floatView != null) {
                floatView.setVisibility(View.GONE);
            }
            
        } else {
            if (floatView == null) {
                // Created only once; later calls reuse the same static view until destoryFloatView
                // clears it.
                floatView = new FloatView(MyEngine.getEngine().getActivity());
                floatView.setFloatData(new FloatData(MyEngine.getEngine().getActivity()));
            }
            floatView.setVisibility(View.VISIBLE);
        }        
    }
    
    /**
     * Hides without destroying, so the next showFloatView reuses the same view and its FloatData.
     */
    public void dismissFloatView() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }        
    }
    
    /**
     * Calls the view's own destory and clears the static reference, so the next showFloatView
     * builds a new view and FloatData.
     */
    public void destoryFloatView() {
        if (floatView != null) {
            floatView.destory();
            floatView = null;
        }
    }
    
    /**
     * set order number for third-party
     * @param aid
     * @param partnerId
     * @param serverId
     */
    public void createThirdOrderNo(String aid, String partnerId, String serverId) {
        // Requests an order number for the given aid, partnerId and serverId through
        // CreateImprestOrderSession. Code 1 calls the billing callback with (1,
        // "action.create.order", {order}); other codes toast the server message. If the HTTP
        // result is not a success, neither the callback nor a toast happens.
        final HttpApp httpApp = new HttpApp(getContext());
        CreateImprestOrderSession session = new CreateImprestOrderSession(aid, partnerId, serverId);
        
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    HttpSession httpSession = httpResult.getHttpSession();
                    String xml = (String) httpSession.getResponseData();
                    // The response text is handed to the session's Response parser, which supplies
                    // the code, order number and message read below.
                    CreateImprestOrderSession.Response response = new CreateImprestOrderSession.Response(xml);
                    if (response.getCode() == 1) {
                        String order = response.getOrderNo();
                        String action = "action.create.order";
                        // The callback receives a one-element array holding only the new order
                        // number; the caller must keep it for the later payment step.
                        DataCache.getInstance().importParams.billingCallback.onCallback(
                            1, action, new String[]{order});
                    
                    } else {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        
        httpApp.request(session);
    }
    
    /**
     * Get order number from CyroRel server.
     */
    public void createOrderNo() {
        // Same request-and-callback pattern as createThirdOrderNo, but CreateOrderSession is built
        // with no arguments, so its parameters come from wherever that session reads them.
        final HttpApp httpApp = new HttpApp(getContext());
        CreateOrderSession session = new CreateOrderSession();
        
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    HttpSession httpSession = httpResult.getHttpSession();
                    String xml = (String) httpSession.getResponseData();
                    CreateOrderSession.Response response = new CreateOrderSession.Response(xml);
                    if (response.getCode() == 1) {
                        String order = response.getOrderNo();
                        String action = "action.create.order";
                        DataCache.getInstance().importParams.billingCallback.onCallback(
                            1, action, new String[]{order});
                    
                    } else {
                        // Any code other than 1 shows the server-provided message and sends no
                        // callback, so the host is not told that order creation failed.
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        
        httpApp.request(session);
    }
    
    /**
     * Get google play order number from CyroRel server.
     */
    public void createOrderGooglePlay() {
        // Creates an order through GooglePlayOrderSession with the shared pattern: code 1 reports
        // the order, other codes toast the message, and a failed HTTP result is silent.
        final HttpApp httpApp = new HttpApp(getContext());
        GooglePlayOrderSession session = new GooglePlayOrderSession();
        
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    HttpSession httpSession = httpResult.getHttpSession();
                    String xml = (String) httpSession.getResponseData();
                    GooglePlayOrderSession.Response response = new GooglePlayOrderSession.Response(xml);
                    if (response.getCode() == 1) {
                        // This Response exposes the order through getOrder rather than the
                        // getOrderNo used by the first two sessions.
                        String order = response.getOrder();
                        String action = "action.create.order";
                        DataCache.getInstance().importParams.billingCallback.onCallback(
                            1, action, new String[]{order});
                    
                    } else {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        
        httpApp.request(session);
    }
    
    /**
     * Get amazon order number from CyroRel server.
     */
    public void createOrderAmazon() {
        // Creates an order through AmazonOrderSession. It is the only order method here that
        // treats one server code specially.
        final HttpApp httpApp = new HttpApp(getContext());
        AmazonOrderSession session = new AmazonOrderSession();
        
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    HttpSession httpSession = httpResult.getHttpSession();
                    String xml = (String) httpSession.getResponseData();
                    AmazonOrderSession.Response response = new AmazonOrderSession.Response(xml);
                    if (response.getCode() == 1) {
                        String order = response.getOrderNo();
                        String action = "action.create.order";
                        DataCache.getInstance().importParams.billingCallback.onCallback(
                            1, action, new String[]{order});
                    
                    } else if (response.getCode() == 7020) {
                        // Code 7020 shows this fixed English text instead of the server's message;
                        // every other code that is not 1 falls through to response.getMessage().
                        Toast.makeText(getContext(), "Fail to top-up, please contact Customer Service.", Toast.LENGTH_SHORT).show();
                        
                    } else {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        
        httpApp.request(session);
    }
    
    /**
     * Create mol wallet order form CyroRel server.
     */
    public void createOrderMolWallet() {
        // Creates an order through MolOrderSession. The returned order is what paymentMolWallet
        // later reads from importParams.order, once the host has stored it there.
        final HttpApp httpApp = new HttpApp(getContext());
        MolOrderSession session = new MolOrderSession();
        
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    HttpSession httpSession = httpResult.getHttpSession();
                    String xml = (String) httpSession.getResponseData();
                    MolOrderSession.Response response = new MolOrderSession.Response(xml);
                    if (response.getCode() == 1) {
                        String order = response.getOrder();
                        String action = "action.create.order";
                        DataCache.getInstance().importParams.billingCallback.onCallback(1, action, new String[]{order});
                        
                    } else {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        
        httpApp.request(session);
    }
    
    /**
     * Pays through MOLPayment.walletPay. Credentials come from resources, and the request bundle
     * carries referenceId, amount in cents, currencyCode and customerId. Only a result entry equal
     * to "A10000" shows the payment-ok toast and fires the payment callback with the order. Any
     * exception while building the request, such as a null or non-numeric productPrice or no
     * current account, is printed and ends the method with no callback.
     */
    public void paymentMolWallet() {
        try {
            // Test mode is set from isSandbox both ways, so a false flag also switches it off;
            // paymentMolEasy2Pay only ever switches it on.
            MOLPayment.setTestMode(DataCache.getInstance().isSandbox);            
            String appCode = ResUtil.getString("mol_wallet_app_code");
            String secretKey = ResUtil.getString("mol_wallet_secret_key");
            
            // Only the app code is logged; the secret key is read but not logged.
            Log.d(TAG, "mol_wallet_app_code="+appCode);
            
            MOLPayment molPayment = new MOLPayment(getContext(), secretKey, appCode);
            
            Bundle inputBundle = new Bundle();
            
            // Special ReferenceId
            inputBundle.putString("referenceId", DataCache.getInstance().importParams.order);
            
            // Actual amount in cent (MYR 21.50 => "2150")
            BigDecimal price = new BigDecimal(DataCache.getInstance().importParams.productPrice);
            // Multiplies by 100 exactly in BigDecimal, then longValue drops any remaining
            // fraction: "19.99" gives 1999, and "1.005" gives 100.500, stored as 100.
            long priceInCent = price.multiply(new BigDecimal(100)).longValue();
            inputBundle.putLong("amount", priceInCent);
            
            // ISO-4217 Currency Code
            inputBundle.putString("currencyCode", DataCache.getInstance().importParams.productCurrency);
            
            // Unique CustomerId
            inputBundle.putString("customerId", AccountManager.getCurrentAccount().getAid());
            
            // The listener is the only route to the payment callback for this channel; nothing is
            // reported from this method's own return.
            molPayment.walletPay(getContext(), inputBundle, new PaymentListener() {
                
                @Override
                public void onBack(int actionMol, Bundle outputBundle) {
                    // Any other result value is ignored without a toast or callback, so the host
                    // hears nothing about failures or cancellations.
                    if (outputBundle.get("result").equals("A10000")) {
                        Toast.makeText(getContext(), ResUtil.getString("cyrorel_payment_ok"), Toast.LENGTH_LONG).show();
                        String action = "action.payment";
                        // The callback carries importParams.order rather than any value from
                        // outputBundle, so it reports the order that was created earlier.
                        DataCache.getInstance().importParams.billingCallback.onCallback(1, action, new String[]{DataCache.getInstance().importParams.order});
                        
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same request bundle and result handling as paymentMolWallet, but it calls carrierBilling,
     * and the app code and secret key are fixed strings in this method rather than resource
     * values.
     */
    public void paymentMolEasy2Pay() {
        Log.d(TAG, "paymentMolEasy2Pay()");
        try {
            // Only switches test mode on; when isSandbox is false, whatever mode MOLPayment
            // already holds is left unchanged.
            if (DataCache.getInstance().isSandbox) {
                MOLPayment.setTestMode(true);
            }
            String appCode = "YOUR_MOL_APP_CODE";
            String secretKey = "YOUR_MOL_SECRET_KEY";
            MOLPayment molPayment = new MOLPayment(getContext(), secretKey, appCode);
            
            Bundle inputBundle = new Bundle();
            
            // Special ReferenceId
            inputBundle.putString("referenceId", DataCache.getInstance().importParams.order);
            
            // Actual amount in cent (MYR 21.50 => "2150")
            BigDecimal price = new BigDecimal(DataCache.getInstance().importParams.productPrice);
            // Same cent conversion as the wallet path: "5.5" becomes 550.
            long priceInCent = price.multiply(new BigDecimal(100)).longValue();
            inputBundle.putLong("amount", priceInCent);
            
            // ISO-4217 Currency Code
            inputBundle.putString("currencyCode", DataCache.getInstance().importParams.productCurrency);
            
            // Unique CustomerId
            inputBundle.putString("customerId", AccountManager.getCurrentAccount().getAid());
            
            // The success branch below is identical to the wallet listener, so both MOL routes
            // report "action.payment" with the same order id.
            molPayment.carrierBilling(getContext(), inputBundle, new PaymentListener() {
                
                @Override
                public void onBack(int actionMol, Bundle outputBundle) {
                    // As in paymentMolWallet, only this exact result value leads to a callback;
                    // every other outcome is silent.
                    if (outputBundle.get("result").equals("A10000")) {
                        Toast.makeText(getContext(), ResUtil.getString("cyrorel_payment_ok"), Toast.LENGTH_LONG).show();
                        String action = "action.payment";
                        DataCache.getInstance().importParams.billingCallback.onCallback(1, action, new String[]{DataCache.getInstance().importParams.order});
                        
                    }
                }
            });
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Create goodgame order form CyroRel server.
     */
    public void createOrderGoodGame() {
        // Creates an order through GoodGameOrderSession with the shared code-1 callback and
        // toast-on-error pattern; paymentGoodGame then reads the order from importParams.order.
        HttpApp httpApp = new HttpApp(getContext());
        GoodGameOrderSession session = new GoodGameOrderSession();
        
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    HttpSession httpSession = httpResult.getHttpSession();
                    String xml = (String) httpSession.getResponseData();
                    GoodGameOrderSession.Response response = new GoodGameOrderSession.Response(xml);
                    if (response.getCode() == 1) {
                        String order = response.getOrder();
                        String action = "action.create.order";
                        DataCache.getInstance().importParams.billingCallback.onCallback(1, action, new String[]{order});
                        
                    } else {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        
        httpApp.request(session);
    }
    
    /**
     * Pays with the GoodGames coin wallet. App id and secret come from resources, the wallet
     * callback is set, and then payByGoodGamesCoin is called with the product name, point amount,
     * current aid and the order as merchant reference. Unlike the MOL routes, a wallet success
     * does not fire the payment callback directly; it goes through consumeGoodGame so the server
     * confirms first.
     */
    public void paymentGoodGame() {
        Log.d(TAG, "paymentGoodGame()");

        try {
            String appId = ResUtil.getString("gg_wallet_app_id");
            String secretKey = ResUtil.getString("gg_wallet_secret_key");
            
            Log.d(TAG, "gg_wallet_app_id="+appId);
            
            new GGPaymentSession(appId, secretKey);
            GGWallet ggWallet = new GGWallet(getContext());
            ggWallet.setCallBackGoodGamesCoin(new CallbackGGCoinListener() {
                
                @Override
                public void SuccessPaybyGoodGamesCoin(String s) {
                    try {
                        // The outer JSON's "data" value is fetched as a string and parsed as its
                        // own object, and then transaction_id is read from it. A JSONException at
                        // any step is printed, consumeGoodGame is never called, and no payment
                        // callback fires.
                        JSONObject jsonResponse = new JSONObject(s.toString());
                        JSONObject jsonData = new JSONObject(jsonResponse.getString("data"));
                        String paymentOrderNo = jsonData.getString("transaction_id");
                        // The wallet's transaction id is sent to the server for confirmation; the
                        // host's callback waits for that response.
                        consumeGoodGame(paymentOrderNo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                
                @Override
                public void FailurePaybyGoodGamesCoin(String s) {
                    // A failure is only logged; no toast or callback tells the host or user.
                    Log.d(TAG, s);
                }
            });
            
            ImportParams importParam = DataCache.getInstance().importParams;
            String billingTitle = importParam.productName;
            // Defaults to 1 when extra is null or lacks productPoint. Otherwise the value is
            // parsed with BigDecimal and converted to double, so "120" becomes 120.0, and a
            // non-numeric value throws into the outer catch before any payment starts.
            double amount = 1;
            if (importParam.extra != null) {
                if (importParam.extra.containsKey("productPoint")) {
                    BigDecimal priceBD = new BigDecimal(importParam.extra.getString("productPoint"));
                    amount = priceBD.doubleValue();
                }
            }
            // The order created earlier becomes the merchant reference, which ties the wallet
            // payment to that server order.
            String merchantReference = importParam.order;
            String conf = null;
            // Needs a current account; if there is none, the exception is caught below and the
            // wallet is never opened.
            ggWallet.payByGoodGamesCoin(billingTitle, amount, AccountManager.getCurrentAccount().getAid(), merchantReference, conf);
        
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Confirms a GoodGames payment with the server using the wallet's transaction id. On code 1 it
     * shows the payment-ok toast and reports "action.payment" with importParams.order, not the
     * transaction id; other codes toast the message, and a failed HTTP result is silent.
     */
    private void consumeGoodGame(String paymentOrderNo) {
        HttpApp httpApp = new HttpApp(getContext());
        GoodGameConsumeSession session = new GoodGameConsumeSession(paymentOrderNo);
        
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    HttpSession httpSession = httpResult.getHttpSession();
                    String xml = (String) httpSession.getResponseData();
                    GoodGameConsumeSession.Response response = new GoodGameConsumeSession.Response(xml);
                    if (response.getCode() == 1) {
                        Toast.makeText(getContext(), ResUtil.getString("cyrorel_payment_ok"), Toast.LENGTH_LONG).show();
                        String action = "action.payment";
                        DataCache.getInstance().importParams.billingCallback.onCallback(1, action, new String[]{DataCache.getInstance().importParams.order});
                        
                    } else {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        
        httpApp.request(session);
    }
    
    /**
     * Get mycard order number from CyroRel server.
     */
    public void createOrderMyCard() {
        // Creates an order through MyCardOrderSession; on code 1 the host gets the order,
        // otherwise a toast, and nothing happens when the HTTP result fails.
        final HttpApp httpApp = new HttpApp(getContext());
        MyCardOrderSession session = new MyCardOrderSession();
        
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    HttpSession httpSession = httpResult.getHttpSession();
                    String xml = (String) httpSession.getResponseData();
                    MyCardOrderSession.Response response = new MyCardOrderSession.Response(xml);
                    if (response.getCode() == 1) {
                        String order = response.getOrder();
                        String action = "action.create.order";
                        DataCache.getInstance().importParams.billingCallback.onCallback(
                            1, action, new String[]{order});
                    
                    } else {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        
        httpApp.request(session);
    }
    
    
    
    /**
     * Get E2P order number from CyroRel server.
     */
    public void createOrderE2P() {
        // Creates an order through E2POrderSession with the same response handling as the other
        // order methods.
        final HttpApp httpApp = new HttpApp(getContext());
        E2POrderSession session = new E2POrderSession();
        
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    HttpSession httpSession = httpResult.getHttpSession();
                    String xml = (String) httpSession.getResponseData();
                    E2POrderSession.Response response = new E2POrderSession.Response(xml);
                    if (response.getCode() == 1) {
                        String order = response.getOrder();
                        String action = "action.create.order";
                        DataCache.getInstance().importParams.billingCallback.onCallback(
                            1, action, new String[]{order});
                    
                    } else {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        
        httpApp.request(session);
    }
    
    
    /**
     * Get yandex order number from CyroRel server.
     */
    public void createOrderYandex() {
        // Creates an order through YandexOrderSession with the same response handling; only code 1
        // reaches the billing callback.
        final HttpApp httpApp = new HttpApp(getContext());
        YandexOrderSession session = new YandexOrderSession();
        
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    HttpSession httpSession = httpResult.getHttpSession();
                    String xml = (String) httpSession.getResponseData();
                    YandexOrderSession.Response response = new YandexOrderSession.Response(xml);
                    if (response.getCode() == 1) {
                        String order = response.getOrder();
                        String action = "action.create.order";
                        DataCache.getInstance().importParams.billingCallback.onCallback(
                            1, action, new String[]{order});
                    
                    } else {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        
        httpApp.request(session);
    }
    
    /**
     * Get one store order number from CyroRel server.
     */
    public void createOneStoreOrder() {
        // Creates an order through OneStoreOrderSession; on code 1 the host receives a one-element
        // array with the order, otherwise the server message is toasted.
        final HttpApp httpApp = new HttpApp(getContext());
        OneStoreOrderSession session = new OneStoreOrderSession();
        
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    HttpSession httpSession = httpResult.getHttpSession();
                    String xml = (String) httpSession.getResponseData();
                    OneStoreOrderSession.Response response = new OneStoreOrderSession.Response(xml);
                    if (response.getCode() == 1) {
                        String order = response.getOrder();
                        String action = "action.create.order";
                        DataCache.getInstance().importParams.billingCallback.onCallback(
                            1, action, new String[]{order});
                    
                    } else {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        
        httpApp.request(session);
    }
    
    /**
     * Creates an order through NaverOrderSession. On code 1 it sends "action.create.order" with
     * the order, other codes toast the message, and a failed HTTP result produces no feedback.
     */
    public void createNaverOrder() {
        final HttpApp httpApp = new HttpApp(getContext());
        NaverOrderSession session = new NaverOrderSession();
        
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    HttpSession httpSession = httpResult.getHttpSession();
                    String xml = (String) httpSession.getResponseData();
                    NaverOrderSession.Response response = new NaverOrderSession.Response(xml);
                    if (response.getCode() == 1) {
                        String order = response.getOrder();
                        String action = "action.create.order";
                        DataCache.getInstance().importParams.billingCallback.onCallback(
                            1, action, new String[]{order});
                    
                    } else {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        
        httpApp.request(session);
    }
    
}
