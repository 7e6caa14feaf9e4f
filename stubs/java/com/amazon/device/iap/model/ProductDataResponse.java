/* Stand-in for the Amazon in-app purchasing product-data answer (see iap.PurchasingService). */
package com.amazon.device.iap.model;

import java.util.Set;

public class ProductDataResponse {
    private final RequestStatus requestStatus;
    private final Set<String> skus;

    public ProductDataResponse(RequestStatus requestStatus, Set<String> skus) {
        this.requestStatus = requestStatus;
        this.skus = skus;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    /** The asked-for skus that are on sale. */
    public Set<String> getSkus() {
        return skus;
    }
}
