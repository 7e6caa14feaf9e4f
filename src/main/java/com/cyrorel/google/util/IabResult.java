package com.cyrorel.google.util;

/**
 * The outcome of an IabHelper operation: a store response code, 0 for success, or one of the
 * helper's own negative codes (-1005 is a purchase the user cancelled).
 */
public class IabResult {
    private int response;
    private String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public boolean isFailure() {
        return response != IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
