/* Stand-in for the Amazon in-app purchasing fulfillment result (see iap.PurchasingService). */
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED,
    UNAVAILABLE
}
