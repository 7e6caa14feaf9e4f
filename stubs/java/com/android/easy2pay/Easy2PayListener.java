/* Stand-in for the Easy2Pay carrier-billing SDK's listener (see Easy2Pay). */
package com.android.easy2pay;

public interface Easy2PayListener {
    void onError(String ptxid, String userId, String transId, int errorCode, String message);

    void onEvent(String ptxid, String userId, String transId, int eventCode, String message);

    void onPurchaseResult(String ptxid, String userId, String transId, String priceId, int purchaseCode, String message);
}
