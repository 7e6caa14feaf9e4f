/*
 * Runs an in-app purchase of the cached product through OpenIAB on a page with no visible content
 * and reports it to the billing server. Setup in onCreate leads to an inventory query: an owned
 * purchase of the product goes straight to the save request, otherwise the purchase flow is
 * launched once. Its result returns through onActivityResult to the purchase listener, which sends
 * the save request. Success there starts consumption, and a successful consumption sends the
 * consume request, whose success fires the billing callback and finishes the activity. Setup,
 * query and purchase failures also finish the activity.
 */
package com.cyrorel.yandex;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.HttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.net.HttpSession;
import com.cyrorel.net.OnHttpResultListener;
import com.cyrorel.os.DialogPage;
import com.cyrorel.page.view.MyTwoDialog;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.LogInfo;
import com.cyrorel.util.ResUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

public class YandexPlayPage extends DialogPage {

	private static final String TAG = "@CyroRel." + YandexPlayPage.class.getSimpleName();
	private Boolean setupDone;
	/**
	 * Purchase and mode last passed to the retry dialog, both set by alertYandexPlay.
	 */
	private Purchase purchase;
	private int type;
	private HttpApp httpApp;
	/**
	 * Guards the purchase flow so that it is launched at most once per page, even if the inventory
	 * is queried again.
	 */
	private  Boolean isfirst=true;
	@Override
	public View onCreateView() {
		// An empty layout with zero size: the page exists only to host the billing flow, its
		// toasts and its dialog.
		return new RelativeLayout(this.getContext());
	}
	
	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		return new ViewGroup.LayoutParams(0, 0);
	}
	
	// The helper object
	OpenIabHelper mHelper;

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;

	// Listener that's called when we finish querying the items and subscriptions we own
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Runs after queryInventoryAsync is started from the setup listener; a failed query shows
		// an error and finishes the activity, ending the purchase attempt.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				getActivity().finish();
				return;
			}
			else {
				Log.d(TAG, "Query inventory was successful.");

				/*
				 * Check for items we own. Notice that for each purchase, we check
				 * the developer payload to see if it's correct! See
				 * verifyDeveloperPayload().
				 */
				
				// An owned, not yet consumed purchase of the product is reported to the server first
				Purchase gasPurchase = inventory.getPurchase(DataCache.getInstance().importParams.productId);
				// verifyDeveloperPayload accepts every purchase, so any owned purchase of the
				// product is sent to the save request here and is consumed from there.
				if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
					Log.d(TAG, "We have gas. Consuming it.");
					// Returning skips the purchase flow, so an owned purchase is settled instead
					// of being bought again.
					YandexPlayPage.this.billingYandexPlaySave(gasPurchase, 3);
					return;
				}else if (result.isFailure()) {
					complain("Failed to query inventory: " + result);
					return;
				}else if(isfirst){
					
					Log.d(TAG,"DataCache.getInstance().importParams.order----"+DataCache.getInstance().importParams.order);
					Log.d(TAG,"DataCache.getInstance().importParams.productId----"+DataCache.getInstance().importParams.productId);
					Log.d(TAG, "Initial inventory query finished;");
					// The cached order is passed as the developer payload, which the save and
					// consume requests later send back to the server; the result arrives through
					// onActivityResult with RC_REQUEST.
					mHelper.launchPurchaseFlow(YandexPlayPage.this.getActivity(), DataCache.getInstance().importParams.productId, RC_REQUEST, 
							mPurchaseFinishedListener, DataCache.getInstance().importParams.order);
					
					isfirst=false;
				}
			}

		}
	};
	
	// Callback for when a consumption is finished
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Called by consumeAsync, which starts after the save request succeeds; only a successful
		// consumption is reported to the server, with a retry count of three.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			// If we successfully consumed the purchase, report it to the server
			if (result.isSuccess()) {
				Log.d(TAG, "Consumption successful. Provisioning.");
				YandexPlayPage.this.billingYandexConsume(purchase, 3);
			}
			else {
				complain("Error while consuming: " + result);
			}
			Log.d(TAG, "End consumption flow.");
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Invoked through handleActivityResult in onActivityResult; a failed purchase shows an
		// error and finishes the activity.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase){
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				YandexPlayPage.this.getActivity().finish();
				return;
			}
			else {
				// The purchase is first recorded with the server; consumption starts only once
				// that request returns code 1.
				Log.d(TAG, "Purchase successful.------"+purchase.getSku());
				YandexPlayPage.this.billingYandexPlaySave(purchase, 3);
				
			}

		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		httpApp = new HttpApp(this.getContext());
		
		
		// Must run before the builder: STORE_KEYS_MAP stays null until init fills it, and init
		// also registers the SKU mappings.
		InitYandexConfig.init();

		OpenIabHelper.Options.Builder builder = new OpenIabHelper.Options.Builder()
                .setStoreSearchStrategy(0)
                .setVerifyMode(2)
                .addStoreKeys(InitYandexConfig.STORE_KEYS_MAP);

        // Created here and disposed in onDestroy; every later store callback goes through this
        // instance.
        mHelper = new OpenIabHelper(getContext(), builder.build());

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup.");

		// enable debug logging (for a production application, you should set this to false).
		OpenIabHelper.enableDebugLogging(true);

		// Setup is asynchronous; the inventory is queried only from its success branch, so no
		// store call happens before setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					setupDone=false;
					// Oh noes, there was a problem.
					complain("Problem setting up in-app billing: " + result);
					YandexPlayPage.this.getActivity().finish();
					return;
				}
                else{
                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    Log.d(TAG, "Setup successful. Querying inventory.");
                    setupDone = true;
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
			}
		});

	}
	

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult() requestCode: " + requestCode + " resultCode: " + resultCode + " data: " + data);

		// Pass on the activity result to the helper for handling
        if(!mHelper.handleActivityResult(requestCode, resultCode, data)){
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }


	/** Verifies the developer payload of a purchase; every payload is accepted. */
	boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();
		return true;
	}

	void complain(String message) {
		Log.e(TAG, "****   Error: " + message);
        Toast.makeText(YandexPlayPage.this.getContext(), "****   Error: " + message, 1000).show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Log.d(TAG, "Destroying helper.");
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
	}

	
	/**
	 * Sends the save request. On response code 1 it consumes the purchase; code 7003 only logs the
	 * purchase, any other code shows the server message, and a failed HTTP request does nothing
	 * further.
	 */
	private void billingYandexPlaySave(final Purchase purchase, final int times) {
		
		LogInfo.d(TAG, "billingGooglePlaySave:"+times);
		YandexPlaySaveSession yandexSaveSession = new YandexPlaySaveSession(purchase);
		httpApp.setOnHttpResultListener(new OnHttpResultListener() {
			@Override
			public void onHttpResult(HttpResult httpResult) {
				if (httpResult.isSuccess()) {
					HttpSession httpSession = httpResult.getHttpSession();
					String responseString = (String) httpSession.getResponseData();
					BaseJsonResponse response = new BaseJsonResponse(responseString);
					
					LogInfo.d(TAG, "billingGooglePlaySave:"+response.getCode()+";"+ response.getMessage());
					if (response.getCode() == 1) {
		
						// Consumption reports back through mConsumeFinishedListener, which sends
						// the consume request.
						mHelper.consumeAsync(purchase, mConsumeFinishedListener);
						Log.e(TAG, "response.getCode()```");

					} else if (response.getCode() == 7003) {
						Log.e(TAG, purchase.toString());
					} else {
						Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
					}
				} 
			}
		});
        httpApp.request(yandexSaveSession);
	}
	
	/**
	 * Shows a two-button dialog. The left button retries the save request (type 1) or the consume
	 * request (type 2) with a fresh count of three; the right button assembles the order, payload,
	 * account, server and purchase time into a service text.
	 */
	private void alertYandexPlay(final Purchase purchase, final int type) {
		this.purchase = purchase;
		this.type = type;
		MyTwoDialog dialog = new MyTwoDialog(this.getContext());
		dialog.setMessage(ResUtil.getString("cyrorel_payment_alert_message"));
		
		dialog.setButtonTextLeft(ResUtil.getString("cyrorel_payment_alert_try"));
		dialog.setButtonOnClickListenerLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 1) {
					billingYandexPlaySave(purchase, 3);
				} else if (type == 2) {
					billingYandexConsume(purchase, 3);	
				}
			}
		});
		
		dialog.setButtonTextRight(ResUtil.getString("cyrorel_payment_alert_service"));
		dialog.setButtonOnClickListenerRight(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The text is only written to the log; the catch shows an email error toast if
				// that fails.
				StringBuilder builder = new StringBuilder();
				builder.append(ResUtil.getString("cyrorel_payment_alert_service_text_google"));
				builder.append(purchase.getOrderId() + "\n");
				builder.append(ResUtil.getString("cyrorel_payment_alert_service_text_snail"));
				builder.append(purchase.getDeveloperPayload() + "\n");
				builder.append(ResUtil.getString("cyrorel_payment_alert_service_text_account"));
				builder.append(AccountManager.getCurrentAccount().getAid() + "\n");
				builder.append(ResUtil.getString("cyrorel_payment_alert_service_text_server"));
				builder.append(DataCache.getInstance().serverId + "\n");
				builder.append(ResUtil.getString("cyrorel_payment_alert_service_text_time"));
				SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                // The purchase time is in milliseconds since the epoch and is formatted to the
                // minute in the device's default locale.
                String indate = dateFormat.format(new Date(purchase.getPurchaseTime()));
	            builder.append(indate + "\n");
	            
	            ResUtil.getString("cyrorel_payment_alert_service_title");
	            
	            builder.append(ResUtil.getString("cyrorel_payment_alert_service_text"));
				try {
					LogInfo.d(TAG, "alertYandexPlay:Mail:" + builder.toString());
				} catch (Exception e) {
					Toast.makeText(getContext(), ResUtil.getString("cyrorel_service_text_email_error"), Toast.LENGTH_LONG).show();
				}
			}
		});

		dialog.show();
		
	}
	
	
	/**
	 * Sends the consume request. Code 1 shows success, passes the order to the billing callback
	 * and finishes; any other code shows the server message and finishes. A cancelled request
	 * opens the retry dialog at once. Other failures recurse with times - 1, so starting from 3
	 * the request is tried four times (3, 2, 1, 0) before the dialog appears.
	 */
	private void billingYandexConsume(final Purchase purchase, final int times) {
		
		LogInfo.d(TAG, "YandexConsumeSession:"+times);
		YandexConsumeSession yandexConsumeSession = new YandexConsumeSession(purchase);
		httpApp.setOnHttpResultListener(new OnHttpResultListener() {
			@Override
			public void onHttpResult(HttpResult httpResult) {
				if (httpResult.isSuccess()) {
					HttpSession httpSession = httpResult.getHttpSession();
					String responseString = (String) httpSession.getResponseData();
					BaseJsonResponse response = new BaseJsonResponse(responseString);
					
					LogInfo.d(TAG, "billingGooglePlayConsume:"+response.getCode()+";"+ response.getMessage());
					if (response.getCode() == 1) {
		
						Toast.makeText(getContext(), ResUtil.getString("cyrorel_payment_ok"), Toast.LENGTH_LONG).show();
						String action = "action.payment";
						// The callback receives status 1, the action name and the order as its
						// only string argument.
						DataCache.getInstance().importParams.billingCallback.onCallback(1, action, new String[] {DataCache.getInstance().importParams.order});
						getActivity().finish();
					} else {
						Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
						getActivity().finish();
						                            
					}
				} else if (httpResult.getHttpError() == HttpResult.HttpError.CANCEL) {
					alertYandexPlay(purchase, 2);
				} else if (times > 0) {
					billingYandexConsume(purchase, times - 1);
				} else {
					alertYandexPlay(purchase, 2);
				}
			}
		});
        httpApp.request(yandexConsumeSession);
	}

	
}
