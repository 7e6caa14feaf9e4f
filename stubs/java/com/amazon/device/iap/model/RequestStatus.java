package com.amazon.device.iap.model;

/* Stand-in for the Amazon in-app purchasing request status (see iap.PurchasingService). */
public enum RequestStatus {
    SUCCESSFUL,
    FAILED
}
