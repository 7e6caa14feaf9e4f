/*
 * Runs the Amazon purchase as a chain of PurchasingListener callbacks. A product data response for
 * the SKU held in DataCache leads to a purchase. A successful purchase leads to consume, which
 * sends the receipt id and Amazon user id to the billing server through HttpApp. The server's
 * answer picks the fulfilment notice. The page hears through AmazonIapListener twice, once after
 * the purchase and once after the server step, and every call to that listener is guarded against
 * null.
 */
package com.cyrorel.amazon.iap;

import android.content.Context;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestStatus;
import com.amazon.device.iap.model.UserDataResponse;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.HttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.net.HttpSession;
import com.cyrorel.net.OnHttpResultListener;
import com.cyrorel.session.abroad.payment.AmazonConsumeSession;
import com.cyrorel.session.response.BaseJsonResponse;

/**
 * Drives one Amazon Appstore purchase of importParams.productId: buys it once the product data
 * says it is on sale, has the billing server verify the receipt and credit the order, and only
 * then marks the receipt fulfilled. A receipt the server refuses is marked unavailable.
 */
public class AmazonIapManager {
	private static final String TAG = "@CyroRel." + AmazonIapManager.class.getSimpleName();

	/**
	 * Needed only to build the HttpApp that sends the consume request.
	 */
	private Context context;
	/**
	 * Optional; each call site checks it for null.
	 */
	private AmazonIapListener listener;

	public AmazonIapManager(Context context) {
		this.context = context;
	}

	public void setListener(AmazonIapListener listener) {
		this.listener = listener;
	}

	public PurchasingListener getPurchasingListener() {
		return purchasingListener;
	}

	private PurchasingListener purchasingListener = new PurchasingListener() {
		@Override
		public void onUserDataResponse(UserDataResponse response) {
			Log.d(TAG, "userData:" + response.getRequestStatus() + ";" + response.getUserId());
		}

		@Override
		public void onProductDataResponse(ProductDataResponse response) {
			// The SKU comes from shared DataCache state, not from the response, so importParams
			// must hold the product before this response arrives.
			String sku = DataCache.getInstance().importParams.productId;
			Log.d(TAG, "productData:" + response.getRequestStatus());
			// A successful request whose SKU list lacks the product counts as a failure: the page
			// gets onPurchaseFinish(false) and no purchase starts.
			if (response.getRequestStatus() == RequestStatus.SUCCESSFUL && response.getSkus().contains(sku)) {
				PurchasingService.purchase(sku);
			} else if (listener != null) {
				listener.onPurchaseFinish(false);
			}
		}

		@Override
		public void onPurchaseResponse(PurchaseResponse response) {
			Log.d(TAG, "purchase:" + response.getRequestStatus());
			boolean isSuccess = response.getRequestStatus() == RequestStatus.SUCCESSFUL;
			// The page hears the purchase result before the server step; a failed purchase never
			// reaches consume, so it gets no onConmuseFinish call.
			if (listener != null) {
				listener.onPurchaseFinish(isSuccess);
			}
			if (isSuccess) {
				consume(response.getReceipt(), response.getUserId());
			}
		}

		@Override
		public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
			// Only logged: this page settles the purchase it starts itself.
			Log.d(TAG, "purchaseUpdates:" + response.getRequestStatus() + ";" + response.getReceipts());
		}
	};

	private void consume(final Receipt receipt, String amazonUserId) {
		AmazonConsumeSession session = new AmazonConsumeSession(receipt.getReceiptId(), amazonUserId);
		HttpApp httpApp = new HttpApp(context);
		httpApp.setOnHttpResultListener(new OnHttpResultListener() {
			@Override
			public void onHttpResult(HttpResult httpResult) {
				// Stays false when the HTTP request fails, and then no fulfilment notice is sent
				// for the receipt.
				boolean isSuccess = false;
				if (httpResult.isSuccess()) {
					HttpSession httpSession = httpResult.getHttpSession();
					BaseJsonResponse response = new BaseJsonResponse((String) httpSession.getResponseData());
					Log.d(TAG, "amazonConsume:" + response.getCode() + ";" + response.getMessage());
					// Only code 1 counts as credited: code 1 gives FULFILLED, any other code, such
					// as 0, gives UNAVAILABLE.
					isSuccess = response.getCode() == 1;
					PurchasingService.notifyFulfillment(receipt.getReceiptId(),
							isSuccess ? FulfillmentResult.FULFILLED : FulfillmentResult.UNAVAILABLE);
				}
				if (listener != null) {
					listener.onConmuseFinish(isSuccess);
				}
			}
		});
		httpApp.request(session);
	}
}
