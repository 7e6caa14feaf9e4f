/* Stand-in for the Amazon in-app purchasing purchase-updates answer (see iap.PurchasingService). */
package com.amazon.device.iap.model;

import java.util.List;

/**
 * There is no hasMore(), unlike in the Appstore SDK: every receipt comes at once.
 */
public class PurchaseUpdatesResponse {
    private final RequestStatus requestStatus;
    private final String userId;
    private final List<Receipt> receipts;

    public PurchaseUpdatesResponse(RequestStatus requestStatus, String userId, List<Receipt> receipts) {
        this.requestStatus = requestStatus;
        this.userId = userId;
        this.receipts = receipts;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public String getUserId() {
        return userId;
    }

    /** Receipts not yet fulfilled. */
    public List<Receipt> getReceipts() {
        return receipts;
    }
}
