package com.cyrorel.onestore.helper;

/**
 * The store's reply to a receipt check: {"status":...,"detail":...,"message":...,...}. Status 0
 * with detail "0000" means the receipt is genuine.
 */
public class VerifyReceipt {

    private final String status;
    private final String detail;
    private final String message;

    VerifyReceipt(String status, String detail, String message) {
        this.status = status;
        this.detail = detail;
        this.message = message;
    }

    @Override
    public String toString() {
        return "VerifyReceipt{status=" + status + ", detail=" + detail + ", message=" + message + "}";
    }
}
