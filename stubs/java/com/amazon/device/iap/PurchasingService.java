/*
 * Stand-in for the Amazon Appstore in-app purchasing service, which this build cannot have.
 * An in-process store with one stand-in customer; no Appstore app or server is reached.
 * Every request is answered on the main thread, in order, through the registered listener.
 * Every sku is on sale. purchase() answers FAILED (the customer cancelled) unless a test has set
 * PurchasingService.paid; then SUCCESSFUL with a new receipt, which stays among the purchase
 * updates until notifyFulfillment(receiptId, FULFILLED).
 * Test flag: PurchasingService.paid (public static; set only by tests).
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestStatus;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PurchasingService {
    private static final String TAG = "PurchasingService";
    private static final String USER_ID = "standin-amazon-customer";

    /** Set only by tests: purchases succeed. */
    public static volatile boolean paid;

    private static final Map<String, Receipt> unfulfilled = new LinkedHashMap<>();
    private static PurchasingListener listener;
    private static int receiptCount;

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static void getUserData() {
        answer(() -> listener.onUserDataResponse(new UserDataResponse(RequestStatus.SUCCESSFUL, USER_ID)));
    }

    public static void getProductData(Set<String> skus) {
        final Set<String> available = new HashSet<>(skus);
        answer(() -> listener.onProductDataResponse(new ProductDataResponse(RequestStatus.SUCCESSFUL, available)));
    }

    public static void getPurchaseUpdates(boolean reset) {
        final List<Receipt> receipts;
        synchronized (unfulfilled) {
            receipts = new ArrayList<>(unfulfilled.values());
        }
        answer(() -> listener.onPurchaseUpdatesResponse(
                new PurchaseUpdatesResponse(RequestStatus.SUCCESSFUL, USER_ID, receipts)));
    }

    public static void purchase(String sku) {
        Log.d(TAG, "purchase(" + sku + ") paid=" + paid);
        final PurchaseResponse response;
        if (paid) {
            Receipt receipt;
            synchronized (unfulfilled) {
                receipt = new Receipt("standin-receipt-" + (++receiptCount) + "-" + System.currentTimeMillis(), sku);
                unfulfilled.put(receipt.getReceiptId(), receipt);
            }
            response = new PurchaseResponse(RequestStatus.SUCCESSFUL, USER_ID, receipt);
        } else {
            response = new PurchaseResponse(RequestStatus.FAILED, USER_ID, null);
        }
        answer(() -> listener.onPurchaseResponse(response));
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        Log.d(TAG, "notifyFulfillment(" + receiptId + ", " + result + ")");
        if (result == FulfillmentResult.FULFILLED) {
            synchronized (unfulfilled) {
                unfulfilled.remove(receiptId);
            }
        }
    }

    private static void answer(final Runnable call) {
        if (listener == null) {
            Log.w(TAG, "no listener registered; the answer is dropped");
            return;
        }
        new Handler(Looper.getMainLooper()).post(call);
    }
}
