/* Stand-in for the Amazon in-app purchasing purchase answer (see iap.PurchasingService). */
package com.amazon.device.iap.model;

public class PurchaseResponse {
    private final RequestStatus requestStatus;
    private final String userId;
    private final Receipt receipt;

    public PurchaseResponse(RequestStatus requestStatus, String userId, Receipt receipt) {
        this.requestStatus = requestStatus;
        this.userId = userId;
        this.receipt = receipt;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    /**
     * The Appstore SDK returns a UserData object here; this stub returns its id string.
     */
    public String getUserId() {
        return userId;
    }

    /** Null unless SUCCESSFUL. */
    public Receipt getReceipt() {
        return receipt;
    }
}
