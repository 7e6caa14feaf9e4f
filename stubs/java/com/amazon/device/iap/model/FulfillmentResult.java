package com.amazon.device.iap.model;

/* Stand-in for the Amazon in-app purchasing fulfillment result (see iap.PurchasingService). */
public enum FulfillmentResult {
    FULFILLED,
    UNAVAILABLE
}
