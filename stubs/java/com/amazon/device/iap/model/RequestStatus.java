/* Stand-in for the Amazon in-app purchasing request status (see iap.PurchasingService). */
package com.amazon.device.iap.model;

public enum RequestStatus {
    SUCCESSFUL,
    FAILED
}
