/* Stand-in for the Amazon in-app purchasing user-data answer (see iap.PurchasingService). */
package com.amazon.device.iap.model;

public class UserDataResponse {
    private final RequestStatus requestStatus;
    private final String userId;

    public UserDataResponse(RequestStatus requestStatus, String userId) {
        this.requestStatus = requestStatus;
        this.userId = userId;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public String getUserId() {
        return userId;
    }
}
